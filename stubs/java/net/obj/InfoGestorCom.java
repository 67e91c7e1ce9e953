/* Stand-in for the host platform: the communications manager's answer to a document sent, with its ERRORES list. */
package net.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoGestorCom extends HashMap {
    public InfoGestorCom() {
        put("ERRORES", new ArrayList());
    }

    public boolean existenErrores() {
        return !getErrores().isEmpty();
    }

    public List getErrores() {
        return (List) get("ERRORES");
    }
}
