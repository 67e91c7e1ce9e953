/*
 * Exercises job-board requests under despachador T on offers that the store preloads with
 * community '09' and year '2026'. It uses the session from InformesPdfTest.sesion. RESUM_OFERTA
 * opens, edits and saves an offer's TAULELL entry. INFO_OFE_TAULELL and INFO_RESUM_OFE_TAULELL
 * gather print data grouped by managing entity, and their informe_agenda clave queues a message
 * with PDF attachments, which InformesPdfTest.ultimoMensaje and adjuntos read back. Several tests
 * replace isu with sessions that carry a language or print-limit parameters, so each request sees
 * the most recently set session.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.Lanzador;
import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Before;
import org.junit.Test;

/** An offer's job-board entry (open, edit, save), job-board print data and its PDF through the agenda. */
public class TaulellTest extends Peticiones {
    /**
     * A fragment that ends at the NUM_SEC key; callers append a quoted sequence number and wrap
     * the result in braces.
     */
    static final String OFE = "CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: ";

    @Before
    public void sesionEntidad2() throws Exception {
        System.setProperty("sicas.informes.base", InformesPdfTest.BASE);
        isu = InformesPdfTest.sesion("");
    }

    /**
     * datos is spliced raw into the list, so callers pass a JSON object literal.
     */
    private InterfaceInfoProceso t(String proceso, String clave, String datos) throws Exception {
        return pide("{despachador: 'T', proceso: '" + proceso + "', clave: '" + clave + "', datos: [" + datos + "]}");
    }

    /**
     * Expects the first datos item to be a map with an infoOfe entry.
     */
    private static Map infoOfe(InterfaceInfoProceso r) {
        return (Map) dato0(r).get("infoOfe");
    }

    @Test
    public void abreEditaYGuardaLaEntradaDelTaulell() throws Exception {
        // The criteria search for entity 2 must include 453 and 455 and must leave out 451.
        List bdas = new ArrayList();
        for (Iterator it = t("RESUM_OFERTA", "consultaCriterios", "{CAM_OFE_ENT_GES_GES: '2'}").getDatos().iterator(); it.hasNext();)
            bdas.add(((Map) it.next()).get("CAM_OFE_IDE_OFE_BDA"));
        assertTrue(bdas.toString(), bdas.containsAll(Arrays.asList("453", "455")) && !bdas.contains("451"));

        // Opening 453 creates exactly one TAULELL row. The second count further down shows that
        // editing and reopening do not add another.
        InterfaceInfoProceso r = t("RESUM_OFERTA", "consulta", "{" + OFE + "'453'}");
        assertTrue(codigos(r).isEmpty());
        assertEquals("Fontanero", infoOfe(r).get("CAM_OFE_DES_PUE_TRA"));
        assertEquals(1, Almacen.buscar("TAULELL", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "453")).size());

        // With CAM_OFE_TAU_EDAD_IND_OFE 'S', the response fills CAM_OFE_TAU_EDAD with an age text,
        // here "Desde 18 hasta 45".
        r = t("RESUM_OFERTA", "modifica", "{" + OFE + "'453', CAM_OFE_TAU_TAREA: 'Reparar calderas', CAM_OFE_TAU_EDAD_IND_OFE: 'S'}");
        assertTrue(codigos(r).isEmpty());
        assertEquals("Desde 18 hasta 45", infoOfe(r).get("CAM_OFE_TAU_EDAD"));

