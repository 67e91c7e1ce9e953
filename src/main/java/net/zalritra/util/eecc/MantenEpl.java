package net.zalritra.util.eecc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import local.seguridad.InterfaceSesionUsuario;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpl;

import org.apache.log4j.Logger;

/**
 * Mantenimiento de empleadores (EPL: cuentas de cotizacion de un empresario) desde otros modulos.
 */
public class MantenEpl {
    static Logger logger = Logger.getLogger(MantenEpl.class.getName());

    /**
     * Da de alta, o activa si ya existe, la cuenta de cotizacion CAM_EPL_REG_COT/PRO_COT/NUM_SEC del empresario
     * (CAM_EPR_COD o CAM_EPR_IDE) desde el alta de una oferta. Los errores quedan en el mapa de errores de iip.
     */
    public InfoEpl activaEplAltaOfe(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, InfoEpl infoEpl) {
        Map epr = empresario(iip, infoEpl);
        String[] cuenta = {"CAM_EPL_REG_COT", "CAM_EPL_PRO_COT", "CAM_EPL_NUM_SEC"};
        for (int i = 0; i < cuenta.length; i++)
            if (infoEpl.get(cuenta[i]) == null || "".equals(infoEpl.get(cuenta[i])))
                iip.getMapaMsgErrores().addError(cuenta[i], "EROFE0002");
        if (epr == null || !iip.getMapaMsgErrores().isEmpty())
            return infoEpl;
        HashMap criterios = Almacen.mapa("CAM_EPR_COD", epr.get("CAM_EPR_COD"), "CAM_EPL_REG_COT", infoEpl.get("CAM_EPL_REG_COT"),
                "CAM_EPL_PRO_COT", infoEpl.get("CAM_EPL_PRO_COT"), "CAM_EPL_NUM_SEC", infoEpl.get("CAM_EPL_NUM_SEC"));
        Map epl = Almacen.primera("CUENTAS_COTIZACION", criterios);
        if (epl == null) {
            epl = criterios;
            epl.put("CAM_EPL_COD", String.valueOf(Almacen.siguiente("EMPLEADOR")));
            Almacen.tabla("CUENTAS_COTIZACION").add(epl);
        }
        return activa(infoEpl, epr, epl);
    }

    /**
     * Actualiza la cuenta de cotizacion con la ultima que el entorno remoto tiene del empresario (CAM_EPR_COD o
     * CAM_EPR_IDE), y la activa. Los errores quedan en el mapa de errores de iip.
     */
    public InfoEpl actualizaEplConRemotoAltaOfe(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, InfoEpl infoEpl) {
        if ("false".equals(System.getProperty("sicas.tuxedo.activo"))) {
            iip.getMapaMsgErrores().addError("EROFE0238"); // Tuxedo desactivado
            return infoEpl;
        }
        Map epr = empresario(iip, infoEpl);
        if (epr == null)
            return infoEpl;
        List cuentas = Almacen.buscar("CUENTAS_COTIZACION", Almacen.mapa("CAM_EPR_COD", epr.get("CAM_EPR_COD")));
        if (cuentas.isEmpty()) {
            iip.getMapaMsgErrores().addError("EROFE0057");
            return infoEpl;
        }
        return activa(infoEpl, epr, (Map) cuentas.get(cuentas.size() - 1));
    }

    /** The employer of the account (by CAM_EPR_COD, else by CAM_EPR_IDE); EREPR0015 in iip when there is none. */
    private Map empresario(InterfaceInfoProceso iip, InfoEpl infoEpl) {
        Object cod = infoEpl.get("CAM_EPR_COD"), nif = infoEpl.get("CAM_EPR_IDE");
        Map epr = cod == null && nif == null ? null
                : Almacen.primera("EMPRESARIOS", cod != null ? Almacen.mapa("CAM_EPR_COD", cod) : Almacen.mapa("CAM_EPR_IDE", nif));
        if (epr == null)
            iip.getMapaMsgErrores().addError("EREPR0015");
        return epr;
    }

    private InfoEpl activa(InfoEpl infoEpl, Map epr, Map epl) {
        epl.put("CAM_EPL_ACT", "S");
        infoEpl.put("CAM_EPR_IDE", epr.get("CAM_EPR_IDE"));
        infoEpl.putAll(epl);
        if (logger.isDebugEnabled()) logger.debug("EPL activado: " + infoEpl);
        return infoEpl;
    }
}
