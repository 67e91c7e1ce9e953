/* Stand-in for the host platform: helpers for the data maps. */
package net.obj;

import java.util.List;
import java.util.Map;

public class UtilesInfo {
    /** Equal strings, a null being equal to a null. */
    public static boolean areStringEquals(String a, String b) { return a == null ? b == null : a.equals(b); }

    /** Sets the row state CAM_ESTADO (1 modified, 2 deleted, 3 new) of every row of a child list. */
    public static void cambiarEstadoFilasHijas(List filas, String estado) {
        if (filas != null)
            for (Object f : filas) ((Map) f).put("CAM_ESTADO", estado);
    }
}
