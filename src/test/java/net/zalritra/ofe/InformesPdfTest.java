/*
 * Exercises two report processes, pending registration and registered without management, each in
 * three forms: a list, an ETG count and an offline run that sends an agenda message with PDF
 * attachments. Before each test, sicas.informes.base is set to BASE and isu becomes a session of a
 * user of entity 2 with a scope for each process. The helpers read the newest row of the MENSAJES
 * table and open each attachment under BASE with PDFBox, so the property and the helpers must
 * agree on BASE.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.Lanzador;
import local.datos.Almacen;
import local.seguridad.SesionUsuario;
import net.interfaces.InterfaceInfoProceso;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Pending-registration and registered-without-management reports (list, ETG count, offline PDF). */
public class InformesPdfTest extends Peticiones {
    /**
     * This relative path is both the value of sicas.informes.base and the parent directory of
     * every attachment file.
     */
    static final String BASE = "target/informes";

    @Before
    public void sesionEntidad2() throws Exception {
        System.setProperty("sicas.informes.base", BASE);
        // entidadesSegunAmbito gives each process the entity ids the user may see: only 2 for
        // pending registration, 2 and 3 for registered without management.
        isu = sesion("entidadesSegunAmbito: {INFO_OFE_PENDIENTES_REGISTRO: ['2'], INFO_OFE_REGISTRADAS_SIN_GEST: ['2', '3']}");
    }

    /** A session of a user of entity 2 (Girona), with the given extra fields. */
    static SesionUsuario sesion(String extra) throws Exception {
        // Base fields are parsed first and the extra ones are put over them, so an extra key with
        // the same name replaces a base value.
        Map m = (Map) Almacen.aJava(new JSONObject("{idUsuario: 'U200', idEntidadGestora: '2', codigoEntidadGestora: '17001',"
                + " idioma: 'es', codigoIdioma: '1'}"));
        // extra is wrapped in braces, so it must be a list of members rather than a whole object.
        m.putAll((Map) Almacen.aJava(new JSONObject("{" + extra + "}")));
        return Lanzador.sesion(m);
    }

    /** The last agenda message sent. */
    static Map ultimoMensaje() {
        List l = Almacen.tabla("MENSAJES");
        // Throws IndexOutOfBoundsException if no message has been sent yet.
        return (Map) l.get(l.size() - 1);
    }

    /** The text of each file attached to the message (each must exist), in order. */
    static List adjuntos(Map mensaje) throws Exception {
        List textos = new ArrayList();
        // ADJUNTOS maps each expected file name to its path under BASE, and the assertion checks
        // both that the file exists and that its name matches the key.
        for (Iterator it = ((Map) mensaje.get("ADJUNTOS")).entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            File f = new File(BASE, (String) e.getValue());
            assertTrue(f + " escrito", f.isFile() && f.getName().equals(e.getKey()));
            // try-with-resources closes each loaded document, even when text extraction throws.
            try (PDDocument d = PDDocument.load(f)) {
                // Each text is prefixed with the page count and '|', so a text starting with '2|'
                // came from a two-page document.
                textos.add(d.getNumberOfPages() + "|" + new PDFTextStripper().getText(d));
            }
        }
        return textos;
    }


    @Test
    public void pendientesDeRegistroDelAmbitoEnListaRecuentoYPdf() throws Exception {
        String p = "{despachador: 'O', proceso: 'INFO_OFE_PENDIENTES_REGISTRO', datos: [{}], clave: ";
        InterfaceInfoProceso r = pide(p + "'CMD_GENERAR_INFORME_OFE_PEN_REG'}");
        assertEquals("[450, 452]", bdas(r).toString()); // 451 is of entity 3, outside the user's scope
        // The count form puts its number in the first data slot; it is 1 for this scope.
        assertEquals(1, pide(p + "'CMD_CONSULTA_ETG_OFE_PEN_REG'}").getDatos(0));
        // The offline run's response is not checked; the test looks only at the message with id
        // 321 and its first PDF.
        pide(p + "'CMD_INFORME_OFE_PEN_REG_OFFLINE'}");
        Map m = ultimoMensaje();
        assertEquals("321", m.get("ID_MENSAJE_PREDEFINIDO"));
        String pdf = (String) adjuntos(m).get(0);
        assertTrue(pdf, pdf.contains("09-2026-450") && pdf.contains("09-2026-452") && !pdf.contains("09-2026-451"));
    }

    @Test
    public void registradasSinGestionPorEntidadEnListaRecuentoYPdf() throws Exception {
        // Here datos carries the entity ids as a nested list, not a criteria map.
        String p = "{despachador: 'O', proceso: 'INFO_OFE_REGISTRADAS_SIN_GEST', datos: [['2', '3']], clave: ";
        InterfaceInfoProceso r = pide(p + "'GENERAR_INFORME_DIFUSION_AUTONOMICA'}");
        assertEquals("[206, 354, 453, 454]", bdas(r).toString()); // 455 has a candidate; 204 (06) and 450-452 (01) are not open
        // The count for entities 2 and 3 is 2.
        assertEquals(2, pide(p + "'CMD_CONSULTA_ETG_OFE_REG_SIN_GES'}").getDatos(0));
        pide(p + "'CMD_INFORME_OFE_REG_SIN_GES_OFFLINE'}");
        Map m = ultimoMensaje();
        assertEquals("323", m.get("ID_MENSAJE_PREDEFINIDO"));
        String pdf = (String) adjuntos(m).get(0);
        assertTrue(pdf, pdf.startsWith("2|") && pdf.contains("09-2026-453") && pdf.contains("09-2026-454") && !pdf.contains("09-2026-455"));
        assertTrue(pdf, pdf.contains("ENT_GES: 2 - Oficina de Girona") && pdf.contains("ENT_GES: 3 - ")); // one report per entity
    }

    @Test
    public void sinOfertasEROFE0132YMensajeSinFichero() throws Exception {
        // Each row holds the process, the datos content, the list, count and offline keys, and the
        // message id expected when nothing matches.
        String[][] casos = {{"INFO_OFE_PENDIENTES_REGISTRO", "{CAM_OFE_DES_PUE_TRA: 'Astronauta'}", "CMD_GENERAR_INFORME_OFE_PEN_REG",
                "CMD_CONSULTA_ETG_OFE_PEN_REG", "CMD_INFORME_OFE_PEN_REG_OFFLINE", "322"},
            {"INFO_OFE_REGISTRADAS_SIN_GEST", "['4']", "GENERAR_INFORME_DIFUSION_AUTONOMICA",
                "CMD_CONSULTA_ETG_OFE_REG_SIN_GES", "CMD_INFORME_OFE_REG_SIN_GES_OFFLINE", "324"}};
        for (int i = 0; i < casos.length; i++) {
            // p ends with an open quote, so each key needs only its closing quote and brace.
            String p = "{despachador: 'O', proceso: '" + casos[i][0] + "', datos: [" + casos[i][1] + "], clave: '";
            assertEquals("[EROFE0132]", codigos(pide(p + casos[i][2] + "'}")).toString());
            assertEquals("[EROFE0132]", codigos(pide(p + casos[i][3] + "'}")).toString());
            // The offline run gives no error when nothing matches, yet it still sends a message,
            // with id 322 or 324 instead of 321 or 323, and with an empty ADJUNTOS map.
            assertTrue(codigos(pide(p + casos[i][4] + "'}")).isEmpty());
            assertEquals(casos[i][5], ultimoMensaje().get("ID_MENSAJE_PREDEFINIDO"));
            assertTrue(((Map) ultimoMensaje().get("ADJUNTOS")).isEmpty());
        }
    }
}
