/*
 * Exercises one-offer reads, criteria search and related lookups: reading one offer, a type
 * filter, a missing offer, the candidate-count panel, and an offer's training and itinerary rows.
 * Errors are checked on the field where they are reported; for example, a missing offer puts
 * EROFE0056 on CAM_OFE_ANO_REG.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** Look up one offer, search offers by criteria; count its candidates; its additional data. */
public class ConsultaTest extends Peticiones {

    @Test
    public void consultaUnaOfertaRegistrada() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'CONSULTAR', clave: 'consulta',"
                + " datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '900'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals("Camarero de sala", ((Map) dato0(r).get("infoOfe")).get("CAM_OFE_DES_PUE_TRA"));
    }

    @Test
    public void consultaCriteriosFiltraPorTipo() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'CONSULTAR', clave: 'consultaCriterios',"
                + " datos: [{CAM_OFE_TIP_OFE: 'X'}]}");
        // Only offer 901 has type X, so the search returns one row.
        assertEquals(1, r.getDatos().size());
        assertEquals("901", dato0(r).get("CAM_OFE_IDE_OFE_BDA"));
    }

    @Test
    public void ofertaInexistenteDaEROFE0056() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'CONSULTAR', clave: 'consulta',"
                + " datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '777'}}]}");
        assertEquals("EROFE0056", r.getMapaMsgErrores().get("CAM_OFE_ANO_REG"));
    }

    /** The panel's counts, by situation, candidate type, origin and result (offer 400 has 8 links, offer 900 two). */
    @Test
    public void recuperaDatosCandidatosCuentaPorTipoYProcedencia() throws Exception {
        // This clave reads the offer under the capitalised key InfoOfe; the requested places ('3')
        // are echoed back as CAM_OFE_NUM_PUE_OFE.
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'CONSULTAR', clave: 'CMD_RECUPERA_DATOS_CANDIDATOS',"
                + " datos: [{InfoOfe: {CAM_OFE_IDE_OFE_BDA: '400', CAM_OFE_NUM_PUE_OFE: '3'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        // The whole map is compared, so any added or missing count fails the test; all counts come
        // back as strings.
        assertEquals(Almacen.mapa("CAM_OFE_NUM_PUE_OFE", "3", "CAM_OFE_NUM_PUE_GES", "0", "CAM_OFE_NUM_CAN_CON", "0", "CAM_OFE_NUM_PUE_CUB", "0",
                "CAM_OFE_NUM_CAN_PEN_INC_OFE", "3", "CAM_OFE_NUM_CAN_CONV", "3", "CAM_OFE_NUM_CAN_RES", "1", "CAM_OFE_NUM_CAN_PON", "1",
                "CAM_OFE_NUM_CAN_PRES", "2", "CAM_OFE_NUM_CAN_PON_DIFU", "1", "CAM_OFE_NUM_CAN_VIN_DIF_AUT", "1", "CAM_OFE_NUM_CAN_VIN_DIF_EST", "1",
                "CAM_OFE_NUM_CAN_VIN_EMP", "1", "CAM_OFE_NUM_CAN_VIN_GES", "1", "CAM_OFE_NUM_CAN_CTC", "2", "CAM_OFE_NUM_CAN_DIS", "3",
                "CAM_OFE_NUM_CAN_ENV", "5", "CAM_OFE_NUM_CAN_ADM", "2"), dato0(r));

        // the offer sent wrapped as in the other claves
        r = pide("{despachador: 'O', proceso: 'CONSULTAR', clave: 'CMD_RECUPERA_DATOS_CANDIDATOS',"
                + " datos: [{infoOfe: {CAM_OFE_IDE_OFE_BDA: '400'}}]}");
        // With the lowercase infoOfe wrapper, the response carries EROFE0005 on CAM_OFE_ANO_REG.
        assertEquals("EROFE0005", r.getMapaMsgErrores().get("CAM_OFE_ANO_REG"));
    }

    @Test
    public void dadesAdicionalsTraeFormacionRegladaEItinerancias() throws Exception {
        // The additional data is reached here through DOCUMENTO_REGISTRO_OFERTA and below through
        // CONSULTAR, both using the same clave.
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'DOCUMENTO_REGISTRO_OFERTA', clave: 'CMD_CONSULTA_DADES_ADICIONALS',"
                + " datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '400'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map ofe = (Map) dato0(r).get("infoOfe");
        assertEquals(2, ((List) ofe.get("AGR_OFE_DAT_TIT")).size());
        // List order matters: the second itinerary row (index 1) carries municipality 170792.
        assertEquals("170792", ((Map) ((List) ofe.get("AGR_OFE_DAT_UBI_ITI")).get(1)).get("CAM_OFE_MUN_ITI"));

        r = pide("{despachador: 'O', proceso: 'CONSULTAR', clave: 'CMD_CONSULTA_DADES_ADICIONALS',"
                + " datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '777'}}]}");
        // For the missing offer, EROFE0056 is the only code.
        assertEquals(Arrays.asList("EROFE0056"), codigos(r));
    }
}
