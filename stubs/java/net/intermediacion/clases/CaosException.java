/* Stand-in for the host platform: CaosException, which carries its message. */
package net.intermediacion.clases;

public class CaosException extends Exception {
    public CaosException() {
        super();
    }

    public CaosException(String mensaje) {
        super(mensaje);
    }

    public CaosException(String mensaje, Exception causa) {
        super(mensaje, causa);
    }

    public String getMensaje() {
        return getMessage();
    }
}
