/* Stand-in for the host platform: DAOMensControl. Not part of the offers module. */
package net.intermediacion.dao;

import net.intermediacion.clases.fecha.Fecha;

public class DAOMensControl {
    public Fecha fechaUltimoMensaje(String p0) {
        throw new UnsupportedOperationException("DAOMensControl.fechaUltimoMensaje");
    }
}
