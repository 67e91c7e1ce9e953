/*
 * Stand-in for the host platform: the code lists (tablas de valores) and the parameters, read from the plain
 * data file tablas.txt. Each line is "tabla|codigo|descripcion|ambitos|padres": ambitos is a comma list of the
 * scopes in which the code may be used (empty: any), padres a comma list of the codes it hangs from. A line
 * "PARAMETRO|nombre|valor" gives a parameter. A code that is not listed is not valid.
 */
package local.seguridad;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.interfaces.InterfaceTV;

public class TablasValores implements InterfaceTV {
    private static List filas;
    private final Map parametros = new HashMap();

    public TablasValores(Map parametrosSesion) {
        for (Object o : cargar()) {
            String[] f = (String[]) o;
            if ("PARAMETRO".equals(f[0])) parametros.put(f[1], f[2]);
        }
        if (parametrosSesion != null)
            for (Object k : parametrosSesion.keySet()) parametros.put(k, String.valueOf(parametrosSesion.get(k)));
    }

    private static synchronized List cargar() {
        if (filas == null) {
            filas = new ArrayList();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    TablasValores.class.getResourceAsStream("/tablas.txt"), StandardCharsets.UTF_8))) {
                for (String l; (l = r.readLine()) != null;) {
                    if (l.trim().length() == 0 || l.startsWith("#")) continue;
                    String[] f = Arrays.copyOf(l.split("\\|", -1), 5);
                    for (int i = 0; i < 5; i++) if (f[i] == null) f[i] = "";
                    filas.add(f);
                }
            } catch (Exception e) {
                throw new IllegalStateException("No se pueden leer las tablas de valores", e);
            }
        }
        return filas;
    }

    /** The line of a code in a list, or null. */
    protected String[] fila(String tabla, String codigo) {
        return fila(tabla, null, codigo, null);
    }

    private String[] fila(String tabla, List padres, String codigo, String ambito) {
        if (tabla == null || codigo == null) return null;
        for (Object o : cargar()) {
            String[] f = (String[]) o;
            if (!f[0].equals(tabla) || !f[1].equals(codigo)) continue;
            if (ambito != null && ambito.length() > 0 && !Arrays.asList(f[3].split(",")).contains(ambito)) continue;
            if (padres != null && !padres.isEmpty()) {
                boolean alguno = false;
                for (Object p : padres) alguno |= Arrays.asList(f[4].split(",")).contains(String.valueOf(p));
                if (!alguno) continue;
            }
            return f;
        }
        return null;
    }

    /** The description of a code, or null when it is not in the list. */
    public String getElemento(String tabla, String codigo, String campo) {
        String[] f = fila(tabla, codigo);
        return f == null ? null : f[2];
    }

    /** The description of a code that hangs from the given parent code, or null. */
    public Object getElemento(String tabla, String padre, String codigo, String campo) {
        String[] f = fila(tabla, padre == null ? null : Arrays.asList(new String[] {padre}), codigo, null);
        return f == null ? null : f[2];
    }

    /** The description of a code usable in the scope (and under one of the parents, when given), or null. */
    public String getElementoConCaducados(String tabla, List padres, String codigo, String ambito) {
        String[] f = fila(tabla, padres, codigo, ambito);
        return f == null ? null : f[2];
    }

    /** Every code of a list with its description. */
    public Map getElementos(String tabla, Object filtro) {
        Map m = new LinkedHashMap();
        for (Object o : cargar()) {
            String[] f = (String[]) o;
            if (f[0].equals(tabla)) m.put(f[1], f[2]);
        }
        return m;
    }

    /** The codes of a list with their descriptions, restricted by a condition "COLUMNA = 'valor'" on the code. */
    public Map getElementos(String tabla, String columnaValor, String columnaDescripcion, String condicion, Object orden, String idioma) {
        Map todos = getElementos(tabla, null);
        if (condicion == null || condicion.indexOf('\'') < 0) return todos;
        String valor = condicion.substring(condicion.indexOf('\'') + 1, condicion.lastIndexOf('\'')).replace("''", "'");
        Map m = new LinkedHashMap();
        if (todos.containsKey(valor)) m.put(valor, todos.get(valor));
        return m;
    }

    public String getValor(String parametro) {
        return (String) parametros.get(parametro);
    }
}
