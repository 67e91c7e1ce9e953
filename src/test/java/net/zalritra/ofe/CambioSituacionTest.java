/*
 * Drives the change-of-situation flows: the CAMBIO_SITUACION_AUTOMATICO batch, manual conclusion,
 * conclusion by error, and manual withdrawal. Each test seeds offers with oferta and sends the
 * request, either the fixed batch request or one built by manual around a single offer. It then
 * checks situation codes, written fields, billing rows in REGISTRO_FACTURACION, candidate
 * relations, notices and the batch report file. The manual flow is exercised as a
 * CONSULTA_PRINCIPALES look-up followed by the change, and comprobacionesAntesDelCambio covers the
 * look-up's checks on its own. The remote-system property is turned off only inside try/finally,
 * so later tests find it on.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.fecha.Fecha;

import org.junit.Test;

/** Automatic conclusion and withdrawal of offers (batch); manual conclusion, conclusion by error, withdrawal. */
public class CambioSituacionTest extends PeticionesSinOfertas {

    /**
     * The batch request carries no key or data; the batch chooses its offers from the store.
     */
    private static final String AUTO = "{despachador: 'T', proceso: 'CAMBIO_SITUACION_AUTOMATICO'}";

    /**
     * Wraps one offer in infoOfe with authority 09, year 2025 and the store id as sequence, which
     * is how ids such as 09-2025-251 match the seeded offers. campos is appended raw after the
     * last quoted value, so callers start it with a comma.
     */
    private InterfaceInfoProceso manual(String proceso, String clave, String bda, String campos) throws Exception {
        return pide("{despachador: 'T', proceso: '" + proceso + "', clave: '" + clave + "', datos: [{infoOfe: {CAM_OFE_IDE_OFE_BDA: '"
                + bda + "', CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2025', CAM_OFE_NUM_SEC: '" + bda + "'" + campos + "}}]}");
    }

    /**
     * Billing rows for one offer and one billing action, such as 502, 504, 505 or 506.
     */
    private static List facturas(String bda, String accion) {
        return Almacen.buscar("REGISTRO_FACTURACION", Almacen.mapa("ADM_AFO_IDE_OFE", bda, "ADM_AF_ACC_FAC", accion));
    }

    @Test
    public void concluyeYDaDeBajaVariasOfertas() throws Exception {
        // 201 in 06 for 20 days becomes 07. 202 in 07 for 40 days becomes 10. 203 in 04,
        // unmodified for 100 days, becomes 08. 204 in 05 with no dates stays, so three of the four
        // change.
        oferta("201", "06", "CAM_OFE_FEC_SIT_OFE", hace(20));
        oferta("202", "07", "CAM_OFE_FEC_SIT_OFE", hace(40));
        oferta("203", "04", "CAM_OFE_FEC_ULT_MOD", hace(100));
        oferta("204", "05");
        InterfaceInfoProceso r = pide(AUTO);
        assertEquals("3/3/null", resumen(r));
        assertEquals("INFO_BATCH_OK", r.getMapaMsgInformativos().get("CAM_ERR"));
        assertEquals("07", campo("201", "CAM_OFE_COD_SIT_OFE"));
        assertEquals("10", campo("202", "CAM_OFE_COD_SIT_OFE"));
        assertEquals("08", campo("203", "CAM_OFE_COD_SIT_OFE"));
        assertEquals("05", campo("204", "CAM_OFE_COD_SIT_OFE"));
    }

