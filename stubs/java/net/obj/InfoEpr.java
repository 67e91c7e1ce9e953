/* Stand-in for the host platform: InfoEpr. Not part of the offers module. */
package net.obj;

import java.util.HashMap;
import java.util.List;

public class InfoEpr extends HashMap {
    public List getErrores() {
        throw new UnsupportedOperationException("InfoEpr.getErrores");
    }

    public boolean isIdentificadorEmprEuresGeneric() {
        throw new UnsupportedOperationException("InfoEpr.isIdentificadorEmprEuresGeneric");
    }
}
