/*
 * Stand-in for the host platform: the in-memory store behind the facades, which lives as long as the JVM.
 * It holds tables of rows (maps); table OFERTAS holds the offers as InfoOfe. It starts from the reference
 * data file almacen.json (the platform's data that no job of this module creates; a row {"_": text} there is
 * a comment). A transaction takes a copy
 * at begin and puts it back at rollback (see local.util.TransaccionMemoria).
 */
package local.datos;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.obj.InfoOfe;
import net.util.DeepClone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Almacen {
    public static final String OFERTAS = "OFERTAS";
    private static HashMap tablas;

    private static synchronized HashMap tablas() {
        if (tablas == null) {
            tablas = new HashMap();
            try (InputStream in = Almacen.class.getResourceAsStream("/almacen.json")) {
                JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (String nombre : json.keySet()) {
                    List filas = (List) aJava(json.get(nombre));
                    for (Iterator it = filas.iterator(); it.hasNext();)
                        if (((Map) it.next()).containsKey("_")) it.remove(); // a row {"_": text} is a comment
                    if (OFERTAS.equals(nombre))
                        for (int i = 0; i < filas.size(); i++) filas.set(i, new InfoOfe((Map) filas.get(i)));
                    tablas.put(nombre, filas);
                }
            } catch (Exception e) {
                throw new IllegalStateException("No se puede leer almacen.json", e);
            }
        }
        return tablas;
    }

    /** The rows of a table (created empty when absent); changes to the list are changes to the store. */
    public static synchronized List tabla(String nombre) {
        List filas = (List) tablas().get(nombre);
        if (filas == null) {
            filas = new ArrayList();
            tablas().put(nombre, filas);
        }
        return filas;
    }

    /** The rows of a table whose fields hold the given values (a List value: any of its items). */
    public static synchronized List buscar(String nombre, Map criterios) {
        List res = new ArrayList();
        for (Iterator it = tabla(nombre).iterator(); it.hasNext();) {
            Map fila = (Map) it.next();
            if (cumple(fila, criterios)) res.add(fila);
        }
        return res;
    }

    /** The first row of a table whose fields hold the given values, or null. */
    public static Map primera(String nombre, Map criterios) {
        List l = buscar(nombre, criterios);
        return l.isEmpty() ? null : (Map) l.get(0);
    }

    /** A map of the given key/value pairs, for criteria. */
    public static HashMap mapa(Object... claveValor) {
        HashMap m = new HashMap();
        for (int i = 0; i + 1 < claveValor.length; i += 2) m.put(claveValor[i], claveValor[i + 1]);
        return m;
    }

    public static boolean cumple(Map fila, Map criterios) {
        if (criterios == null) return true;
        for (Iterator it = criterios.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object v = e.getValue();
            if (v == null || "".equals(v) || (v instanceof List && ((List) v).isEmpty())) continue;
            Object actual = fila.get(e.getKey());
            if (v instanceof List ? !((List) v).contains(actual) : !String.valueOf(v).equals(actual == null ? null : String.valueOf(actual)))
                return false;
        }
        return true;
    }

    /** The next value of a numbered sequence (kept in table SECUENCIAS). */
    public static synchronized long siguiente(String secuencia) {
        Map fila = primera("SECUENCIAS", mapa("NOMBRE", secuencia));
        if (fila == null) {
            fila = mapa("NOMBRE", secuencia, "VALOR", "0");
            tabla("SECUENCIAS").add(fila);
        }
        long v = Long.parseLong((String) fila.get("VALOR")) + 1;
        fila.put("VALOR", String.valueOf(v));
        return v;
    }

    /** A copy of the whole store, for a transaction. */
    public static synchronized Object copia() {
        return DeepClone.clone(tablas());
    }

    /** Puts back a copy taken by copia(). */
    public static synchronized void restaura(Object copia) {
        tablas = (HashMap) copia;
    }

    /** Drops every change: the store starts again from almacen.json. */
    public static synchronized void reinicia() {
        tablas = null;
    }

    /** JSON to the platform's plain values: objects to HashMap, arrays to ArrayList, true/false to Boolean, other scalars to String. */
    public static Object aJava(Object json) {
        if (json instanceof JSONObject) {
            HashMap m = new HashMap();
            JSONObject o = (JSONObject) json;
            for (String k : o.keySet()) m.put(k, aJava(o.get(k)));
            return m;
        }
        if (json instanceof JSONArray) {
            ArrayList l = new ArrayList();
            for (Object x : (JSONArray) json) l.add(aJava(x));
            return l;
        }
        if (json instanceof Boolean) return json;
        return json == null || json == JSONObject.NULL ? null : String.valueOf(json);
    }
}
