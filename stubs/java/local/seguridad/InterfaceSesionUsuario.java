/* Stand-in for the host platform: the user session that the front controller hands to a service. */
package local.seguridad;

import java.util.Map;
import net.interfaces.InterfaceAmbitoGeografico;
import net.interfaces.InterfaceTV;

public interface InterfaceSesionUsuario extends InterfaceTV {
    boolean esFuncionConAcceso(String p0, String p1);

    Map getAccionesVigentes();

    String getCodigoEntidadGestora();

    int getCodigoIdioma();

    Object getCodigoUAGEntidadGestora();

    Map getElementos(String p0, String p1, String p2, String p3, Object p4, String p5);

    Object getEntidadesSegunAmbito(String p0, String p1);

    String getIdEntidadGestora();

    Object getIdUsuario();

    Object getIdioma();

    InterfaceAmbitoGeografico getInfoAmbito(String p0, int p1);

    String getModulo();

    String getPath();

    String getProceso();
}
