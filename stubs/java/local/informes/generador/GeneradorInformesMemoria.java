/*
 * Stand-in for the host platform: the report generator. No templates: it builds, for each item of the data it
 * is given, a report of text pages: the report's name, the parameters' fields, the item's fields, then each map
 * of a list in the item on a page of its own. The request is one list: 0 parameters, 1 data, 2 template path,
 * 3 report id (the others are not used). It answers datos [[AlmacenInforme, ...]].
 */
package local.informes.generador;

import dori.jasper.engine.JasperPrint;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import local.datos.FachadaMemoria;
import local.informes.obj.AlmacenInforme;
import local.seguridad.SesionUsuario;
import net.obj.InfoProceso;

public class GeneradorInformesMemoria extends FachadaMemoria implements GeneradorInformes {
    static final int LINEAS_POR_PAGINA = 50;
    static final int ANCHO_LINEA = 80;

    public InfoProceso generaInformes(InfoProceso peticion, SesionUsuario isu) {
        List p = (List) peticion.getDatos(0);
        String nombre = p.get(2) != null && !"".equals(p.get(2)) ? String.valueOf(p.get(2)) : String.valueOf(p.get(3));
        List informes = new ArrayList();
        for (Iterator it = lista(p.get(1)).iterator(); it.hasNext();) {
            Object dato = it.next();
            JasperPrint jp = new JasperPrint();
            linea(jp, "Informe " + nombre);
            for (Iterator jt = lista(p.get(0)).iterator(); jt.hasNext();) campos(jp, jt.next());
            linea(jp, "");
            campos(jp, dato);
            if (dato instanceof Map)
                for (Iterator jt = new TreeMap((Map) dato).entrySet().iterator(); jt.hasNext();) {
                    Map.Entry e = (Map.Entry) jt.next();
                    List l = e.getValue() instanceof List ? (List) e.getValue() : new ArrayList();
                    for (int i = 0; i < l.size(); i++)
                        if (l.get(i) instanceof Map) {
                            jp.getPages().add(new ArrayList());
                            linea(jp, e.getKey() + " " + (i + 1));
                            campos(jp, l.get(i));
                        }
                }
            informes.add(new AlmacenInforme(jp));
        }
        InfoProceso res = new InfoProceso(null);
        List datos = new ArrayList();
        datos.add(informes);
        res.addDatos(datos);
        return res;
    }

    private static List lista(Object o) {
        List l = new ArrayList();
        if (o instanceof List) l.addAll((List) o);
        else if (o != null) l.add(o);
        return l;
    }

    /** The plain fields of a map, "NAME: value", and its lists of plain values, one value a line. */
    private static void campos(JasperPrint jp, Object dato) {
        if (!(dato instanceof Map)) {
            if (dato != null) linea(jp, String.valueOf(dato));
            return;
        }
        for (Iterator it = new TreeMap((Map) dato).entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object v = e.getValue();
            if (v instanceof String || v instanceof Number || v instanceof Boolean) {
                if (!"".equals(v)) linea(jp, e.getKey() + ": " + v);
            } else if (v instanceof List && !((List) v).isEmpty() && !(((List) v).get(0) instanceof Map)) {
                linea(jp, e.getKey() + ":");
                for (Iterator jt = ((List) v).iterator(); jt.hasNext();) linea(jp, "  " + jt.next());
            }
        }
    }

    /** Adds text to the last page (a new one when it is full), split at line breaks and at the line width. */
    private static void linea(JasperPrint jp, String texto) {
        String[] partes = texto.split("\r?\n", -1);
        for (int i = 0; i < partes.length; i++) {
            String resto = partes[i];
            do {
                List paginas = jp.getPages();
                if (paginas.isEmpty() || ((List) paginas.get(paginas.size() - 1)).size() >= LINEAS_POR_PAGINA) paginas.add(new ArrayList());
                ((List) paginas.get(paginas.size() - 1)).add(resto.substring(0, Math.min(ANCHO_LINEA, resto.length())));
                resto = resto.substring(Math.min(ANCHO_LINEA, resto.length()));
            } while (resto.length() > 0);
        }
    }
}
