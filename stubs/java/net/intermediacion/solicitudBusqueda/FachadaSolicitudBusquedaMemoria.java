/* Stand-in for the host platform: the search-request facade, working on the in-memory store (local.datos.Almacen). */
package net.intermediacion.solicitudBusqueda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import local.datos.Almacen;
import local.datos.FachadaMemoria;
import local.seguridad.InterfaceSesionUsuario;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoSoli;

public class FachadaSolicitudBusquedaMemoria extends FachadaMemoria implements FachadaSolicitudBusqueda {
    /*
     * Table SOLICITUDES_BUSQUEDA: one row a search request of an offer, with CAM_SOL_SEC, CAM_OFE_IDE_OFE_BDA,
     * CAM_SOL_SOL_ESTADO ("1" active, waiting for its search process; "2" its search process under way; "3" ended)
     * and CAM_SOL_SOL_FEC_INI_PROC (when its search process started).
     */
    public static final String SOLICITUDES = "SOLICITUDES_BUSQUEDA";
    public static final String EN_PROCESO = "2";

    /** The requests of the offer whose search process is under way, the latest started first. */
    public List getSolicitudPendiente(String ofeSec) {
        List res = new ArrayList();
        for (Iterator it = Almacen.buscar(SOLICITUDES, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", ofeSec, "CAM_SOL_SOL_ESTADO", EN_PROCESO)).iterator(); it.hasNext();) {
            InfoSoli s = new InfoSoli();
            s.putAll((Map) it.next());
            res.add(s);
        }
        Collections.sort(res, new Comparator() {
            public int compare(Object a, Object b) { return Long.compare(inicio(b), inicio(a)); }
        });
        return res;
    }

    private static long inicio(Object soli) {
        try {
            return new Fecha((String) ((Map) soli).get("CAM_SOL_SOL_FEC_INI_PROC")).getFecha().getTime();
        } catch (FechaException e) {
            return 0;
        }
    }

    /** Whether the offer has had a search request of that scope and type (table SOLICITUDES_BUSQUEDA:
     *  CAM_SOL_SEC, CAM_OFE_IDE_OFE_BDA, CAM_SOL_AMB_BUS, CAM_SOL_TIP_BUS, CAM_SOL_SOL_ESTADO). */
    public boolean haParticipadoEnProcesoBusqueda(String idOferta, String ambito, String tipo) {
        return idOferta != null && Almacen.primera("SOLICITUDES_BUSQUEDA",
                Almacen.mapa("CAM_OFE_IDE_OFE_BDA", idOferta, "CAM_SOL_AMB_BUS", ambito, "CAM_SOL_TIP_BUS", tipo)) != null;
    }

    /** Stores the state given for the request. */
    public void modificarEstadoSolicitud(InterfaceSesionUsuario isu, InfoSoli infoSoli) {
        Map fila = Almacen.primera(SOLICITUDES, Almacen.mapa("CAM_SOL_SEC", infoSoli.get("CAM_SOL_SEC")));
        if (fila != null) fila.put("CAM_SOL_SOL_ESTADO", infoSoli.get("CAM_SOL_SOL_ESTADO"));
    }
}
