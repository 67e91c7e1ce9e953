/*
 * Stand-in for the host platform: the agenda (internal messages). A message sent is kept in table MENSAJES of
 * the in-memory store, numbered, and one line is logged for it; deleting the automatic messages of a type
 * removes the rows of that type.
 */
package net.intermediacion.agenda;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.SessionContext;

import local.datos.Almacen;
import local.seguridad.InterfaceSesionUsuario;
import net.intermediacion.agenda.util.EJBAgendaException;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoMensaje;
import net.util.DeepClone;
import net.util.SicasException;

import org.apache.log4j.Logger;

public class FachadaAgenda {
    private static final Logger logger = Logger.getLogger(FachadaAgenda.class.getName());
    private final InterfaceSesionUsuario isu;
    private InfoMensaje mensaje;

    public FachadaAgenda(InterfaceSesionUsuario isu) throws SicasException {
        this.isu = isu;
    }

    public FachadaAgenda(InterfaceSesionUsuario isu, InfoMensaje mensaje) {
        this.isu = isu;
        this.mensaje = mensaje;
    }

    /** Sends the message: stores it and gives its number. A message with no type cannot be sent. */
    public BigDecimal enviarMensaje() {
        if (mensaje == null || mensaje.get("ID_MENSAJE_PREDEFINIDO") == null)
            throw new EJBAgendaException("Mensaje sin tipo predefinido");
        BigDecimal id = new BigDecimal(mensaje.get("ID_MENSAJE_PREDEFINIDO").toString());
        Map fila = (Map) DeepClone.clone(mensaje);
        BigDecimal numero = BigDecimal.valueOf(Almacen.siguiente("MENSAJE"));
        fila.put("NUMERO", numero.toString());
        fila.put("REMITENTE", String.valueOf(isu.getIdUsuario()));
        fila.put("FECHA", new Fecha().fechaAString());
        Almacen.tabla("MENSAJES").add(fila);
        logger.info("Mensaje " + numero + " de tipo " + id + " a " + fila.get("DESTINATARIOS") + " adjuntos " + ((Map) fila.get("ADJUNTOS")).keySet());
        return numero;
    }

    /** Deletes every stored message of the given type; gives how many. */
    public BigDecimal borrarMensajeAutomatico(BigDecimal tipo) {
        int n = 0;
        for (Iterator it = Almacen.tabla("MENSAJES").iterator(); it.hasNext();)
            if (tipo.toString().equals(((Map) it.next()).get("ID_MENSAJE_PREDEFINIDO"))) {
                it.remove();
                n++;
            }
        logger.info("Borrados " + n + " mensajes de tipo " + tipo);
        return BigDecimal.valueOf(n);
    }

    public void borrarMensajeAutomatico(BigDecimal tipo, SessionContext sc) {
        borrarMensajeAutomatico(tipo);
    }
}
