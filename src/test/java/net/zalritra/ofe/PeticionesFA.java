package net.zalritra.ofe;

import static org.junit.Assert.assertTrue;

import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.fecha.Fecha;

import org.json.JSONObject;

/** Loads external offers (T CARGA_OFE_FA ALTA_FA) built from one valid offer. */
public abstract class PeticionesFA extends Peticiones {

    /** Today plus the given days, as dd/MM/yyyy. */
    protected static String dia(int dias) {
        Fecha f = new Fecha();
        f.sumaDias(dias);
        return f.getFechaCorta().replace('-', '/');
    }

    /** A valid external offer; pairs of field and value change it (a null value drops the field, a String starting with [ is a JSON list). */
    protected static Map ofertaFA(Object... cambios) {
        Map o = (Map) Almacen.aJava(new JSONObject("{CAM_OFE_ID_OFE_FA: '4521', CAM_OFE_FEC_INI_DIF_EST_OFE: '" + dia(1)
                + "', CAM_OFE_FEC_LIM_DIF_EST_OFE: '" + dia(30) + "', CAM_EPR_IDE: 'B08000001', CAM_EPL_REG_COT: '0111',"
                + " CAM_EPL_PRO_COT: '08', CAM_EPL_NUM_SEC: '1234567', CAM_OFE_ENT_GES_REG: '1', CAM_OFE_ENT_GES_GES: '1',"
                + " CAM_OFE_TIP_OFE: 'A', CAM_OFE_EMP_OCU_TIT: 'O', CAM_OFE_DES_PUE_TRA: 'Cocinero', CAM_OFE_PER_CON: 'Marta Puig',"
                + " CAM_OFE_TEL_CON: '934000000', CAM_OFE_ENT_SEL: '1', CAM_OFE_TIP_ENV_PRE_CAN: '1', CAM_OFE_AMB_UBI: '1',"
                + " CAM_OFE_PAI: '724', CAM_OFE_PRO: '08', CAM_OFE_MUN_UBI: '080193', CAM_OFE_COD_POS_UBI: '08001',"
                + " CAM_OFE_COD_OCU_PRI: '51201015', CAM_OFE_NIV_PRO_PRI: '2', CAM_OFE_GRA_EMP_PRI: '1', CAM_OFE_TIP_REL_CON: '1',"
                + " CAM_OFE_NUM_PUE_OFE: '2'}"));
        for (int i = 0; i < cambios.length; i += 2) {
            Object v = cambios[i + 1];
            if (v == null) o.remove(cambios[i]);
            else o.put(cambios[i], v instanceof String && ((String) v).startsWith("[") ? Almacen.aJava(new org.json.JSONArray((String) v)) : v);
        }
        return o;
    }

    protected InterfaceInfoProceso altaFA(Map oferta) throws Exception {
        return pide("{despachador: 'T', proceso: 'CARGA_OFE_FA', clave: 'ALTA_FA', datos: [{infoOfe: "
                + new JSONObject(oferta) + "}]}");
    }

    /** Loads the offer, expects it refused before anything is written, and returns the errors by field. */
    protected Map rechazada(Map oferta) throws Exception {
        int antes = Almacen.tabla(Almacen.OFERTAS).size();
        InterfaceInfoProceso r = altaFA(oferta);
        assertTrue("rechazada", !r.getMapaMsgErrores().isEmpty());
        assertTrue("nada escrito", Almacen.tabla(Almacen.OFERTAS).size() == antes);
        return r.getMapaMsgErrores().getCampos();
    }

    protected static void error(Map campos, String campo, String codigo) {
        assertTrue(campo + " " + codigo + " en " + campos, String.valueOf(campos.get(campo)).contains(codigo));
    }
}
