/* Stand-in for the host platform: EJBFachadaEmpresario, working on table EMPRESARIOS of the in-memory store. */
package net.intermediacion.empresario;

import java.util.Iterator;
import java.util.Map;

import local.datos.Almacen;
import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoComunicaciones;

public class EJBFachadaEmpresario {
    /**
     * Takes in the new identifier (CAM_EPR_IDE_NUE) that the remote system gave the employer CAM_EPR_IDE: the
     * employer and the offers linked to it get the new one.
     */
    public InfoComunicaciones cambioIdentificadorInBound(InterfaceSesionUsuario isu, InfoComunicaciones infoCom) {
        Object nif = infoCom.get("CAM_EPR_IDE"), nuevo = infoCom.get("CAM_EPR_IDE_NUE");
        if (nif == null || nuevo == null) return infoCom;
        for (Iterator it = Almacen.buscar("EMPRESARIOS", Almacen.mapa("CAM_EPR_IDE", nif)).iterator(); it.hasNext();) {
            Map epr = (Map) it.next();
            epr.put("CAM_EPR_IDE", nuevo);
            epr.remove("CAM_EPR_IDE_NUE");
        }
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, Almacen.mapa("CAM_EPR_IDE", nif)).iterator(); it.hasNext();)
            ((Map) it.next()).put("CAM_EPR_IDE", nuevo);
        return infoCom;
    }
}