    /** Which offers the batch picks by situation and date, and the notices it sends instead. */
    @Test
    public void eligePorSituacionYFechas() throws Exception {
        // Seeds an earlier 306 message about offer 999, which the count of one below does not
        // include.
        Almacen.tabla("MENSAJES").add(Almacen.mapa("ID_MENSAJE_PREDEFINIDO", "306", "SUBIDENTIFICADOR", "999"));
        oferta("211", "06", "CAM_OFE_FEC_SIT_OFE", hace(15), "CAM_OFE_ENT_GES_GES", "2"); // not past the 15 days: notice 306
        oferta("212", "06", "CAM_OFE_FEC_SIT_OFE", hace(16));                                  // past them: concluded
        oferta("213", "07", "CAM_OFE_FEC_SIT_OFE", hace(30));                                  // 30 days concluded: stays
        oferta("214", "08", "CAM_OFE_FEC_SIT_OFE", hace(31));                                  // past them: withdrawn
        oferta("215", "09", "CAM_OFE_EST_OFE", "0");                                           // concluded by error: withdrawn at once
        oferta("216", "03", "CAM_OFE_FEC_ULT_MOD", hace(90));                                  // expires today: concluded
        oferta("217", "04", "CAM_OFE_FEC_ULT_MOD", hace(76));                                  // expires within 15 days: notice 307
        oferta("218", "04", "CAM_OFE_FEC_ULT_MOD", hace(74));                                  // later: nothing
        oferta("219", "04", "CAM_OFE_FEC_ULT_MOD", hace(170), "CAM_OFE_TIP_OFE", "O");          // type O lasts 180 days: notice
        oferta("220", "06", "CAM_OFE_FEC_SIT_OFE", hace(90), "CAM_OFE_EST_OFE", "2");          // not in state 4: nothing
        InterfaceInfoProceso r = pide(AUTO);
        // Seven in all: the four situation changes (212, 214, 215 and 216) and the three notices
        // (211, 217 and 219) are all counted.
        assertEquals("7/7/null", resumen(r));
        // Pairs of offer id and expected situation; the id doubles as the assertion message, so a
        // failure names the offer.
        String[] esperadas = {"211", "06", "212", "07", "213", "07", "214", "10", "215", "10", "216", "08", "217", "04", "218", "04", "219", "04", "220", "06"};
        for (int i = 0; i < esperadas.length; i += 2) assertEquals(esperadas[i], esperadas[i + 1], campo(esperadas[i], "CAM_OFE_COD_SIT_OFE"));
        assertEquals(1, mensajes("306").size());
        assertEquals("09-2025-211", asunto("306", "211").get("CAM_OFE_IDE_OFE"));
        // The 306 notice goes to 2, the CAM_OFE_ENT_GES_GES value set on 211.
        assertEquals(java.util.Arrays.asList(new String[] {"2"}), ((Map) mensajes("306").get(0)).get("DESTINATARIOS"));
        // 217 has 90 - 76 = 14 days left and 219, of type O, has 180 - 170 = 10, so both get a 307
        // notice. 218, with 16 left, gets none.
        assertEquals(2, mensajes("307").size());
        asunto("307", "217");
        asunto("307", "219");
    }

