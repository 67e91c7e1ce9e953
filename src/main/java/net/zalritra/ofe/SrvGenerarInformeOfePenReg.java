/*
 * Serves three keys about offers pending registration. These are a report listing the offers, a
 * count of distinct ETGs that have such offers, and an offline report that runs on a background
 * thread. Both queries pass the screen criteria map from the first data slot to the offer facade,
 * together with "OFE" and "INFO_OFE_PENDIENTES_REGISTRO". Results replace the iip data. No match
 * adds EROFE0132, and failures add EROFE0005 or infrastructure messages. Each facade bean is
 * removed before control returns.
 */
package net.zalritra.ofe;

import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

public class SrvGenerarInformeOfePenReg implements InterfaceAcciones{

  public final static String NOM_PREF_FIC_INF="Informe_Ofe_Pte_Reg_";
  public final static String EXTENSION_PDF=".pdf";
  public final static String FICHERO_PDF="FICHERO_PDF";
  
  InterfaceInfoProceso iip;
  InterfaceSesionUsuario isu;
  SessionContext sc=null;
  AuxiliaresOfe m_auxiliaresOfe=null;
  
  static Logger logger = Logger.getLogger(SrvGenerarInformeOfePenReg.class.getName());
  
  public SrvGenerarInformeOfePenReg(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc)  {
    this.iip=iip;
    this.isu=isu;
    this.sc=sc;
  }
  
  public InterfaceInfoProceso realizaAccion() {
    try {
      String clave=iip.getClave();
      // Keys are compared in order; an unmatched key falls through to null.
      if(clave.equals("CMD_GENERAR_INFORME_OFE_PEN_REG")){
        return procesarConsultaCriterios();
      }else if(clave.equals("CMD_CONSULTA_ETG_OFE_PEN_REG")){
        return procesarConsultaNumeroETGs();
      }else if(clave.equals("CMD_INFORME_OFE_PEN_REG_OFFLINE")){
        return procesarInformeOffline();
      }
    }catch(Exception e){
      logger.error("realizaAccion()", e);
    }
    return null;
  }
  
