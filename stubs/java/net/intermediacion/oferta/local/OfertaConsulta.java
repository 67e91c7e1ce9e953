/* Stand-in for the host platform: look-ups of one offer, on the in-memory store (as the offers facade). */
package net.intermediacion.oferta.local;

import local.seguridad.InterfaceSesionUsuario;
import net.intermediacion.oferta.FachadaOfertaMemoria;

public class OfertaConsulta {
    /** The BDA id of the offer's job-board row, or "-1" when it has none. */
    public String existeTaulell(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec) {
        return new FachadaOfertaMemoria().existeTaulell(isu, codAut, anoReg, numSec);
    }
}
