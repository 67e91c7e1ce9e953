/*
 * Exercises two request paths: producing letters for an offer and building one offer's job-board
 * document data. A successful letter adds one row to the DOCUMENTOS_OFERENTE table with the
 * expected document type. The job-board texts change with the session language. Each test builds a
 * request string, sends it through pide, then checks the error and warning maps, the returned data
 * and the store. Rejected requests are checked to leave the document table at one row, so a
 * refused letter adds nothing.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.Lanzador;
import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.json.JSONObject;
import org.junit.Test;

/** The letters to the offerer (documents 104, 106); one offer's job-board document data. */
public class CartasDocTaulellTest extends Peticiones {

    /**
     * Builds the letter request for offer 09/2026/numSec. The composite CAM_OFE_IDE_OFE is built
     * from the same parts, so both forms name one offer; for example, numSec 400 gives
     * '09-2026-400'. The proceso argument selects which letter is produced.
     */
    private static String carta(String proceso, String numSec) {
        return "{despachador: 'O', proceso: '" + proceso + "', clave: 'OBTENER_CARTA_COMUNICACION_RESULTADO', datos: [{infoOfe:"
                + " {CAM_OFE_IDE_OFE: '09-2026-" + numSec + "', CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '" + numSec + "'}}]}";
    }

    /**
     * Unlike the letter request, the offer keys sit directly in the data entry, not under infoOfe.
     */
    private static String taulell(String numSec) {
        return "{despachador: 'O', proceso: 'DOC_TAULELL_1_OFERTA', clave: 'consulta',"
                + " datos: [{CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '" + numSec + "'}]}";
    }

    @Test
    public void cartaComunicacionResultadoEnviaDocumento104() throws Exception {
        InterfaceInfoProceso r = pide(carta("CARTA_COMUNICA_RESUL_OFERENTE", "400"));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertTrue(r.getMapaMsgAdvertencias().isEmpty());
        // The letter's registration number comes back under infoGestCom and is expected to be '1'.
        assertEquals("1", ((Map) dato0(r).get("infoGestCom")).get("NUMERO"));
        Map doc = (Map) Almacen.tabla("DOCUMENTOS_OFERENTE").get(0);
        assertEquals("104", doc.get("TIPO_DOCUMENTO"));
        // Both recipient fields are read from the same DESTINATARIO map and compared as one list,
        // so one assertion covers both.
        assertEquals(Arrays.asList("EPR", "B08111222"), Arrays.asList(((Map) doc.get("DESTINATARIO")).get("ID_OFERENTE"),
                ((Map) doc.get("DESTINATARIO")).get("CAM_EPR_IDE")));

        // type X does not take this letter
        r = pide(carta("CARTA_COMUNICA_RESUL_OFERENTE", "901"));
        assertEquals("ERCAN0227", r.getMapaMsgErrores().get("CAM_OFE_TIP_OFE"));
        // Still one row: the refused type X request added no document.
        assertEquals(1, Almacen.tabla("DOCUMENTOS_OFERENTE").size());
    }

    @Test
    public void cartaReclamacionEnviaDocumento106ConAvisoEures() throws Exception {
        InterfaceInfoProceso r = pide(carta("CARTA_RECLAMA_INFO_EMPRESARIO", "401"));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        // The letter succeeds but carries warning AREPR0004; contieneError is called on the
        // warnings map.
        assertTrue(r.getMapaMsgAdvertencias().contieneError("AREPR0004"));
        assertEquals("106", ((Map) Almacen.tabla("DOCUMENTOS_OFERENTE").get(0)).get("TIPO_DOCUMENTO"));

        r = pide(carta("CARTA_RECLAMA_INFO_EMPRESARIO", "777"));
        // A missing offer (777) yields exactly one code, and the document table keeps its single
        // row.
        assertEquals(Arrays.asList("EROFE0056"), codigos(r));
        assertEquals(1, Almacen.tabla("DOCUMENTOS_OFERENTE").size());
    }

    @Test
    public void docTaulellUnaOferta() throws Exception {
        InterfaceInfoProceso r = pide(taulell("400"));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals("Carrer Major 1", ((Map) dato0(r).get("infoEntidad")).get("CAM_EG_DIR"));
        Map tau = (Map) ((Map) dato0(r).get("infoOfe")).get("AGR_OFE_TAULELL");
        assertEquals("Cocineros asalariados", tau.get("CAM_OFE_TAU_OCU"));
        assertEquals("08001-Barcelona", tau.get("CAM_OFE_TAU_UBI_PUE"));
        // Offer 400 has no sex field, so the key reads null.
        assertNull(tau.get("CAM_OFE_TAU_SEXO"));

        // an offer that does not exist: its error alone, and no document data
        HashMap pedida = Almacen.mapa("CAM_OFE_COD_AUT", "09", "CAM_OFE_ANO_REG", "2026", "CAM_OFE_NUM_SEC", "777");
        // For a missing offer, the response data is the request's keys followed by an empty map,
        // compared as a whole list.
        r = pide(taulell("777"));
        assertEquals(Arrays.asList("EROFE0056"), codigos(r));
        assertEquals(Arrays.asList(pedida, new HashMap()), r.getDatos());
    }

    /** The job-board texts come in Catalan for language code 90, in Spanish otherwise. */
    @Test
    public void textosTaulellSegunIdioma() throws Exception {
        Map es = taulell400();
        // Replaces the session with one whose codigoIdioma is 90. The previous call ran under the
        // earlier session, so es and ca hold offer 400 in two languages.
        isu = Lanzador.sesion((Map) Almacen.aJava(new JSONObject("{idUsuario: 'U100', idEntidadGestora: '1', codigoIdioma: '90'}")));
        Map ca = taulell400();
        assertEquals(Arrays.asList("Desde 18 hasta 30", "Des de 18 fins 30"), Arrays.asList(es.get("CAM_OFE_TAU_EDAD"), ca.get("CAM_OFE_TAU_EDAD")));
        assertEquals(Arrays.asList("Desde 1200 hasta 1500 \u20ac mensuales", "Des de 1200 fins 1500 \u20ac mensuals"),
                Arrays.asList(es.get("CAM_OFE_TAU_SUELDO"), ca.get("CAM_OFE_TAU_SUELDO")));
        assertEquals(Arrays.asList("Indefinido", "Indefinit"), Arrays.asList(es.get("CAM_OFE_TAU_DURA_CONTR"), ca.get("CAM_OFE_TAU_DURA_CONTR")));
        // In the Catalan title text, only the lead-in is translated. The qualification names and
        // the family line keep their stored wording, joined by newlines.
        assertEquals("Ha de complir algun dels requisits seg\u00fcents: Tecnico en cocina y gastronomia\n"
                + "Tecnico superior en direccion de cocina\n1 - Fam: Hosteleria y turismo", ca.get("CAM_OFE_TAU_TIT"));
        assertEquals("Ingles", es.get("CAM_OFE_TAU_IDIOMA"));
    }

    /**
     * Shortcut to offer 400's AGR_OFE_TAULELL map under whatever session isu currently holds.
     */
    private Map taulell400() throws Exception {
        return (Map) ((Map) dato0(pide(taulell("400"))).get("infoOfe")).get("AGR_OFE_TAULELL");
    }
}
