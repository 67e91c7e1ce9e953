/*
 * Performs the same CV interval maintenance as the per-offer variant, but keyed by offer type.
 * realizaAccion sends the request key to the inherited interval operations, and the ejecuta*
 * overrides route each one to the facade's per-offer-type call. Here the key consulta runs the
 * interval query rather than an offer lookup.
 */
package net.zalritra.ofe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.obj.UtilesInfo;
import net.util.SicasException;

import org.apache.log4j.Logger;

public class SrvMantIntervaloCvPuestoTipoOfe extends SrvMantIntervaloCvPuesto {

  static Logger logger = Logger.getLogger(SrvMantIntervaloCvPuestoTipoOfe.class.getName());

  public SrvMantIntervaloCvPuestoTipoOfe(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
    super(iip, isu, sc);
  }


  @Override
  public InterfaceInfoProceso realizaAccion() throws SicasException {
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("El Proceso: " + iip.getProceso());
        logger.debug("La Clave: " + iip.getClave());
      }

      String clave = iip.getClave();
      if (UtilesInfo.areStringEquals(clave, "consulta")) {
        return procesarConsultaIntervalos();
      }
      else if (UtilesInfo.areStringEquals(clave, "CMD_ALTA_INTERVALOS_CV")) {
        return procesarAltaIntervalo();
      }
      else if (UtilesInfo.areStringEquals(clave, "CMD_MODIFICAR_INTERVALOS_CV")) {
        return procesarModificarIntervalo();
      }
      else if (UtilesInfo.areStringEquals(clave, "CMD_BORRAR_INTERVALOS_CV")) {
        return procesarBorrarIntervalo();
      }
      else if (UtilesInfo.areStringEquals(clave, "CMD_BORRAR_TODOS_INTERVALOS_CV")) {
        return procesarBorrarTodoIntervalo();
      }
      else {
        return null;
      }

    }
    catch (Exception e) {
      logger.error("realizaAccion()", e);
      throw new SicasException(e.getMessage());
    }
    finally {
      // Releases the inherited facade after every branch; a release failure is only logged, so it
      // cannot replace the result or the wrapped exception.
      try {
        if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
      }
      catch (Exception e) {
        logger.fatal("realizaAccion() Error al finalizar Fachada", e);
      }
    }
  }

  @Override
  protected List ejecutaConsulta() throws Exception {
    // The first data item serves as the criteria map for the offer-type interval query.
    HashMap datos = (HashMap) iip.getDatos(0);
    return ejbFachadaOfe.getIntervalosCVsPorPuestoPorTipoOfe(isu, datos);
  }

  @Override
  protected List ejecutaAlta(Map intervalos) throws Exception {
    return ejbFachadaOfe.altaIntervaloCVsPorPuestoPorTipoOfe(isu, intervalos);
  }

  @Override
  protected List ejecutaModificar(Map intervalos) throws Exception {
    return ejbFachadaOfe.modificarIntervaloCVsPorPuestoPorTipoOfe(isu, intervalos);
  }

  @Override
  protected List ejecutaBorrar(Map intervalos) throws Exception {
    return ejbFachadaOfe.borrarIntervaloCVsPorPuestoPorTipoOfe(isu, intervalos);
  }

  @Override
  protected List ejecutaBorrarTodo(Map intervalos) throws Exception {
    return ejbFachadaOfe.borrarTodoIntervaloCVsPorPuestoPorTipoOfe(isu, intervalos);
  }

}
