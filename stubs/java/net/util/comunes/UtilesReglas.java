/* Stand-in for the host platform: UtilesReglas. Not part of the offers module. */
package net.util.comunes;


public class UtilesReglas {
    public static boolean conexionTuxedo() {
        throw new UnsupportedOperationException("UtilesReglas.conexionTuxedo");
    }
}
