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

    /** The identifier that stands for any employer of an EURES offer from abroad, who has no Spanish one. */
    public static final String IDENTIFICADOR_EURES_GENERICO = "EURES0000";

    /** Whether the employer's identifier (CAM_EPR_IDE) is the generic EURES one. */
    public boolean isIdentificadorEmprEuresGeneric() {
        return IDENTIFICADOR_EURES_GENERICO.equals(get("CAM_EPR_IDE"));
    }
}
