/* Stand-in for the host platform: UtilesReglas. Not part of the offers module. */
package net.util.comunes;


public class UtilesReglas {
    /**
     * Whether the module works with the remote (Tuxedo) system at all: system property sicas.factoria.dao.tuxedo is
     * "activa" (read the same way by SrvInformeOfertaCompleta). Whether that system answers is SicasWatchDog.getTuxedo().
     */
    public static boolean conexionTuxedo() {
        return "activa".equals(System.getProperty("sicas.factoria.dao.tuxedo"));
    }
}
