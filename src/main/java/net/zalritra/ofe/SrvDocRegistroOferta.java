package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

/**
 * Clase para el acceso a los métodos del EJB de ofertas
 */
public class SrvDocRegistroOferta implements InterfaceAcciones {

	InterfaceInfoProceso iip;
	InterfaceSesionUsuario isu;
	SessionContext sc = null;
	AuxiliaresOfe m_auxiliaresOfe = null;

    /** Categoria de logging de log4j */
	static Logger logger = Logger.getLogger(SrvDocRegistroOferta.class.getName());	

	/**
	 * Constructor de la clase
	 */
	public SrvDocRegistroOferta(InterfaceInfoProceso iip, 
			InterfaceSesionUsuario isu, 
			SessionContext sc){
		this.iip=iip;
		this.isu=isu;
		this.sc=sc;
	}

	/**
	 * Reacciona ante un evento generado desde la presentacion.
	 * Proceso principal.
	 * 
	 * @return El objeto de informacion con los errores, advertencias
	 *         algunos datos
	 */
	public InterfaceInfoProceso realizaAccion() {
		try {
			// An unknown key, or any exception (including a null key), leaves iip as received and
			// returns it.
			String clave = iip.getClave();
			if (clave.equals("consulta")){
				return procesarConsulta();
			} else if (clave.equals("consultaCriterios")) {
				return procesarConsultaCriterios();
			}
		} catch (Exception e){
			logger.error("realizaAccion()",e);
		}
	    return iip;
	}

	
	/**
	 * Procesa la consulta de pantalla.
	 * 
	 * @return El objeto de informacion con los errores, advertencias y algunos
	 *         datos
	 */
	private InterfaceInfoProceso procesarConsulta() throws Exception{

		EJBFachadaOferta ejbFachadaOfe = null;
		List listaErrores = new ArrayList();
		InfoOfe oInfoOfeDatos;
		ArrayList listaEstados;

    	// The finally block returns iip, so every exception here, including one thrown inside a
    	// catch handler, ends in that return and never reaches the caller.
    	try {
				ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
				HashMap hDatosPantalla =  (HashMap) iip.getDatos(0);
				InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
				
				// Establecer los estados de la oferta en los que se puede realizar la búsqueda de consulta
				listaEstados = new ArrayList();
				// Only offers in states "2", "3" and "4" can be found by this lookup.
				listaEstados.add("2");
				listaEstados.add("3");
				listaEstados.add("4");
				
				// Realizar la consulta de búsqueda de oferta para gestión
				oInfoOfeDatos = ejbFachadaOfe.getOfertaGestion(isu, (String) oInfoOfePantalla.get("CAM_OFE_COD_AUT"), 
													                 (String) oInfoOfePantalla.get("CAM_OFE_ANO_REG"), 
													                 (String) oInfoOfePantalla.get("CAM_OFE_NUM_SEC"), 
													                 listaEstados,
													                 "OFE",
													                 "CONSULTAR");

				// Tratar los posibles errores devueltos por la consulta de oferta de gestión
				if (oInfoOfeDatos != null) {
					// Procesar los errores devueltos
					listaErrores = (List) oInfoOfeDatos.get("ERRORES");
					
					// On reported errors the request data is left as sent and the errors are
					// translated into iip. A null result skips this check and is stored as
					// "infoOfe" below.
					if (listaErrores.size() > 0) {
						if (m_auxiliaresOfe == null)
							m_auxiliaresOfe = new AuxiliaresOfe();
						
						m_auxiliaresOfe.tratarErroresServidor(this.iip, oInfoOfeDatos);
						
						return this.iip;
					}
				}
				
				//no hay errores, continuamos procesando
				this.iip.getDatos().clear();
				
				// Se establece el resultado de la consulta en la información de datos del proceso
				HashMap hDatos = new HashMap();
				// The result replaces all request data, so the presentation reads it at index 0.
				hDatos.put("infoOfe", oInfoOfeDatos);
				iip.addDatos(hDatos);
				
				ejbFachadaOfe.remove();
				ejbFachadaOfe = null;
	    				
		} catch (DatosException de) {
			logger.warn("procesarConsulta()",de);
			// Appends an empty map without clearing the request data, then maps the infrastructure
			// message.
			iip.addDatos(new HashMap());
		    // Tratar error sobre la infraestructura
			if (m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(this.iip, de.getMensaje());
		} catch (Exception e) {
			logger.error("procesarConsulta()",e);
			//ERROR general en el proceso
			this.iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
			// A general failure is reported on the CAM_OFE_ANO_REG field with EROFE0005, and a
			// null data entry is appended.
			this.iip.addDatos(null);
		} finally {
			try {
				if (ejbFachadaOfe != null) {
		    		ejbFachadaOfe.remove();
				}
			} catch (Exception efinally){
				logger.fatal("procesarConsulta() Error al finalizar fachada ",efinally);
			}
			return this.iip;
		}
	}	
	
	/**
	 * Procesa la consulta de pantalla.
	 * 
	 * @return El objeto de informacion con los errores, advertencias y algunos
	 *         datos
	 */
	private InterfaceInfoProceso procesarConsultaCriterios() throws Exception{

		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList arOfertasLocalizadas;		
		ArrayList listaEstados;
		
    	// Like procesarConsulta, the finally return means this method always returns iip.
    	try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			// Establecer los estados en que pueden estar las ofertas búsquedas
			listaEstados = new ArrayList();
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");
			// Writes the allowed states into the caller's screen map under CAM_OFE_EST_OFE, so the
			// criteria search filters on them.
			hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);
			
			arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriterios(isu, hDatosPantalla, "OFE", "CONSULTAR");
			
			if (arOfertasLocalizadas != null){
				if (logger.isDebugEnabled())
					logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
			}
			else {
				if (logger.isDebugEnabled())
					logger.debug("No existen ofertas que verifiquen los criterios solicitados");
					
			}
			iip.getDatos().clear();
			// The located offers replace the request data one element per offer, not wrapped in a
			// map.
			if (arOfertasLocalizadas != null)
				iip.getDatos().addAll(arOfertasLocalizadas);
			ejbFachadaOfe.remove();
			ejbFachadaOfe = null;
    		
				
		} catch (DatosException de) {
			logger.warn("procesarConsultaCriterios()",de);
			iip.addDatos(new HashMap());
		    // Tratar error sobre la infraestructura
			if (m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(this.iip, de.getMensaje());
		} catch (Exception e) {
			logger.error("procesarConsultaCriterios()",e);
			// Unlike procesarConsulta, the general error path appends an empty map rather than
			// null.
			iip.addDatos(new HashMap());
			//ERROR general en el proceso
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
		} finally{
			try {
				if (ejbFachadaOfe != null) {
		    		ejbFachadaOfe.remove();
				}
			} catch (Exception efinally){
				logger.fatal("procesarConsultaCriterios() Error al finalizar fachada ",efinally);
			}
			return iip;
		}
	}	
	
}
