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

/**
 * 			Servicio que obtiene la lista de ofertas registradas sin gestion asociada a partir
 * de unos criterios de busqueda, el numero de ETGs distintas con ofertas registradas sin
 * gestion, y lanza en otro hilo la generacion del informe en formato PDF.
 *
 */
public class SrvGenerarInformeRegSinGest  implements InterfaceAcciones {

		InterfaceInfoProceso	iip;
		InterfaceSesionUsuario isu;
		SessionContext sc = null;
		AuxiliaresOfe m_auxiliaresOfe = null;      
		static Logger logger = Logger.getLogger(SrvGenerarInformeRegSinGest.class.getName());

	/**
		 * 
		 * @param iip InfoProceso del cliente
		 * @param isu SesionUsuario del Usuario
		 */
		public SrvGenerarInformeRegSinGest(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
			this.iip=iip;
			this.isu = isu;
			this.sc = sc;
		}
		
		/**
		 * Procesa la peticion de la accion que le solicite al servicio.
		 */
		public InterfaceInfoProceso realizaAccion() {
			try{
				String clave =iip.getClave();
				

				// A null key makes this throw; the handler below logs it and null is returned.
				if(clave.equals("GENERAR_INFORME_DIFUSION_AUTONOMICA")) {
					return (procesarConsultaCriterios());				
				} else if (clave.equals("CMD_CONSULTA_ETG_OFE_REG_SIN_GES")) {
					return (procesarConsultaNumeroETGs());			
				} else if ("CMD_INFORME_OFE_REG_SIN_GES_OFFLINE".equals(clave)) {
					return (procesarInformeOffline());
				} 
			
			} catch (Exception e) {
				logger.error("realizaAccion()", e);
			}	    
			// Unrecognised keys and any exception both end here with null.
			return null;
		}

