/* Stand-in for the host platform: FachadaSolicitudBusqueda. Not part of the offers module. */
package net.intermediacion.solicitudBusqueda;

import java.util.List;
import javax.ejb.EJBObject;
import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoSoli;

public interface FachadaSolicitudBusqueda extends EJBObject {
    List getSolicitudPendiente(String p0);

    boolean haParticipadoEnProcesoBusqueda(String p0, String p1, String p2);

    void modificarEstadoSolicitud(InterfaceSesionUsuario p0, InfoSoli p1);
}
