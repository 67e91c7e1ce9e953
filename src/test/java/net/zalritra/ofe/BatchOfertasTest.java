/*
 * Runs the offer batch processes one at a time against offers seeded through PeticionesSinOfertas,
 * then checks summaries, stored fields and outgoing messages. Each test seeds rows with oferta,
 * passing an id, the situation code later read back from CAM_OFE_COD_SIT_OFE, and field pairs. It
 * then sends a request holding only a dispatcher and a process, and reads the outcome through
 * resumen, campo, guardada, asunto and mensajes. resumen gives three slash-separated figures; the
 * third is null when nothing failed and counts rejected offers otherwise, as 3/2/1 and 1/0/1 show.
 * The remote-system switch is a JVM-wide system property, so the one test that turns it off
 * restores it in a finally block.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.fecha.Fecha;

import org.junit.Test;

/** Deletion of pending offers, notices, statistical close, roll-back of Feina Activa offers, EURES ids. */
public class BatchOfertasTest extends PeticionesSinOfertas {

    /**
     * Passes a date string through Fecha's short form, so expected and stored values are compared
     * in the same format.
     */
    private static String corta(String fecha) throws Exception {
        return new Fecha(fecha).getFechaCorta();
    }

    /**
     * Reads DIAS_PLAZO from the subject of the message of type tipo about offer bda.
     */
    private static String diasPlazo(String tipo, String bda) {
        return (String) asunto(tipo, bda).get("DIAS_PLAZO");
    }

