/*
 * Covers two flows, each running a criteria search, then a one-offer lookup, then an action:
 * completing a pre-registered offer and copying an offer. Offers are picked by their sequence
 * numbers (100, 101, 900, 901 and so on). Results are checked both in the response and in
 * Almacen.OFERTAS, so each action's stored effect is verified.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.Lanzador;
import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** Find and open a pre-registered offer to complete it; find an offer and copy it. */
public class CompletarCopiarTest extends Peticiones {


    @Test
    public void completarBuscaAbreYRegistraOfertaPendiente() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'COMPLETAR', clave: 'consultaCriterios', datos: [{CAM_OFE_COD_SIT_OFE: ['01', '03']}]}");
        List bdas = bdas(r);
        // The result is checked by containment, so extra offers do not fail the test, but 901 must
        // be absent.
        assertTrue(bdas.toString(), bdas.containsAll(Arrays.asList("100", "101", "900")));
        assertTrue(!bdas.contains("901"));
        r = pide("{despachador: 'T', proceso: 'COMPLETAR', clave: 'consulta', datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '101'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals("Dependiente de comercio", ((Map) dato0(r).get("infoOfe")).get("CAM_OFE_DES_PUE_TRA"));
        // Registering needs only the BDA id; afterwards the stored situation reads 03.
        r = pide("{despachador: 'T', proceso: 'COMPLETAR', clave: 'registrarOferta', datos: [{infoOfe: {CAM_OFE_IDE_OFE_BDA: '101'}}]}");
        assertEquals("03", Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "101")).get("CAM_OFE_COD_SIT_OFE"));
    }

    @Test
    public void completarOfertaYaRegistradaDaEROFE0063() throws Exception {
        // Offer 900 appears in the completion search yet cannot be opened for completion; the
        // error is reported on the situation field.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'COMPLETAR', clave: 'consulta', datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '900'}}]}");
        assertEquals("EROFE0063", r.getMapaMsgErrores().get("CAM_OFE_COD_SIT_OFE"));
    }

    /** The copy is a new pre-registered offer with the origin's data; its rows come as new (CAM_ESTADO 3). */
    @Test
    public void copiarBuscaConsultaYCopiaOferta() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'COPIAR', clave: 'consultaCriterios', datos: [{CAM_OFE_TIP_OFE: ['A', 'T']}]}");
        assertTrue(bdas(r).containsAll(Arrays.asList("900", "100", "102")));
        assertFalse(bdas(r).contains("901")); // type X
        // The origin offer is looked up first, so its full infoOfe, including PLANVIGENTE, can be
        // sent back as the copy's input.
        r = pide("{despachador: 'T', proceso: 'COPIAR', clave: 'consulta', datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '100'}}]}");
        Map origen = (Map) dato0(r).get("infoOfe");
        assertEquals("true", origen.get("PLANVIGENTE"));
        List datos = new ArrayList();
        datos.add(Almacen.mapa("infoOfe", origen));
        // Calls Lanzador.ejecuta directly with a Java map rather than a request string, because
        // the origin map is passed as an object; the module OFE is named explicitly here.
        r = Lanzador.ejecuta(isu, Almacen.mapa("despachador", "T", "modulo", "OFE", "proceso", "COPIAR", "clave", "COPIAR_OFERTA", "datos", datos));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map copia = (Map) dato0(r).get("infoOfe");
        assertEquals("01", copia.get("CAM_OFE_COD_SIT_OFE"));
        assertEquals("Soldador", copia.get("CAM_OFE_DES_PUE_TRA"));
        // The copy's new BDA id is read from the response and used to find its stored row.
        Map guardada = Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", copia.get("CAM_OFE_IDE_OFE_BDA")));
        assertEquals("01", guardada.get("CAM_OFE_COD_SIT_OFE"));
        assertEquals("72121017", guardada.get("CAM_OFE_COD_OCU_PRI"));
        List dirSel = (List) copia.get("AGR_OFE_DAT_DIR_SEL");
        // The copied child row is marked new and carries no primary key of its own.
        assertEquals("3", ((Map) dirSel.get(0)).get("CAM_ESTADO"));
        assertNull(((Map) dirSel.get(0)).get("CAM_PK_AGR_OFE_DAT_DIR_SEL"));
        assertEquals(2, ((List) copia.get("AGR_OFE_DAT_IDI")).size());
    }

    @Test
    public void copiarTipoFueraDelAmbitoDaEROFE0250() throws Exception {
        // contains is used because other codes may come along with EROFE0250 for type X offer 901.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'COPIAR', clave: 'consulta', datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '901'}}]}");
        assertTrue(codigos(r).contains("EROFE0250"));
    }
}
