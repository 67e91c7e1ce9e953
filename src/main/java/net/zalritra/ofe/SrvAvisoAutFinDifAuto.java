/*
 * Sends an automatic agenda warning (message type 301) to the managing entity of each offer whose
 * diffusion period is ending, and records the batch outcome in the shared process info.
 * realizaAccion calls procesarAvisoFinDifuAuto, which gets the offer facade, loads the offers and
 * deletes earlier type-301 automatic messages. It then builds and sends one message per offer
 * through rellenaInfoMensaje, whose subject fields come from getFechaCorta and
 * getDescripcionCampo. Failed offers are collected and summarised in a completion map with TOTAL,
 * OK and KO. An agenda or general failure marks the transaction rollback-only, and the offer
 * facade is removed in a finally block.
 */
package net.zalritra.ofe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.agenda.util.EJBAgendaException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

public class SrvAvisoAutFinDifAuto  implements InterfaceAcciones{

    InterfaceInfoProceso iip;
	InterfaceSesionUsuario isu;
	/**
	 * Used to mark the EJB transaction rollback-only on failure and passed to the agenda when old
	 * messages are deleted.
	 */
	SessionContext sc = null;
    static Logger logger = Logger.getLogger(SrvAvisoAutFinDifAuto.class.getName());

	public SrvAvisoAutFinDifAuto (InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
		this.iip = iip;
	    this.isu = isu;
	    this.sc = sc;
	}


	/**
	 * @see net.interfaces.InterfaceAcciones#realizaAccion()
	 */
	public InterfaceInfoProceso realizaAccion() {
	    
		// Any exception that escapes is only logged, and the caller then receives null instead of
		// the process info.
		try {
		    return procesarAvisoFinDifuAuto();
		}catch (Exception e){
	        logger.fatal("realizaAccion()",e);
	        return null;
		}
		
	}

