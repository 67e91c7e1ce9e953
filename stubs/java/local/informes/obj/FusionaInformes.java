/* Stand-in for the host platform: joins reports into one, their pages in the order given. */
package local.informes.obj;

import dori.jasper.engine.JasperPrint;
import java.util.Iterator;
import java.util.List;

public class FusionaInformes {
    public static JasperPrint fusiona(List informes) {
        JasperPrint res = new JasperPrint();
        for (Iterator it = informes.iterator(); it.hasNext();) res.getPages().addAll(((JasperPrint) it.next()).getPages());
        return res;
    }
}
