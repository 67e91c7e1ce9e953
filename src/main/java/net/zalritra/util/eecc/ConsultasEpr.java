package net.zalritra.util.eecc;

import java.util.Map;

import local.datos.Almacen;
import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.obj.InfoEpr;

import org.apache.log4j.Logger;

/**
 * Consultas de empresarios (EPR) en el entorno remoto.
 */
public class ConsultasEpr {
    static Logger logger = Logger.getLogger(ConsultasEpr.class.getName());

    /**
     * Consulta en remoto el empresario del NIF CAM_EPR_IDE y devuelve sus datos. Si el remoto le ha dado un
     * identificador nuevo (CAM_EPR_IDE_NUE), lo devuelve en CAM_EPR_IDE con el codigo de retorno
     * CAMBIO_ID_EMPRESARIO_EMPRESA en sus errores. Un empresario que no existe se devuelve tal cual.
     * @throws DatosException TUXEDO DESACTIVADO si el remoto no esta activo
     */
    public InfoEpr consultaEpr(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, InfoEpr infoEpr) throws DatosException {
        if ("false".equals(System.getProperty("sicas.tuxedo.activo")))
            throw new DatosException("TUXEDO DESACTIVADO");
        Map epr = infoEpr.get("CAM_EPR_IDE") == null ? null
                : Almacen.primera("EMPRESARIOS", Almacen.mapa("CAM_EPR_IDE", infoEpr.get("CAM_EPR_IDE")));
        infoEpr.getErrores().clear();
        if (epr != null) {
            infoEpr.putAll(epr);
            if (epr.get("CAM_EPR_IDE_NUE") != null) {
                infoEpr.put("CAM_EPR_IDE", epr.get("CAM_EPR_IDE_NUE"));
                infoEpr.getErrores().add("CAMBIO_ID_EMPRESARIO_EMPRESA");
            }
        }
        if (logger.isDebugEnabled()) logger.debug("consultaEpr: " + infoEpr);
        return infoEpr;
    }
}
