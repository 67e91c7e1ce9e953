package net.zalritra.can;

import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceInfoProceso;

public class SrvUtilidadesIntermediacion {
    public void pasoSitEnvSinResOferBaja(InterfaceInfoProceso p0, InterfaceSesionUsuario p1, String p2) {
        throw new UnsupportedOperationException("SrvUtilidadesIntermediacion.pasoSitEnvSinResOferBaja");
    }
}
