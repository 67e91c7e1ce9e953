/* Stand-in for the host platform: an internal (agenda) message, built from a predefined message type. */
package net.obj;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InfoMensaje extends HashMap {

    public InfoMensaje() {
        put("DESTINATARIOS", new ArrayList());
        put("ADJUNTOS", new LinkedHashMap());
        put("PARAMETROS_TEXTO", new HashMap());
        put("PARAMETROS_ASUNTO", new HashMap());
    }

    /** A message of the given predefined type. */
    public InfoMensaje(String idMensajePredefinido) {
        this();
        put("ID_MENSAJE_PREDEFINIDO", idMensajePredefinido);
    }

    public void setIdMensajePredefinido(BigDecimal id) { put("ID_MENSAJE_PREDEFINIDO", id == null ? null : id.toString()); }
    public void setSubidentificadorMensaje(BigDecimal sub) { put("SUBIDENTIFICADOR", sub == null ? null : sub.toString()); }
    public void setDestinatarios(List destinatarios) { put("DESTINATARIOS", new ArrayList(destinatarios == null ? new ArrayList() : destinatarios)); }
    public void addDestinatario(String destinatario) { ((List) get("DESTINATARIOS")).add(destinatario); }
    public void setParametrosAsunto(Map parametros) { put("PARAMETROS_ASUNTO", new HashMap(parametros == null ? new HashMap() : parametros)); }
    public void setParametrosTexto(Map parametros) { put("PARAMETROS_TEXTO", new HashMap(parametros == null ? new HashMap() : parametros)); }
    public void addParametroTexto(String nombre, String valor) { ((Map) get("PARAMETROS_TEXTO")).put(nombre, valor); }
    /** Attaches a file: its name as shown, and its path. */
    public void addFicheroAdjunto(String nombre, String ruta) { ((Map) get("ADJUNTOS")).put(nombre, ruta); }
}
