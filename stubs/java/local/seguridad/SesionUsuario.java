/*
 * Stand-in for the host platform: the user session. The user, the entity and the language come from the
 * start's input; the code lists and parameters come from the data file tablas.txt (see TablasValores).
 */
package local.seguridad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.interfaces.InterfaceAmbitoGeografico;

public class SesionUsuario extends TablasValores implements InterfaceSesionUsuario {
    private final Map datos;

    /**
     * @param datos idUsuario, idEntidadGestora, codigoEntidadGestora, codigoUAG, idioma, codigoIdioma, path,
     *  modulo, proceso, and optionally entidadesSegunAmbito (proceso to list of entity ids), accionesVigentes
     *  (modulo to list of actions), funciones (list of "modulo/accion") and parametros (overriding tablas.txt).
     */
    public SesionUsuario(Map datos) {
        super((Map) datos.get("parametros"));
        this.datos = datos;
    }

    private String texto(String clave) {
        Object v = datos.get(clave);
        return v == null ? null : String.valueOf(v);
    }

    public Object getIdUsuario() { return texto("idUsuario"); }
    public String getIdEntidadGestora() { return texto("idEntidadGestora"); }
    public String getCodigoEntidadGestora() { return texto("codigoEntidadGestora"); }
    public Object getCodigoUAGEntidadGestora() { return texto("codigoUAG"); }
    public Object getIdioma() { return texto("idioma"); }
    public int getCodigoIdioma() { return datos.get("codigoIdioma") == null ? 1 : Integer.parseInt(texto("codigoIdioma")); }
    public String getPath() { return texto("path"); }
    public String getModulo() { return texto("modulo"); }
    public String getProceso() { return texto("proceso"); }

    /** The entities whose data the user may reach in this proceso: those given for it, else the user's own. */
    public Object getEntidadesSegunAmbito(String modulo, String proceso) {
        Map porProceso = (Map) datos.get("entidadesSegunAmbito");
        if (porProceso != null && porProceso.get(proceso) != null) return new ArrayList((List) porProceso.get(proceso));
        ArrayList l = new ArrayList();
        l.add(getIdEntidadGestora());
        return l;
    }

    /** The user's current actions, by modulo, each a map from action to itself. */
    public Map getAccionesVigentes() {
        HashMap res = new HashMap();
        Map acciones = (Map) datos.get("accionesVigentes");
        if (acciones != null)
            for (Object modulo : acciones.keySet()) {
                HashMap m = new HashMap();
                for (Object a : (List) acciones.get(modulo)) m.put(a, a);
                res.put(modulo, m);
            }
        return res;
    }

    public boolean esFuncionConAcceso(String modulo, String accion) {
        List funciones = (List) datos.get("funciones");
        return funciones != null && funciones.contains(modulo + "/" + accion);
    }

    /** The geographic areas that hold a municipality, from code list MANTMUNI (its parent: province, island, region). */
    public InterfaceAmbitoGeografico getInfoAmbito(final String municipio, int nivel) {
        final String[] fila = fila("MANTMUNI", municipio);
        if (fila == null) return null;
        final String[] padres = fila[4].split(",", -1);
        return new InterfaceAmbitoGeografico() {
            public Object getCodESPMunicipal() { return municipio; }
            public Object getCodProvincia() { return padres.length > 0 ? padres[0] : null; }
            public Object getCodIsla() { return padres.length > 1 ? padres[1] : null; }
            public Object getCodCCAA() { return padres.length > 2 ? padres[2] : null; }
        };
    }
}
