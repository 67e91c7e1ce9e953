/* Stand-in for the host platform: holds one report made by the generator. */
package local.informes.obj;

import dori.jasper.engine.JasperPrint;

public class AlmacenInforme implements java.io.Serializable {
    private final JasperPrint informe;

    public AlmacenInforme(JasperPrint informe) {
        this.informe = informe;
    }

    public JasperPrint getInforme() {
        return informe;
    }
}
