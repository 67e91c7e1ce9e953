package net.zalritra.can;

import java.util.Iterator;
import java.util.Map;

import local.datos.Almacen;
import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceInfoProceso;

import org.apache.log4j.Logger;

/**
 * Utilidades de intermediacion sobre las relaciones oferta/demanda (tabla RELACIONES_OFE_DEM).
 */
public class SrvUtilidadesIntermediacion {

    /** Situacion de la relacion de un candidato enviado a la oferta, a la espera de su resultado. */
    public static final String SIT_ENVIADO = "02";
    /** Situacion de un candidato enviado que se queda sin resultado porque la oferta ha pasado a baja. */
    public static final String SIT_ENVIADO_SIN_RESULTADO = "07";

    static Logger logger = Logger.getLogger(SrvUtilidadesIntermediacion.class.getName());

    /**
     * Pasa a "enviado sin resultado" los candidatos enviados a una oferta dada de baja que no tienen resultado.
     */
    public void pasoSitEnvSinResOferBaja(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, String sOfeSec) {
        if (sOfeSec == null) return;
        int n = 0;
        for (Iterator it = Almacen.buscar("RELACIONES_OFE_DEM", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", sOfeSec, "COD_SIT", SIT_ENVIADO)).iterator(); it.hasNext();) {
            Map relacion = (Map) it.next();
            if (relacion.get("RESULTADO") == null || "".equals(relacion.get("RESULTADO"))) {
                relacion.put("COD_SIT", SIT_ENVIADO_SIN_RESULTADO);
                n++;
            }
        }
        if (logger.isDebugEnabled()) logger.debug("pasoSitEnvSinResOferBaja(): oferta " + sOfeSec + ", candidatos enviados sin resultado: " + n);
    }
}
