package net.zalritra.util.eecc;

import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpr;

public class ConsultasEpr {
    public InfoEpr consultaEpr(InterfaceInfoProceso p0, InterfaceSesionUsuario p1, InfoEpr p2) {
        throw new UnsupportedOperationException("ConsultasEpr.consultaEpr");
    }
}
