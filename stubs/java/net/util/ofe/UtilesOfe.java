/* Stand-in for the host platform: UtilesOfe. Not part of the offers module. */
package net.util.ofe;

import java.util.HashMap;
import java.util.Map;
import net.interfaces.InterfaceTV;
import net.obj.InfoOfe;

public class UtilesOfe {
    public static String concatenarIdEURES(String p0, String p1) {
        throw new UnsupportedOperationException("UtilesOfe.concatenarIdEURES");
    }

    public void construyeMapaETGInformeOfertasSinGestion(InterfaceTV p0, Map p1, InfoOfe p2) {
        throw new UnsupportedOperationException("UtilesOfe.construyeMapaETGInformeOfertasSinGestion");
    }

    public String obtenerDatosUbicacionTaulell(HashMap p0) {
        throw new UnsupportedOperationException("UtilesOfe.obtenerDatosUbicacionTaulell");
    }

    public void obtenerMapEG(InterfaceTV p0, InfoOfe p1, Map p2) {
        throw new UnsupportedOperationException("UtilesOfe.obtenerMapEG");
    }

    /** Whether a number of CVs per post lies in the interval [min, max]; an absent bound does not limit. */
    public static boolean validaCVsPorPuesto(String min, String max, int numCVs) {
        return (min == null || numCVs >= Integer.parseInt(min)) && (max == null || numCVs <= Integer.parseInt(max));
    }
}
