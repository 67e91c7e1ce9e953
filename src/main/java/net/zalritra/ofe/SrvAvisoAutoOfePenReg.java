/*
 * Sends agenda warnings (message type 331) for offers pending registration, each carrying the
 * number of days left in the pending period. realizaAccion calls procesarAviso, which runs four
 * steps in order: borrarMensajes deletes earlier type-331 messages, obtenerPendientesRegistro
 * loads the offers, obtenerDiasParaBorrado stores the remaining days on each offer, and
 * enviarMensajesAviso builds and sends the messages through rellenaInfoMensaje. The facades and
 * counters are instance fields shared by these steps and are never reset, so they accumulate if
 * one instance runs twice. When a step fails, it records the batch error codes and a completion
 * map in iip, then throws SicasException, which stops the remaining steps.
 */
package net.zalritra.ofe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.agenda.util.EJBAgendaException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.zalritra.ofe.interfaces.CtesServidorOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

public class SrvAvisoAutoOfePenReg {
    
    /**
     * Holds the error and information maps and the result data that every step writes to; it is
     * also what realizaAccion returns.
     */
    InterfaceInfoProceso iip;
    InterfaceSesionUsuario isu;
    EJBFachadaOferta ejbFachadaOfe = null;
    FachadaAgenda fachadaAgenda = null;
    static Logger logger = Logger.getLogger(SrvAvisoAutoOfePenReg.class.getName());
    /**
     * Set by obtenerPendientesRegistro and compared with iOfeOK in enviarMensajesAviso; sTotal
     * stays "0" until the lookup succeeds.
     */
    int iTotal = 0;
    String sTotal="0";
    /**
     * Filled with "COD_AUT-ANO_REG-NUM_SEC" identifiers of offers whose send raised an agenda
     * exception, and passed to the attachment builder.
     */
    List<String> listaOfertasError = new ArrayList<String>();
    int iOfeNoOK = 0;
    int iOfeOK = 0;
    
    public SrvAvisoAutoOfePenReg(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        if(logger.isDebugEnabled())
            logger.debug("Constructor SrvCambioSituacionAutomatico");
        this.iip = iip;
        this.isu = isu;
    }
   
    public InterfaceInfoProceso realizaAccion() {
        try {
            // On failure the exception is only logged, and iip is returned with the error maps
            // already filled by the failing step.
            return procesarAviso();
            
        } catch (Exception e) {
            logger.error("realizaAccion()", e);
        }finally{
            try{
             if(ejbFachadaOfe  != null) ejbFachadaOfe.remove();
             // Only the field is cleared for the agenda facade, while the offer facade is removed.
             if(fachadaAgenda  != null) fachadaAgenda = null;
            } catch (Exception eFinaly) {
                logger.fatal("realizaAccionError al finalizar fachadas", eFinaly);
            }          
        }
        return iip;
    }

    private InterfaceInfoProceso procesarAviso() throws SicasException{
        try {
            List<InfoOfe> lstOfertasPendReg = new ArrayList<InfoOfe>();
            // The order matters: rellenaInfoMensaje reads DIAS_PLAZO, which obtenerDiasParaBorrado
            // writes on each offer, so the day calculation must run before the messages are sent.
            borrarMensajes();
            //obtener pendientes de registro
            lstOfertasPendReg = obtenerPendientesRegistro();
            //obtener los dias para borrar
            obtenerDiasParaBorrado(lstOfertasPendReg);
            //enviar mensaje aviso a agenda.
            enviarMensajesAviso(lstOfertasPendReg);
        } catch (SicasException e) {
            logger.error("Error procesar Aviso Automatico ofertas pendientes de registro ",e);
            // Rethrown as a new SicasException that carries only the message text.
            throw new SicasException(e.getMessage());
        }
        return iip;
    }
    
