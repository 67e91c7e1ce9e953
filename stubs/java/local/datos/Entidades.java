/*
 * Stand-in for the host platform: the managing entities (table ENTIDADES of the in-memory store, loaded from
 * almacen.json: ID, CODIGO, NOMBRE, TIPO, TIPO_CENTRO, CAT, and the address fields CAM_EG_*).
 */
package local.datos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.util.DeepClone;
import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoEntidad;

public class Entidades {
    /**
     * The entity and those below it in the hierarchy (table JERARQUIA_ENTIDADES: ETG_ID_PADRE, ETG_ID,
     * TIPO_RELACION; only the given relation type, any when null), each id with its name.
     */
    public Object getBCentroJerarquia(String etg, String tipoRelacion, InterfaceSesionUsuario isu) {
        HashMap res = new HashMap();
        List pendientes = new ArrayList(Arrays.asList(new Object[] {etg}));
        while (!pendientes.isEmpty()) {
            Object id = pendientes.remove(0);
            Map fila = id == null || res.containsKey(id) ? null : Almacen.primera("ENTIDADES", Almacen.mapa("ID", id));
            if (fila == null) continue;
            res.put(id, fila.get("NOMBRE"));
            for (Object h : Almacen.buscar("JERARQUIA_ENTIDADES", Almacen.mapa("ETG_ID_PADRE", id, "TIPO_RELACION", tipoRelacion)))
                pendientes.add(((Map) h).get("ETG_ID"));
        }
        return res;
    }

    /** The id of the entity that acts as the CAT (CAT = "S"), or null. */
    public String getEntidadesCAT() {
        Map fila = Almacen.primera("ENTIDADES", Almacen.mapa("CAT", "S"));
        return fila == null ? null : (String) fila.get("ID");
    }

    /** The entity's data (its row), empty for an unknown entity. */
    public InfoEntidad getInfoEntidad(String id) {
        InfoEntidad e = new InfoEntidad();
        Map fila = Almacen.primera("ENTIDADES", Almacen.mapa("ID", id));
        if (fila != null) e.putAll((Map) DeepClone.clone(new HashMap(fila)));
        return e;
    }

    /** The entity's address: its CAM_EG_* fields, empty for an unknown entity. */
    public HashMap obtenerDireccionEG(String id) {
        HashMap d = new HashMap();
        Map fila = Almacen.primera("ENTIDADES", Almacen.mapa("ID", id));
        if (fila != null)
            for (Object k : fila.keySet())
                if (String.valueOf(k).startsWith("CAM_EG_")) d.put(k, fila.get(k));
        return d;
    }

    /** The entity's duplicate-control indicators (table CONTROL_DUPLICIDADES: ETG_ID, CAM_SEG_ICD_*), empty when absent. */
    public InfoEntidad obtenerIndicadorIgualdadControlDuplicidades(String id) {
        InfoEntidad e = new InfoEntidad();
        Map fila = id == null ? null : Almacen.primera("CONTROL_DUPLICIDADES", Almacen.mapa("ETG_ID", id));
        if (fila != null) e.putAll(fila);
        e.remove("ETG_ID");
        return e;
    }

    /** The entity's kind of centre (TIPO_CENTRO: 03 collaborating centre, 04 CAT), null for an unknown entity. */
    public String obtenerTipoCentroEG(String id) {
        return (String) getInfoEntidad(id).get("TIPO_CENTRO");
    }
}
