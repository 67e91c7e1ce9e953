package net.zalritra.util.eecc;

import java.util.HashMap;
import java.util.Map;

import local.datos.Almacen;
import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpr;

import org.apache.log4j.Logger;

/**
 * Mantenimiento de empresarios (EPR) desde otros modulos.
 */
public class MantenEpr {
    static Logger logger = Logger.getLogger(MantenEpr.class.getName());

    /**
     * Da de alta, o activa si ya existe, el empresario del NIF CAM_EPR_IDE desde el alta de una oferta, y devuelve
     * sus datos (CAM_EPR_COD, CAM_EPR_ACT...). Los errores quedan en el mapa de errores de iip.
     */
    public InfoEpr activaEprAltaOfe(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, InfoEpr infoEpr) {
        String nif = (String) infoEpr.get("CAM_EPR_IDE");
        if (nif == null || "".equals(nif.trim())) {
            iip.getMapaMsgErrores().addError("CAM_EPR_IDE", "EROFE0002");
            return infoEpr;
        }
        Map epr = Almacen.primera("EMPRESARIOS", Almacen.mapa("CAM_EPR_IDE", nif));
        if (epr == null) {
            epr = new HashMap(infoEpr);
            epr.remove("ERRORES");
            epr.put("CAM_EPR_COD", String.valueOf(Almacen.siguiente("EMPRESARIO")));
            Almacen.tabla("EMPRESARIOS").add(epr);
        }
        epr.put("CAM_EPR_ACT", "S");
        infoEpr.putAll(epr);
        if (logger.isDebugEnabled()) logger.debug("activaEprAltaOfe: " + infoEpr);
        return infoEpr;
    }
}
