/* Stand-in for the host platform: Entidades. Not part of the offers module. */
package local.datos;

import java.util.HashMap;
import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoEntidad;

public class Entidades {
    public Object getBCentroJerarquia(String p0, String p1, InterfaceSesionUsuario p2) {
        throw new UnsupportedOperationException("Entidades.getBCentroJerarquia");
    }

    public String getEntidadesCAT() {
        throw new UnsupportedOperationException("Entidades.getEntidadesCAT");
    }

    public InfoEntidad getInfoEntidad(String p0) {
        throw new UnsupportedOperationException("Entidades.getInfoEntidad");
    }

    public HashMap obtenerDireccionEG(String p0) {
        throw new UnsupportedOperationException("Entidades.obtenerDireccionEG");
    }

    public InfoEntidad obtenerIndicadorIgualdadControlDuplicidades(String p0) {
        throw new UnsupportedOperationException("Entidades.obtenerIndicadorIgualdadControlDuplicidades");
    }

    public String obtenerTipoCentroEG(String p0) {
        throw new UnsupportedOperationException("Entidades.obtenerTipoCentroEG");
    }
}
