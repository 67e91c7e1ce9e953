/* Stand-in for the host platform: UtilesOfe. Not part of the offers module. */
package net.util.ofe;

import java.util.HashMap;
import java.util.Map;
import net.interfaces.InterfaceTV;
import net.obj.InfoOfe;

public class UtilesOfe {
    /** The post description of a state diffusion of an EURES offer: its EURES id and the occupation's name, those present, joined by " - ". */
    public static String concatenarIdEURES(String idEures, String descripcion) {
        if (idEures == null || idEures.length() == 0) return descripcion;
        return descripcion == null || descripcion.length() == 0 ? idEures : idEures + " - " + descripcion;
    }

    public void construyeMapaETGInformeOfertasSinGestion(InterfaceTV p0, Map p1, InfoOfe p2) {
        throw new UnsupportedOperationException("UtilesOfe.construyeMapaETGInformeOfertasSinGestion");
    }

    /** The job-board location text: the names given (municipality, province, NUTS region, region, country) that are present, most specific first. */
    public String obtenerDatosUbicacionTaulell(HashMap ubicacion) {
        String[] campos = {"CAM_OFE_MUN_UBI", "CAM_OFE_PRO", "CAM_OFE_COM_AUT_NUT", "CAM_OFE_COM_AUT", "CAM_OFE_PAI"};
        StringBuffer texto = new StringBuffer();
        for (int i = 0; i < campos.length; i++) {
            Object nombre = ubicacion.get(campos[i]);
            if (nombre != null && !"".equals(nombre)) texto.append(texto.length() > 0 ? ", " : "").append(nombre);
        }
        return texto.toString();
    }

    public void obtenerMapEG(InterfaceTV p0, InfoOfe p1, Map p2) {
        throw new UnsupportedOperationException("UtilesOfe.obtenerMapEG");
    }

    public static boolean validaCVsPorPuesto(String p0, String p1, int p2) {
        throw new UnsupportedOperationException("UtilesOfe.validaCVsPorPuesto");
    }
}