 private InterfaceInfoProceso procesarConsultaNumeroETGs()
                                    throws Exception {
    EJBFachadaOferta ejbFachadaOfe=null;
    if(logger.isDebugEnabled()){
      logger.debug("<procesarConsultaNumeroETGs()");
    }
      
    try{        
      if(logger.isDebugEnabled()){
        logger.debug("Obteniendo el ejbDeFachada");
      }
      ejbFachadaOfe = getFachadaOfe();
      if(logger.isDebugEnabled()){
        logger.debug("ejbDeFachada obtenido");
      }
            
      HashMap datosPantalla = (HashMap)iip.getDatos(0);
       
        
            
      Integer numeroETGs=ejbFachadaOfe.getNumeroETGsConOfertasPendienteRegistro(
                                          isu, 
                                          datosPantalla, 
                                          "OFE",
                                          "INFO_OFE_PENDIENTES_REGISTRO" );
      
      // A null, zero or negative count adds EROFE0132 and leaves the data as it was. For example,
      // 0 gives the error, and 3 makes the data [3].
      if (numeroETGs==null || numeroETGs.intValue()<=0) {
        iip.getMapaMsgErrores().addError("EROFE0132");
        
        if(logger.isDebugEnabled()){
          logger.debug("No existen ofertas que verifiquen los criterios solicitados");
        }
        return iip;
      } 
      if(logger.isDebugEnabled()){
          logger.debug("El numero de ETGs distintas es: "+numeroETGs.intValue());
      }
        
      iip.getDatos().clear();
      // On success the data list holds a single Integer.
      iip.getDatos().add(numeroETGs);
        
    } catch(DatosException de) {
      logger.warn("procesarConsultaNumeroETGs()", de);
      if(m_auxiliaresOfe==null){
        m_auxiliaresOfe=new AuxiliaresOfe();
      }
      m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip ,de.getMensaje());
    } catch(Exception e){
      logger.error("procesarConsultaNumeroETGs()", e);
      iip.addDatos(new HashMap());
      iip.getMapaMsgErrores().addError("EROFE0005");
    } finally {
      try{
        if(ejbFachadaOfe!=null){
          ejbFachadaOfe.remove();
        }
      } catch (Exception efinally) {
        logger.fatal("procesarConsultaNumeroETGs() Error al finalizar fachada ", efinally);
      }
      // Returning here also swallows any error raised by the handlers above
      return iip;
    }    
 }
  
  
 
 
  /**
   * No facade is held here, because getListaOfertasPorCriterios acquires and removes its own. An
   * exception thrown by a handler here would reach realizaAccion, which logs it and returns null.
   */
  private InterfaceInfoProceso procesarConsultaCriterios() {
   
    if (logger.isDebugEnabled())
      logger.debug("<procesarConsultaCriterios()");
    try {
      HashMap datosPantalla = (HashMap) iip.getDatos(0);
      List arOfertasLocalizadas = getListaOfertasPorCriterios(datosPantalla);
      
      if (arOfertasLocalizadas == null || arOfertasLocalizadas.isEmpty()) {
        iip.getMapaMsgErrores().addError("EROFE0132");
        if(logger.isDebugEnabled()){
          logger.debug("No existen ofertas que verifiquen los criterios solicitados");
        }
        return iip;
      } 
      if(logger.isDebugEnabled()){
          logger.debug("El numero de ofertas localizadas es: "+arOfertasLocalizadas.size());
      }
      iip.getDatos().clear();
      iip.getDatos().addAll(arOfertasLocalizadas);
    } catch (DatosException de) {
      logger.warn("procesarConsultaCriterios()", de);
      if(m_auxiliaresOfe==null){
        m_auxiliaresOfe=new AuxiliaresOfe();
      }
      // The catches rely on getListaOfertasPorCriterios rethrowing DatosException unchanged, so
      // that it gets the infrastructure message path.
      m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip ,de.getMensaje());
    } catch (Exception e) {
      logger.error("procesarConsultaCriterios()", e);
      iip.addDatos(new HashMap());
      iip.getMapaMsgErrores().addError("EROFE0005");
    }
    if(logger.isDebugEnabled()){
      logger.debug(">procesarConsultaCriterios()");
    }
    return iip;
  }
  
  /**
   * Returns iip as soon as the thread starts, without waiting for the report. The worker receives
   * the same iip and isu references, so the returned iip may still be changed by it.
   */
  private InterfaceInfoProceso procesarInformeOffline(){

    if(logger.isDebugEnabled()){
      logger.debug("<procesarInformeOffline()");
    }
   
    try{ 
      SrvGenerarInformeOfePenRegOffline proc = new SrvGenerarInformeOfePenRegOffline(iip,isu);
      Thread th=new Thread(proc);
      th.start();    
    } catch(Exception e){
      logger.error("procesarInformeOffline()", e);
    } 
      
    return iip;    
  }
  
  /**
   * DatosException is rethrown unchanged. Any other exception is wrapped in a SicasException that
   * carries only the original message, so the caller's generic handler reports it.
   */
  private List getListaOfertasPorCriterios(HashMap datosPantalla) throws DatosException, Exception {
    EJBFachadaOferta ejbFachadaOfe = null;
    if (logger.isDebugEnabled()) {
      logger.debug("<getListaOfertasPorCriterios()");
    }
    try {
     
      if (logger.isDebugEnabled()) {
        logger.debug("Obteniendo el ejbDeFachada");
      }
      ejbFachadaOfe = getFachadaOfe();
      if (logger.isDebugEnabled()) {
        logger.debug("ejbDeFachada obtenido");
      }
      return ejbFachadaOfe.getInformeOfertasPendienteRegistro(
                                  isu, 
                                  datosPantalla,
                                  "OFE",
                                  "INFO_OFE_PENDIENTES_REGISTRO"
      );
    } catch (DatosException de) {
      logger.warn("getListaOfertasPorCriterios()", de);
      throw de;
    } catch (Exception e) {
      logger.error("getListaOfertasPorCriterios()", e);
      throw new SicasException(e.getMessage());
    } finally {
      // remove() runs after the facade call returns but before the list reaches the caller.
      // Removal failures are logged and do not override the list or the exception.
      try {
        if (ejbFachadaOfe != null)
          ejbFachadaOfe.remove();
      } catch (Exception efinally) {
        logger.fatal("getListaOfertasPorCriterios() Error al finalizar fachada ", efinally);
      }
    }
  }

  private EJBFachadaOferta getFachadaOfe() throws Exception {
    return FactoriaOferta.getFachadaOferta();
  }

}
