/*
 * Covers three procesos acting on offer 350: sharing its management with other entities, deriving
 * its candidates to a CAT entity, and moving it to another entity. Each runs a consulting clave
 * followed by an acting clave. Effects are checked on the stored offer, on its candidates'
 * RELACIONES_OFE_DEM rows (field ETG), and on the stored MENSAJES row, whose recipients and
 * subject parameters are compared. A table-driven test then checks which offers each proceso
 * refuses and on which field the error is reported.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** Share an offer's management, derive its candidates to the CAT, transfer it to another entity. */
public class GestionCompartidaTest extends Peticiones {

    /**
     * campos is raw JSON text appended inside infoOfe, so it must be empty or start with a comma.
     */
    private InterfaceInfoProceso pideOferta(String proceso, String clave, String sec, String campos) throws Exception {
        return pide("{despachador: 'O', proceso: '" + proceso + "', clave: '" + clave + "', datos: [{infoOfe: {CAM_OFE_COD_AUT: '09',"
                + " CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '" + sec + "'" + campos + "}}]}");
    }


    /**
     * Looks up the link between offer 350 and one candidate by both keys.
     */
    private static Map relacion(String demandante) {
        return Almacen.primera("RELACIONES_OFE_DEM", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "350", "CAM_DEM_ID", demandante));
    }

    /**
     * Returns the first stored message with the given predefined id.
     */
    private static Map mensaje(String tipo) {
        return Almacen.primera("MENSAJES", Almacen.mapa("ID_MENSAJE_PREDEFINIDO", tipo));
    }

    /**
     * Shares offer 350 with entities 2 and 3, both as new rows (CAM_ESTADO 3); only entity 2
     * carries instructions and the appointment flag. The BDA id leads the text, so one replace can
     * strip it.
     */
    private static final String COMPARTIDA = ", CAM_OFE_IDE_OFE_BDA: '350', AGR_OFE_DAT_GES_COM: ["
            + "{CAM_OFE_ENT_GES_COM: '2', CAM_OFE_INS_GES: 'Citar por la tarde', CAM_OFE_COM_CIT: 'S', CAM_ESTADO: '3'},"
            + " {CAM_OFE_ENT_GES_COM: '3', CAM_ESTADO: '3'}]";

    @Test
    public void compartirLaGestionConDosEntidades() throws Exception {
        InterfaceInfoProceso r = pideOferta("COMPARTIR_GESTION", "CONSULTA_GESTION_COMPARTIDA", "350", "");
        // For the 2026 registration, validaAnoIdenOfer comes back as the string 'true'.
        assertEquals("true", dato0(r).get("validaAnoIdenOfer"));
        r = pideOferta("COMPARTIR_GESTION", "COMPARTIR_GESTION", "350", COMPARTIDA);
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals(2, ((List) guardada("350").get("AGR_OFE_DAT_GES_COM")).size());
        Map m = mensaje("327");
        // The recipients are the two sharing entities, in request order.
        assertEquals(Arrays.asList("2", "3"), m.get("DESTINATARIOS"));
        assertEquals("Citar por la tarde", ((Map) m.get("PARAMETROS_ASUNTO")).get("CAM_OFE_INS_GES"));
        // RN8: the candidates pending the availability check go to the entity that shares the management
        assertEquals("2", relacion("5101").get("ETG"));
        assertEquals("2", relacion("5102").get("ETG"));
        // Candidate 5103 stays with entity 1, unlike 5101 and 5102.
        assertEquals("1", relacion("5103").get("ETG"));
    }

    @Test
    public void anoDeRegistroFuturoDaEROFE0007() throws Exception {
        // The year 2999 is in the future, so the lookup is refused on CAM_OFE_ANO_REG.
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'COMPARTIR_GESTION', clave: 'CONSULTA_GESTION_COMPARTIDA',"
                + " datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2999', CAM_OFE_NUM_SEC: '350'}}]}");
        assertEquals("EROFE0007", r.getMapaMsgErrores().get("CAM_OFE_ANO_REG"));
    }

    /** A message that cannot be built (no BDA id on the screen) undoes the share, and says so. */
    @Test
    public void compartirSinMensajeSeDeshaceConError() throws Exception {
        // Removes the exact text including its trailing comma and space, so the remaining JSON
        // stays well formed.
        InterfaceInfoProceso r = pideOferta("COMPARTIR_GESTION", "COMPARTIR_GESTION", "350", COMPARTIDA.replace("CAM_OFE_IDE_OFE_BDA: '350', ", ""));
        assertEquals("EROFE0005", r.getMapaMsgErrores().get("CAM_ERR"));
        // No shared-management rows remain stored.
        assertNull(guardada("350").get("AGR_OFE_DAT_GES_COM"));
    }

    @Test
    public void derivarLosCandidatosAlCAT() throws Exception {
        InterfaceInfoProceso r = pideOferta("DERIVAR_GESTION_CAT", "consultaDerivCandCAT", "350", "");
        assertEquals("08001", dato0(r).get("sCodigoEntidadGestoraUsuario"));
        // Derivation is requested with CAM_OFE_DER_GES_CAN 'S'; three candidates are reassigned,
        // and candidate 5103 ends up under entity 4.
        r = pideOferta("DERIVAR_GESTION_CAT", "derivarCandCAT", "350", ", CAM_OFE_IDE_OFE_BDA: '350', CAM_OFE_DER_GES_CAN: 'S'");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals("3", dato0(r).get("numCandidatosReasig"));
        // The managing entity stays 1 after deriving.
        assertEquals("1", ((Map) dato0(r).get("infoOfe")).get("CAM_OFE_ENT_GES_GES"));
        assertEquals("S", guardada("350").get("CAM_OFE_DER_GES_CAN"));
        assertEquals("4", relacion("5103").get("ETG"));
        Map m = mensaje("305");
        assertEquals(Arrays.asList("1"), m.get("DESTINATARIOS"));
        assertEquals("Centro de atencion telefonica", ((Map) m.get("PARAMETROS_ASUNTO")).get("CAM_SCC_ETG_COD_TRAT"));
    }

    @Test
    public void ofertaEnEstado3NoSeDerivaEROFE0062() throws Exception {
        InterfaceInfoProceso r = pideOferta("DERIVAR_GESTION_CAT", "consultaDerivCandCAT", "352", "");
        assertEquals("EROFE0062", r.getMapaMsgErrores().get("CAM_OFE_EST_OFE"));
    }

    /** Without a CAT entity nothing is derived. */
    @Test
    public void sinCATNoSeDeriva() throws Exception {
        // Edits stored entity 4 in place before the request; entity 4 is the one that receives
        // candidate 5103 in the derivation test.
        Almacen.primera("ENTIDADES", Almacen.mapa("ID", "4")).put("CAT", "N");
        InterfaceInfoProceso r = pideOferta("DERIVAR_GESTION_CAT", "derivarCandCAT", "350", ", CAM_OFE_IDE_OFE_BDA: '350', CAM_OFE_DER_GES_CAN: 'S'");
        assertEquals("EROFE0162", r.getMapaMsgErrores().get("CAM_OFE_DER_GES_CAN"));
        // The flag stays unset, so the derivation was not recorded.
        assertNull(guardada("350").get("CAM_OFE_DER_GES_CAN"));
    }

    @Test
    public void trasladarUnaOfertaAOtraEntidad() throws Exception {
        InterfaceInfoProceso r = pideOferta("TRASLADO_AUTONOMICO", "consultaTrasladadas", "350", "");
        assertEquals("08001", ((Map) dato0(r).get("infoOfe")).get("CAM_OFE_COD_ENT_GES_GES"));
        // Moves the offer's managing entity from 1 to 2.
        r = pideOferta("TRASLADO_AUTONOMICO", "trasladoOferta", "350", ", CAM_OFE_IDE_OFE_BDA: '350', CAM_OFE_ENT_GES_GES: '2'");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals("2", guardada("350").get("CAM_OFE_ENT_GES_GES"));
        Map m = mensaje("303");
        assertEquals(Arrays.asList("2"), m.get("DESTINATARIOS"));
        // The message names the old entity under the user's entity field and the new one under the
        // offer's field, both by description.
        assertEquals("Oficina de Barcelona", ((Map) m.get("PARAMETROS_ASUNTO")).get("CAM_SEG_USU_ETG_COD"));
        assertEquals("Oficina de Girona", ((Map) m.get("PARAMETROS_ASUNTO")).get("CAM_OFE_COD_ENT_GES_GES"));
    }

    /** An offer of a type the user may not transfer is not loaded for the transfer. */
    @Test
    public void trasladoDeUnTipoNoPermitidoNoCargaLaOferta() throws Exception {
        InterfaceInfoProceso r = pideOferta("TRASLADO_AUTONOMICO", "consultaTrasladadas", "901", "");
        assertEquals("ERCAN0227", r.getMapaMsgErrores().get("CAM_ERR"));
        // The infoOfe map is still returned, but without the offer's data.
        assertNull(((Map) dato0(r).get("infoOfe")).get("CAM_OFE_DES_PUE_TRA"));
    }

    @Test
    public void trasladoALaMismaEntidadDaEROFE0003() throws Exception {
        // Entity 1 already manages offer 350.
        InterfaceInfoProceso r = pideOferta("TRASLADO_AUTONOMICO", "trasladoOferta", "350", ", CAM_OFE_IDE_OFE_BDA: '350', CAM_OFE_ENT_GES_GES: '1'");
        assertEquals("EROFE0003", r.getMapaMsgErrores().get("CAM_ERR"));
        // The check expects no message row at all.
        assertNull(Almacen.primera("MENSAJES", null));
    }

    /** Only the managing entity's offers of a type allowed for the proceso, registered, open and not being searched on. */
    @Test
    public void ofertasQueSePuedenCompartirDerivarYTrasladar() throws Exception {
        // Each row holds the proceso, the clave, the offer number, the field expected to hold the
        // error, and the code. For example, offer 353 is refused with ERCAN0227 by sharing and
        // deriving, and offer 354 with EROFE0201 by all three procesos.
        String[][] casos = {
            {"COMPARTIR_GESTION", "CONSULTA_GESTION_COMPARTIDA", "353", "CAM_ERR", "ERCAN0227"},
            {"DERIVAR_GESTION_CAT", "consultaDerivCandCAT", "353", "CAM_ERR", "ERCAN0227"},
            {"COMPARTIR_GESTION", "CONSULTA_GESTION_COMPARTIDA", "354", "CAM_ERR", "EROFE0201"},
            {"DERIVAR_GESTION_CAT", "consultaDerivCandCAT", "354", "CAM_ERR", "EROFE0201"},
            {"TRASLADO_AUTONOMICO", "consultaTrasladadas", "354", "CAM_ERR", "EROFE0201"},
            {"DERIVAR_GESTION_CAT", "consultaDerivCandCAT", "351", "CAM_OFE_COD_SIT_OFE", "EROFE0063"},
            {"DERIVAR_GESTION_CAT", "consultaDerivCandCAT", "355", "CAM_OFE_COD_SIT_OFE", "EROFE0063"},
            {"TRASLADO_AUTONOMICO", "consultaTrasladadas", "351", "CAM_OFE_EST_OFE", "EROFE0061"},
            {"TRASLADO_AUTONOMICO", "consultaTrasladadas", "355", "CAM_OFE_COD_SIT_OFE", "EROFE0063"},
            {"TRASLADO_AUTONOMICO", "consultaTrasladadas", "352", "CAM_ERR", "EROFE0075"},
            {"TRASLADO_AUTONOMICO", "consultaTrasladadas", "777", "CAM_OFE_ANO_REG", "EROFE0056"}};
        for (String[] c : casos) {
            InterfaceInfoProceso r = pideOferta(c[0], c[1], c[2], "");
            // The failure message names the proceso and the offer, so a failing row can be
            // identified.
            assertEquals(c[0] + " " + c[2], c[4], r.getMapaMsgErrores().get(c[3]));
        }
        // Of offers 350, 351 and 352, only 350 passes the derivation search.
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'DERIVAR_GESTION_CAT', clave: 'consultaCriterios',"
                + " datos: [{CAM_OFE_IDE_OFE_BDA: ['350', '351', '352']}]}");
        assertEquals(1, r.getDatos().size());
        assertEquals("350", dato0(r).get("CAM_OFE_IDE_OFE_BDA"));
    }
}
