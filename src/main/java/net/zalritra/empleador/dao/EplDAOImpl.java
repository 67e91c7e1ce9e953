package net.zalritra.empleador.dao;

import java.util.HashMap;
import java.util.Map;

import local.datos.Almacen;
import net.zalritra.empleador.model.InfoEplVO;
import net.zalritra.empleador.model.pojo.Empleador;

import org.apache.log4j.Logger;

/**
 * Acceso a los empleadores (tabla CUENTAS_COTIZACION: CAM_EPL_ID, CAM_EPR_ID, CAM_EPL_REG_COT,
 * CAM_EPL_PRO_COT, CAM_EPL_COD_CUE_COT, CAM_EPL_ACTIU; el NIF del empresario, en EMPRESARIOS).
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
            Map epr = Almacen.primera("EMPRESARIOS", Almacen.mapa("CAM_EPR_NIF", criterio.getNifEpr() == null ? "-" : criterio.getNifEpr()));
            idEpr = epr == null ? "-" : (String) epr.get("CAM_EPR_ID");
        }
        HashMap filtro = Almacen.mapa("CAM_EPR_ID", idEpr);
        if (criterio.getIdEpl() != 0) {
            filtro.put("CAM_EPL_ID", String.valueOf(criterio.getIdEpl()));
        } else {
            filtro.put("CAM_EPL_REG_COT", criterio.getRegimenCotizacion() == null ? "-" : criterio.getRegimenCotizacion());
            filtro.put("CAM_EPL_PRO_COT", criterio.getProvinciaCotizacion() == null ? "-" : criterio.getProvinciaCotizacion());
            filtro.put("CAM_EPL_COD_CUE_COT", criterio.getCodCuentaCotizacion() == null ? "-" : criterio.getCodCuentaCotizacion());
        }
        Map fila = Almacen.primera("CUENTAS_COTIZACION", filtro);
        Empleador empleador = new Empleador();
        if (fila != null) {
            Map epr = Almacen.primera("EMPRESARIOS", Almacen.mapa("CAM_EPR_ID", fila.get("CAM_EPR_ID")));
            empleador.setIdEpl(Long.parseLong((String) fila.get("CAM_EPL_ID")));
            empleador.setIdEpr(Long.parseLong((String) fila.get("CAM_EPR_ID")));
            empleador.setNifEpr(epr == null ? null : (String) epr.get("CAM_EPR_NIF"));
            empleador.setRegimenCotizacion((String) fila.get("CAM_EPL_REG_COT"));
            empleador.setProvinciaCotizacion((String) fila.get("CAM_EPL_PRO_COT"));
            empleador.setCodCuentaCotizacion((String) fila.get("CAM_EPL_COD_CUE_COT"));
            empleador.setActiu("S".equals(fila.get("CAM_EPL_ACTIU")));
        }
        if (logger.isDebugEnabled())
            logger.debug("consultar empleador " + filtro + ": " + fila);
        return empleador;
    }
}
