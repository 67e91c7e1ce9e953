/* Stand-in for the host platform: SicasWatchDog, which watches the remote (Tuxedo) system. Not part of the offers module. */
package net.intermediacion.comunicaciones;


public class SicasWatchDog {
    /** Whether the remote system answers: system property sicas.tuxedo.activo. */
    public static boolean getTuxedo() {
        return Boolean.parseBoolean(System.getProperty("sicas.tuxedo.activo"));
    }
}
