/* Stand-in for the host platform: FachadaAgenda. Not part of the offers module. */
package net.intermediacion.agenda;

import java.math.BigDecimal;
import javax.ejb.SessionContext;
import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoMensaje;
import net.util.SicasException;

public class FachadaAgenda {
    public FachadaAgenda(InterfaceSesionUsuario p0) throws SicasException {
    }

    public FachadaAgenda(InterfaceSesionUsuario p0, InfoMensaje p1) {
    }

    public BigDecimal borrarMensajeAutomatico(BigDecimal p0) {
        throw new UnsupportedOperationException("FachadaAgenda.borrarMensajeAutomatico");
    }

    public void borrarMensajeAutomatico(BigDecimal p0, SessionContext p1) {
        throw new UnsupportedOperationException("FachadaAgenda.borrarMensajeAutomatico");
    }

    public BigDecimal enviarMensaje() {
        throw new UnsupportedOperationException("FachadaAgenda.enviarMensaje");
    }
}