    @Test
    public void borraLasPendientesDeRegistroCaducadas() throws Exception {
        // 301 has no registration date, so its creation date 31 days back counts instead. 302 was
        // registered 45 days back. 303, at 30 days, is not yet past the limit and stays. 304, in
        // situation 04, is not a candidate.
        oferta("301", "01", "CAM_OFE_EST_OFE", "1", "CAM_OFE_FEC_REG", null, "CAM_OFE_FEC_ALT", hace(31));
        oferta("302", "01", "CAM_OFE_EST_OFE", "1", "CAM_OFE_FEC_REG", hace(45), "CAM_OFE_ENT_GES_GES", "2");
        oferta("303", "01", "CAM_OFE_EST_OFE", "1", "CAM_OFE_FEC_REG", hace(30));
        oferta("304", "04", "CAM_OFE_FEC_REG", hace(100));
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'BORRADO_AUTOMATICO'}");
        assertEquals("2/2/null", resumen(r));
        // The informative codes are checked as an ordered list: the batch OK code first, then
        // IROFE0020.
        assertEquals("[INFO_BATCH_OK, IROFE0020]", r.getMapaMsgInformativos().getCodigos().toString());
        assertNull(guardada("301"));
        assertNull(guardada("302"));
        assertEquals("01", campo("303", "CAM_OFE_COD_SIT_OFE"));
        assertEquals("04", campo("304", "CAM_OFE_COD_SIT_OFE"));
        // The deletion notice for 301 carries the creation date, in short form, as
        // CAM_OFE_FEC_REG, together with the id 09-2025-301.
        assertEquals(Almacen.mapa("CAM_OFE_FEC_REG", corta(hace(31)), "CAM_OFE_IDE_OFE", "09-2025-301"), asunto("302", "301"));
        // The notice for 302 goes to 2, the CAM_OFE_ENT_GES_GES value set on that offer.
        assertEquals(java.util.Arrays.asList(new String[] {"2"}), ((Map) Almacen.primera("MENSAJES", Almacen.mapa("SUBIDENTIFICADOR", "302"))).get("DESTINATARIOS"));
    }

    @Test
    public void avisaDeLasPendientesQueSeBorraran() throws Exception {
        // Seeds an earlier 331 message about offer 999, which the count of two below does not
        // include.
        Almacen.tabla("MENSAJES").add(Almacen.mapa("ID_MENSAJE_PREDEFINIDO", "331", "SUBIDENTIFICADOR", "999"));
        oferta("311", "01", "CAM_OFE_EST_OFE", "1", "CAM_OFE_FEC_REG", hace(10));
        oferta("312", "01", "CAM_OFE_EST_OFE", "1", "CAM_OFE_FEC_REG", hace(35));
        oferta("313", "04", "CAM_OFE_FEC_REG", hace(35));
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'AVISO_AUTO_BORR_PEND_REGISTRO'}");
        assertEquals("2/2/null", resumen(r));
        assertEquals(2, mensajes("331").size());
        // Days left work out as 30 - 10 = 20 for 311 and 30 - 35 = -5 for 312, which is already
        // past the limit yet still notified.
        assertEquals("20", diasPlazo("331", "311"));
        assertEquals("-5", diasPlazo("331", "312"));
        assertEquals("312", asunto("331", "312").get("CAM_OFE_NUM_SEC"));
    }

    @Test
    public void avisaDeLasRegistradasSinGestion() throws Exception {
        // 321 and 322 are in situation 02 at 12 and 40 days. 323, in 03, has a candidate relation.
        // 324 is in 01.
        oferta("321", "02", "CAM_OFE_FEC_SIT_OFE", hace(12));
        oferta("322", "02", "CAM_OFE_FEC_SIT_OFE", hace(40), "CAM_OFE_EST_OFE", "2");
        oferta("323", "03", "CAM_OFE_FEC_SIT_OFE", hace(40));
        Almacen.tabla("RELACIONES_OFE_DEM").add(Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "323", "CAM_DEM_ID", "5999")); // under management
        oferta("324", "01", "CAM_OFE_EST_OFE", "1");
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'AVISO_AUTO_OFE_REG_SIN_GESTION'}");
        assertEquals("2/2/null", resumen(r));
        assertEquals(2, mensajes("330").size());
        // The same 30-day horizon applies, counted from the situation date: 30 - 12 = 18 and 30 -
        // 40 = -10.
        assertEquals("18", diasPlazo("330", "321"));
        assertEquals("-10", diasPlazo("330", "322"));
        // hace(1) is never passed for 321, so the subject's registration date comes from what
        // oferta stores by default.
        assertEquals(hace(1), asunto("330", "321").get("CAM_OFE_FEC_REG"));
    }

    @Test
    public void avisaDelFinDeLasDifusionesAutonomicas() throws Exception {
        Almacen.tabla("MENSAJES").add(Almacen.mapa("ID_MENSAJE_PREDEFINIDO", "301", "SUBIDENTIFICADOR", "999"));
        // 331 has two autonomous diffusions ending 3 and 10 days ahead, and its notice reports the
        // nearer end. 332 ends 7 days ahead and is also notified. 333, in situation 07, and 334,
        // whose end lies one day back, get no notice.
        oferta("331", "04", "AGR_OFE_DAT_DIF_AUT", java.util.Arrays.asList(new Map[] {
                Almacen.mapa("CAM_OFE_MED_DIF_AUT", "01", "CAM_OFE_FEC_FIN_DIF_AUT", hace(-3)),
                Almacen.mapa("CAM_OFE_MED_DIF_AUT", "02", "CAM_OFE_FEC_FIN_DIF_AUT", hace(-10))}));
        oferta("332", "03", "AGR_OFE_DAT_DIF_AUT", java.util.Arrays.asList(new Map[] {Almacen.mapa("CAM_OFE_FEC_FIN_DIF_AUT", hace(-7))}));
        oferta("333", "07", "AGR_OFE_DAT_DIF_AUT", java.util.Arrays.asList(new Map[] {Almacen.mapa("CAM_OFE_FEC_FIN_DIF_AUT", hace(-2))}));
        oferta("334", "05", "AGR_OFE_DAT_DIF_AUT", java.util.Arrays.asList(new Map[] {Almacen.mapa("CAM_OFE_FEC_FIN_DIF_AUT", hace(1))}));
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'AVISO_AUTOMATICO_FIN_DIFUSION'}");
        assertEquals("2/2/null", resumen(r));
        assertTrue(r.getMapaMsgInformativos().contieneError("IROFE0019"));
        assertEquals(2, mensajes("301").size());
        assertEquals(corta(hace(-3)), asunto("301", "331").get("CAM_OFE_FEC_FIN_DIF_AUT"));
        assertEquals("09-2025-332", asunto("301", "332").get("CAM_OFE_IDE_OFE"));
    }

    /** Posts consolidated in blocks; an offer with an unreadable count is left out and reported with message 1108. */
    @Test
    public void cierraElPeriodoEstadistico() throws Exception {
        // Leaves a single close row dated five days back; after the run its FECHA must be today.
        Almacen.tabla("CIERRE_ESTADISTICO").clear();
        Almacen.tabla("CIERRE_ESTADISTICO").add(Almacen.mapa("FECHA", hace(5)));
        // For 341 the offered posts end at 4, matching 3 + 2 - 1. Its extension and annulment
        // counts drop to 0 and its accumulated automatic count ends at 3. The other automatic
        // counts and both dates are cleared.
        oferta("341", "04", "CAM_OFE_NUM_PUE_OFE", "3", "CAM_OFE_NUM_PUE_AMP", "2", "CAM_OFE_NUM_PUE_ANU", "1", "CAM_OFE_ACU_PUE_AMP_AUT", "1",
                "CAM_OFE_NUM_PUE_AMP_AUT", "1", "CAM_OFE_NUM_PUE_AMP_AUT_ACE", "1", "CAM_OFE_FEC_ANU", hace(2), "CAM_OFE_FEC_AMP", hace(3));
        oferta("342", "05", "CAM_OFE_NUM_PUE_AMP", "1");
        // The count dos cannot be read, so 343 keeps its data and is reported in a 1108 message.
        // That rejection is the failed figure in 3/2/1.
        oferta("343", "03", "CAM_OFE_NUM_PUE_ANU", "dos");
        oferta("344", "04");
        // 344 and 345 are not among the three processed offers; 345 keeps its extension of 1.
        oferta("345", "03", "CAM_OFE_NUM_PUE_AMP", "1", "CAM_OFE_FEC_ULT_MOD", hace(10));
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'OFE_AUT_CIE_EST_OFE'}");
        assertEquals("3/2/1", resumen(r));
        assertEquals("INFO_BATCH_REGISTRESKO", r.getMapaMsgInformativos().get("CAM_ERR"));
        Map o = guardada("341");
        assertEquals("[4, 0, 0, 3, null, null, null, null]", java.util.Arrays.asList(new Object[] {o.get("CAM_OFE_NUM_PUE_OFE"), o.get("CAM_OFE_NUM_PUE_AMP"),
                o.get("CAM_OFE_NUM_PUE_ANU"), o.get("CAM_OFE_ACU_PUE_AMP_AUT"), o.get("CAM_OFE_NUM_PUE_AMP_AUT"), o.get("CAM_OFE_NUM_PUE_AMP_AUT_ACE"),
                o.get("CAM_OFE_FEC_ANU"), o.get("CAM_OFE_FEC_AMP")}).toString());
        assertEquals("3", campo("342", "CAM_OFE_NUM_PUE_OFE"));
        assertEquals("dos", campo("343", "CAM_OFE_NUM_PUE_ANU"));
        assertEquals("1", campo("345", "CAM_OFE_NUM_PUE_AMP"));
        assertEquals("09-2025-343", asunto("1108", "343").get("CAM_OFE_IDE_OFE"));
        assertEquals(java.util.Arrays.asList(new String[] {"1"}), ((Map) mensajes("1108").get(0)).get("DESTINATARIOS"));
        // Both sides are cut to the short form, so only the day of the new close date is compared.
        assertEquals(corta(new Fecha().fechaAString()), corta((String) Almacen.primera("CIERRE_ESTADISTICO", null).get("FECHA")));
    }

    @Test
    public void retrotraeLasDeFeinaActivaConcluidasPorCobertura() throws Exception {
        // Only 351 is taken back, from 06 to 03 with its conclusion reason cleared. It is the one
        // in 06 with a Feina Activa id; 352 lacks the id and 353 is in 07.
        oferta("351", "06", "CAM_OFE_ID_OFE_FA", "FA-1", "CAM_OFE_MOT_CON", "2");
        oferta("352", "06");
        oferta("353", "07", "CAM_OFE_ID_OFE_FA", "FA-2");
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'RETROTR_AUTO_OFER_FEI_ACT'}");
        assertEquals("1/1/null", resumen(r));
        assertEquals("03", campo("351", "CAM_OFE_COD_SIT_OFE"));
        assertNull(campo("351", "CAM_OFE_MOT_CON"));
        assertEquals("06", campo("352", "CAM_OFE_COD_SIT_OFE"));
        assertEquals("07", campo("353", "CAM_OFE_COD_SIT_OFE"));
    }

    /**
     * Seeds an offer in situation 04 with a state diffusion and an EURES period, each running from
     * 30 days back to 30 days ahead, plus a post description. It then overlays the given pairs
     * onto the map guardada returns, so they replace those defaults before the batch runs.
     */
    private static void difundida(String bda, Object... campos) {
        oferta(bda, "04", "CAM_OFE_FEC_INI_DIF_EST_OFE", hace(30), "CAM_OFE_FEC_LIM_DIF_EST_OFE", hace(-30), "CAM_OFE_FEC_REG_EUR", hace(30),
                "CAM_OFE_FEC_FIN_GES_EUR", hace(-30), "CAM_OFE_DES_PUE_DIF_EST_OFE", "Soldador");
        guardada(bda).putAll(Almacen.mapa(campos));
    }

    @Test
    public void recuperaElIdentificadorEures() throws Exception {
        // 361 has a reference and no id. 362 has no reference. 363's EURES management ended one
        // day back. 364 already has its id. Only 361 is processed.
        difundida("361", "CAM_OFE_DIF_EUR_EURES_REF", "EU-1");
        difundida("362");
        difundida("363", "CAM_OFE_DIF_EUR_EURES_REF", "EU-3", "CAM_OFE_FEC_FIN_GES_EUR", hace(1));
        difundida("364", "CAM_OFE_DIF_EUR_EURES_REF", "EU-4", "CAM_OFE_IDE_EUR", "EU-4");
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'RECUP_IDEN_EURES'}");
        assertEquals("1/1/null", resumen(r));
        assertEquals("EU-1", campo("361", "CAM_OFE_IDE_EUR"));
        assertEquals("EU-1", ((Map) campo("361", "AGR_OFE_TAULELL")).get("CAM_OFE_TAU_IDE_EUR"));
        // The recovered id is written to the offer and to its AGR_OFE_TAULELL group, prefixed to
        // the post description, and recorded in one DIFUSIONES_ESTATALES row.
        assertEquals("EU-1 - Soldador", campo("361", "CAM_OFE_DES_PUE_DIF_EST_OFE"));
        assertEquals(1, Almacen.buscar("DIFUSIONES_ESTATALES", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "361")).size());
        assertNull(campo("362", "CAM_OFE_IDE_EUR"));
        assertNull(campo("363", "CAM_OFE_IDE_EUR"));
    }

    @Test
    public void sinSistemaRemotoLasOfertasFallan() throws Exception {
        difundida("371", "CAM_OFE_DIF_EUR_EURES_REF", "EU-7");
        // Restored in finally so a failing request cannot leave the remote system off for the
        // tests that follow.
        System.setProperty("sicas.tuxedo.activo", "false");
        InterfaceInfoProceso r;
        try {
            r = pide("{despachador: 'T', proceso: 'RECUP_IDEN_EURES'}");
        } finally {
            System.setProperty("sicas.tuxedo.activo", "true");
        }
        // With the switch off, this batch runs but counts the offer as failed and stores no id,
        // while the change-of-situation batch stops with an error instead.
        assertEquals("1/0/1", resumen(r));
        assertEquals("INFO_BATCH_REGISTRESKO", r.getMapaMsgInformativos().get("CAM_ERR"));
        assertNull(campo("371", "CAM_OFE_IDE_EUR"));
    }
}
