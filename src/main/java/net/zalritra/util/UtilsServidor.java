package net.zalritra.util;

import net.intermediacion.oferta.EJBFachadaOferta;
import org.apache.log4j.Logger;

public class UtilsServidor {
    public static void removeEJB(EJBFachadaOferta p0, Logger p1) {
        throw new UnsupportedOperationException("UtilsServidor.removeEJB");
    }
}