	/**
	 * 	procesarAvisoFinDifuAuto: procesa las Ofertas que lindan con su fin de difusión
	 * @return
	 * @throws Exception
	 */
	private InterfaceInfoProceso procesarAvisoFinDifuAuto() throws Exception {
	    
	    EJBFachadaOferta ejbFachadaOfe = null;
        FachadaAgenda agenda;
	    InfoOfe oferta;
	    // iTotal is the number of offers found and sTotal is its text form; if the lookup fails,
	    // sTotal stays "0", so the error map reports TOTAL and KO as 0.
	    int iTotal = 0;
	    String sTotal="0";
	    List listaOfertasError = new ArrayList();
	    int iOfeNoOK = 0;
	    int iOfeOK = 0;
	    	    
	    try { //FINALLY de la fachada de ofertas
	        ejbFachadaOfe = getFachadaOfe();
	        //localizar las ofertas cuyo plazo de finalización de difusión expira
	        List<InfoOfe> arOfertasLocalizadas = ejbFachadaOfe.getOfertasPlazoFinalizacionDifusion(isu);
	        iTotal = arOfertasLocalizadas.size();
	        sTotal = iTotal + "";
	        
	        //borrar los mensajes ya existentes de la agenda.
	        agenda = new FachadaAgenda(isu);
			// Earlier automatic messages of type 301 are removed before the new warnings are sent;
			// a failure here ends the run in the EJBAgendaException handler.
			agenda.borrarMensajeAutomatico(new BigDecimal("301"), sc);
			
	        if (logger.isDebugEnabled())
	            logger.debug("Procesamos todas las ofertas que están en difusion");	            
	        for (Iterator it= arOfertasLocalizadas.iterator(); it.hasNext();) {
            	oferta = (InfoOfe) it.next();
            	//generar el aviso y enviarlo a la entidad gestora de la oferta. 
            	try{
                	// A null entry is counted neither as sent nor as an error. With 3 entries, one
                	// of them null, iTotal is 3, iOfeOK is 2 and the error list is empty, so
                	// neither completion map is added.
                	if(oferta != null){
                	    InfoMensaje infoMensaje = new InfoMensaje();
                	    // A failure in rellenaInfoMensaje reaches the catch below, so no incomplete
                	    // message is sent and the offer is listed as an error.
                	    rellenaInfoMensaje(infoMensaje, oferta);
                	    agenda = new FachadaAgenda(isu, infoMensaje);
                	    agenda.enviarMensaje();
                	    iOfeOK++;
                	}
                }catch (Exception e){
                    logger.fatal("Exception al enviar aviso fin de difusión " +"\n oferta: " + oferta.get("CAM_OFE_IDE_OFE"));
                    // The offer is identified in the error list by CAM_OFE_IDE_OFE, and the loop
                    // continues with the next offer.
                    listaOfertasError.add(oferta.get("CAM_OFE_IDE_OFE"));
                }

	        }
	        
	        // Example: 5 offers, 5 sent gives INFO_BATCH_OK with TOTAL=5 and OK=5; an empty result
	        // (0 == 0) also takes this branch.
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
	                // and the counts are then added to it. Example: 5 offers, 2 failed gives OK=3
	                // and KO=2.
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
	       	// Added after either branch whenever processing reaches this point without an
	       	// exception.
	       	iip.getMapaMsgInformativos().addError("IROFE0019");
	    }catch (EJBAgendaException agex){
            // Sending errors are caught per offer inside the loop, so this handler sees agenda
            // failures from outside it, such as the deletion of old messages.
            sc.setRollbackOnly();
	        logger.error("SE HA PRODUCIDO UN ERROR EN EL AVISO AUTOMÁTICO DE FIN DE DIFUSIÓN DE LA OFERTA",agex);

            iip.getMapaMsgErrores().addError("EROFE0187");
            // The ERR_BATCH_GENERAL check keeps the general error and its completion map from
            // being added twice to the same process info.
            if (!iip.getMapaMsgErrores().contieneError("ERR_BATCH_GENERAL")){
             	iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
                HashMap<String,String> hmFi  = new HashMap<String,String>();
                hmFi.put("MISS_FINALITZACIO","MISS_FINALITZACIO");
                hmFi.put("TOTAL",sTotal);
                hmFi.put("KO",sTotal);
                iip.addDatos(hmFi);
            }
           	
	    }catch (Exception e){
	        // Other failures, for example obtaining the facade or the offer list, are reported the
	        // same way, with every offer counted as KO.
	        logger.error("procesarAvisoFinDifuAuto()",e);
            sc.setRollbackOnly();
            iip.getMapaMsgErrores().addError("EROFE0187");
            if (!iip.getMapaMsgErrores().contieneError("ERR_BATCH_GENERAL")){
             	iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
                HashMap<String,String> hmFi  = new HashMap<String,String>();
                hmFi.put("MISS_FINALITZACIO","MISS_FINALITZACIO");
                hmFi.put("TOTAL",sTotal);
                hmFi.put("KO",sTotal);
                iip.addDatos(hmFi);
            }
	        
	    }finally{
	            try{
                    // A failure while removing the facade is only logged, so the process info is
                    // still returned.
                    if(ejbFachadaOfe  != null)  ejbFachadaOfe.remove();
                } catch (Exception efinaly) {
                    logger.fatal("Error al finalizar fachada", efinaly);
                }   	        
	    }
	    return iip;
	}
	
	
	/**
	 * 	rellenaInfoMensaje
	 * @param infoMensaje
	 * @param oInfoDatos
	 */
	private void rellenaInfoMensaje(InfoMensaje infoMensaje, InfoOfe oInfoDatos) throws Exception {
	    
	    try{	        
		    List alEntGestDest = new ArrayList();
		    // The message has a single recipient: the offer's managing entity.
		    alEntGestDest.add(oInfoDatos.get("CAM_OFE_ENT_GES_GES"));
		        	        
		    /* Cargamos el asunto del mensaje con los datos necesarios */
		    Map asunto = new HashMap();
		    asunto.put("CAM_OFE_FEC_FIN_DIF_AUT", getFechaCorta(oInfoDatos,"CAM_OFE_FEC_FIN_DIF_AUT"));
		    // The stored code is turned into its description through the MEDIDIFUAU table.
		    asunto.put("CAM_OFE_MED_DIF_AUT", getDescripcionCampo(oInfoDatos,"CAM_OFE_MED_DIF_AUT","MEDIDIFUAU"));
		    asunto.put("CAM_OFE_IDE_OFE", oInfoDatos.get("CAM_OFE_IDE_OFE"));

		    // The subject keeps null values for fields that are absent; a missing or non-numeric
		    // CAM_OFE_IDE_OFE_BDA throws, is logged below and reaches the caller.
		    new AuxiliaresOfe().setInfoMensaje(infoMensaje, alEntGestDest, asunto, new BigDecimal("301"), 
	                new BigDecimal((String)oInfoDatos.get("CAM_OFE_IDE_OFE_BDA")));
		    
		}catch(Exception e){
		    logger.error(" rellenaInfoMensaje() ",e);
		    // Rethrown so the caller counts this offer as an error and sends no message for it.
		    throw e;
		}
	}	
	

	
	/*************************************************
	 *    UTILIDADES
	 *************************************************/

	/**
	 * 	private String getDescripcionCampo(Map mapa, String campo, String origen)
	 *  localiza el campo en el mapa y devuelve su descripción si
	 *  procede
	 * @param mapa
	 * @param campo
	 * @param origen
	 * @return
	 */
	private String getDescripcionCampo(Map mapa, String campo, String origen){
	    String valor=null;
	    
	    try{
	        if (mapa.get(campo) != null)
	        {
	            // The lookup goes through the table service of iip; any exception is logged and
	            // null is returned.
	            valor = iip.getInterfaceTV().getElemento(origen,(String)mapa.get(campo),"");
	        }
	        else
	            valor = null;
	    }catch(Exception e){
	        logger.error("getDescripcionCampo()",e);
	    }
	    return valor;
	}
	
	/**
	 * 	private String getFechaCorta(Map mapa, String campo)
	 * convierte una String de la fecha de BBDD a su formato corto
	 * @param mapa
	 * @param campo
	 * @return
	 */
	private String getFechaCorta(Map mapa, String campo){
        try{
            String valor=null;
            if (mapa.get(campo) != null)
            {
                // The stored date text is parsed by Fecha; an absent field or a parse error both
                // give null.
                valor = new Fecha((String)mapa.get(campo)).getFechaCorta();
            }
            else  
                valor = null;
            return valor;
        }catch(Exception e){
            logger.error("getFechaCorta(Map, Str) ",e);
            return null;
        }
	}
	
	/**
	 * 	getFachadaOfe: devuelve la Fachada de Ofertas
	 * @return FachadaOfe
	 * 
	 */
	private EJBFachadaOferta getFachadaOfe() throws Exception{
	    // Each call obtains a new facade from the factory, and the caller must remove it.
	    return FactoriaOferta.getFachadaOferta();
	}
	
}
