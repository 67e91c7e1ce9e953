/*
 * Serves two request keys for a report on the candidates of a job offer. "consulta" loads one
 * offer and the candidates assigned to it, and "consultaCriterios" lists the offers that match
 * search criteria. realizaAccion reads the key from the shared process object iip and dispatches
 * to a handler. Each handler either replaces iip's data list with its result or records error
 * codes in iip's error map, then returns iip itself. Both handlers limit offers to states "2", "3"
 * and "4", and both get an offer facade from a factory and release it in finally.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.candidato.FachadaCandidato;
import net.intermediacion.candidato.FactoriaCandidato;
import net.intermediacion.clases.CaosException;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoCandidato;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.zalritra.util.eecc.MantenPfs;

import org.apache.log4j.Logger;

/**
 * En esta clase se manejarán todas las acciones referentes al informe de candidatos
 * de oferta 
 * @stereotype service
 */
public class SrvInformeCandidatosOfe implements InterfaceAcciones {
	
	
	/**
	 * Shared with the caller: element 0 of its data carries the screen input, and the same object
	 * carries results and errors back.
	 */
	InterfaceInfoProceso iip;
	InterfaceSesionUsuario isu;
	/**
	 * Created lazily on the first server or infrastructure error, then reused for later errors on
	 * this instance.
	 */
	AuxiliaresOfe m_auxiliaresOfe = null;
	static Logger logger = Logger.getLogger(SrvInformeCandidatosOfe.class.getName());
	
	/**
	 * Constructor
	 */
	public SrvInformeCandidatosOfe(InterfaceInfoProceso iip,
	                               InterfaceSesionUsuario is,
	                               SessionContext sc) {
		this.iip = iip;
		this.isu = is;
	}

	
	/**
	 * Realiza las acciones sobre la infraestructura y realiza las transformaciones, validaciones y manejo de errores
	 * indiferente de la interfaz de usuario concreta que le invoque
	 * 
	 * @return InterfaceInfoProceso
	 */
	public InterfaceInfoProceso realizaAccion() {
		try {
			String clave = iip.getClave();

			if (logger.isDebugEnabled()) {
				logger.debug("Entra en realizaAccion con la clave: " + clave);
			}

			// A null key throws here and is swallowed by the catch below. An unrecognised key
			// falls through, so iip is returned unchanged.
			if ( clave.equals("consulta") ) {			
				return procesarConsulta();
			}
			
			else if ( clave.equals("consultaCriterios") ) {			
				return procesarConsultaCriterios();
			}
			
		} catch (Exception e) {
			// Exceptions are logged and not rethrown, so the caller always gets iip back, possibly
			// with no result data.
			logger.fatal("excepci\u00f3n en realizaAccion()", e);

		}

		return iip;
	}

	/**
	 * M&eacute;todo que obtiene los datos de una oferta determinada y los candidatos que se 
	 * han asignado a dicha oferta
	 * @return InterfaceInfoProceso
	 * @throws Exception
	 */
	private InterfaceInfoProceso procesarConsulta() throws Exception {	

		FachadaCandidato ejbFachadaCandidato = null;
		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList listaEstados = new ArrayList();
		ArrayList indicadores = new ArrayList();		
		ArrayList lCan;
		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			if (logger.isDebugEnabled()) logger.debug("iip.getDatos(0): " + iip.getDatos(0));
			// Expects element 0 to be a HashMap whose "infoOfe" entry holds the three parts of the
			// offer key: COD_AUT, ANO_REG and NUM_SEC.
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");
						
			InfoOfe oInfoOfeDatos = ejbFachadaOfe.getOfertaGestionCompartida(
				isu,
				(String)oInfoOfePantalla.get("CAM_OFE_COD_AUT"),
				(String)oInfoOfePantalla.get("CAM_OFE_ANO_REG"),
				(String)oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),
				listaEstados, "OFE", "INFO_OFE_CANDIDATOS_OFERTA");
			
