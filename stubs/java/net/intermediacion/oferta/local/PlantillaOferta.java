/* Stand-in for the host platform: PlantillaOferta, the offer templates of the in-memory store (table PLANTILLAS:
 * CAM_OFE_PLA_OFE, CAM_OFE_DES_PLA, CAM_OFE_GRU_PLA, CAM_OFE_ETG_ID_PLA, CAM_OFE_FEC_INI_PLA, CAM_OFE_FEC_FIN_PLA and
 * the offer fields the template fills). Not part of the offers module. */
package net.intermediacion.oferta.local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import local.datos.Almacen;
import local.seguridad.InterfaceSesionUsuario;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoPlantillaOferta;
import net.util.DeepClone;

public class PlantillaOferta {
    /** The templates that match the criteria (a list value: any of its items) and are in force today. */
    public Object getPlantillasOfertaVigente(InterfaceSesionUsuario isu, HashMap criterios) {
        ArrayList res = new ArrayList();
        Fecha hoy = new Fecha();
        for (Iterator it = Almacen.buscar("PLANTILLAS", criterios).iterator(); it.hasNext();) {
            Map f = (Map) it.next();
            try {
                if ((f.get("CAM_OFE_FEC_INI_PLA") == null || hoy.comparaFechas(new Fecha((String) f.get("CAM_OFE_FEC_INI_PLA")), false) >= 0)
                        && (f.get("CAM_OFE_FEC_FIN_PLA") == null || hoy.comparaFechas(new Fecha((String) f.get("CAM_OFE_FEC_FIN_PLA")), false) <= 0)) {
                    InfoPlantillaOferta p = new InfoPlantillaOferta();
                    p.putAll((Map) DeepClone.clone(new HashMap(f)));
                    res.add(p);
                }
            } catch (FechaException e) {
                // a template with a date that does not parse is not in force
            }
        }
        return res;
    }

    /** Whether the template belongs to one of the given entities. */
    public boolean verificarAmbitoPlantilla(InterfaceSesionUsuario isu, String codigo, ArrayList entidades) {
        Map f = codigo == null ? null : Almacen.primera("PLANTILLAS", Almacen.mapa("CAM_OFE_PLA_OFE", codigo));
        return f != null && entidades != null && entidades.contains(f.get("CAM_OFE_ETG_ID_PLA"));
    }
}
