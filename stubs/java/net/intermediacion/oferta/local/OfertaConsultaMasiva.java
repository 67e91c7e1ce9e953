/* Stand-in for the host platform: mass look-ups of offers, on the in-memory store (local.datos.Almacen). */
package net.intermediacion.oferta.local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import local.datos.Almacen;
import local.seguridad.InterfaceSesionUsuario;
import net.intermediacion.clases.DatosException;
import net.obj.InfoOfe;
import net.util.DeepClone;

public class OfertaConsultaMasiva {
    /** The job-board rows (table TAULELL) of the offers whose fields hold the offer criteria (CAM_OFE_*) given. */
    public ArrayList getInformeTaulell(InterfaceSesionUsuario isu, HashMap parametros) throws DatosException {
        HashMap criterios = new HashMap();
        if (parametros != null)
            for (Iterator it = parametros.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (String.valueOf(e.getKey()).startsWith("CAM_OFE_")) criterios.put(e.getKey(), e.getValue());
            }
        ArrayList res = new ArrayList();
        for (Iterator it = Almacen.tabla("TAULELL").iterator(); it.hasNext();) {
            Map fila = (Map) it.next();
            Map oferta = Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", fila.get("CAM_OFE_IDE_OFE_BDA")));
            if (oferta != null && Almacen.cumple(oferta, criterios)) res.add(new InfoOfe((Map) DeepClone.clone(new HashMap(fila))));
        }
        return res;
    }
}
