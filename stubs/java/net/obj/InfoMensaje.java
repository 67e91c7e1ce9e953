/* Stand-in for the host platform: InfoMensaje. Not part of the offers module. */
package net.obj;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class InfoMensaje {
    public InfoMensaje(String p0) {
    }

    public InfoMensaje() {
    }

    public void addDestinatario(String p0) {
        throw new UnsupportedOperationException("InfoMensaje.addDestinatario");
    }

    public void addFicheroAdjunto(String p0, String p1) {
        throw new UnsupportedOperationException("InfoMensaje.addFicheroAdjunto");
    }

    public void addParametroTexto(String p0, String p1) {
        throw new UnsupportedOperationException("InfoMensaje.addParametroTexto");
    }

    public void setDestinatarios(List p0) {
        throw new UnsupportedOperationException("InfoMensaje.setDestinatarios");
    }

    public void setIdMensajePredefinido(BigDecimal p0) {
        throw new UnsupportedOperationException("InfoMensaje.setIdMensajePredefinido");
    }

    public void setParametrosAsunto(Map p0) {
        throw new UnsupportedOperationException("InfoMensaje.setParametrosAsunto");
    }

    public void setParametrosTexto(Map p0) {
        throw new UnsupportedOperationException("InfoMensaje.setParametrosTexto");
    }

    public void setSubidentificadorMensaje(BigDecimal p0) {
        throw new UnsupportedOperationException("InfoMensaje.setSubidentificadorMensaje");
    }
}
