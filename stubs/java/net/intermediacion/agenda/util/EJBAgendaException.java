/* Stand-in for the host platform: EJBAgendaException, which carries its message. */
package net.intermediacion.agenda.util;

public class EJBAgendaException extends RuntimeException {
    public EJBAgendaException() {
        super();
    }

    public EJBAgendaException(String mensaje) {
        super(mensaje);
    }

    public EJBAgendaException(String mensaje, Exception causa) {
        super(mensaje, causa);
    }

    public String getMensaje() {
        return getMessage();
    }
}
