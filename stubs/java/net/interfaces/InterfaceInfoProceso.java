/* Stand-in for the host platform: InterfaceInfoProceso. Not part of the offers module. */
package net.interfaces;

import java.util.List;
import net.obj.InfoError;

public interface InterfaceInfoProceso {
    void addDatos(Object p0);

    String getAccion();

    String getClave();

    List getDatos();

    Object getDatos(int p0);

    String getFechaServidor();

    InterfaceTV getInterfaceTV();

    InfoError getMapaMsgAdvertencias();

    InfoError getMapaMsgErrores();

    InfoError getMapaMsgInformativos();

    String getModulo();

    String getProceso();

    boolean getValidado();

    void setClave(String p0);
}
