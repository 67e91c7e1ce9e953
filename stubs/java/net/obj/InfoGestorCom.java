/* Stand-in for the host platform: InfoGestorCom. Not part of the offers module. */
package net.obj;

import java.util.List;

public class InfoGestorCom {
    public boolean existenErrores() {
        throw new UnsupportedOperationException("InfoGestorCom.existenErrores");
    }

    public List getErrores() {
        throw new UnsupportedOperationException("InfoGestorCom.getErrores");
    }
}
