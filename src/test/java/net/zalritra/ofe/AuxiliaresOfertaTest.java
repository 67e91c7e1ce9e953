/*
 * Sends one request per check to the request handler inherited from Peticiones, and compares the
 * offer form's auxiliary look-ups with the data the store holds. pide builds each request from a
 * dispatcher, a process, a key and data. unico asserts that the reply has no errors and exactly
 * one datum, then returns that datum for the test to cast and dig into. Most tests end with one
 * request whose missing or malformed data must yield EROFE0005 in CAM_ERR. The template test
 * checks for EROFE0249 instead.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** Duplicate control, form look-ups, checks of the effect on candidates, template checks. */
public class AuxiliaresOfertaTest extends Peticiones {

    /**
     * Builds the request as a single-quoted object literal. datos is inserted raw between the
     * brackets, so a caller passes an object, a quoted string or an empty string, and the empty
     * string yields an empty list.
     */
    private InterfaceInfoProceso pide(String despachador, String proceso, String clave, String datos) throws Exception {
        return pide("{despachador: '" + despachador + "', proceso: '" + proceso + "', clave: '" + clave + "', datos: [" + datos + "]}");
    }

    /**
     * Fails with the key and the error map in the message when any error comes back. Also fails
     * when the reply holds anything but one datum, so callers can cast the returned datum to the
     * shape they expect.
     */
    private Object unico(String despachador, String proceso, String clave, String datos) throws Exception {
        InterfaceInfoProceso r = pide(despachador, proceso, clave, datos);
        assertTrue(clave + " " + r.getMapaMsgErrores(), r.getMapaMsgErrores().isEmpty());
        assertEquals(1, r.getDatos().size());
        return r.getDatos(0);
    }

    @Test
    public void controlDeDuplicidades() throws Exception {
        Map ind = (Map) ((Map) unico("T", "COPIAR", "ctrlDuplEntGes", "{}")).get("infoEntidad");
        assertEquals("S", ind.get("CAM_SEG_ICD_EMP"));
        assertEquals("N", ind.get("CAM_SEG_ICD_PUE"));
        // With offer 1001 as the candidate, the check returns a list with exactly one other offer,
        // 150.
        List dup = (List) unico("T", "ALTA", "ctrlDuplOfeComunidad", "{CAM_SEG_ICD_EMP: 'S', CAM_SEG_ICD_OCU: 'S', CAM_SEG_ICD_NVP: 'S',"
                + " CAM_OFE_IDE_OFE_BDA: '1001', CAM_OFE_COD_AUT: '09', CAM_OFE_IDE_EMP: '7001', CAM_OFE_COD_OCU_PRI: '51201015', CAM_OFE_NIV_PRO_PRI: '2'}");
        assertEquals(1, dup.size());
        assertEquals("150", ((Map) dup.get(0)).get("CAM_OFE_IDE_OFE_BDA"));
        // The history row's USUARIO, U100, is not in the data sent, so it comes from the request
        // context.
        pide("T", "MODIFICAR", "guardarHistorialDuplicidades", "{CAM_OFE_IDE_OFE_BDA: '1001', CAM_OFE_IDE_OFE_BDA_DUP: '150'}");
        Map h = Almacen.primera("HISTORIAL_OFERTAS_DUPLICADAS", null);
        assertEquals("150", h.get("CAM_OFE_IDE_OFE_BDA_DUP"));
        assertEquals("U100", h.get("USUARIO"));
        // An empty datos list makes the duplicate check report EROFE0005 instead of returning an
        // empty result.
        assertEquals("EROFE0005", pide("T", "ALTA", "ctrlDuplOfeComunidad", "").getMapaMsgErrores().get("CAM_ERR"));
    }

