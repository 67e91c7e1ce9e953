/* Stand-in for the host platform: SicasWatchDog. Not part of the offers module. */
package net.intermediacion.comunicaciones;


public class SicasWatchDog {
    public static boolean getTuxedo() {
        throw new UnsupportedOperationException("SicasWatchDog.getTuxedo");
    }
}
