package net.zalritra.util;

import net.intermediacion.oferta.EJBFachadaOferta;

import org.apache.log4j.Logger;

/**
 * Utilidades comunes de los servicios del servidor.
 */
public class UtilsServidor {

    /** Libera la fachada, si se obtuvo; un fallo al liberarla solo se registra en el logger del llamante. */
    public static void removeEJB(EJBFachadaOferta ejb, Logger logger) {
        if (ejb == null)
            return;
        try {
            ejb.remove();
        } catch (Exception e) {
            logger.error("Error al liberar la fachada de ofertas", e);
        }
    }
}
