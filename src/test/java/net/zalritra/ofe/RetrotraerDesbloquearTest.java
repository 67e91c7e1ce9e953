/*
 * Tests two back-office actions on a single offer, each as a chain of requests under despachador
 * O: a criteria search, a consult that runs the checks, and then the action itself.
 * PeticionesSinOfertas empties the offers before each test, so every offer here comes from oferta.
 * Such an offer is registered in state 4 with type A and a situation date of yesterday, unless
 * extra fields override these. solicitud adds search-request rows for the unblock cases. Outcomes
 * are read both from the response and from the store, through campo and estadoSolicitud.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** Roll back "concluded by coverage" by hand; unblock an offer. */
public class RetrotraerDesbloquearTest extends PeticionesSinOfertas {

    /**
     * datos is spliced raw into the list, so callers pass a JSON object literal; pide fills in
     * modulo OFE.
     */
    private InterfaceInfoProceso pideO(String proceso, String clave, String datos) throws Exception {
        return pide("{despachador: 'O', proceso: '" + proceso + "', clave: '" + clave + "', datos: [" + datos + "]}");
    }

    /**
     * Builds the consult key from community '09', year '2025' and the sequence number, which
     * matches what oferta stores, since oferta uses the bda value as CAM_OFE_NUM_SEC.
     */
    private static String identidad(String bda) {
        return "{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2025', CAM_OFE_NUM_SEC: '" + bda + "'}}";
    }

    /**
     * inicio is a date string from hace, so hace(10) means ten days ago at 10:00.
     */
    private static void solicitud(String sec, String bda, String estado, String inicio) {
        Almacen.tabla("SOLICITUDES_BUSQUEDA").add(Almacen.mapa("CAM_SOL_SEC", sec, "CAM_OFE_IDE_OFE_BDA", bda, "CAM_SOL_SOL_ESTADO", estado, "CAM_SOL_SOL_FEC_INI_PROC", inicio));
    }

    /**
     * The stored row is read directly, so an unknown sec throws NullPointerException rather than
     * failing an assertion.
     */
    private static Object estadoSolicitud(String sec) {
        return Almacen.primera("SOLICITUDES_BUSQUEDA", Almacen.mapa("CAM_SOL_SEC", sec)).get("CAM_SOL_SOL_ESTADO");
    }

    @Test
    public void retrotraeUnaConcluidaPorCobertura() throws Exception {
        // Three offers but only one match: 402 is in situation 04, and 403 is in 06 but has state
        // 2 instead of the default 4, so only 401 should come back from the search.
        oferta("401", "06", "CAM_OFE_FEC_SIT_OFE", hace(5), "CAM_OFE_MOT_CON", "2");
        oferta("402", "04");
        oferta("403", "06", "CAM_OFE_EST_OFE", "2");
        InterfaceInfoProceso r = pideO("RETROTRAER_CONCLUIDA_COBERTURA", "consultaCriterios", "{CAM_OFE_COD_SIT_OFE: '06'}");
        assertEquals(1, r.getDatos().size());
        assertEquals("401", dato0(r).get("CAM_OFE_IDE_OFE_BDA"));
        r = pideO("RETROTRAER_CONCLUIDA_COBERTURA", "consulta", identidad("401"));
        assertTrue(codigos(r).toString(), codigos(r).isEmpty());
        assertEquals("06", ((Map) dato0(r).get("infoOfe")).get("CAM_OFE_COD_SIT_OFE"));
        // The rollback moves 401 to situation 03, both in the response and in the store, and it
        // removes CAM_OFE_MOT_CON from the stored offer.
        r = pideO("RETROTRAER_CONCLUIDA_COBERTURA", "RETROTRAER_CONCLUIDA_COBERTURA", "{infoOfe: {CAM_OFE_IDE_OFE_BDA: '401', CAM_OFE_TIP_OFE: 'A'}}");
        assertTrue(codigos(r).toString(), codigos(r).isEmpty());
        assertEquals("03", ((Map) dato0(r).get("infoOfe")).get("CAM_OFE_COD_SIT_OFE"));
        assertEquals("03", campo("401", "CAM_OFE_COD_SIT_OFE"));
        assertNull(campo("401", "CAM_OFE_MOT_CON"));
    }

