/* Stand-in for the host platform: T3Util, which writes files for the users. Not part of the offers module. */
package local.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.naming.NamingException;

public class T3Util {
    /**
     * Writes the text into a file: a relative path lies under the base folder of its kind (setting
     * sicas.&lt;carpeta&gt;.base, e.g. sicas.usuarios.base), an absolute one is taken as given.
     */
    public static void escribeFichero(String carpeta, String ruta, String texto) throws IOException, NamingException {
        Path p = Paths.get(ruta);
        if (!p.isAbsolute()) {
            String base = System.getProperty("sicas." + carpeta + ".base");
            if (base == null) throw new NamingException("Sin carpeta base sicas." + carpeta + ".base");
            p = Paths.get(base).resolve(p);
        }
        if (p.getParent() != null) Files.createDirectories(p.getParent());
        Files.write(p, texto.getBytes(StandardCharsets.UTF_8));
    }
}
