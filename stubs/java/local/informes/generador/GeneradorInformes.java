/* Stand-in for the host platform: GeneradorInformes. Not part of the offers module. */
package local.informes.generador;

import javax.ejb.EJBObject;
import local.seguridad.SesionUsuario;
import net.obj.InfoProceso;

public interface GeneradorInformes extends EJBObject {
    InfoProceso generaInformes(InfoProceso p0, SesionUsuario p1);
}
