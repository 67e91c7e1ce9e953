/* Stand-in for the host platform: the search-request facade, working on the in-memory store (local.datos.Almacen). */
package net.intermediacion.solicitudBusqueda;

import java.util.List;
import local.datos.Almacen;
import local.datos.FachadaMemoria;
import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoSoli;

public class FachadaSolicitudBusquedaMemoria extends FachadaMemoria implements FachadaSolicitudBusqueda {
    public List getSolicitudPendiente(String p0) {
        throw new UnsupportedOperationException("FachadaSolicitudBusqueda.getSolicitudPendiente: pendiente de la incidencia de su area");
    }

    /** Whether the offer has had a search request of that scope and type (table SOLICITUDES_BUSQUEDA:
     *  CAM_SOL_SEC, CAM_OFE_IDE_OFE_BDA, CAM_SOL_AMB_BUS, CAM_SOL_TIP_BUS, CAM_SOL_SOL_ESTADO). */
    public boolean haParticipadoEnProcesoBusqueda(String idOferta, String ambito, String tipo) {
        return idOferta != null && Almacen.primera("SOLICITUDES_BUSQUEDA",
                Almacen.mapa("CAM_OFE_IDE_OFE_BDA", idOferta, "CAM_SOL_AMB_BUS", ambito, "CAM_SOL_TIP_BUS", tipo)) != null;
    }

    public void modificarEstadoSolicitud(InterfaceSesionUsuario p0, InfoSoli p1) {
        throw new UnsupportedOperationException("FachadaSolicitudBusqueda.modificarEstadoSolicitud: pendiente de la incidencia de su area");
    }
}
