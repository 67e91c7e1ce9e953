/* Stand-in for the host platform: DatosException, which carries its message. */
package net.intermediacion.clases;

public class DatosException extends Exception {
    public DatosException() {
        super();
    }

    public DatosException(String mensaje) {
        super(mensaje);
    }

    public DatosException(String mensaje, Exception causa) {
        super(mensaje, causa);
    }

    public String getMensaje() {
        return getMessage();
    }
}
