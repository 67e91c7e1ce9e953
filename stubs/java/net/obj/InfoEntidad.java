/* Stand-in for the host platform: InfoEntidad. Not part of the offers module. */
package net.obj;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoEntidad {
    public void put(String p0, ArrayList p1) {
        throw new UnsupportedOperationException("InfoEntidad.put");
    }

    public void putAll(HashMap p0) {
        throw new UnsupportedOperationException("InfoEntidad.putAll");
    }
}
