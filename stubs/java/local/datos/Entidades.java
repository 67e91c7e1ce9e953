/*
 * Stand-in for the host platform: the managing entities (table ENTIDADES of the in-memory store, loaded from
 * almacen.json: ID, CODIGO, NOMBRE, TIPO, TIPO_CENTRO, CAT, and the address fields CAM_EG_*).
 */
package local.datos;

import java.util.HashMap;
import java.util.Map;

import net.util.DeepClone;
import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoEntidad;

public class Entidades {
    public Object getBCentroJerarquia(String p0, String p1, InterfaceSesionUsuario p2) {
        throw new UnsupportedOperationException("Entidades.getBCentroJerarquia");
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

    public InfoEntidad obtenerIndicadorIgualdadControlDuplicidades(String p0) {
        throw new UnsupportedOperationException("Entidades.obtenerIndicadorIgualdadControlDuplicidades");
    }

    public String obtenerTipoCentroEG(String p0) {
        throw new UnsupportedOperationException("Entidades.obtenerTipoCentroEG");
    }
}
