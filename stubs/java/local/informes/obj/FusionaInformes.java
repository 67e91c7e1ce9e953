/* Stand-in for the host platform: FusionaInformes. Not part of the offers module. */
package local.informes.obj;

import dori.jasper.engine.JasperPrint;
import java.util.List;

public class FusionaInformes {
    public static JasperPrint fusiona(List p0) {
        throw new UnsupportedOperationException("FusionaInformes.fusiona");
    }
}
