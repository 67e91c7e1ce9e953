package net.zalritra.empleador.model;

import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceInfoProceso;
import net.zalritra.empleador.model.pojo.Empleador;

public class InfoEplVO {
    public InfoEplVO(InterfaceSesionUsuario p0, InterfaceInfoProceso p1) {
    }

    public void setEmpleador(Empleador p0) {
        throw new UnsupportedOperationException("InfoEplVO.setEmpleador");
    }
}
