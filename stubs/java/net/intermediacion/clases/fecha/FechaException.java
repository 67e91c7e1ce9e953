/* Stand-in for the host platform: FechaException, which carries its message. */
package net.intermediacion.clases.fecha;

public class FechaException extends Exception {
    public FechaException() {
        super();
    }

    public FechaException(String mensaje) {
        super(mensaje);
    }

    public FechaException(String mensaje, Exception causa) {
        super(mensaje, causa);
    }

    public String getMensaje() {
        return getMessage();
    }
}
