/* Stand-in for the host platform: T3Util. Not part of the offers module. */
package local.util;

import java.io.IOException;
import javax.naming.NamingException;

public class T3Util {
    public static void escribeFichero(String p0, String p1, String p2) throws IOException, NamingException {
        throw new UnsupportedOperationException("T3Util.escribeFichero");
    }
}
