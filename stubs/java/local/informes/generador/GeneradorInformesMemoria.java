/* Stand-in for the host platform: the report generator, building text pages from the data it is given. */
package local.informes.generador;

import local.datos.FachadaMemoria;
import local.seguridad.SesionUsuario;
import net.obj.InfoProceso;

public class GeneradorInformesMemoria extends FachadaMemoria implements GeneradorInformes {
    public InfoProceso generaInformes(InfoProceso p0, SesionUsuario p1) {
        throw new UnsupportedOperationException("GeneradorInformes.generaInformes: pendiente de la incidencia de su area");
    }
}
