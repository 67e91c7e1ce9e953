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

    /** A job-board location: the names given for country, region, NUTS region, province and municipality, joined with "-". */
    public String obtenerDatosUbicacionTaulell(HashMap ubicacion) {
        String[] campos = {"CAM_OFE_PAI", "CAM_OFE_COM_AUT", "CAM_OFE_COM_AUT_NUT", "CAM_OFE_PRO", "CAM_OFE_MUN_UBI"};
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < campos.length; i++) {
            Object v = ubicacion.get(campos[i]);
            if (v != null && !"".equals(v)) sb.append(sb.length() > 0 ? "-" : "").append(v);
        }
        return sb.toString();
    }

    public void obtenerMapEG(InterfaceTV p0, InfoOfe p1, Map p2) {
        throw new UnsupportedOperationException("UtilesOfe.obtenerMapEG");
    }

    public static boolean validaCVsPorPuesto(String p0, String p1, int p2) {
        throw new UnsupportedOperationException("UtilesOfe.validaCVsPorPuesto");
    }
}
