/* Stand-in for the host platform: SicasException, which carries its message. */
package net.util;

public class SicasException extends Exception {
    public SicasException() {
        super();
    }

    public SicasException(String mensaje) {
        super(mensaje);
    }

    public SicasException(String mensaje, Exception causa) {
        super(mensaje, causa);
    }

    public String getMensaje() {
        return getMessage();
    }
}