			// A non-empty ERRORES list from the server aborts the query. tratarErroresServidor
			// moves those errors into iip, and iip is returned without touching candidates.
			if (oInfoOfeDatos != null && ((List)oInfoOfeDatos.get("ERRORES")).size() > 0){
				// Viene error grave desde el servidor. Abortar operación y escribir error
				if (logger.isDebugEnabled()){
					logger.debug("InfoOfe devuelto no es null");
					logger.debug("InfoOfe.ERRORES.size(): " + ((List)oInfoOfeDatos.get("ERRORES")).size());
					logger.debug(" clave: " + iip.getClave());
					logger.debug("Err: " + oInfoOfeDatos.get("ERRORES"));
				}				
				logger.debug("iip antes: " + iip);
				logger.debug("iip antes: " + oInfoOfeDatos);
				List errores = (List) oInfoOfeDatos.get("ERRORES");
				if ( (errores !=null) && (errores.size()>0)){					
					if (m_auxiliaresOfe == null){
						m_auxiliaresOfe = new AuxiliaresOfe();
					}
					m_auxiliaresOfe.tratarErroresServidor(iip,oInfoOfeDatos);
				}				
				logger.debug("iip Despues: " + iip);
				return iip;	
			}
			
			String tipoOferta = (String)oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
			String ambito = "CAM_OFE_TIP_OFE_INF_CAN_OFE";
			
			// The offer type must have a TIPODEOFER entry under this report's scope. A null or
			// empty result leaves only ["ERROR_VALIDACION"] as data and throws ERCAN0227, which
			// the CaosException branch turns into a field error on CAM_OFE_TIP_OFE.
			String elemento=iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER",null,tipoOferta,ambito);			
			if(elemento==null||"".equals(elemento)){
				logger.debug("elemento es null \u00f3 vac\u00edo");
				indicadores.add("ERROR_VALIDACION");
				iip.getDatos().clear();
				iip.addDatos(indicadores);
				throw new CaosException("ERCAN0227");
			}

			String ocu_cod = (String)oInfoOfeDatos.get("CAM_OFE_COD_OCU_PRI");
			String desc_ocu = isu.getElementoConCaducados("TAICLAOC",null,ocu_cod,"");			
		
			// inicio descripciones
			InfoOfe oInfoOfeVuelta =new InfoOfe();
			oInfoOfeVuelta.put("CAM_OFE_IDE_OFE_BDA", oInfoOfeDatos.get("CAM_OFE_IDE_OFE_BDA"));
			oInfoOfeVuelta.put("CAM_OFE_COD_AUT", oInfoOfeDatos.get("CAM_OFE_COD_AUT"));
			oInfoOfeVuelta.put("CAM_OFE_ANO_REG", oInfoOfeDatos.get("CAM_OFE_ANO_REG"));
			oInfoOfeVuelta.put("CAM_OFE_NUM_SEC", oInfoOfeDatos.get("CAM_OFE_NUM_SEC"));
			oInfoOfeVuelta.put("CAM_EPR_IDE", oInfoOfeDatos.get("CAM_EPR_IDE"));
			oInfoOfeVuelta.put("CAM_EPL_COD_CUE_COT", oInfoOfeDatos.get("CAM_EPL_COD_CUE_COT"));
			oInfoOfeVuelta.put("CAM_EPL_NOM_COM", oInfoOfeDatos.get("CAM_EPL_NOM_COM"));
			oInfoOfeVuelta.put("CAM_OFE_COD_OCU_PRI", oInfoOfeDatos.get("CAM_OFE_COD_OCU_PRI"));			
			oInfoOfeVuelta.put("CAM_OFE_DES_OCU_PRI", desc_ocu);
			oInfoOfeVuelta.put("CAM_OFE_NUM_PUE_OFE", oInfoOfeDatos.get("CAM_OFE_NUM_PUE_OFE"));
			oInfoOfeVuelta.put("CAM_OFE_FEC_REG", oInfoOfeDatos.get("CAM_OFE_FEC_REG"));
			// fin descripciones
			
