/*
 * Stand-in for the host platform: exports a report as a real PDF (PDFBox), one text line per report line, under
 * the base folder that setting sicas.informes.base names: <base>/<entity id>/<user id>/<folder><file name>.
 */
package local.informes.obj;

import dori.jasper.engine.JasperPrint;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import local.seguridad.InterfaceSesionUsuario;

import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class ExportadorServidor {
    private static final Logger logger = Logger.getLogger(ExportadorServidor.class.getName());

    /** Writes the report in one file; false when the format is not "pdf" or the file cannot be written. */
    public static boolean exporta(JasperPrint jp, String formato, String carpeta, String nombre, InterfaceSesionUsuario isu) {
        try {
            exporta(jp, formato, carpeta, nombre, isu, -1);
            return true;
        } catch (Exception e) {
            logger.error("exporta " + nombre, e);
            return false;
        }
    }

    /** Writes the report in files of the given number of pages, <name>_<i>.pdf from 0 (one file, <name>, when not positive). */
    public static void exporta(JasperPrint jp, String formato, String carpeta, String nombre, InterfaceSesionUsuario isu, int paginasPorFichero) throws IOException {
        if (!"pdf".equalsIgnoreCase(formato)) throw new IllegalArgumentException("Formato no soportado: " + formato);
        File dir = new File(System.getProperty("sicas.informes.base", "salida/informes"), isu.getIdEntidadGestora() + "/" + isu.getIdUsuario() + "/" + carpeta);
        dir.mkdirs();
        List paginas = jp.getPages();
        if (paginasPorFichero <= 0) {
            escribe(paginas, new File(dir, nombre));
            return;
        }
        String base = nombre.lastIndexOf('.') < 0 ? nombre : nombre.substring(0, nombre.lastIndexOf('.'));
        for (int i = 0; i * paginasPorFichero < paginas.size(); i++)
            escribe(paginas.subList(i * paginasPorFichero, Math.min(paginas.size(), (i + 1) * paginasPorFichero)), new File(dir, base + "_" + i + ".pdf"));
    }

    private static void escribe(List paginas, File fichero) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (Iterator it = paginas.iterator(); it.hasNext();) {
                PDPage pagina = new PDPage(PDRectangle.A4);
                doc.addPage(pagina);
                try (PDPageContentStream cs = new PDPageContentStream(doc, pagina)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 9);
                    cs.setLeading(14);
                    cs.newLineAtOffset(40, 800);
                    for (Iterator jt = ((List) it.next()).iterator(); jt.hasNext();) {
                        cs.showText(texto(String.valueOf(jt.next())));
                        cs.newLine();
                    }
                    cs.endText();
                }
            }
            doc.save(fichero);
        }
        logger.info("Informe " + fichero + " (" + paginas.size() + " paginas)");
    }

    /** The line with each character that the font cannot write replaced by '?'. */
    private static String texto(String linea) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < linea.length(); i++) {
            char c = linea.charAt(i);
            try {
                PDType1Font.HELVETICA.encode(String.valueOf(c));
                sb.append(c);
            } catch (Exception e) {
                sb.append('?');
            }
        }
        return sb.toString();
    }
}
