/* Stand-in for the host platform: InfoComunicaciones. Not part of the offers module. */
package net.obj;

import java.util.HashMap;

public class InfoComunicaciones extends HashMap {
    public void getIndicadoresNivel() {
        throw new UnsupportedOperationException("InfoComunicaciones.getIndicadoresNivel");
    }
}