    /** Only a registered offer of this community concluded by coverage a short while ago, of a type the user may handle, goes back. */
    @Test
    public void comprobacionesDeLaVueltaAtras() throws Exception {
        // Each offer breaks one rule: 411 has the wrong situation, 412 the wrong state, 413 type
        // V, 414 a situation date 16 days back (401 passed at 5), and 415 type X. Each consult
        // reports its code either on the field concerned or on CAM_ERR.
        oferta("411", "04");
        oferta("412", "06", "CAM_OFE_EST_OFE", "2");
        oferta("413", "06", "CAM_OFE_TIP_OFE", "V");
        oferta("414", "06", "CAM_OFE_FEC_SIT_OFE", hace(16));
        oferta("415", "06", "CAM_OFE_TIP_OFE", "X");
        assertEquals("EROFE0063", pideO("RETROTRAER_CONCLUIDA_COBERTURA", "consulta", identidad("411")).getMapaMsgErrores().get("CAM_OFE_COD_SIT_OFE"));
        assertEquals("EROFE0061", pideO("RETROTRAER_CONCLUIDA_COBERTURA", "consulta", identidad("412")).getMapaMsgErrores().get("CAM_OFE_EST_OFE"));
        InterfaceInfoProceso r = pideO("RETROTRAER_CONCLUIDA_COBERTURA", "consulta", identidad("413"));
        // Comparing the whole error map proves that type V raises EROFE0064 and nothing else.
        assertEquals("{CAM_OFE_TIP_OFE=EROFE0064}", r.getMapaMsgErrores().toString());
        assertEquals("EROFE0250", pideO("RETROTRAER_CONCLUIDA_COBERTURA", "consulta", identidad("415")).getMapaMsgErrores().get("CAM_ERR"));
        assertEquals("EROFE0195", pideO("RETROTRAER_CONCLUIDA_COBERTURA", "consulta", identidad("414")).getMapaMsgErrores().get("CAM_OFE_FEC_SIT_OFE"));
        // The action itself is sent without a prior consult and still runs checks: type X is
        // refused with ERCAN0227 and 411 with EROFE0063. The store checks below confirm that
        // neither situation changed.
        r = pideO("RETROTRAER_CONCLUIDA_COBERTURA", "RETROTRAER_CONCLUIDA_COBERTURA", "{infoOfe: {CAM_OFE_IDE_OFE_BDA: '415', CAM_OFE_TIP_OFE: 'X'}}");
        assertEquals("ERCAN0227", r.getMapaMsgErrores().get("CAM_ERR"));
        r = pideO("RETROTRAER_CONCLUIDA_COBERTURA", "RETROTRAER_CONCLUIDA_COBERTURA", "{infoOfe: {CAM_OFE_IDE_OFE_BDA: '411', CAM_OFE_TIP_OFE: 'A'}}");
        assertEquals("EROFE0063", r.getMapaMsgErrores().get("CAM_ERR"));
        assertEquals("06", campo("415", "CAM_OFE_COD_SIT_OFE"));
        assertEquals("04", campo("411", "CAM_OFE_COD_SIT_OFE"));
    }

    @Test
    public void desbloqueaLaOferta() throws Exception {
        // Only 421 is blocked (CAM_OFE_IND_BLO 'S'), so it alone should match the unblock
        // criteria; 422 has no such flag.
        oferta("421", "04", "CAM_OFE_IND_BLO", "S", "CAM_OFE_IND_PBA", "S");
        oferta("422", "06");
        // Two requests on 421 are both in state 2. The consult proposes 41, the one started ten
        // days ago rather than twenty, and the unblock moves only 41 to state 1 while 42 stays at
        // 2.
        solicitud("41", "421", "2", hace(10));
        solicitud("42", "421", "2", hace(20));
        InterfaceInfoProceso r = pideO("DESBLOQUEAR_OFERTA", "consultaCriteriosDesbloqueo", "{CAM_OFE_ANO_REG: '2025'}");
        assertEquals(1, r.getDatos().size());
        assertEquals("421", dato0(r).get("CAM_OFE_IDE_OFE_BDA"));
        r = pideO("DESBLOQUEAR_OFERTA", "consultaDesbloqueo", identidad("421"));
        assertTrue(codigos(r).toString(), codigos(r).isEmpty());
        assertEquals("41", ((Map) dato0(r).get("infoOfe")).get("CAM_SOL_SEC"));
        r = pideO("DESBLOQUEAR_OFERTA", "desbloquearOferta", "{infoOfe: {CAM_OFE_IDE_OFE_BDA: '421'}, infoSoli: {CAM_SOL_SEC: '41'}}");
        assertTrue(codigos(r).toString(), codigos(r).isEmpty());
        assertEquals("N", campo("421", "CAM_OFE_IND_BLO"));
        assertEquals("1", estadoSolicitud("41"));
        assertEquals("2", estadoSolicitud("42"));
    }

    /** An offer is unblocked only under management, after the safety period of its search process, or eligible for one. */
    @Test
    public void comprobacionesDelDesbloqueo() throws Exception {
        // Each offer fails a different check: 431 has a search begun three days ago, 432 is in
        // situation 05 with CAM_OFE_IND_PBA 'N', and 433 is in situation 06. The expected CAM_ERR
        // strings include their message parameters.
        oferta("431", "04");
        oferta("432", "05", "CAM_OFE_IND_PBA", "N");
        oferta("433", "06");
        solicitud("43", "431", "2", hace(3));
        assertEquals("EROFE0408 [09-2025-431, 5]", pideO("DESBLOQUEAR_OFERTA", "consultaDesbloqueo", identidad("431")).getMapaMsgErrores().get("CAM_ERR"));
        assertEquals("EROFE0407 [09-2025-432]", pideO("DESBLOQUEAR_OFERTA", "consultaDesbloqueo", identidad("432")).getMapaMsgErrores().get("CAM_ERR"));
        assertEquals("EROFE0063", pideO("DESBLOQUEAR_OFERTA", "consultaDesbloqueo", identidad("433")).getMapaMsgErrores().get("CAM_ERR"));
        // BDA 999 does not exist, so identification fails with EROFE0056 on CAM_OFE_ANO_REG, and
        // request 43 is left in state 2.
        InterfaceInfoProceso r = pideO("DESBLOQUEAR_OFERTA", "desbloquearOferta", "{infoOfe: {CAM_OFE_IDE_OFE_BDA: '999'}, infoSoli: {CAM_SOL_SEC: '43'}}");
        assertEquals("EROFE0056", r.getMapaMsgErrores().get("CAM_OFE_ANO_REG"));
        assertEquals("2", estadoSolicitud("43"));
    }
}
