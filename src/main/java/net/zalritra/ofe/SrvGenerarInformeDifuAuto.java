/*
 * Handles the key "GENERAR_INFORME_DIFUSION_AUTONOMICA". It takes the criteria map "infoOfe" from
 * the first data slot and forces the state filter to codes "2", "3" and "4". It then asks the
 * offer facade for the matching offers and replaces the iip data with them. No match adds
 * EROFE0132; failures become infrastructure messages or EROFE0005. The facade bean is removed
 * before iip is returned.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

public class SrvGenerarInformeDifuAuto implements InterfaceAcciones {

  InterfaceInfoProceso iip;
  InterfaceSesionUsuario isu;
  SessionContext sc = null;
  AuxiliaresOfe m_auxiliaresOfe = null;

  static Logger logger = Logger.getLogger(SrvGenerarInformeDifuAuto.class.getName());
  
  public SrvGenerarInformeDifuAuto(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
    if (logger.isDebugEnabled()) {
      logger.debug("Constructor SrvGenerarInformeDifuAuto");
    }
    this.iip = iip;
    this.isu = isu;
    this.sc = sc;
  }


  public InterfaceInfoProceso realizaAccion() {
    try {
      String clave = iip.getClave();
      if (logger.isDebugEnabled()) {
        logger.debug("entra en realiza accion");
      }
      // Any other key gives null.
      if (!clave.equals("GENERAR_INFORME_DIFUSION_AUTONOMICA"))
        return null;
      else 
        return procesarConsultaCriterios();
    } catch (Exception e) {
      logger.error("realizaAccion()", e);
    }
    return null;
  }

  private InterfaceInfoProceso procesarConsultaCriterios() throws Exception {
    EJBFachadaOferta ejbFachadaOfe = null;
    ArrayList listaEstados = new ArrayList();
    if (logger.isDebugEnabled())
      logger.debug("<procesarConsultaCriterios()");
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("Obteniendo el ejbDeFachada");
      }
      ejbFachadaOfe = getFachadaOfe();
      if (logger.isDebugEnabled()) {
        logger.debug("ejbDeFachada obtenido");
      }
      
      HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
      if (logger.isDebugEnabled()) {
        logger.debug("Obtenido hashMap con criterios de búsqueda");
      }
     
      if (logger.isDebugEnabled()) {
        logger.debug("Llamando al ejb de Fachada....");
      }
      HashMap datosPantalla = (HashMap)hDatosPantalla.get("infoOfe");
      listaEstados.add("2");
      listaEstados.add("3");
      listaEstados.add("4");
      // Writes into the caller's criteria map in place and overrides any state criterion the
      // screen supplied.
      datosPantalla.put("CAM_OFE_EST_OFE", listaEstados);
      ArrayList arOfertasLocalizadas = ejbFachadaOfe.getInformeOfertasDifusionCriterios(isu,datosPantalla);
      
      // Null and empty results are treated alike; the data keeps the original criteria and only
      // EROFE0132 is added.
      if (arOfertasLocalizadas == null || arOfertasLocalizadas.isEmpty()) {
        iip.getMapaMsgErrores().addError("EROFE0132");
        return iip;
      } 
      
      if (logger.isDebugEnabled()) 
        logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
      
      // Replaces the request data with one entry per located offer, in the facade's order.
      iip.getDatos().clear();
      iip.getDatos().addAll(arOfertasLocalizadas);

    } catch (DatosException de) {
      logger.warn("procesarConsultaCriterios()", de);
      if (m_auxiliaresOfe == null) { m_auxiliaresOfe = new AuxiliaresOfe(); }
      m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
    } catch (Exception e) {
      logger.error("procesarConsultaCriterios()", e);
      // Appends an empty map after the existing data and reports EROFE0005 against field
      // CAM_OFE_ANO_REG.
      iip.addDatos(new HashMap());
      iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
    } finally {
      try {
        if (ejbFachadaOfe != null)
          ejbFachadaOfe.remove();
      } catch (Exception e) {
        logger.fatal("procesarConsultaCriterios() Error al finalizar fachada", e);
      }
      // Returning here also swallows any error raised by the handlers above
      return iip;
    }
  }

 
  /**
   * Gives a new facade bean on each call, which the caller must remove().
   */
  private EJBFachadaOferta getFachadaOfe() throws Exception {
    return FactoriaOferta.getFachadaOferta();
  }

}
