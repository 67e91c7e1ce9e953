/* Stand-in for the host platform: ExportadorServidor. Not part of the offers module. */
package local.informes.obj;

import dori.jasper.engine.JasperPrint;
import local.seguridad.InterfaceSesionUsuario;

public class ExportadorServidor {
    public static boolean exporta(JasperPrint p0, String p1, String p2, String p3, InterfaceSesionUsuario p4) {
        throw new UnsupportedOperationException("ExportadorServidor.exporta");
    }

    public static void exporta(JasperPrint p0, String p1, String p2, String p3, InterfaceSesionUsuario p4, int p5) {
        throw new UnsupportedOperationException("ExportadorServidor.exporta");
    }
}
