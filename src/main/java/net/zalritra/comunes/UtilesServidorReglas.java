package net.zalritra.comunes;

import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceInfoProceso;

public class UtilesServidorReglas {
    public static String getFechaSistemaAsString() {
        throw new UnsupportedOperationException("UtilesServidorReglas.getFechaSistemaAsString");
    }

    public static void getResultMap(InterfaceSesionUsuario p0, InterfaceInfoProceso p1, int p2, int p3, StringBuffer p4) {
        throw new UnsupportedOperationException("UtilesServidorReglas.getResultMap");
    }
}
