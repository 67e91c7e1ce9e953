/*
 * Stand-in for the host platform: translates the data layer's error texts into the rule layer's message codes.
 * A code that is already a rule code (ER, AR or IR, module, four digits: EROFE0005) stays as it is; any other (a
 * text such as "ERROR GENERAL DATOS" too) is looked up in code list
 * TRADUCEAI of tablas.txt (the error text as code, the rule code as description). An unknown text gives "".
 */
package net.intermediacion.clases;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import local.seguridad.TablasValores;

public class TraductorEAI {
    private static final TraductorEAI instancia = new TraductorEAI();
    private final TablasValores tablas = new TablasValores(null);

    public static TraductorEAI getInstancia() { return instancia; }

    public String traduceErrorDatoAReglas(String error, String modulo, String proceso, String clave, Object idioma) {
        if (error == null) return "";
        if (error.matches("(ER|AR|IR)[A-Z]{3}\\d{4}(,S)?")) return error;
        String traducido = tablas.getElemento("TRADUCEAI", error, null);
        return traducido == null ? "" : traducido;
    }

    public List traduceListaErroresDatosAReglas(List errores, String modulo, String proceso, String clave, Object idioma) {
        List res = new ArrayList();
        if (errores != null)
            for (Iterator it = errores.iterator(); it.hasNext();) {
                String t = traduceErrorDatoAReglas(String.valueOf(it.next()), modulo, proceso, clave, idioma);
                if (t.length() > 0) res.add(t);
            }
        return res;
    }
}
