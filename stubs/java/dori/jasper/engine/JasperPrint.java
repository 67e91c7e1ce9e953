/* Stand-in for the host platform: a filled report, as a list of pages, each a list of text lines. */
package dori.jasper.engine;

import java.util.ArrayList;
import java.util.List;

public class JasperPrint implements java.io.Serializable {
    private final List pages = new ArrayList();

    /** The pages (each a List of String lines); changes to the list are changes to the report. */
    public List getPages() {
        return pages;
    }
}
