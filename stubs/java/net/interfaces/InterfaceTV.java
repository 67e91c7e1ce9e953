/* Stand-in for the host platform: InterfaceTV. Not part of the offers module. */
package net.interfaces;

import java.util.List;
import java.util.Map;

public interface InterfaceTV {
    String getElemento(String p0, String p1, String p2);

    Object getElemento(String p0, String p1, String p2, String p3);

    String getElementoConCaducados(String p0, List p1, String p2, String p3);

    Map getElementos(String p0, Object p1);

    String getValor(String p0);
}
