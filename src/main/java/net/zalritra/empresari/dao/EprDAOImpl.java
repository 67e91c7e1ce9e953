package net.zalritra.empresari.dao;

import java.util.Map;

import local.datos.Almacen;
import net.zalritra.empresari.model.InfoEprVO;
import net.zalritra.empresari.model.pojo.Empresario;

import org.apache.log4j.Logger;

/**
 * Acceso a los empresarios (tabla EMPRESARIOS: CAM_EPR_COD, CAM_EPR_IDE).
 */
public class EprDAOImpl {
    static Logger logger = Logger.getLogger(EprDAOImpl.class.getName());
    private static final EprDAOImpl instancia = new EprDAOImpl();

    public static EprDAOImpl getInstance() {
        return instancia;
    }

    /**
     * Busca el empresario por su identificador interno o, si no lo trae, por su NIF.
     * @return el empresario encontrado, o uno vacio (isEmpty) si no existe
     */
    public Empresario consultar(InfoEprVO infoEpr) {
        Empresario criterio = infoEpr.getEmpresari();
        Map fila = criterio.getIdEpr() != 0
                ? Almacen.primera("EMPRESARIOS", Almacen.mapa("CAM_EPR_COD", String.valueOf(criterio.getIdEpr())))
                : Almacen.primera("EMPRESARIOS", Almacen.mapa("CAM_EPR_IDE", criterio.getNif() == null ? "-" : criterio.getNif()));
        Empresario empresario = new Empresario();
        if (fila != null) {
            empresario.setIdEpr(Long.parseLong((String) fila.get("CAM_EPR_COD")));
            empresario.setNif((String) fila.get("CAM_EPR_IDE"));
        }
        if (logger.isDebugEnabled())
            logger.debug("consultar empresario " + criterio.getIdEpr() + "/" + criterio.getNif() + ": " + fila);
        return empresario;
    }
}
