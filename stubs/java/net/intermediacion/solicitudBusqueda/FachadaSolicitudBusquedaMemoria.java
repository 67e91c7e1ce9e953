/* Stand-in for the host platform: the search-request facade, working on the in-memory store (local.datos.Almacen). */
package net.intermediacion.solicitudBusqueda;

import java.util.List;
import local.datos.FachadaMemoria;
import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoSoli;

public class FachadaSolicitudBusquedaMemoria extends FachadaMemoria implements FachadaSolicitudBusqueda {
    public List getSolicitudPendiente(String p0) {
        throw new UnsupportedOperationException("FachadaSolicitudBusqueda.getSolicitudPendiente: pendiente de la incidencia de su area");
    }

    public boolean haParticipadoEnProcesoBusqueda(String p0, String p1, String p2) {
        throw new UnsupportedOperationException("FachadaSolicitudBusqueda.haParticipadoEnProcesoBusqueda: pendiente de la incidencia de su area");
    }

    public void modificarEstadoSolicitud(InterfaceSesionUsuario p0, InfoSoli p1) {
        throw new UnsupportedOperationException("FachadaSolicitudBusqueda.modificarEstadoSolicitud: pendiente de la incidencia de su area");
    }
}
