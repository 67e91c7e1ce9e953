/* Stand-in for the host platform: JasperPrint. Not part of the offers module. */
package dori.jasper.engine;

import java.util.List;

public class JasperPrint {
    public List getPages() {
        throw new UnsupportedOperationException("JasperPrint.getPages");
    }
}