    @Test
    public void consultasDelFormulario() throws Exception {
        // Each line below drives one look-up and reads back a single field of its nested result.
        assertEquals("Cocinero", ((Map) ((Map) unico("T", "ALTA", "recuperarPlantilla", "{CAM_OFE_COD_PLA: 'PL01', CAM_OFE_GRU_PLA: 'G1'}"))
                .get("infoPlantillaOferta")).get("CAM_OFE_DES_PUE_TRA"));
        assertEquals("Carrer Major 1", ((Map) ((Map) unico("T", "COMPLETAR", "obtenerDireccionEntGes", "{}")).get("infoEntidad")).get("CAM_EG_DIR"));
        // For 7 managed posts the CV ceiling comes back as the string 4, not a number.
        assertEquals("4", ((Map) unico("T", "COPIAR", "obtenerIntervaloCVs", "{CAM_OFE_NUM_PUE_GES: '7'}")).get("CAM_OFE_VAL_MAX_CVS_PER"));
        // Starting from the minimum level 41, the reply lists 41, 51 and 61 in that order.
        assertEquals(Arrays.asList("41", "51", "61"), ((Map) unico("O", "MANT_PLANTILLAS", "obtenerNiveles", "{CAM_OFE_NIV_FOR_MIN_REQ: '41'}")).get("CAM_OFE_NIV_FOR_PER"));
        assertEquals("30/11/2026 23:59:59", ((Map) unico("O", "CONSULTAR", "CMD_OBTENER_FECHA_CIERRE_ESTA", "{}")).get("fFechaUltinoCierre"));
        // An empty ETG_ID still yields the hierarchy, keyed by 1 and 3; comparing key sets ignores
        // order.
        assertEquals(new HashSet(Arrays.asList("1", "3")), ((Map) ((Map) unico("O", "TRASLADO_AUTONOMICO", "CMD_OBTENER_ENTIDADES_JERARQUIA", "{ETG_ID: ''}"))
                .get("Entidades")).keySet());
        assertTrue(((Map) ((Map) unico("T", "MODIFICAR", "CMD_OBTENER_PLANTILLAS_JERARQUIA", "{}"))
                .get("Plantillas")).keySet().contains("PL01"));
        assertEquals(Boolean.FALSE, ((Map) unico("T", "ALTA", "CMD_ES_CENTRO_COLABORADOR", "{}")).get("centroColaborador"));
        // A non-numeric count, dos, is reported as EROFE0005 rather than raising an exception out
        // of pide.
        assertEquals("EROFE0005", pide("T", "ALTA", "obtenerIntervaloCVs", "{CAM_OFE_NUM_PUE_GES: 'dos'}").getMapaMsgErrores().get("CAM_ERR"));
    }

    @Test
    public void efectoSobreCandidatos() throws Exception {
        // Offer 150 has a match and 151 has none; in both cases the single datum is a bare
        // Boolean.
        assertEquals(Boolean.TRUE, unico("T", "MODIFICAR", "comprobarEmparejamiento", "{CAM_OFE_IDE_OFE_BDA: '150'}"));
        assertEquals(Boolean.FALSE, unico("T", "MODIFICAR", "comprobarEmparejamiento", "{CAM_OFE_IDE_OFE_BDA: '151'}"));
        // Here datos is a quoted id rather than an object.
        assertEquals(Boolean.TRUE, unico("T", "MODIFICAR", "COMPROBAR_DIRECCION_ASIGNADA", "'1501'"));
        assertEquals(Boolean.FALSE, unico("T", "MODIFICAR", "COMPROBAR_DIRECCION_ASIGNADA", "'1502'"));
        // The map sent is keyed by 1 and lists offers 900 and 150; the reply is a count held as a
        // string.
        assertEquals("3", unico("O", "MODIFICAR_DIFUSION_AUTONOMICA", "consultaRelOfeDem", "{'1': ['900', '150']}"));
        assertEquals("EROFE0005", pide("T", "MODIFICAR", "comprobarEmparejamiento", "").getMapaMsgErrores().get("CAM_ERR"));
    }

    @Test
    public void plantillasAsignadasYAmbito() throws Exception {
        // PL01 counts as assigned and PL03 does not, under two different processes.
        assertEquals(Boolean.TRUE, ((Map) unico("O", "BORRAR_PLANTILLA", "CONSULTA_PLANTILLA_ASIGNADA", "{CAM_OFE_PLA_OFE: 'PL01'}")).get("bIsPlantillaAsignada"));
        assertEquals(Boolean.FALSE, ((Map) unico("O", "MANT_PLANTILLAS", "CONSULTA_PLANTILLA_ASIGNADA", "{CAM_OFE_PLA_OFE: 'PL03'}")).get("bIsPlantillaAsignada"));
        // The scope check passes for PL01 with no error entries at all.
        assertTrue(pide("O", "ALTA_MODIFICAR_PLANTILLA", "VERIFICAR_AMBITO_PLANTILLA", "'PL01'").getMapaMsgErrores().isEmpty());
        assertEquals("EROFE0249", pide("O", "CONSULTAR", "VERIFICAR_AMBITO_PLANTILLA", "'PL03'").getMapaMsgErrores().get("CAM_ERR"));
    }
}
