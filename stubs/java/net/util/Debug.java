/* Stand-in for the host platform: its debug log, written through log4j. */
package net.util;

import java.math.BigInteger;
import java.util.List;

import org.apache.log4j.Logger;

public class Debug {
    private static final Logger logger = Logger.getLogger(Debug.class.getName());

    public static boolean isErrorEnabled() { return true; }
    public static boolean isMensajeEnabled() { return logger.isDebugEnabled(); }
    public static void error(String texto) { logger.error(texto); }
    public static void error(String texto, Exception e) { logger.error(texto, e); }
    public static void error(Exception e, String texto) { logger.error(texto, e); }
    public static void mensaje(String texto) { logger.debug(texto); }
    public static void mensaje(String texto, BigInteger valor) { logger.debug(texto + valor); }
    public static void mensaje(String texto, List valores) { logger.debug(texto + valores); }
}