    private void borrarMensajes() throws SicasException{
        if(logger.isDebugEnabled()) 
            logger.debug(">>>>> borrarMensajes() Ofertas Pendientes de registro ");
        try {
            if (fachadaAgenda == null)
                fachadaAgenda = new FachadaAgenda(isu);
            // Deletes earlier automatic messages of type 331 before the new warnings are sent.
            BigDecimal result = fachadaAgenda.borrarMensajeAutomatico(new BigDecimal("331"));
            if(logger.isDebugEnabled()) 
            logger.debug("\n--- Borrados los mensajes de aviso ofertas pendientes de registro\n"+"--- con resultado: "+result);
        } catch (SicasException e) {
            logger.error("Exception en borrarmensajes() ",e);
            // The guard adds the general error, EROFE0005 and the completion map only once. At
            // this step sTotal is still "0", so TOTAL and KO are reported as 0.
            if (!iip.getMapaMsgErrores().contieneError("ERR_BATCH_GENERAL")){
             	iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
             	iip.getMapaMsgErrores().addError("EROFE0005");

                HashMap<String,String> hmFi  = new HashMap<String,String>();
                hmFi.put("MISS_FINALITZACIO","MISS_FINALITZACIO");
                hmFi.put("TOTAL",sTotal);
                hmFi.put("KO",sTotal);
                iip.addDatos(hmFi);
            }
            throw new SicasException(e.getMessage());
        }
                
        if(logger.isDebugEnabled()) 
            logger.debug(" borrarMensajes() Ofertas Pendientes de registro  >>>>>>");
    }
    
    private List obtenerPendientesRegistro()throws SicasException{
        if(logger.isDebugEnabled()) 
            logger.debug(" >>>>>> obtenerPendientesRegistro() ");
        List<InfoOfe> lstPendReg = new ArrayList<InfoOfe>();
        // An empty criteria map is passed, together with the module and process taken from iip.
        Map < String, Object > criterios = new HashMap<String,Object>();
        try {
            if(ejbFachadaOfe == null){
                ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            }
            lstPendReg = ejbFachadaOfe.getInformeOfertasPendienteRegistro(isu, criterios, iip.getModulo(), iip.getProceso());
            iTotal    = lstPendReg.size();
            sTotal     = iTotal + "";

        } catch (Exception e) {
            logger.error("Exception en obtenerPendientesRegistro ",e);
            if (!iip.getMapaMsgErrores().contieneError("ERR_BATCH_GENERAL")){
             	iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
             	iip.getMapaMsgErrores().addError("EROFE0005");

                HashMap<String,String> hmFi  = new HashMap<String,String>();
                hmFi.put("MISS_FINALITZACIO","MISS_FINALITZACIO");
                hmFi.put("TOTAL",sTotal);
                hmFi.put("KO",sTotal);
                iip.addDatos(hmFi);
            }
            throw new SicasException(e.getMessage());
        }
        if(logger.isDebugEnabled()){
	        logger.debug("\n Localizadas " + lstPendReg.size() + " Ofertas Pendientes de registro ");
            logger.debug(" obtenerPendientesRegistro() >>>>>>");
        }
        return lstPendReg;
    }
    
    private List obtenerDiasParaBorrado(List lstOfertasPendReg)throws SicasException{
        if(logger.isDebugEnabled()) 
            logger.debug(" >>>>>> obtenerDiasParaBorrado() ");
        try {
		    //Obtenemos la fecha del sistema.
		    Fecha fecSys = new Fecha();
		    // A missing or non-numeric OFE_PER_MAX_SIT_PEN throws here, is caught below and
		    // becomes a general batch error.
		    int nPerMaxSitPenReg = Integer.parseInt(isu.getValor("OFE_PER_MAX_SIT_PEN"));
		    for(int i=0; i<lstOfertasPendReg.size();i++){
		        InfoOfe ofe = (InfoOfe)lstOfertasPendReg.get(i);
		        Fecha fecRegOfe = new Fecha((String) ofe.get("CAM_OFE_FEC_REG"));
		        // The remaining days are the maximum period minus the day difference from the
		        // registration date. Example: a maximum of 30 and a difference of 12 give 18. The
		        // result can be negative once the period has passed.
		        int diasParaBorrado =nPerMaxSitPenReg - (fecSys.diferenciaDias(fecRegOfe));
		        // Written into the offer itself, which is why rellenaInfoMensaje can read it
		        // later.
		        ofe.put(CtesServidorOfe.DIAS_PLAZO,Integer.toString(diasParaBorrado));
		        if(logger.isDebugEnabled()){
                    logger.debug("ofe_Sec: " + ofe.get("CAM_OFE_IDE_OFE_BDA"));
					logger.debug("dias para borrado: = " 
					        + nPerMaxSitPenReg + " - " + fecSys.diferenciaDias(fecRegOfe) +" = " + diasParaBorrado);
				}
	        }
            
        } catch (Exception e) {
            logger.error("Exception en obtenerDiasParaBorrado ",e);
            if (!iip.getMapaMsgErrores().contieneError("ERR_BATCH_GENERAL")){
             	iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
             	iip.getMapaMsgErrores().addError("EROFE0005");

                HashMap<String,String> hmFi  = new HashMap<String,String>();
                hmFi.put("MISS_FINALITZACIO","MISS_FINALITZACIO");
                hmFi.put("TOTAL",sTotal);
                hmFi.put("KO",sTotal);
                iip.addDatos(hmFi);
            }
            throw new SicasException(e.getMessage());
        }
        if(logger.isDebugEnabled()) 
            logger.debug(" obtenerDiasParaBorrado() >>>>>> ");

		// The same list is returned, already updated in place; procesarAviso ignores the return
		// value.
		return lstOfertasPendReg;
    }
    