		/**
		 * Obtiene el numero de entidades geográficas distintas de las ofertas registradas
		 * sin gestion para las entidades recibidas en el InfoProceso.
		 * @return Devuelve el InfoProceso con el numero de ETGs distintas o con los errores.
		 */
		private InterfaceInfoProceso procesarConsultaNumeroETGs() throws Exception {
		    EJBFachadaOferta ejbFachadaOfe=null;
			if(logger.isDebugEnabled()) logger.debug("<procesarConsultaNumeroETGs()");

			try {              
				if(logger.isDebugEnabled()) logger.debug("Obteniendo el ejbDeFachada");
				ejbFachadaOfe = getFachadaOfe();
				if(logger.isDebugEnabled()) logger.debug("ejbDeFachada obtenido");
				List listaEntidades=(List)iip.getDatos(0);
				Integer numeroETGs = ejbFachadaOfe.getNumeroETGsConOfertasRegistradasSinGestion(isu,
																								listaEntidades,
																								"OFE",
																								"INFO_OFE_REGISTRADAS_SIN_GEST");
							
				// Null or a count of zero or less is reported with EROFE0132. The request data is
				// then left as received.
				if (numeroETGs==null || numeroETGs.intValue()<=0) {
					iip.getMapaMsgErrores().addError("EROFE0132");
					if (logger.isDebugEnabled()) logger.debug("No existen ofertas que verifiquen los criterios solicitados"); 
				} else {
					if (logger.isDebugEnabled()) logger.debug("El numero de ETGs distintas es: " + numeroETGs);
					
					// The request data is replaced by a single Integer with the count.
					iip.getDatos().clear();
					iip.getDatos().add(numeroETGs);	
				}

			} catch (DatosException de) {
				logger.warn("procesarConsultaNumeroETGs()",de);

				// AuxiliaresOfe is created on first use and reused afterwards.
				if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
				m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());

			 } catch (Exception e) {
			   logger.error("procesarConsultaNumeroETGs()", e);
		  
				// An empty map is added so callers still find an element in the data.
				iip.addDatos(new HashMap());    
				iip.getMapaMsgErrores().addError("EROFE0005");
			  }finally {
				  try {
					if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
					ejbFachadaOfe=null;
				  } catch (Exception efinally) {
					logger.fatal("procesarConsultaNumeroETGs() Error al finalizar fachada ", efinally);
				  }
				  // Returning from finally means this method always returns iip. Any exception
				  // raised in the catch blocks is discarded.
				  return iip;
			  }
		}
		
	/**
	 * Obtiene la lista de ofertas registradas sin gestion para las entidades indicadas.
	 * @param listaEntidades Entidades para las que se quiere el informe.
	 * @return Devuelve una lista con las ofertas localizadas.
	 */
	private List getListaOfertasPorCriterios(List listaEntidades) throws DatosException,Exception {
	    EJBFachadaOferta ejbFachadaOfe=null;
		if(logger.isDebugEnabled()) logger.debug("<getListaOfertasPorCriterios()");
		List arOfertasLocalizadas=null;

		try {              
			if(logger.isDebugEnabled()) logger.debug("Obteniendo el ejbDeFachada");
			ejbFachadaOfe = getFachadaOfe();
			if(logger.isDebugEnabled()) logger.debug("ejbDeFachada obtenido");
			arOfertasLocalizadas = ejbFachadaOfe.getInformeOfertasRegistradasSinGestion(isu,
																						listaEntidades,
			 															  			 	"OFE",
			  															  			 	"INFO_OFE_REGISTRADAS_SIN_GEST"
																  			  			);			
		} catch (DatosException de) {
			logger.warn("getListaOfertasPorCriterios()",de);		
			// DatosException is rethrown as is, so the caller can turn its message into
			// infrastructure errors. Other exceptions are wrapped keeping only the message.
			throw de;
		 } catch (Exception e) {
		   logger.error("getListaOfertasPorCriterios()", e);
		   throw new SicasException(e.getMessage());	   
		}finally {
		    try {
				if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
				ejbFachadaOfe=null;
		    } catch (Exception efinally) {
				logger.fatal("procesarConsulta() Error al finalizar fachada ", efinally);
		    }
		}
		return arOfertasLocalizadas;    
	}
		

	/**
	 *   Obtiene la lista de ofertas sin gestion para un numero de entidades geograficas determinadas
	 */
	private InterfaceInfoProceso procesarConsultaCriterios() throws Exception {	        
		if(logger.isDebugEnabled()) logger.debug("<procesarConsultaCriterios()");
				
		try {
			List listaEntidades=(List)iip.getDatos(0);
			
			List arOfertasLocalizadas = getListaOfertasPorCriterios(listaEntidades);
								
			if (arOfertasLocalizadas==null || arOfertasLocalizadas.isEmpty()) {
				iip.getMapaMsgErrores().addError("EROFE0132");
				if (logger.isDebugEnabled()) logger.debug("No existen ofertas que verifiquen los criterios solicitados"); 				
				// With no offers the request data is left untouched and only the error is added.
				return iip;
			} else {
				if (logger.isDebugEnabled()) logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size()); 			

				// On success the request data is replaced by the offers found.
				iip.getDatos().clear();
				iip.getDatos().addAll(arOfertasLocalizadas); 
			}
		} catch (DatosException de) {
			logger.warn("procesarConsultaCriterios()",de);

			if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());

		 } catch (Exception e) {
		   logger.error("procesarConsultaCriterios()", e);
	  
	  		iip.addDatos(new HashMap());    
	  		iip.getMapaMsgErrores().addError("EROFE0005");
	  	}   

		if(logger.isDebugEnabled()) logger.debug(">procesarConsultaCriterios()");
		
		return iip;
	}

	private InterfaceInfoProceso procesarInformeOffline() {
		if(logger.isDebugEnabled()) logger.debug("<procesarInformeOffline()");
		
		try {
			SrvGenerarInformeRegSinGestOffline proc=new SrvGenerarInformeRegSinGestOffline(iip,isu);
			Thread th=new Thread(proc);
			// The thread is not awaited. iip is returned before the report exists, and failures
			// inside the thread never reach this response.
			th.start();			
		}catch (Exception e) {
		   logger.error("procesarInformeOffline()", e);		  
		}
		
		return iip;
	}
	
	private EJBFachadaOferta getFachadaOfe() throws Exception {
    	return FactoriaOferta.getFachadaOferta();
	}

}