        t("RESUM_OFERTA", "modifica", "{" + OFE + "'4999', CAM_OFE_TAU_TAREA: 'Otra tarea'}"); // no such offer: no entry changes
        r = t("RESUM_OFERTA", "consulta", "{" + OFE + "'453'}");
        // On reopening, the saved task appears inside AGR_OFE_TAULELL rather than at the top level
        // of infoOfe.
        assertEquals("Reparar calderas", ((Map) infoOfe(r).get("AGR_OFE_TAULELL")).get("CAM_OFE_TAU_TAREA"));
        assertEquals(1, Almacen.buscar("TAULELL", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "453")).size());

        // CMD_CONSULTA_AAV takes only the BDA id, not the community, year and sequence key.
        r = t("RESUM_OFERTA", "CMD_CONSULTA_AAV", "{CAM_OFE_IDE_OFE_BDA: '453'}");
        assertTrue(codigos(r).isEmpty());
    }

    @Test
    public void existenciaDatosDeImpresionYPdfPorAgenda() throws Exception {
        // Each offer is consulted first so that all three have a TAULELL entry before the
        // existence check and the print data.
        for (String n : new String[] {"453", "454", "455"}) t("INFO_OFE_TAULELL", "consulta", "{" + OFE + "'" + n + "'}");
        InterfaceInfoProceso r = t("INFO_OFE_TAULELL", "existe_oferta", "{" + OFE + "'454'}");
        assertEquals("454", dato0(r).get("CAM_OFE_NUM_SEC"));

        // informe_taulell accepts a list of entities. Its first datos item is a list of per-entity
        // maps, and the first of those, "Oficina de Girona", holds all three offers.
        r = t("INFO_RESUM_OFE_TAULELL", "informe_taulell", "{CAM_OFE_ENT_GES_GES: ['2', '3']}");
        Map entidad = (Map) ((List) r.getDatos(0)).get(0);
        assertEquals("Oficina de Girona", entidad.get("NOMBRE"));
        List ofertas = (List) entidad.get("AGR_OFE_TAULELL");
        assertEquals(3, ofertas.size());
        assertEquals("Jardineros", ((Map) ofertas.get(1)).get("CAM_OFE_TAU_OCU"));

        // The session is replaced with ADM_MAX_PAG_INF_TAU '-1'; with it, each agenda request
        // below yields exactly one PDF holding every offer.
        isu = InformesPdfTest.sesion("parametros: {ADM_MAX_PAG_INF_TAU: '-1'}");
        // Each print process must send its own message type, 1236 or 1238, as the
        // ID_MENSAJE_PREDEFINIDO of the message.
        for (String[] p : new String[][] {{"INFO_OFE_TAULELL", "1236"}, {"INFO_RESUM_OFE_TAULELL", "1238"}}) {
            // The map goes straight to Lanzador.ejecuta, bypassing pide, so modulo has to be set
            // here. datos is a title map followed by the entity list from informe_taulell.
            Map peticion = Almacen.mapa("despachador", "T", "modulo", "OFE", "proceso", p[0], "clave", "informe_agenda",
                    "datos", Arrays.asList(new Object[] {Almacen.mapa("TITULO", "Taulell"), r.getDatos(0)}));
            assertTrue(codigos(Lanzador.ejecuta(isu, peticion)).isEmpty());
            Map m = InformesPdfTest.ultimoMensaje();
            assertEquals(p[1], m.get("ID_MENSAJE_PREDEFINIDO"));
            List pdfs = InformesPdfTest.adjuntos(m);
            assertEquals(1, pdfs.size());
            for (String ofe : new String[] {"09-2026-453", "09-2026-454", "09-2026-455", "Soldadores"})
                assertTrue(ofe, ((String) pdfs.get(0)).contains(ofe));
        }
    }

    @Test
    public void erroresInofensivos() throws Exception {
        // Each call must produce exactly one code: an unknown BDA, an unknown offer (which also
        // leaves datos item 1 null), and entity 3 alone, which gives EROFE0421.
        assertEquals("[EROFE0201]", codigos(t("RESUM_OFERTA", "CMD_CONSULTA_AAV", "{CAM_OFE_IDE_OFE_BDA: '4999'}")).toString());
        InterfaceInfoProceso r = t("INFO_OFE_TAULELL", "existe_oferta", "{" + OFE + "'4999'}");
        assertEquals("[EROFE0056]", codigos(r).toString());
        assertNull(r.getDatos(1));
        assertEquals("[EROFE0421]", codigos(t("INFO_OFE_TAULELL", "informe_taulell", "{CAM_OFE_ENT_GES_GES: '3'}")).toString());
    }

    @Test
    public void textosDelTaulellSegunIdioma() throws Exception {
        // Each row pairs a codigoIdioma with the age and duration texts expected for it. The
        // qualification and location texts are asserted to be the same in both languages.
        String[][] idiomas = {{"90", "Des de 18 fins 45", "Indefinit"}, {"1", "Desde 18 hasta 45", "Indefinido"}};
        for (int i = 0; i < idiomas.length; i++) {
            isu = InformesPdfTest.sesion("codigoIdioma: '" + idiomas[i][0] + "'");
            Map o = infoOfe(t("RESUM_OFERTA", "modifica", "{" + OFE + "'453', CAM_OFE_TAU_EDAD_IND_OFE: 'S', CAM_OFE_TAU_DURA_CONTR_IND_OFE: 'S',"
                    + " CAM_OFE_TAU_TIT_IND_OFE: 'S', CAM_OFE_TAU_UBI_PUE_IND_OFE: 'S', CAM_OFE_TAU_SEXO_IND_IMP: 'S'}"));
            assertEquals(idiomas[i][1], o.get("CAM_OFE_TAU_EDAD"));
            assertEquals(idiomas[i][2], o.get("CAM_OFE_TAU_DURA_CONTR"));
            assertEquals("1 - Fam: Instalacion y mantenimiento", o.get("CAM_OFE_TAU_TIT"));
            assertEquals("17001-Girona", o.get("CAM_OFE_TAU_UBI_PUE"));
        }
        // The stored 454 is edited directly to give it two driving-permit rows with
        // CAM_OFE_TOD_ALG_PER_CON 'T'. The permit text then opens with the all-required wording
        // and joins the two entries with ';'.
        guardada("454").putAll(Almacen.mapa("CAM_OFE_TOD_ALG_PER_CON", "T",
                "AGR_OFE_PRM_CON", new ArrayList(Arrays.asList(new Map[] {Almacen.mapa("CAM_OFE_PRM_CON", "03"), Almacen.mapa("CAM_OFE_PRM_CON", "11")}))));
        Map o = infoOfe(t("RESUM_OFERTA", "modifica", "{" + OFE + "'454', CAM_OFE_TAU_UBI_PUE_IND_OFE: 'S', CAM_OFE_TAU_PERM_COND_IND_OFE: 'S'}"));
        assertEquals("Catalunya, Espanya", o.get("CAM_OFE_TAU_UBI_PUE"));
        assertEquals("Debe cumplir todos los requisitos siguientes: Permiso de conducir 03 (desde los 16 anos);Permiso de conducir 11 (desde los 21 anos)",
                o.get("CAM_OFE_TAU_PERM_COND"));
    }

    @Test
    public void limitesDeImpresion() throws Exception {
        // Entries are created first; the session then caps OFE_NUM_MAX_IMP_TAU at 2 and
        // ADM_MAX_PAG_INF_TAU at 1.
        for (String n : new String[] {"453", "454", "455"}) t("RESUM_OFERTA", "consulta", "{" + OFE + "'" + n + "'}");
        isu = InformesPdfTest.sesion("parametros: {OFE_NUM_MAX_IMP_TAU: '2', ADM_MAX_PAG_INF_TAU: '1'}");
        // For entities 2 and 3 the request stops with informative IROFE0023 and no second datos
        // item. Entity 2 alone still comes back, with two offers.
        InterfaceInfoProceso r = t("INFO_OFE_TAULELL", "informe_taulell", "{CAM_OFE_ENT_GES_GES: ['2', '3']}");
        assertEquals("[IROFE0023]", r.getMapaMsgInformativos().getCodigos().toString());
        assertNull(r.getDatos(1));
        assertEquals(2, ((List) ((Map) ((List) t("INFO_OFE_TAULELL", "informe_taulell", "{CAM_OFE_ENT_GES_GES: '2'}")
                .getDatos(0)).get(0)).get("AGR_OFE_TAULELL")).size());

        // Hand-built print data with one entity holding offers A and B, so the page split can be
        // counted without the store.
        Map datos = Almacen.mapa("NOMBRE", "Oficina", "AGR_OFE_TAULELL", Arrays.asList(new Object[] {
            Almacen.mapa("CAM_OFE_IDE_OFE", "A"), Almacen.mapa("CAM_OFE_IDE_OFE", "B")}));
        Map peticion = Almacen.mapa("despachador", "T", "modulo", "OFE", "proceso", "INFO_OFE_TAULELL", "clave", "informe_agenda",
                "datos", Arrays.asList(new Object[] {new HashMap(), Arrays.asList(new Object[] {datos})}));
        Lanzador.ejecuta(isu, peticion);
        List pdfs = InformesPdfTest.adjuntos(InformesPdfTest.ultimoMensaje());
        assertEquals(3, pdfs.size()); // the entity's page and one page per offer, one page a file
        // With the page cap at 1, every file must start with "1|", and the last file must hold
        // offer B.
        for (int i = 0; i < pdfs.size(); i++) assertTrue((String) pdfs.get(i), ((String) pdfs.get(i)).startsWith("1|"));
        assertTrue(((String) pdfs.get(2)).contains("CAM_OFE_IDE_OFE: B"));
    }
}
