/*
 * Tests the maintenance of two things against rows already in the store: which offer fields each
 * diffusion type shows, with validity dates, and the diffusion day-count parameters. fila builds
 * one row literal and campos sends data under MANT_CAMPOS_DIFUSION. baja removes one type-3 row by
 * sending it along with the type-3 rows that are to remain, and filas counts the stored
 * CAM_OFE_TIP_DIF rows of a type. The expected figures rest on the seeded store: two type-1 rows,
 * one type-3 row whose field is in use, and NUM_DIAS_DIF_EST at 30.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** The diffusion-type/field configuration; the diffusion parameters. */
public class CamposParametrosDifusionTest extends Peticiones {

    /**
     * Values are quoted as given, so an open end date is sent as an empty string.
     */
    static String fila(String campo, String tipo, String ini, String fin) {
        return "{CAM_OFE_CAM_TEX_DIF: '" + campo + "', CAM_OFE_TIP_DIF_TEX_DIF: '" + tipo + "', CAM_OFE_FEC_INI_VIG_TEX_DIF: '" + ini
                + "', CAM_OFE_FEC_FIN_VIG_TEX_DIF: '" + fin + "'}";
    }

    InterfaceInfoProceso campos(String clave, String dato) throws Exception {
        return pide("{despachador: 'O', proceso: 'MANT_CAMPOS_DIFUSION', clave: '" + clave + "', datos: [" + dato + "]}");
    }

    /** BAJA of one row of type 3, the remaining rows of type 3 being the given ones. */
    InterfaceInfoProceso baja(String campo, String ini, String fin, String restantes) throws Exception {
        // CAM_OFE_TIP_DIF_FIL restricts the request to type 3, and AGR_OFE_REL_TIP_DIF_CAM carries
        // the rows that must stay.
        return campos("BAJA_CAMPO_DIFUSION", "{CAM_OFE_CAM_TEX_DIF: '" + campo + "', CAM_OFE_TIP_DIF_TEX_DIF: '3',"
                + " CAM_OFE_FEC_INI_VIG_TEX_DIF: '" + ini + "', CAM_OFE_FEC_FIN_VIG_TEX_DIF: '" + fin + "',"
                + " CAM_OFE_TIP_DIF_FIL: ['3'], AGR_OFE_REL_TIP_DIF_CAM: [" + restantes + "]}");
    }

    static int filas(String tipo) {
        return Almacen.buscar("CAM_OFE_TIP_DIF", Almacen.mapa("CAM_OFE_TIP_DIF_TEX_DIF", tipo)).size();
    }

    // ---------- the diffusion-type/field configuration

