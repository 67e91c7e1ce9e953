package net.zalritra.empleador.dao;

import java.util.HashMap;
import java.util.Map;

import local.datos.Almacen;
import net.zalritra.empleador.model.InfoEplVO;
import net.zalritra.empleador.model.pojo.Empleador;

import org.apache.log4j.Logger;

/**
 * Acceso a los empleadores (tabla CUENTAS_COTIZACION: CAM_EPL_COD, CAM_EPR_COD, CAM_EPL_REG_COT,
 * CAM_EPL_PRO_COT, CAM_EPL_NUM_SEC, CAM_EPL_ACT; el NIF del empresario, en EMPRESARIOS).
 */
public class EplDAOImpl {
    static Logger logger = Logger.getLogger(EplDAOImpl.class.getName());
    private static final EplDAOImpl instancia = new EplDAOImpl();

    public static EplDAOImpl getInstance() {
        return instancia;
    }

    /**
     * Busca la cuenta de cotizacion por su identificador interno o, si no lo trae, por regimen,
     * provincia y codigo de cuenta, del empresario indicado por identificador o por NIF.
     * @return el empleador encontrado, o uno vacio (isEmpty) si no existe
     */
    public Empleador consultar(InfoEplVO infoEpl) {
        Empleador criterio = infoEpl.getEmpleador();
        String idEpr = criterio.getIdEpr() != 0 ? String.valueOf(criterio.getIdEpr()) : null;
        if (idEpr == null) {
            Map epr = Almacen.primera("EMPRESARIOS", Almacen.mapa("CAM_EPR_IDE", criterio.getNifEpr() == null ? "-" : criterio.getNifEpr()));
            idEpr = epr == null ? "-" : (String) epr.get("CAM_EPR_COD");
        }
        HashMap filtro = Almacen.mapa("CAM_EPR_COD", idEpr);
        if (criterio.getIdEpl() != 0) {
            filtro.put("CAM_EPL_COD", String.valueOf(criterio.getIdEpl()));
        } else {
            filtro.put("CAM_EPL_REG_COT", criterio.getRegimenCotizacion() == null ? "-" : criterio.getRegimenCotizacion());
            filtro.put("CAM_EPL_PRO_COT", criterio.getProvinciaCotizacion() == null ? "-" : criterio.getProvinciaCotizacion());
            filtro.put("CAM_EPL_NUM_SEC", criterio.getCodCuentaCotizacion() == null ? "-" : criterio.getCodCuentaCotizacion());
        }
        Map fila = Almacen.primera("CUENTAS_COTIZACION", filtro);
        Empleador empleador = new Empleador();
        if (fila != null) {
            Map epr = Almacen.primera("EMPRESARIOS", Almacen.mapa("CAM_EPR_COD", fila.get("CAM_EPR_COD")));
            empleador.setIdEpl(Long.parseLong((String) fila.get("CAM_EPL_COD")));
            empleador.setIdEpr(Long.parseLong((String) fila.get("CAM_EPR_COD")));
            empleador.setNifEpr(epr == null ? null : (String) epr.get("CAM_EPR_IDE"));
            empleador.setRegimenCotizacion((String) fila.get("CAM_EPL_REG_COT"));
            empleador.setProvinciaCotizacion((String) fila.get("CAM_EPL_PRO_COT"));
            empleador.setCodCuentaCotizacion((String) fila.get("CAM_EPL_NUM_SEC"));
            empleador.setActiu("S".equals(fila.get("CAM_EPL_ACT")));
        }
        if (logger.isDebugEnabled())
            logger.debug("consultar empleador " + filtro + ": " + fila);
        return empleador;
    }
}
