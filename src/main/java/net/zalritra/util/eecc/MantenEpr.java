package net.zalritra.util.eecc;

import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpr;

public class MantenEpr {
    public InfoEpr activaEprAltaOfe(InterfaceInfoProceso p0, InterfaceSesionUsuario p1, InfoEpr p2) {
        throw new UnsupportedOperationException("MantenEpr.activaEprAltaOfe");
    }
}
