/* Stand-in for the host platform: message codes, each kept under the screen field it belongs to. */
package net.obj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

public class InfoError implements java.io.Serializable {
    /** Field of the codes that belong to no field. */
    public static final String CAMPO_GENERAL = "CAM_ERR";
    private final LinkedHashMap campos = new LinkedHashMap();
    private final List codigos = new ArrayList();
    private transient InterfaceSesionUsuario tv;

    public void addError(String codigo) { addError(CAMPO_GENERAL, codigo, null); }

    public void addError(List lista) {
        if (lista != null)
            for (Iterator it = lista.iterator(); it.hasNext();) addError(String.valueOf(it.next()));
    }

    public void addError(String campo, String codigo) { addError(campo, codigo, null); }

    public void addError(String codigo, List parametros) { addError(CAMPO_GENERAL, codigo, parametros); }

    public void addError(String campo, String codigo, List parametros) {
        String texto = parametros == null || parametros.isEmpty() ? codigo : codigo + " " + parametros;
        Object previo = campos.get(campo);
        campos.put(campo, previo == null ? texto : previo + ", " + texto);
        codigos.add(codigo);
    }

    /** Every code held, in the order it was added. */
    public List getCodigos() { return codigos; }

    /** The codes by field. */
    public Map getCampos() { return campos; }

    public boolean contieneError(String codigo) { return codigos.contains(codigo); }

    public Object get(String campo) { return campos.get(campo); }

    public boolean isEmpty() { return codigos.isEmpty(); }

    public void clear() { campos.clear(); codigos.clear(); }

    public void putAll(InfoError otro) {
        for (Iterator it = otro.campos.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object previo = campos.get(e.getKey());
            campos.put(e.getKey(), previo == null ? e.getValue() : previo + ", " + e.getValue());
        }
        codigos.addAll(otro.codigos);
    }

    public void setInterfaceTV(InterfaceSesionUsuario tv) { this.tv = tv; }

    public String toString() { return campos.toString(); }
}
