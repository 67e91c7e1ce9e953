/* Stand-in for the host platform: OfertaConsulta. Not part of the offers module. */
package net.intermediacion.oferta.local;

import local.seguridad.InterfaceSesionUsuario;

public class OfertaConsulta {
    public Object existeTaulell(InterfaceSesionUsuario p0, String p1, String p2, String p3) {
        throw new UnsupportedOperationException("OfertaConsulta.existeTaulell");
    }
}
