/*
 * Checks the data returned by four report processes of the 'O' dispatcher: candidates of one
 * offer, the full offer found locally or remotely, offers in progress grouped by entity, and
 * regional diffusion by medium. Each test builds a JSON-like request string, sends it with pide,
 * and asserts on the error map, on the codes from codigos and on the payload from dato0 or
 * getDatos. The candidates test also reads the AUDITORIA_PFS table of Almacen. The remote test
 * changes two system properties and restores them in a finally block.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** Data of the candidates-of-offer, full-offer, offers-in-progress and regional-diffusion reports. */
public class InformesDatosTest extends Peticiones {

    /**
     * Key of offer 400 in the infoOfe shape that the report processes read, as the single element
     * of datos.
     */
    private static final String OFERTA_400 = "{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '400'}}";

    /**
     * Collects CAM_OFE_IDE_OFE_BDA of each row, keeping order and duplicates; a row without that
     * key adds null, and a row that is not a Map throws ClassCastException.
     */
    private static List ids(List filas) {
        List l = new ArrayList();
        for (Iterator it = filas.iterator(); it.hasNext();) l.add(((Map) it.next()).get("CAM_OFE_IDE_OFE_BDA"));
        return l;
    }

    /**
     * Offer 400 must come back with its description, employer name and eight candidates in order,
     * the first pending and the third admitted.
     */
    @Test
    public void informeCandidatosDescribeYAuditaCadaCandidato() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'INFO_OFE_CANDIDATOS_OFERTA', clave: 'consulta', datos: [" + OFERTA_400 + "]}");
        // The error map is the assertion message, so a failure shows which codes came back.
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map ofe = (Map) dato0(r).get("infoOfe");
        assertEquals("Cocineros asalariados", ofe.get("CAM_OFE_DES_OCU_PRI"));
        assertEquals("Hostal del Port", ofe.get("CAM_EPL_NOM_COM"));
        List can = (List) ofe.get("AGR_CANDIDATOS");
        assertEquals(8, can.size());
        assertEquals("Anna", ((Map) can.get(0)).get("CAM_DEM_NOM"));
        assertEquals("01- Pendiente de incorporar", ((Map) can.get(0)).get("CAM_SCC_CAN_TIP_SIT"));
        assertEquals("2000- Admitido", ((Map) can.get(2)).get("CAM_SCC_CAN_RES_SIT"));
        // The audit table is read after the call and must hold as many rows as there were
        // candidates, eight; the last one ties candidate 5108 to user U100 and offer 400.
        List auditoria = Almacen.tabla("AUDITORIA_PFS");
        assertEquals(8, auditoria.size());
        assertEquals(Arrays.asList("5108", "U100", "400"), Arrays.asList(((Map) auditoria.get(7)).get("CAM_DEM_ID"),
                ((Map) auditoria.get(7)).get("USUARIO"), ((Map) auditoria.get(7)).get("CAM_OFE_IDE_OFE_BDA")));

        // an offer without candidates
        r = pide("{despachador: 'O', proceso: 'INFO_OFE_CANDIDATOS_OFERTA', clave: 'consulta',"
                + " datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '401'}}]}");
        // Offer 401 gives only EROFE0420, and datos then holds one inner list with
        // ERROR_VALIDACION instead of an offer.
        assertEquals(Arrays.asList("EROFE0420"), codigos(r));
        assertEquals(Arrays.asList(Arrays.asList("ERROR_VALIDACION")), r.getDatos());
    }

    /**
     * With key INF_COMPLETO_OFERTA_CA, offer 400 is read locally, and TARGET 'SEPE-a' marks that
     * result.
     */
    @Test
    public void informeOfertaCompletaLocal() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'INFO_OFERTA_COMPLETA', clave: 'INF_COMPLETO_OFERTA_CA', datos: [" + OFERTA_400 + "]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map ofe = (Map) dato0(r).get("infoOfe");
        assertEquals("SEPE-a", ofe.get("TARGET"));
        assertEquals("Cocinero de hotel", ofe.get("CAM_OFE_DES_PUE_TRA"));

        // type X is not for the full-offer document
        r = pide("{despachador: 'O', proceso: 'INFO_OFERTA_COMPLETA', clave: 'INF_COMPLETO_OFERTA_CA',"
                + " datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '901'}}]}");
        // The code for offer 901 sits under the field CAM_OFE_TIP_OFE in the error map, not under
        // a general key.
        assertEquals("ERCAN0227", r.getMapaMsgErrores().get("CAM_OFE_TIP_OFE"));
    }

    /** The remote lookup: the fallback when the offer is not local, and the two Tuxedo settings. */
    @Test
    public void consultaRemotaSegunTuxedo() throws Exception {
        // Offer 403 has CAM_OFE_COD_AUT '01', unlike the '09' of the local offers.
        String otraComunidad = "datos: [{infoOfe: {CAM_OFE_COD_AUT: '01', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '403'}}]}";
        // Under the _OCA key with the default properties, the result carries TARGET 'SEPE-e' and
        // the remote job description.
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'INFO_OFERTA_COMPLETA', clave: 'INF_COMPLETO_OFERTA_CA_OCA', " + otraComunidad);
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals("SEPE-e", ((Map) dato0(r).get("infoOfe")).get("TARGET"));
        assertEquals("Cocinero en Sevilla", ((Map) dato0(r).get("infoOfe")).get("CAM_OFE_DES_PUE_TRA"));

        // Without the _OCA suffix the same offer gets no fallback and fails with EROFE0056 under
        // CAM_OFE_ANO_REG.
        r = pide("{despachador: 'O', proceso: 'INFO_OFERTA_COMPLETA', clave: 'INF_COMPLETO_OFERTA_CA', " + otraComunidad);
        assertEquals("EROFE0056", r.getMapaMsgErrores().get("CAM_OFE_ANO_REG"));

        // Both properties are saved first so the finally block can put them back for later tests,
        // even when an assertion fails.
        String activo = System.getProperty("sicas.tuxedo.activo"), dao = System.getProperty("sicas.factoria.dao.tuxedo");
        try {
            // With sicas.tuxedo.activo set to false, the OCA key yields only EROFE0077.
            System.setProperty("sicas.tuxedo.activo", "false");
            r = pide("{despachador: 'O', proceso: 'INFO_OFERTA_COMPLETA', clave: 'INF_COMPLETO_OFERTA_OCA', " + otraComunidad);
            assertEquals(Arrays.asList("EROFE0077"), codigos(r));
            // When sicas.factoria.dao.tuxedo is also set to inactiva, the code changes to
            // EROFE0238.
            System.setProperty("sicas.factoria.dao.tuxedo", "inactiva");
            r = pide("{despachador: 'O', proceso: 'INFO_OFERTA_COMPLETA', clave: 'INF_COMPLETO_OFERTA_OCA', " + otraComunidad);
            assertEquals(Arrays.asList("EROFE0238"), codigos(r));
        } finally {
            System.setProperty("sicas.tuxedo.activo", activo);
            System.setProperty("sicas.factoria.dao.tuxedo", dao);
        }
    }

    /** Only registered offers in situations 03-05 of the user's entity, grouped by managing entity. */
    @Test
    public void informeOfertasEnCursoPorEntidad() throws Exception {
        // The criteria are an occupation and situation '06'.
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'INFO_OFERTAS_CURSO', clave: 'consultaCriterios',"
                + " datos: [{CAM_OFE_COD_OCU_PRI: '51201015', CAM_OFE_COD_SIT_OFE: '06'}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        // The result map has the single key '1', so all returned offers are grouped under one
        // entity.
        assertEquals(Arrays.asList("1"), new ArrayList(dato0(r).keySet()));
        List ids = ids((List) dato0(r).get("1"));
        // 400 and 401 must be present and 402 and 403 absent; the order is not checked.
        assertTrue(ids.containsAll(Arrays.asList("400", "401")) && !ids.contains("402") && !ids.contains("403"));
        // The second data element is the string '08001'.
        assertEquals("08001", r.getDatos(1));

        // no criteria at all
        r = pide("{despachador: 'O', proceso: 'INFO_OFERTAS_CURSO', clave: 'consultaCriterios', datos: []}");
        // An empty datos list gives EROFE0005 under CAM_OFE_ANO_REG, and the output is an empty
        // map followed by an empty string.
        assertEquals("EROFE0005", r.getMapaMsgErrores().get("CAM_OFE_ANO_REG"));
        assertEquals(Arrays.asList(new java.util.HashMap(), ""), r.getDatos());
    }

    @Test
    public void informeDifusionAutonomicaPorMedio() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'INFO_OFERTAS_DIFUSION_AUTO', clave: 'GENERAR_INFORME_DIFUSION_AUTONOMICA',"
                + " datos: [{infoOfe: {CAM_OFE_COD_OCU_PRI: '51201015', CAM_OFE_MED_DIF_AUT: '01'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        // Because ids keeps the row order, exactly 400 and then 401 must be returned.
        assertEquals(Arrays.asList("400", "401"), ids(r.getDatos()));
        // The first offer carries one entry in its AGR_OFE_DAT_DIF_AUT list.
        assertEquals(1, ((List) dato0(r).get("AGR_OFE_DAT_DIF_AUT")).size());

        r = pide("{despachador: 'O', proceso: 'INFO_OFERTAS_DIFUSION_AUTO', clave: 'GENERAR_INFORME_DIFUSION_AUTONOMICA',"
                + " datos: [{infoOfe: {CAM_OFE_MED_DIF_AUT: '09'}}]}");
        // Medium '09' on its own yields only EROFE0132, the same code the PDF tests expect when no
        // offer matches.
        assertEquals(Arrays.asList("EROFE0132"), codigos(r));
    }
}
