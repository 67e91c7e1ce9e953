/*
 * Serves the screen that maintains CV intervals per job for one offer. realizaAccion maps the
 * request key to one of three things: an offer lookup, an offer search by criteria, or the
 * inherited interval operations, whose facade calls the ejecuta* overrides supply. The lookup and
 * the search each get their own facade from FactoriaOferta, ask only for offers in states 2, 3 or
 * 4, and replace the request's data list with their result. Errors become entries in the request's
 * error map and are not thrown.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.CaosException;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.obj.UtilesInfo;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

public class SrvMantIntervaloCvPuestoOfe extends SrvMantIntervaloCvPuesto {
  static Logger logger = Logger.getLogger(SrvMantIntervaloCvPuestoOfe.class.getName());

  public SrvMantIntervaloCvPuestoOfe(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
    super(iip, isu, sc);
  }


  @Override
  public InterfaceInfoProceso realizaAccion() throws Exception {
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("El Proceso: " + iip.getProceso());
        logger.debug("La Clave: " + iip.getClave());
      }
      String clave = iip.getClave();
      if (clave.equals("consulta")) {
        return procesarConsulta();
      } else if (clave.equals("consultaCriterios")) {
        return procesarConsultaCriterios();
      } else if (UtilesInfo.areStringEquals(clave, "CMD_CONSULTA_INTERVALOS_CV")) {
        return procesarConsultaIntervalos();
      } else if (UtilesInfo.areStringEquals(clave, "CMD_ALTA_INTERVALOS_CV")) {
        return procesarAltaIntervalo();
      } else if (UtilesInfo.areStringEquals(clave, "CMD_MODIFICAR_INTERVALOS_CV")) {
        return procesarModificarIntervalo();
      } else if (UtilesInfo.areStringEquals(clave, "CMD_BORRAR_INTERVALOS_CV")) {
        return procesarBorrarIntervalo();
      } else if (UtilesInfo.areStringEquals(clave, "CMD_BORRAR_TODOS_INTERVALOS_CV")) {
        return procesarBorrarTodoIntervalo();
      } else {
        return null;
      }

    }
    catch (Exception e) {
      logger.error("realizaAccion()", e);
      throw e;
    }
    finally {
      // Runs after every branch, including the early returns, so the inherited facade is released
      // if set; a failure while releasing is only logged.
      try {
        if (ejbFachadaOfe != null)
          ejbFachadaOfe.remove();
      }
      catch (Exception e) {
        logger.fatal("realizaAccion() Error al finalizar Fachada", e);
      }
    }

  }

  /**
   * Loads one offer by the screen's authority code, registration year and sequence number and
   * stores it in the request under infoOfe. It always returns the request; a failure adds an error
   * entry and an extra data item (null or an empty map) instead of throwing.
   */
  private InterfaceInfoProceso procesarConsulta() throws Exception {
    InfoOfe oInfoOfePantalla;
    InfoOfe oInfoOfeDatos = null;
    HashMap hDatosPantalla;
    HashMap hDatos = null;
    ArrayList listaEstados = new ArrayList();
    ArrayList indicadores = new ArrayList();
    String ambito = null;
    String tipoOferta = null;
    // This local hides the inherited facade field, so the release in realizaAccion does not cover
    // it; the finally block here releases it.
    EJBFachadaOferta ejbFachadaOfe = null;
    try {
      ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

      hDatosPantalla = (HashMap) iip.getDatos(0);

      oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");

      listaEstados.add("2");
      listaEstados.add("3");
      listaEstados.add("4");

      String strModulo = iip.getModulo();
      String strProceso = iip.getProceso();
      // For a request already marked validated, module and process are passed as null instead of
      // the request's own values.
      if (iip.getValidado()) {
        strModulo = null;
        strProceso = null;
      }

      oInfoOfeDatos = ejbFachadaOfe.getOfertaGestionCompartida(isu,
          (String) oInfoOfePantalla.get("CAM_OFE_COD_AUT"),
          (String) oInfoOfePantalla.get("CAM_OFE_ANO_REG"),
          (String) oInfoOfePantalla.get("CAM_OFE_NUM_SEC"), listaEstados, strModulo, strProceso);

      // Communication errors reported inside the returned offer end the lookup early;
      // AuxiliaresOfe records them on the request, which is returned with its screen data
      // untouched.
      if (oInfoOfeDatos != null) {
        List errores = (List) oInfoOfeDatos.get("ERRORES");
        if (errores.size() > 0) {
          logger.warn("procesarConsulta() Existen errores de comunicaciones ");
          AuxiliaresOfe m_auxiliaresOfe = new AuxiliaresOfe();
          m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
          return iip;
        }
      }

      // The offer-type check applies only to these two processes; for example process CONSULTAR
      // checks against scope CAM_OFE_TIP_OFE_CONS_OFE, and any other process skips the check.
      if (iip.getProceso().equals("DOCUMENTO_REGISTRO_OFERTA")) {
        ambito = "CAM_OFE_TIP_OFE_DOC_REC_OFE";
      }
      else if (iip.getProceso().equals("CONSULTAR")) {
        ambito = "CAM_OFE_TIP_OFE_CONS_OFE";
      }

      if (ambito != null) {
        tipoOferta = (String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
        String elemento = iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER", null, tipoOferta, ambito);

        // The offer's type must exist in table TIPODEOFER for that scope, expired entries
        // included. Otherwise the data list is reduced to the ERROR_VALIDACION indicator and the
        // CaosException below is caught by this same method.
        if (elemento == null || "".equals(elemento)) {
          indicadores.add("ERROR_VALIDACION");
          iip.getDatos().clear();
          iip.addDatos(indicadores);
          throw new CaosException("ERCAN0227");
        }
      }

      iip.getDatos().clear();
      hDatos = new HashMap();
      hDatos.put("infoOfe", oInfoOfeDatos);
      iip.addDatos(hDatos);
      ejbFachadaOfe.remove();
    }
    catch (DatosException de) {
      logger.warn("procesarConsulta()", de);
      iip.addDatos(new HashMap());
      AuxiliaresOfe m_auxiliaresOfe = new AuxiliaresOfe();
      m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());

    }
    catch (CaosException ce) {
      // The indicator list added before the throw stays in the data list, followed by a null item.
      iip.getMapaMsgErrores().addError("CAM_OFE_TIP_OFE", "ERCAN0227");
      iip.addDatos(null);

    }
    catch (Exception e) {
      logger.error("procesarConsulta()", e);
      iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
      iip.addDatos(null);
    }
    finally {
      try {
        if (ejbFachadaOfe != null)
          ejbFachadaOfe.remove();
      }
      catch (Exception e) {
        logger.fatal("procesarConsulta() Error al finalizar Fachada", e);
      }
    }
    return iip;
  }

  /**
   * Searches offers by the screen's criteria map, limited to states 2, 3 and 4, and replaces the
   * request's data with the offers found, one item each. When the facade returns null the data
   * list is left empty.
   */
  private InterfaceInfoProceso procesarConsultaCriterios() throws Exception {
    HashMap hDatosPantalla;
    ArrayList listaEstados = new ArrayList();
    ArrayList arOfertasLocalizadas;
    EJBFachadaOferta ejbFachadaOfe = null;
    try {
      ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

      hDatosPantalla = (HashMap) iip.getDatos(0);
      listaEstados.add("2");
      listaEstados.add("3");
      listaEstados.add("4");
      // The states list is written into the caller's criteria map itself, so it remains in the
      // request's first data item if the search fails.
      hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);
      arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriteriosCompartidas(isu, hDatosPantalla, "OFE",
          "CONSULTAR");

      if (arOfertasLocalizadas != null) {
        if (logger.isDebugEnabled()) logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
      }
      else {
        if (logger.isDebugEnabled()) logger.debug("No existen ofertas que verifiquen los criterios solicitados");
      }

      iip.getDatos().clear();
      if (arOfertasLocalizadas != null)
        iip.getDatos().addAll(arOfertasLocalizadas);
      ejbFachadaOfe.remove();
    }
    catch (DatosException de) {
      logger.warn("procesarConsultaCriterios()", de);
      iip.addDatos(new HashMap());
      AuxiliaresOfe m_auxiliaresOfe = new AuxiliaresOfe();
      m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());

    }
    catch (Exception e) {
      logger.error("procesarConsultaCriterios()", e);
      iip.addDatos(new HashMap());
      iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
    }
    finally {
      try {
        if (ejbFachadaOfe != null)
          ejbFachadaOfe.remove();
      }
      catch (Exception efinally) {
        logger.fatal("procesarConsultaCriterios() Error al finalizar fachada ", efinally);
      }
    }
    return iip;
  }

  @Override
  protected List ejecutaConsulta() throws Exception {
    // The first data item is taken as the criteria map for the interval query of an offer.
    HashMap datos = (HashMap) iip.getDatos(0);
    return ejbFachadaOfe.getIntervalosCVsPorPuestoPorOferta(isu, datos);
  }

  /**
   * This and the overrides below pass the given interval map straight to the offer-level facade
   * operation and return its list.
   */
  @Override
  protected List ejecutaAlta(Map intervalos) throws Exception {
    return ejbFachadaOfe.altaIntervaloCVsPorPuestoPorOferta(isu, intervalos);
  }

  @Override
  protected List ejecutaModificar(Map intervalos) throws Exception {
    return ejbFachadaOfe.modificarIntervaloCVsPorPuestoPorOferta(isu, intervalos);
  }

  @Override
  protected List ejecutaBorrar(Map intervalos) throws Exception {
    return ejbFachadaOfe.borrarIntervaloCVsPorPuestoPorOferta(isu, intervalos);
  }

  @Override
  protected List ejecutaBorrarTodo(Map intervalos) throws Exception {
    return ejbFachadaOfe.borrarTodoIntervaloCVsPorPuestoPorOferta(isu, intervalos);
  }

}