    private void enviarMensajesAviso(List lstOfertasPendReg)throws SicasException{
        if(logger.isDebugEnabled()) 
            logger.debug(" >>>>>> enviarMensajesAviso()  ");
        BigDecimal idMensajeEnviado = null;
        try {
            for(int i=0; i<lstOfertasPendReg.size();i++){
                InfoOfe oferta = (InfoOfe)lstOfertasPendReg.get(i);
	            //identificador de la oferta para el listado de errores
                String iden_oferta =  (String)oferta.get("CAM_OFE_COD_AUT") + "-" + (String)oferta.get("CAM_OFE_ANO_REG") + "-"
                						+ (String)oferta.get("CAM_OFE_NUM_SEC");

	            InfoMensaje mensaje = new InfoMensaje();
	            // A failure while building one message is not caught per offer. It reaches the
	            // outer catch, ends the loop, and all offers are reported as KO.
	            rellenaInfoMensaje(mensaje, oferta);
                fachadaAgenda = new FachadaAgenda(isu, mensaje);
                
                // enviar mensaje y capturar si hay error en el envio de alguno de los mensajes.
                try{
                    idMensajeEnviado = fachadaAgenda.enviarMensaje();
                    iOfeOK++;
                }catch (EJBAgendaException agex){
                    logger.error(" enviarMensajesAviso()",agex);
                    listaOfertasError.add(iden_oferta);
                }
                
                if(logger.isDebugEnabled()) 
                    logger.debug("\nmensaje "+idMensajeEnviado+"enviado a la agenda");
	        }
            if(logger.isDebugEnabled()) logger.debug(" enviarMensajesAviso() >>>>>>");

            // Example: 4 offers with 1 failed send gives INFO_BATCH_REGISTRESKO with TOTAL=4, OK=3
            // and KO=1; with no offers, 0 == 0 takes the OK branch.
            if (iTotal == iOfeOK){
                if (logger.isDebugEnabled())
                    logger.debug("borrarOfertasPendientesRegistro(), han ido todas bien");

                iip.getMapaMsgInformativos().addError("INFO_BATCH_OK");
                HashMap<String,String> hmFi = new HashMap<String,String>();
                hmFi.put("MISS_FINALITZACIO","MISS_FINALITZACIO");
                hmFi.put("TOTAL",sTotal);
                hmFi.put("OK",sTotal);
                iip.addDatos(hmFi);
                
            }else if(iTotal > iOfeOK){
                if (logger.isDebugEnabled())
                    logger.debug("borrarOfertasPendientesRegistro(), NO han ido todas bien");

                if (!listaOfertasError.isEmpty()){
                    if (logger.isDebugEnabled())
                        logger.debug("borrarOfertasPendientesRegistro() Prepara el adjunto para el msj de finalizacion");
                    
                    HashMap<String,String> hmFi = new HashMap<String,String>();
                    hmFi.put("MISS_FINALITZACIO","MISS_FINALITZACIO");

                    AuxiliaresOfe auxOfe = new AuxiliaresOfe();
                    // The map returned by crearAdjuntoMensajeFi replaces the one built just above,
                    // and the counts are then added to it.
                    hmFi = auxOfe.crearAdjuntoMensajeFi(listaOfertasError, iip, isu);
                    
                    iOfeNoOK = listaOfertasError.size();
                    iip.getMapaMsgInformativos().addError("INFO_BATCH_REGISTRESKO");
                    hmFi.put("TOTAL",sTotal);
                    hmFi.put("OK",Integer.toString(iTotal - iOfeNoOK));
                    hmFi.put("KO",Integer.toString(iOfeNoOK));
                    hmFi.put("ATTACH",".El llistat d'aquests registres està disponible en el fitxer adjunt a aquest missatge");
                    iip.addDatos(hmFi);
                    
                }
            }

        } catch (Exception e) {
            logger.error("Error al enviar mesaje aviso oferta pendiente de registro ",e);
            // Unlike the earlier steps, these codes are added without first checking for
            // ERR_BATCH_GENERAL.
            iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
            iip.getMapaMsgErrores().addError("EROFE0005");

            HashMap<String,String> hmFi  = new HashMap<String,String>();
            hmFi.put("MISS_FINALITZACIO","MISS_FINALITZACIO");
            hmFi.put("TOTAL",sTotal);
            hmFi.put("KO",sTotal);
            iip.addDatos(hmFi);
            throw new SicasException(e.getMessage());
        }
    }

