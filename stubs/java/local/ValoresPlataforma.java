/*
 * Stand-in for the host platform: turns the plain maps read from JSON into the platform's value classes. A map
 * under a key "infoXxx" (or "oInfoXxx", or "infoXxxYyy" when there is no InfoXxxYyy) becomes a net.obj.InfoXxx
 * where that class is a map; its lists of maps stay lists of maps. A datos item {"InfoXxx": {...}} (the class's
 * own name as its only key) is that value itself, for the services that take the value, not a map holding it,
 * as datos(0).
 */
package local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValoresPlataforma {
    private static final Pattern CLAVE = Pattern.compile("^o?[iI]nfo([A-Z]\\w*)$");
    /** Keys of the template screens whose value class their name does not give. */
    private static final Map OTRAS = local.datos.Almacen.mapa("oPlantilla", "PlantillaOferta", "oGrupo", "GrupoPlantilla");

    public static Object convierte(Object valor) {
        if (valor instanceof Map && ((Map) valor).size() == 1) {
            String clave = String.valueOf(((Map) valor).keySet().iterator().next());
            if (clave.startsWith("Info")) return convierte(clave, ((Map) valor).get(clave));
        }
        return convierte(null, valor);
    }

    private static Object convierte(String clave, Object valor) {
        if (valor instanceof Map) {
            Map m = nuevoMapa(clave);
            for (Iterator it = ((Map) valor).entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                m.put(e.getKey(), convierte(String.valueOf(e.getKey()), e.getValue()));
            }
            return m;
        }
        if (valor instanceof List) {
            List l = new ArrayList();
            for (Iterator it = ((List) valor).iterator(); it.hasNext();) l.add(convierte(null, it.next()));
            return l;
        }
        return valor;
    }

    private static Map nuevoMapa(String clave) {
        Matcher m = clave == null ? null : CLAVE.matcher(clave);
        // "infoOfeAnt" and the like: the value class of the longest leading part of the name that has one
        for (String nombre = m != null && m.matches() ? m.group(1) : (String) OTRAS.get(clave);
                nombre != null && nombre.length() > 0; nombre = nombre.replaceFirst("[A-Z][a-z0-9_]*$", ""))
            try {
                Class c = Class.forName("net.obj.Info" + nombre);
                if (Map.class.isAssignableFrom(c)) return (Map) c.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // no value class of that name: a shorter one, or a plain map
            }
        return new HashMap();
    }
}
