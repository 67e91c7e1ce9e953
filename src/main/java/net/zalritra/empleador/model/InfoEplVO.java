package net.zalritra.empleador.model;

import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceInfoProceso;
import net.zalritra.empleador.model.pojo.Empleador;

/**
 * Criterio de consulta de un empleador, con la sesion y el proceso en curso.
 */
public class InfoEplVO {
    private final InterfaceSesionUsuario isu;
    private final InterfaceInfoProceso iip;
    private Empleador empleador;

    public InfoEplVO(InterfaceSesionUsuario isu, InterfaceInfoProceso iip) {
        this.isu = isu;
        this.iip = iip;
    }

    public Empleador getEmpleador() {
        return empleador;
    }

    public void setEmpleador(Empleador empleador) {
        this.empleador = empleador;
    }
}