			String ofeSec = (String)oInfoOfeDatos.get("CAM_OFE_IDE_OFE_BDA");
			// Fetched only after the offer checks pass. A factory failure arrives as
			// DatosException and goes to the infrastructure-error branch.
			if(ejbFachadaCandidato==null)
				ejbFachadaCandidato = getFachadaCandidato();
			lCan = new ArrayList();
			// Ahora se calcula los candidatos que han sido asignados a la oferta.
			lCan = ejbFachadaCandidato.getCandidatosPorOferta(isu, ofeSec);
						
			// Si existen candidatos
			if ((lCan!=null)&&(lCan.size()>0)){
				// Codes are replaced in place with "code- description" text. An exception on one
				// candidate is logged, and the loop moves on to the next.
				for (int k=0;k<lCan.size();k++){
					try{
						InfoCandidato can=(InfoCandidato) lCan.get(k);
						
						// Se deben sustituir los valores por las descripciones					
						String tipSit_cod = (String) can.get("CAM_SCC_CAN_TIP_SIT");    
			            if (tipSit_cod!=null){
  	   						can.put("CAM_SCC_CAN_TIP_SIT", CodigoDescripcion("TISIOFDE" , tipSit_cod));
			            }
						String resSit_cod = (String) can.get("CAM_SCC_CAN_RES_SIT"); 
						if (resSit_cod!=null){
							can.put("CAM_SCC_CAN_RES_SIT", CodigoDescripcion("RESUOFDE" , resSit_cod));				
						}
					}
					catch (Exception e){					
						logger.warn("SrvInformeCandidatosOfe,procesarConsulta(), descripciones ", e);
					}
				}
			}
			else{
				// A null or empty candidate list is an error, EROFE0420. Data is left holding only
				// the indicator list, and a general error without a field is added.
				logger.debug("La oferta no tiene candidatos");
				indicadores.add("ERROR_VALIDACION");
				iip.getDatos().clear();
				iip.addDatos(indicadores);
				throw new CaosException("EROFE0420");				
			}
			
			// Auditoría de los datos consultados
			MantenPfs mPfs = new MantenPfs();
			// The audit runs only when candidates were found, and before the results are placed in
			// iip.
			mPfs.auditaConsultasInformesPfsConfidenciales(lCan,isu);
		