    /**
     * InfoOfe values are passed in here as a HashMap; the message is filled in place and also
     * returned.
     */
    private InfoMensaje rellenaInfoMensaje(InfoMensaje infoMensaje, HashMap oInfoDatos)throws Exception{
        if(logger.isDebugEnabled()) logger.debug(" >>>>>> rellenaInfoMensaje() ");
        ArrayList alEntGestDest = new ArrayList();
        // The message has a single recipient: the offer's managing entity.
        alEntGestDest.add(oInfoDatos.get("CAM_OFE_ENT_GES_GES"));
        if(logger.isDebugEnabled())
            logger.debug("Entidad gestora Gestión:---->>>>>>>>>"+oInfoDatos.get("CAM_OFE_ENT_GES_GES"));
        try{    
	              Map asunto = new HashMap();
	              asunto.put("CAM_OFE_COD_AUT", oInfoDatos.get("CAM_OFE_COD_AUT"));
	              asunto.put("CAM_OFE_ANO_REG", oInfoDatos.get("CAM_OFE_ANO_REG"));
	              asunto.put("CAM_OFE_NUM_SEC", oInfoDatos.get("CAM_OFE_NUM_SEC"));
	              // This value is only present because obtenerDiasParaBorrado ran first.
	              asunto.put(CtesServidorOfe.DIAS_PLAZO,      oInfoDatos.get(CtesServidorOfe.DIAS_PLAZO));
	              
	              if(logger.isDebugEnabled())
	                  logger.debug(   "\n==========================================================" 
	                                + "\nasunto para mensaje :-->>>>> "+ asunto
	                                + "\nentidades           :-->>>>> "+ alEntGestDest
	                                + "\ninfoMensaje         :-->>>>> "+ infoMensaje
	                                + "\nAVIS_OFE_PENG_REG   :-->>>>> "+ new BigDecimal("331")
	                                + "\nID_BD_OFERTA        :-->>>>> "+ new BigDecimal((String) oInfoDatos.get("CAM_OFE_IDE_OFE_BDA"))
	                                + "\n==========================================================");

	              // Fills the message with type 331 and the offer's numeric id; any failure is
	              // logged as fatal and rethrown to enviarMensajesAviso.
	              new AuxiliaresOfe().setInfoMensaje(infoMensaje,alEntGestDest,asunto, new BigDecimal("331"),
	                      												new BigDecimal((String)oInfoDatos.get("CAM_OFE_IDE_OFE_BDA")));
	              if(logger.isDebugEnabled()){
	                  logger.debug("\nInfomensaje creado : " + infoMensaje);
			  		  logger.debug(" rellenaInfoMensaje() >>>>>> ");  
			  		  }
        }catch(Exception e){
            logger.fatal("rellenaInfoMensaje()",e);
            throw e; 
        }
    	
        return infoMensaje;
    }
}
