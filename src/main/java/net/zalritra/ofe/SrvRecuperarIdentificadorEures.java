/*
 * Batch action that, for each offer returned by getOfertasDifusionEuresEstatales, reads its EURES
 * reference from the remote query and stores it in the local offer. realizaAccion chooses
 * actualizarIdEuresOfertasEstatales by process name. That method walks the offer list and updates
 * each offer inside its own user transaction, counting processed, successful and failed offers.
 * The counts and the ids of failed offers become completion message data added to the shared
 * InterfaceInfoProceso, which is returned to continue the workflow. The offer facade is fetched
 * from the factory at the start of each run and removed in the finally block.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;
import javax.transaction.UserTransaction;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.StringUtils;
import net.util.ofe.UtilesOfe;

import org.apache.log4j.Logger;

public class SrvRecuperarIdentificadorEures implements InterfaceAcciones {
    
	static Logger logger = Logger.getLogger(SrvRecuperarIdentificadorEures.class.getName());   
    private InterfaceInfoProceso iip;
    private InterfaceSesionUsuario isu;    
    SessionContext sc = null; 
    private EJBFachadaOferta fachadaOfe;
    /**
     * Read once in the constructor and used to gate the per-offer error logging, so a later change
     * of log level does not affect that logging.
     */
    private boolean debug;
    /**
     * Obtained once per run and reused for every offer; each offer gets its own begin followed by
     * a commit or rollback.
     */
    UserTransaction tx = null;
    
    public SrvRecuperarIdentificadorEures(InterfaceInfoProceso iip, InterfaceSesionUsuario isu){
        this.iip = iip;
        this.isu = isu;
        this.debug = logger.isDebugEnabled();
    }
    
    public void setFachadaOfe(EJBFachadaOferta fachadaOfe) {
        this.fachadaOfe = fachadaOfe;
    }
    
    /**
     * Es dirigeix a la acció escaient segons el procés
     * @return iip per prosseguir amb el workflow
     */
    public InterfaceInfoProceso realizaAccion() {
        // Only the RECUP_IDEN_EURES process is handled; any other process, or an exception
        // escaping the update, yields null instead of the process info.
        if (logger.isDebugEnabled()) logger.debug("Proceso -->" + iip.getProceso());
        String proceso = iip.getProceso();
        try {
            if("RECUP_IDEN_EURES".equals(proceso)){
            	return actualizarIdEuresOfertasEstatales();
            }
        } catch (Exception e) {
            logger.fatal("realizaAccion()",e);  
            return null;
        }
        return null;
    }

    
    /**
     * Updates every listed offer independently, so one failure does not stop the loop. It always
     * returns iip with either a success summary, a failure summary with an attachment, or a
     * general error summary.
     */
    public InterfaceInfoProceso actualizarIdEuresOfertasEstatales() throws Exception {
    	
    	InfoOfe oInfoOfeDatos = null;
		InfoOfe infoOfeLocal = null;
		int ofeDifEstatalesTotal = 0, ofeDifEstatalesFalladas = 0, ofeDifEstatalesOk = 0;
			
		List listaOfertasError = new ArrayList();
		
		
		try {
			
			if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales, iip= " + iip);
	    	
			// Any facade given through setFachadaOfe is replaced here, and the one obtained is the
			// one removed in the finally block.
			fachadaOfe = FactoriaOferta.getFachadaOferta();
			
	    	List ofeDifEstatales = fachadaOfe.getOfertasDifusionEuresEstatales(isu);
	    			    		
	    	if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales::Ofertas a tratar " + ofeDifEstatales);
	    	
	    	ofeDifEstatalesTotal = 0;
	    	
	    	String ofeDifEstatalId;
	    	Iterator itr = ofeDifEstatales.iterator();
	    	String idEures;
		   	String desLlocTreball;
		   	Map ofeDifEstatal;
		   	Map hsTaulell;
		   	
	    	tx = FactoriaConexiones.getUserTransaction();
			
	    	while(itr.hasNext()){
	    		
	    		// Reset on every pass so data from the previous offer cannot leak into this one.
	    		oInfoOfeDatos = null;
	    		infoOfeLocal =  new InfoOfe();
	    		
	    		ofeDifEstatal = (Map) itr.next();
	    		
	    		// This id is used both to load the local offer and to identify the offer in the
	    		// error list and logs.
	    		ofeDifEstatalId = (String)ofeDifEstatal.get("CAM_OFE_IDE_OFE_BDA"); 
		    	
	    		try{
	    	    	// The remote offer is identified by authority code, registration year and
	    	    	// sequence number taken from the same row.
	    	    	oInfoOfeDatos = fachadaOfe.consultaRemotaDifusionEuresOferta(isu,
	    	    			(String)ofeDifEstatal.get("CAM_OFE_COD_AUT"), (String)ofeDifEstatal.get("CAM_OFE_ANO_REG"),
	    	    			(String)ofeDifEstatal.get("CAM_OFE_NUM_SEC"), "OFE", "CONSULTA_DIFUSIO_EURES");
	    	    	
	    	    	if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales::Consulta EURES " + oInfoOfeDatos);
	    	    	
	    	    	idEures = (String) oInfoOfeDatos.get("CAM_OFE_DIF_EUR_EURES_REF");
	    	    	
	    	    	// Las ofertas sin identificador EURES no son un error: se cuentan las que se tratan, no las recibidas
	    	    	if(oInfoOfeDatos!=null && oInfoOfeDatos.getErrores().isEmpty() && StringUtils.isNotEmpty(idEures)){
		    			
		    			// Counted only once a reference exists, and before any local step can
		    			// fail, so later failures of this offer are already inside the total.
		    			ofeDifEstatalesTotal++;
		    			
		    			tx.begin();
		    			
		    			infoOfeLocal = fachadaOfe.getOfertaGestion(isu, ofeDifEstatalId);
		    			
		    			
		    			if(infoOfeLocal!=null && infoOfeLocal.getErrores().isEmpty()){
		    				
		    				if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales::Consulta Oferta Local " + infoOfeLocal);
		    	    		
		    				// The reference is written to the offer itself and to its taulell map,
		    				// which is put back under AGR_OFE_TAULELL so the modification carries
		    				// both.
		    				infoOfeLocal.put("CAM_OFE_IDE_EUR", idEures);
		    				
		    				hsTaulell = infoOfeLocal.getTaulell();
		    				hsTaulell.put("CAM_OFE_TAU_IDE_EUR", idEures);
		    				infoOfeLocal.put("AGR_OFE_TAULELL", hsTaulell);
		    				
		    				
		    	    		infoOfeLocal = fachadaOfe.modificarOferta(isu, infoOfeLocal);
				    	    
				    	    if(infoOfeLocal!=null && infoOfeLocal.getErrores().isEmpty()){
				    	    	
				    	    	if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales::Oferta modificada ");
				    	    	
				    	    	// The job description sent with the state diffusion request is
				    	    	// rebuilt from the reference and the modified offer's current
				    	    	// description.
				    	    	desLlocTreball = UtilesOfe.concatenarIdEURES(idEures, (String) infoOfeLocal.get("CAM_OFE_DES_PUE_DIF_EST_OFE"));
				    	    	
				    	    	infoOfeLocal.put("CAM_OFE_DES_PUE_DIF_EST_OFE", desLlocTreball);
	
				    	    	infoOfeLocal = fachadaOfe.solicitarDifusionEstatal(isu, infoOfeLocal);
				    	    	 
				    	    	if(infoOfeLocal!=null && infoOfeLocal.getErrores().isEmpty()){		    	    			    	    	
				    	    		
				    	    		if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales::Oferta Difundida ");

				    	    		// The offer counts as successful only after the lookup, the
				    	    		// modification and the diffusion request all return without
				    	    		// errors.
				    	    		ofeDifEstatalesOk++;
				    				tx.commit();
				    				
				    	    	}
		    					else{
		    						
		    						if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales:: Error difunsi\u00f3n estatal oferta");
		    						
		    						// Each failure branch throws, so the per-offer catch rolls
		    						// back the open transaction and records the offer, and the
		    						// loop moves on.
		    						throw new DatosException("ERROR GENERAL DATOS");
		    						
		    					}
				    	    }
		    				else{
		    					
		    					if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales:: Error modificar oferta");
		    					
		    					throw new DatosException("ERROR GENERAL DATOS");
		    				}
		    			}
		    			else{
		    				
		    				if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales:: Error consulta local");
		    				
			    	    	throw new DatosException("ERROR GENERAL DATOS");
		    			}
	    	    	}
		    	} catch(Exception e){ 
		    		if (debug) logger.error("actualizarIdEuresOfertasEstatales: " , e);
		    		
		    		if (debug) logger.error("Error al actualizar la oferta :" + ofeDifEstatalId);
					
		    		// A failure in the remote EURES query happens before the transaction begins,
		    		// so the rollback runs only when a transaction is active; such an offer was not
		    		// counted yet, and is counted in the total here.
		    		if (FactoriaConexiones.transaccionActiva(tx)) tx.rollback(); else ofeDifEstatalesTotal++;
					
					// Every failure, before or inside the transaction, adds one failed count and
					// the offer id, so a non-empty error list goes with total greater than ok.
					ofeDifEstatalesFalladas++;
					
					listaOfertasError.add(ofeDifEstatalId);
		    	}
		    }
	    	
	    	// With three offers, one with no reference, one failing on modification and one fully
	    	// done, total is 2 and ok is 1, so the failure branch runs. An empty list gives 0 and
	    	// 0 and takes this success branch.
	    	if(ofeDifEstatalesTotal==ofeDifEstatalesOk) {
	    	    if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales(), han ido todas bien");
	    	    iip.getMapaMsgInformativos().addError("INFO_BATCH_OK");
	    	    HashMap hmFi = new HashMap();
    			hmFi.put("MISS_FINALITZACIO","MISS_FINALITZACIO");
    			hmFi.put("TOTAL",String.valueOf(ofeDifEstatalesTotal));
    			hmFi.put("OK",String.valueOf(ofeDifEstatalesTotal));
    			iip.addDatos(hmFi);
	    	}
	    	else if(ofeDifEstatalesTotal>ofeDifEstatalesOk) {
    	    	if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales(), NO han ido todas bien");
    	    	
	    		if (!listaOfertasError.isEmpty()){
	    	        if (logger.isDebugEnabled()) logger.debug("actualizarIdEuresOfertasEstatales() Prepara el adjunto para el msj de finalizacion");
	    	        
	    	        HashMap hmFi = new HashMap();
	    			hmFi.put("MISS_FINALITZACIO","MISS_FINALITZACIO");
	    			
	    			// The map is replaced by the one the helper builds from the failed ids; the
	    			// counts and attachment text are then added to it.
	    			hmFi = new AuxiliaresOfe().crearAdjuntoMensajeFi(listaOfertasError, iip, isu);
	    	    	iip.getMapaMsgInformativos().addError("INFO_BATCH_REGISTRESKO");
	    			hmFi.put("TOTAL",String.valueOf(ofeDifEstatalesTotal));	    			
	    	    	// Continuing the example, OK is 2 minus 1, that is 1, and KO is 1.
	    	    	hmFi.put("OK",Integer.toString(ofeDifEstatalesTotal - ofeDifEstatalesFalladas));
	    	    	hmFi.put("KO", Integer.toString(ofeDifEstatalesFalladas));
	    	    	hmFi.put("ATTACH",".El llistat d'aquests registres est\u00e0 disponible en el fitxer adjunt a aquest missatge");
	    	    	iip.addDatos(hmFi);
	    		}
		    }
		} catch (Exception e) {
			logger.error("actualizarIdEuresOfertasEstatales()",e);
			iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
			
			HashMap hmFi = new HashMap();
			hmFi.put("MISS_FINALITZACIO","MISS_FINALITZACIO");
			// Here TOTAL and KO both hold the processed count as an Integer, unlike the String
			// values used in the other summaries.
			hmFi.put("TOTAL", ofeDifEstatalesTotal);
			hmFi.put("KO", ofeDifEstatalesTotal);
			iip.addDatos(hmFi);
		} finally{	
			try{
				// A failure while removing the facade is only logged, so the iip already built is
				// still returned.
				if (fachadaOfe != null) fachadaOfe.remove();
			}catch(Exception efinally){
				logger.fatal("actualizarIdEuresOfertasEstatales() Error al finalizar fachada ",efinally);
			}
		}
		return iip;
	}
    
}