			// On success the data list holds exactly one HashMap, whose "infoOfe" entry is the
			// trimmed offer with its candidate list under AGR_CANDIDATOS.
			iip.getDatos().clear();
			HashMap hDatos = new HashMap();
			oInfoOfeVuelta.put("AGR_CANDIDATOS",lCan);
			hDatos.put("infoOfe",oInfoOfeVuelta);
			iip.addDatos(hDatos);			
			
		}catch(DatosException de) {
			logger.warn("SrvInformeCandidatosOfe,procesarConsulta()", de);
			// An empty map is appended before the message from the exception is handed to the
			// infrastructure error handler.
			iip.addDatos(new HashMap());	
	
			// Colocar en errores
			if (m_auxiliaresOfe==null){
				m_auxiliaresOfe= new AuxiliaresOfe();
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip,de.getMensaje());							
		} catch (CaosException ce){
			String error = ce.getMessage();
			// Only these two codes are mapped to messages. Any other CaosException message adds no
			// error.
			if ( (error!=null) && (error.equals("EROFE0420")) ){
				iip.getMapaMsgErrores().addError( "EROFE0420");
			}
			else if ( (error!=null) && (error.equals("ERCAN0227")) ){
				iip.getMapaMsgErrores().addError( "CAM_OFE_TIP_OFE", "ERCAN0227" );
				iip.addDatos(null);
			}			
		}
		catch(Exception e){
			logger.error("SrvInformeCandidatosOfe, procesarConsulta()",	e);
			// Any other failure is reported as EROFE0005 against CAM_OFE_ANO_REG, and a null entry
			// is appended to the data.
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005"); 
			iip.addDatos(null);				
		} finally {
			// Each facade is released in its own try, so a failure removing one still lets the
			// other be removed.
			try {
				if(ejbFachadaOfe != null) 
					ejbFachadaOfe.remove();
			} catch(Exception e) {
				logger.fatal("SrvInformeCandidatosOfe,procesarConsulta() Error al finalizar fachada oferta", e);
			}
			
            try {
				if(ejbFachadaCandidato != null) 
					ejbFachadaCandidato.remove();
			} catch(Exception e) {
				logger.fatal("SrvInformeCandidatosOfe,procesarConsulta() Error al finalizar fachada candidato ", e);
			}		
			// Returning from finally means the method always yields iip and discards any exception
			// thrown in the catch blocks.
			return iip;
		}
	}
	
	/**
	 * M&eacute;todo que obtiene un listado de ofertas a partir de una serie de criterios.
	 * @return InterfaceInfoProceso
	 * @exception Exception
	 */
	private InterfaceInfoProceso procesarConsultaCriterios() throws Exception {
		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList listaEstados = new ArrayList();		
		try {
			ejbFachadaOfe =FactoriaOferta.getFachadaOferta();			
			HashMap hDatosPantalla=(HashMap) iip.getDatos(0);
			
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");
			// The allowed states are written into the screen's own criteria map under
			// CAM_OFE_EST_OFE before it is passed to the search.
			hDatosPantalla.put("CAM_OFE_EST_OFE",listaEstados);
			 
			ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriteriosCompartidas(isu, hDatosPantalla, "OFE", "CONSULTAR");
						
			if (arOfertasLocalizadas != null){
				if (logger.isDebugEnabled()){
					logger.debug("SrvInformeCandidatosOfe,El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
				}
			}
			else{
				if (logger.isDebugEnabled()){
					logger.debug("SrvInformeCandidatosOfe,No existen ofertas que verifiquen los criterios solicitados");
				}
			}
			
			// The found offers replace the previous data. A null search result leaves the data
			// list empty rather than raising an error.
			iip.getDatos().clear();
			if (arOfertasLocalizadas != null)
				iip.getDatos().addAll(arOfertasLocalizadas);
			
			// The facade is released on success and the reference set to null, so the finally
			// block does not release it a second time.
			ejbFachadaOfe.remove();		    
			ejbFachadaOfe = null;
		}catch(DatosException de) {
			logger.warn("SrvInformeCandidatosOfe,procesarConsultaCriterios()", de);
			iip.addDatos(new HashMap());	
	
			// Colocar en errores
			if (m_auxiliaresOfe==null){
				m_auxiliaresOfe= new AuxiliaresOfe();
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip,de.getMensaje());							
		} 
		catch(Exception e){
			logger.error("SrvInformeCandidatosOfe,procesarConsultaCriterios()",	e);
			// Here an empty map is appended before the error, where procesarConsulta appends null.
			iip.addDatos(new HashMap());	
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005"); 
		} finally {
			try {
				if(ejbFachadaOfe != null) ejbFachadaOfe.remove();
			} catch(Exception e) {
				logger.fatal("SrvInformeCandidatosOfe,procesarConsultaCriterios() Error al finalizar fachada", e);
			}
			return iip;
		}
	}
	
	/**
	 * Devuelve el código seguido de su descripción en la tabla indicada, si la hay
	 */
	private String CodigoDescripcion(String defcod,String codigo) throws Exception {
		// For code "01" with description "X" the result is "01- X". With no description the bare
		// code "01" is returned.
		String desc = iip.getInterfaceTV().getElementoConCaducados(defcod, null, codigo, "");
		String cd = codigo;
		if (desc!=null)
			cd = cd + "- " +desc; 
		return cd;
	}


	
	/**
	* Obtiene la interfaz de la ejb Fachada Candidato
	* @return FachadaCandidato Interfaz de la EJB
	* @exception DatosException
	*/
	private FachadaCandidato getFachadaCandidato() throws DatosException{
		try{
			return FactoriaCandidato.getFachadaCandidato();
		}catch(Exception e){
			// Any factory failure is rethrown as DatosException carrying only the original
			// message, so callers handle it in their infrastructure-error branch.
			throw new DatosException(e.getMessage());
		}
	}

}
