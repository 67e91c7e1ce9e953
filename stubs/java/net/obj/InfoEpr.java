/* Stand-in for the host platform: InfoEpr. Not part of the offers module. */
package net.obj;

import java.util.HashMap;
import java.util.List;

public class InfoEpr extends HashMap {
    /** The ERRORES list (created empty when absent), as InfoOfe keeps it. */
    public List getErrores() {
        if (!(get("ERRORES") instanceof List)) put("ERRORES", new java.util.ArrayList());
        return (List) get("ERRORES");
    }

    public boolean isIdentificadorEmprEuresGeneric() {
        throw new UnsupportedOperationException("InfoEpr.isIdentificadorEmprEuresGeneric");
    }
}
