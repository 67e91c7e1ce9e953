/* Stand-in for the host platform: UtilesOfe. Not part of the offers module. */
package net.util.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.interfaces.InterfaceTV;
import net.obj.InfoOfe;

public class UtilesOfe {
    /** The post description of a state diffusion of an EURES offer: its EURES id and the occupation's name, those present, joined by " - ". */
    public static String concatenarIdEURES(String idEures, String descripcion) {
        if (idEures == null || idEures.length() == 0) return descripcion;
        return descripcion == null || descripcion.length() == 0 ? idEures : idEures + " - " + descripcion;
    }

    /** Adds the offer to the report data of its managing entity (see agrupa), with its registration date. */
    public void construyeMapaETGInformeOfertasSinGestion(InterfaceTV tv, Map mapaEG, InfoOfe oferta) {
        agrupa(tv, oferta, mapaEG, "CAM_OFE_FEC_REG");
    }

    /** The location of a post from the descriptions given: municipality, province, NUTS region, region, country, the ones present. */
    public String obtenerDatosUbicacionTaulell(HashMap descripciones) {
        String[] campos = {"CAM_OFE_MUN_UBI", "CAM_OFE_PRO", "CAM_OFE_COM_AUT_NUT", "CAM_OFE_COM_AUT", "CAM_OFE_PAI"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < campos.length; i++) {
            Object d = descripciones.get(campos[i]);
            if (d != null && !"".equals(d)) sb.append(sb.length() > 0 ? ", " : "").append(d);
        }
        return sb.toString();
    }

    /** Adds the offer to the report data of its managing entity (see agrupa), with its creation date. */
    public void obtenerMapEG(InterfaceTV tv, InfoOfe oferta, Map mapaEG) {
        agrupa(tv, oferta, mapaEG, "CAM_OFE_FEC_ALT");
    }

    /**
     * mapaEG holds, by managing entity (CAM_OFE_ENT_GES_GES), the data of its report: ENT_GES (id - name from
     * list ENTIGEES), OFERTAS (one line per offer: identity, post, date) and NUM_OFERTAS.
     */
    private static void agrupa(InterfaceTV tv, InfoOfe oferta, Map mapaEG, String fecha) {
        String eg = (String) oferta.get("CAM_OFE_ENT_GES_GES");
        Map datos = (Map) mapaEG.get(eg);
        if (datos == null) {
            datos = new HashMap();
            datos.put("ENT_GES", eg + " - " + tv.getElemento("ENTIGEES", eg, ""));
            datos.put("OFERTAS", new ArrayList());
            mapaEG.put(eg, datos);
        }
        List ofertas = (List) datos.get("OFERTAS");
        ofertas.add(oferta.get("CAM_OFE_IDE_OFE") + "  " + oferta.get("CAM_OFE_DES_PUE_TRA") + "  " + oferta.get(fecha));
        datos.put("NUM_OFERTAS", String.valueOf(ofertas.size()));
    }

    /** Whether a number of CVs per post lies in the interval [min, max]; an absent bound does not limit. */
    public static boolean validaCVsPorPuesto(String min, String max, int numCVs) {
        return (min == null || numCVs >= Integer.parseInt(min)) && (max == null || numCVs <= Integer.parseInt(max));
    }
}
