/* Stand-in for the host platform: EJBFachadaEmpresario. Not part of the offers module. */
package net.intermediacion.empresario;

import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoComunicaciones;

public class EJBFachadaEmpresario {
    public InfoComunicaciones cambioIdentificadorInBound(InterfaceSesionUsuario p0, InfoComunicaciones p1) {
        throw new UnsupportedOperationException("EJBFachadaEmpresario.cambioIdentificadorInBound");
    }
}
