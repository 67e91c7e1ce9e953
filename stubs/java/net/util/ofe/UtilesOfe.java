/* Stand-in for the host platform: UtilesOfe. Not part of the offers module. */
package net.util.ofe;

import java.util.HashMap;
import java.util.Map;
import net.interfaces.InterfaceTV;
import net.obj.InfoOfe;

public class UtilesOfe {
    /** The job description with the EURES identifier in front of it: "id - description" (the id alone with no description). */
    public static String concatenarIdEURES(String idEures, String descripcion) {
        return descripcion == null || descripcion.length() == 0 ? idEures : idEures + " - " + descripcion;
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

    public static boolean validaCVsPorPuesto(String p0, String p1, int p2) {
        throw new UnsupportedOperationException("UtilesOfe.validaCVsPorPuesto");
    }
}
