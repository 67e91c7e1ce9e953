package net.zalritra.comunes;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import local.seguridad.InterfaceSesionUsuario;
import local.util.T3Util;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.fecha.Fecha;

import org.apache.log4j.Logger;

/**
 * Utilidades comunes de las reglas del servidor.
 */
public class UtilesServidorReglas {

    static Logger logger = Logger.getLogger(UtilesServidorReglas.class.getName());

    /** La fecha y hora del sistema, en el formato de las fechas de las ofertas. */
    public static String getFechaSistemaAsString() {
        return new Fecha().fechaAString();
    }

    /**
     * Deja en iip el resumen de un proceso batch: TOTAL y OK con INFO_BATCH_OK si no hubo errores; TOTAL, OK, KO y el
     * fichero adjunto con el contenido dado (en la ruta del usuario) con INFO_BATCH_REGISTRESKO si los hubo; TOTAL y
     * KO con ERR_BATCH_GENERAL si el proceso fallo entero (iErrores -1).
     */
    public static void getResultMap(InterfaceSesionUsuario isu, InterfaceInfoProceso iip, int iTotal, int iErrores, StringBuffer contenido) {
        HashMap hmFi = new HashMap();
        hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
        hmFi.put("TOTAL", Integer.toString(iTotal));
        if (iErrores < 0) {
            iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
            iip.getMapaMsgErrores().addError("EROFE0005");
            hmFi.put("KO", Integer.toString(iTotal));
        } else if (iErrores == 0) {
            iip.getMapaMsgInformativos().addError("INFO_BATCH_OK");
            hmFi.put("OK", Integer.toString(iTotal));
        } else {
            String nombreFichero = isu.getCodigoEntidadGestora() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Fecha().getFecha()) + ".txt";
            String pathFichero = isu.getPath() + "/" + nombreFichero;
            try {
                T3Util.escribeFichero("usuarios", pathFichero, contenido.toString());
            } catch (Exception e) {
                logger.error("getResultMap(): no se ha podido escribir " + pathFichero, e);
            }
            iip.getMapaMsgInformativos().addError("INFO_BATCH_REGISTRESKO");
            hmFi.put("OK", Integer.toString(iTotal - iErrores));
            hmFi.put("KO", Integer.toString(iErrores));
            hmFi.put("ADJUNTO", nombreFichero);
            hmFi.put("PATH", pathFichero);
            hmFi.put("ATTACH", ".El llistat d'aquests registres està disponible en el fitxer adjunt a aquest missatge");
        }
        iip.addDatos(hmFi);
    }
}
