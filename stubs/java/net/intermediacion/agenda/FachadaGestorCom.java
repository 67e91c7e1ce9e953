/* Stand-in for the host platform: FachadaGestorCom. Not part of the offers module. */
package net.intermediacion.agenda;

import java.util.List;
import java.util.Map;
import local.seguridad.InterfaceSesionUsuario;

public class FachadaGestorCom {
    public FachadaGestorCom(InterfaceSesionUsuario p0) {
    }

    public List enviarDocOferente(String p0, Map p1, Map p2) {
        throw new UnsupportedOperationException("FachadaGestorCom.enviarDocOferente");
    }
}
