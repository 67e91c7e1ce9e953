/* Stand-in for the host platform: AlmacenInforme. Not part of the offers module. */
package local.informes.obj;

import dori.jasper.engine.JasperPrint;

public class AlmacenInforme {
    public JasperPrint getInforme() {
        throw new UnsupportedOperationException("AlmacenInforme.getInforme");
    }
}
