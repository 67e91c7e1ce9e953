/* Stand-in for the host platform: OfertaConsultaMasiva. Not part of the offers module. */
package net.intermediacion.oferta.local;

import java.util.ArrayList;
import java.util.HashMap;
import local.seguridad.InterfaceSesionUsuario;
import net.intermediacion.clases.DatosException;

public class OfertaConsultaMasiva {
    public ArrayList getInformeTaulell(InterfaceSesionUsuario p0, HashMap p1) throws DatosException {
        throw new UnsupportedOperationException("OfertaConsultaMasiva.getInformeTaulell");
    }
}