    @Test
    public void configuraVariosCamposDeUnTipo() throws Exception {
        // The request carries the whole type-3 list: the one stored row becomes two while type 1
        // keeps its two, so the look-up of types 1 and 3 returns four.
        InterfaceInfoProceso r = campos("ALTA_CAMPO_DIFUSION", "{CAM_OFE_TIP_DIF_FIL: ['3'], AGR_OFE_REL_TIP_DIF_CAM: ["
                + fila("CAM_OFE_DES_PUE_TRA", "3", "01/06/2026", "") + ", " + fila("CAM_OFE_NUM_PUE_OFE", "3", "01/01/2027", "") + "]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals(2, ((List) r.getDatos(0)).size());
        assertEquals(2, filas("3"));
        assertEquals(2, filas("1")); // other types untouched
        assertEquals(4, ((List) campos("consultaCriterios", "['1', '3']").getDatos(0)).size());
    }

    @Test
    public void campoEnUsoNoSeBorra() throws Exception {
        // Removing the field in use fails with EROFE0141 as the only code, and type 3 keeps its
        // single row.
        assertEquals("[EROFE0141]", codigos(baja("CAM_OFE_DES_PUE_TRA", "01/06/2026", "", "")).toString());
        assertEquals(1, filas("3"));
    }

    // ---------- the diffusion parameters

    @Test
    public void modificaLosParametros() throws Exception {
        // Both day counts are sent as strings and read back as strings through the consulta key.
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'MANTENER_PARAM_DIFU', clave: 'CMD_MODIFICAR_PARAM_DIFU',"
                + " datos: [{NUM_DIAS_DIF_EST: '45', NUM_DIAS_DIF_AUT: '20'}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map p = (Map) pide("{despachador: 'O', proceso: 'MANTENER_PARAM_DIFU', clave: 'consulta'}").getDatos(0);
        assertEquals("45", p.get("NUM_DIAS_DIF_EST"));
        assertEquals("20", p.get("NUM_DIAS_DIF_AUT"));
    }

    @Test
    public void parametroDesconocidoNoSeGuarda() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'MANTENER_PARAM_DIFU', clave: 'CMD_MODIFICAR_PARAM_DIFU',"
                + " datos: [{NUM_DIAS_DIF_EST: '45', NUM_DIAS_DIF_XXX: '1'}]}");
        // An unknown key fails the whole update: NUM_DIAS_DIF_EST keeps its stored 30 instead of
        // taking 45.
        assertEquals("[EROFE0005]", codigos(r).toString());
        assertEquals("30", Almacen.primera("PARAMETROS_DIFUSION", null).get("NUM_DIAS_DIF_EST"));
    }

    // ---------- rules

    /** A field is in use while a diffusion of its type that shows it ran within its validity; the latest such end. */
    @Test
    public void campoEnUsoSegunLaVigenciaYLasDifusiones() throws Exception {
        campos("ALTA_CAMPO_DIFUSION", "{CAM_OFE_TIP_DIF_FIL: ['3'], AGR_OFE_REL_TIP_DIF_CAM: ["
                + fila("CAM_OFE_DES_PUE_TRA", "3", "01/06/2026", "") + ", " + fila("CAM_OFE_NUM_PUE_OFE", "3", "01/01/2030", "") + "]}");
        // The row valid from 2030 can be removed, leaving the 2026 row as the only type-3 row.
        InterfaceInfoProceso r = baja("CAM_OFE_NUM_PUE_OFE", "01/01/2030", "", fila("CAM_OFE_DES_PUE_TRA", "3", "01/06/2026", ""));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals(1, filas("3"));
        r = campos("FECHA_FIN_DIFUSION_MAX", "{CAM_OFE_CAM_TEX_DIF: 'CAM_OFE_DES_PUE_TRA', CAM_OFE_TIP_DIF_TEX_DIF: '1'}");
        // Type 2 has no diffusion showing CAM_OFE_NUM_PUE_OFE, so the reply is a single null
        // rather than an empty list.
        assertEquals("[30-01-2027]", r.getDatos().toString()); // offers 301 and 302
        r = campos("FECHA_FIN_DIFUSION_MAX", "{CAM_OFE_CAM_TEX_DIF: 'CAM_OFE_NUM_PUE_OFE', CAM_OFE_TIP_DIF_TEX_DIF: '2'}");
        assertEquals("[null]", r.getDatos().toString());
    }

    /** A diffusion shows the fields its type has on its start day; the parameters give the state diffusion's period. */
    @Test
    public void camposYPeriodoDeUnaDifusion() throws Exception {
        // Medium 1 starts on 20/12/2026 and medium 3 on 20/05/2026. Medium 1 gets both fields with
        // the offer's values Soldador and 3, while medium 3 starts before its field's validity and
        // gets none.
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'DIFUSION_AUTONOMICA', clave: 'consultaRelDifCamOfe', datos: [{"
                + " infoOfe: {CAM_OFE_DES_PUE_TRA: 'Soldador', CAM_OFE_NUM_PUE_OFE: '3'}, infoDifusionAutonomica: ["
                + "{CAM_OFE_MED_DIF_AUT: '1', CAM_OFE_FEC_INI_DIF_AUT: '20/12/2026 09:00:00'},"
                + " {CAM_OFE_MED_DIF_AUT: '3', CAM_OFE_FEC_INI_DIF_AUT: '20/05/2026 09:00:00'}]}]}");
        Map tipos = (Map) r.getDatos(0);
        assertEquals("[{CAM_OFE_CAM_TEX_DIF=CAM_OFE_DES_PUE_TRA, VALOR=Soldador}, {CAM_OFE_CAM_TEX_DIF=CAM_OFE_NUM_PUE_OFE, VALOR=3}]",
                tipos.get("1").toString());
        assertEquals("[]", tipos.get("3").toString()); // its field counts from 01/06/2026
        r = pide("{despachador: 'O', proceso: 'DIFUSION_AUTONOMICA', clave: 'CONSULTA_PARAM_DIFU_ESTA',"
                + " datos: [{InfoOfe: {CAM_OFE_FEC_INI_DIF_EST_OFE: '01/03/2027 10:00:00'}}]}");
        // A state diffusion starting on 01/03/2027, with the stored 30-day parameter, is limited
        // to 31/03/2027 at 23:59:00.
        assertEquals("31/03/2027 23:59:00", ((Map) r.getDatos(0)).get("CAM_OFE_FEC_LIM_DIF_EST_OFE"));
    }
}