    /** What each change writes: reason and billing of a conclusion, closed diffusions, posts of a withdrawal, candidates. */
    @Test
    public void loQueEscribeCadaCambio() throws Exception {
        // 221's state diffusion runs to 30 days ahead and its EURES period to 60 days ahead;
        // concluding it closes both at the end of today.
        oferta("221", "06", "CAM_OFE_FEC_SIT_OFE", hace(20), "CAM_OFE_FEC_INI_DIF_EST_OFE", hace(30), "CAM_OFE_FEC_LIM_DIF_EST_OFE", hace(-30),
                "CAM_OFE_FEC_REG_EUR", hace(30), "CAM_OFE_FEC_FIN_GES_EUR", hace(-60));
        // 222 in 05, unmodified for 95 days, is concluded with reason 4 and billing action 506.
        // 221 gets the same reason but action 505.
        oferta("222", "05", "CAM_OFE_FEC_ULT_MOD", hace(95));
        oferta("223", "09", "CAM_OFE_FEC_REG", hace(0), "CAM_OFE_FEC_SIT_OFE", hace(0));
        oferta("224", "09", "CAM_OFE_FEC_REG", hace(70), "CAM_OFE_NUM_PUE_OFE", "3", "CAM_OFE_NUM_PUE_AMP", "2");
        // The last statistical close is dated 40 days back, between 223's registration today and
        // 224's registration 70 days back.
        Almacen.tabla("CIERRE_ESTADISTICO").add(Almacen.mapa("FECHA", hace(40)));
        // Of 223's two candidates in 02, the one without RESULTADO moves to 07, while the one with
        // RESULTADO 01 stays in 02.
        Almacen.tabla("RELACIONES_OFE_DEM").add(Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "223", "CAM_DEM_ID", "1", "COD_SIT", "02"));
        Almacen.tabla("RELACIONES_OFE_DEM").add(Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "223", "CAM_DEM_ID", "2", "COD_SIT", "02", "RESULTADO", "01"));
        assertEquals("4/4/null", resumen(pide(AUTO)));
        // End of today in the stored format: the short date with slashes in place of dashes,
        // followed by 23:59:00.
        String hoy = new Fecha().getFechaCorta().replace('-', '/') + " 23:59:00";
        assertEquals("4", campo("221", "CAM_OFE_MOT_CON"));
        assertEquals(hoy, campo("221", "CAM_OFE_FEC_LIM_DIF_EST_OFE"));
        assertEquals(hoy, campo("221", "CAM_OFE_FEC_FIN_GES_EUR"));
        assertEquals(1, facturas("221", "505").size());
        assertEquals(1, facturas("222", "506").size());
        assertEquals("4", campo("222", "CAM_OFE_MOT_CON"));
        // Withdrawing 223 sets its offered posts to 0.
        assertEquals("0", campo("223", "CAM_OFE_NUM_PUE_OFE"));
        assertEquals("07", Almacen.primera("RELACIONES_OFE_DEM", Almacen.mapa("CAM_DEM_ID", "1")).get("COD_SIT"));
        assertEquals("02", Almacen.primera("RELACIONES_OFE_DEM", Almacen.mapa("CAM_DEM_ID", "2")).get("COD_SIT"));
        // For 224 the annulled count becomes 5, the 3 offered plus the 2 extended, while the
        // offered count stays at 3.
        assertEquals("5", campo("224", "CAM_OFE_NUM_PUE_ANU"));
        assertEquals("3", campo("224", "CAM_OFE_NUM_PUE_OFE"));
    }

    @Test
    public void sinSistemaRemotoNoHaceNada() throws Exception {
        oferta("231", "07", "CAM_OFE_FEC_SIT_OFE", hace(40));
        System.setProperty("sicas.tuxedo.activo", "false");
        try {
            InterfaceInfoProceso r = pide(AUTO);
            // No offer is touched: 231 keeps 07, although 202 in the first test moved from 07 to
            // 10 with the same data.
            assertEquals("ERR_BATCH_SENSE_COMUNIC", r.getMapaMsgErrores().get("CAM_ERR"));
        } finally {
            System.setProperty("sicas.tuxedo.activo", "true");
        }
        assertEquals("07", campo("231", "CAM_OFE_COD_SIT_OFE"));
    }

    /** A concluded offer whose EURES diffusion cannot be closed (no start date) is undone and reported. */
    @Test
    public void ofertaDeshechaSeCuentaComoFallida() throws Exception {
        // 241 has an EURES end but no start date. 242 is an ordinary withdrawal that still
        // succeeds, giving 2/1/1.
        oferta("241", "06", "CAM_OFE_FEC_SIT_OFE", hace(20), "CAM_OFE_FEC_FIN_GES_EUR", hace(-10));
        oferta("242", "07", "CAM_OFE_FEC_SIT_OFE", hace(40));
        InterfaceInfoProceso r = pide(AUTO);
        assertEquals("2/1/1", resumen(r));
        assertEquals("INFO_BATCH_REGISTRESKO", r.getMapaMsgInformativos().get("CAM_ERR"));
        // The undone conclusion leaves 241 in 06 and writes no 505 billing row.
        assertEquals("06", campo("241", "CAM_OFE_COD_SIT_OFE"));
        assertEquals(0, facturas("241", "505").size());
        // The report file is found at the summary's PATH, resolved under the sicas.usuarios.base
        // directory. It lists the failed offer by id with its code under the count for that
        // change.
        String fichero = new String(Files.readAllBytes(Paths.get(System.getProperty("sicas.usuarios.base"), (String) resumenMapa(r).get("PATH"))), "UTF-8");
        assertTrue(fichero, fichero.contains("CONCLUIDA : 1 OFERTAS\n09-2025-241 --- EROFE0005"));
    }

    @Test
    public void concluyeConsultadaYDaDeBaja() throws Exception {
        // 255 is also in 06 but has CAM_OFE_EST_OFE 1 and is left out of the search, so only 251
        // matches.
        oferta("251", "06", "CAM_OFE_FEC_REG", hace(10));
        oferta("255", "06", "CAM_OFE_EST_OFE", "1");
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'CONCLUSION_MANUAL', clave: 'consultaCriterios', datos: [{CAM_OFE_COD_SIT_OFE: '06'}]}");
        assertEquals(1, r.getDatos().size());
        assertEquals("251", dato0(r).get("CAM_OFE_IDE_OFE_BDA"));
        // The look-up raises no messages of any kind, returns validaAnoIdenOfer as the string
        // true, and returns the offer under oInfoOfe.
        r = manual("CONCLUSION_MANUAL", "CONSULTA_PRINCIPALES", "251", "");
        assertTrue(codigos(r).toString(), codigos(r).isEmpty());
        assertEquals("true", dato0(r).get("validaAnoIdenOfer"));
        assertEquals("251", ((Map) dato0(r).get("oInfoOfe")).get("CAM_OFE_IDE_OFE_BDA"));
        // With reason 1 the offer moves to 07 and bills action 502.
        r = manual("CONCLUSION_MANUAL", "CONCLUSION_MANUAL", "251", ", CAM_OFE_COD_SIT_OFE: '06', CAM_OFE_MOT_CON: '1'");
        assertTrue(codigos(r).toString(), codigos(r).isEmpty());
        assertEquals("07", campo("251", "CAM_OFE_COD_SIT_OFE"));
        assertEquals("1", campo("251", "CAM_OFE_MOT_CON"));
        assertEquals(1, facturas("251", "502").size());
        // The candidate is added only after the conclusion, so its move to 07 comes from the
        // withdrawal.
        Almacen.tabla("RELACIONES_OFE_DEM").add(Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "251", "CAM_DEM_ID", "1", "COD_SIT", "02"));
        r = manual("BAJA_MANUAL", "BAJA_MANUAL", "251", "");
        assertTrue(codigos(r).toString(), codigos(r).isEmpty());
        assertEquals("10", campo("251", "CAM_OFE_COD_SIT_OFE"));
        assertEquals("07", Almacen.primera("RELACIONES_OFE_DEM", Almacen.mapa("CAM_DEM_ID", "1")).get("COD_SIT"));
    }

    @Test
    public void conclusionSinMotivoNoConcluye() throws Exception {
        oferta("252", "04");
        // Without CAM_OFE_MOT_CON the request fails with EROFE0002; the situation is unchanged and
        // the billing table stays empty.
        InterfaceInfoProceso r = manual("CONCLUSION_MANUAL", "CONCLUSION_MANUAL", "252", ", CAM_OFE_COD_SIT_OFE: '04'");
        assertEquals("EROFE0002", r.getMapaMsgErrores().get("CAM_ERR"));
        assertEquals("04", campo("252", "CAM_OFE_COD_SIT_OFE"));
        assertEquals(0, Almacen.tabla("REGISTRO_FACTURACION").size());
    }

    @Test
    public void conclusionPorError() throws Exception {
        oferta("253", "03");
        InterfaceInfoProceso r = manual("CONCLUSION_MANUAL_ERROR", "CONSULTA_PRINCIPALES", "253", "");
        assertTrue(codigos(r).toString(), codigos(r).isEmpty());
        // With reason 3, conclusion by error moves 253 from 03 to 09 and bills action 504.
        r = manual("CONCLUSION_MANUAL_ERROR", "CONCLUSION_MANUAL_ERROR", "253", ", CAM_OFE_MOT_CON: '3'");
        assertTrue(codigos(r).toString(), codigos(r).isEmpty());
        assertEquals("09", campo("253", "CAM_OFE_COD_SIT_OFE"));
        assertEquals(1, facturas("253", "504").size());
    }

    /** The checks of the look-up that precedes each manual change. */
    @Test
    public void comprobacionesAntesDelCambio() throws Exception {
        oferta("261", "07");
        oferta("262", "04", "CAM_OFE_FEC_REG", hace(3));
        oferta("263", "03", "CAM_OFE_TIP_OFE", "X", "CAM_OFE_FEC_REG", hace(60));
        oferta("264", "03");
        Almacen.tabla("CIERRE_ESTADISTICO").add(Almacen.mapa("FECHA", hace(0)));
        Almacen.tabla("RELACIONES_OFE_DEM").add(Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "263", "CAM_DEM_ID", "1", "COD_SIT", "01"));
        // Each look-up error is keyed by the field at fault. 261 in 07 fails on its situation. 262
        // fails on its registration date under conclusion, but on its situation under withdrawal
        // and under conclusion by error.
        assertEquals("EROFE0063", manual("CONCLUSION_MANUAL", "CONSULTA_PRINCIPALES", "261", "").getMapaMsgErrores().get("CAM_OFE_COD_SIT_OFE"));
        assertEquals("EROFE0076", manual("CONCLUSION_MANUAL", "CONSULTA_PRINCIPALES", "262", "").getMapaMsgErrores().get("CAM_OFE_FEC_REG"));
        assertEquals("EROFE0063", manual("BAJA_MANUAL", "CONSULTA_PRINCIPALES", "262", "").getMapaMsgErrores().get("CAM_OFE_COD_SIT_OFE"));
        InterfaceInfoProceso r = manual("CONCLUSION_MANUAL_ERROR", "CONSULTA_PRINCIPALES", "263", "");
        // 263 is of type X, was registered 60 days back and has a candidate in 01; its look-up
        // collects all three codes in one reply.
        assertEquals("[ERCAN0227, EROFE0104, EROFE0105]", codigos(r).toString());
        assertEquals("EROFE0063", manual("CONCLUSION_MANUAL_ERROR", "CONSULTA_PRINCIPALES", "262", "").getMapaMsgErrores().get("CAM_OFE_COD_SIT_OFE"));
        // A year after the current one fails with EROFE0007 on CAM_OFE_ANO_REG. The reply still
        // carries a datum, with validaAnoIdenOfer false and no infoOfe.
        r = pide("{despachador: 'T', proceso: 'CONCLUSION_MANUAL', clave: 'CONSULTA_PRINCIPALES', datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '"
                + (new Fecha().getAgno() + 1) + "', CAM_OFE_NUM_SEC: '264'}}]}");
        assertEquals("EROFE0007", r.getMapaMsgErrores().get("CAM_OFE_ANO_REG"));
        assertEquals("false", dato0(r).get("validaAnoIdenOfer"));
        assertNull(dato0(r).get("infoOfe"));
        // An empty year is rejected differently, with EROFE0005 in CAM_ERR.
        r = pide("{despachador: 'T', proceso: 'CONCLUSION_MANUAL', clave: 'CONSULTA_PRINCIPALES', datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '', CAM_OFE_NUM_SEC: '264'}}]}");
        assertEquals("EROFE0005", r.getMapaMsgErrores().get("CAM_ERR"));
    }
}
