/* Stand-in for the host platform: InfoComunicaciones. Not part of the offers module. */
package net.obj;

import java.util.HashMap;
import java.util.Iterator;

public class InfoComunicaciones extends HashMap {
    /** Gathers the level indicators of the company (its IND_NIV_* fields) under INDICADORES_NIVEL. */
    public void getIndicadoresNivel() {
        HashMap indicadores = new HashMap();
        for (Iterator it = keySet().iterator(); it.hasNext();) {
            Object k = it.next();
            if (String.valueOf(k).startsWith("IND_NIV_")) indicadores.put(k, get(k));
        }
        put("INDICADORES_NIVEL", indicadores);
    }
}
