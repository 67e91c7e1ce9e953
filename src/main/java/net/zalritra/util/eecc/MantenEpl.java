package net.zalritra.util.eecc;

import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpl;

public class MantenEpl {
    public InfoEpl activaEplAltaOfe(InterfaceInfoProceso p0, InterfaceSesionUsuario p1, InfoEpl p2) {
        throw new UnsupportedOperationException("MantenEpl.activaEplAltaOfe");
    }

    public InfoEpl actualizaEplConRemotoAltaOfe(InterfaceInfoProceso p0, InterfaceSesionUsuario p1, InfoEpl p2) {
        throw new UnsupportedOperationException("MantenEpl.actualizaEplConRemotoAltaOfe");
    }
}
