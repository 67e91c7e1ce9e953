package net.zalritra.ofe;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.datos.Entidades;
import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.candidato.FachadaCandidato;
import net.intermediacion.candidato.FactoriaCandidato;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.DeepClone;

import org.apache.log4j.Logger;

/**
 * Action that derives an offer's candidate management to the CAT managing entity. It dispatches on
 * the process key for the initial lookup, the criteria search and the derivation itself.
 */
public class SrvModificarDerivarCAT implements InterfaceAcciones
{
	
	InterfaceInfoProceso iip = null;
	InterfaceSesionUsuario isu = null;
	SessionContext sc = null;
	
	AuxiliaresOfe m_auxiliaresOfe=null;
	 /**
	 * LoggerProduccion
	 */

	static Logger logger = Logger.getLogger(SrvModificarDerivarCAT.class.getName());

	
	/**
	 * Constructor que recibe los datos y el interface de conexion con la capa de Negocio
	 * @param iip datos de entrada para la acción.
	 * @param isu Interface de conexion con la capa de negocio 
	 */
	
	public SrvModificarDerivarCAT (InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc  )
	{
		this.iip = iip;
		this.isu = isu;
		this.sc = sc;
	} 
	
	/**
	 * An unknown key, or any exception that escapes a handler, returns null instead of the process
	 * interface.
	 */
	public InterfaceInfoProceso realizaAccion()
	{
		InterfaceInfoProceso ipResultado = null;
		try
		{
			String clave = iip.getClave();
			//busqueda inicial
			if (clave.equals("consultaDerivCandCAT")){
				ipResultado=procesarConsulta();
			}else if (clave.equals("consultaCriterios")){
				ipResultado=procesarConsultaCriterios();
			}else if (clave.equals("derivarCandCAT")){
				ipResultado=procesarModificaGestCanCat();
			}
			
		}
		catch (Exception e)
		{
			logger.error("realizaAccion()",e);
			ipResultado = null;
		}
    	return ipResultado;
	}
	
	private InterfaceInfoProceso procesarModificaGestCanCat()throws Exception 
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		FachadaCandidato ejbFachadaCan = null;
		FachadaAgenda agenda=null;
		//valores en caso de error		
		//al no saber de antemano si estamos en la clase definitiva del cat o no,
		//se deberá localizar donde se realiza el cambio de la entidad que lo gestiona y
		//hacerle deepClone al InfoOfe de entrada para poder realizar el rellenado de la IP					
		//luego limpiar los datos de la iip y añadir este InfoOfe clonado. 
		InfoOfe oInfoOfeClone=null;		
		
		Map hDatos = new HashMap();
		//Instanciamos el objeto remoto.
		try 
		{
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();	
			ejbFachadaCan = FactoriaCandidato.getFachadaCandidato();
					
				
			InfoOfe oInfoOfeDatos = null;
			String numCandidatosReasig = null;
			String etgTratamiento=null;
			String ofeSec=null;		
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
			//rellenamos oterfaz de entrada (datos desde la pantalla)
			oInfoOfeClone=(InfoOfe)DeepClone.clone(oInfoOfePantalla);
			
			//se deberá localizar donde se realiza el cambio de la entidad que lo gestiona y
			//hacerle deepClone al InfoOfe de entrada para poder realizar el rellenado de la IP 
			//en caso de excepcion. luego limpiar los datos de la iip y añadir este InfoOfe clonado. 
			oInfoOfeDatos = ejbFachadaOfe.derivarGestionCandidatosCAT(isu, oInfoOfePantalla);
			if(logger.isDebugEnabled()) logger.debug("\n\n\n\nObjeto de intercambio (OUT) --> " + oInfoOfeDatos);
			//parsear la interfaz en busqueda de errores 
			if (oInfoOfeDatos.get("ERRORES")!=null && ((java.util.List)oInfoOfeDatos.get("ERRORES")).size() > 0){
					// Errors reported by the server mark the transaction for rollback before the
					// cloned screen data is restored.
					sc.setRollbackOnly();
					tratarErroresServidor(iip, oInfoOfeDatos,oInfoOfeClone );
			}else{
				//si existen errores no hace falta realizar la llamada al subproceso de asignacion de grupos
				//comprobamos si hay que derivar a gestion por entidad gestora
				if (oInfoOfeDatos!=null){
					//se recupera el campo con el codigo de la oferta
					ofeSec=(String)oInfoOfeDatos.get("CAM_OFE_IDE_OFE_BDA");		
				
											
					// With "S", candidates go to the single CAT managing entity. Otherwise they go
					// to the entity the offer is derived to.
					if("S".equals(oInfoOfeDatos.get("CAM_OFE_DER_GES_CAN"))){					
						try{
							//asignamos la entidad de tratamiento
							etgTratamiento = new Entidades().getEntidadesCAT();
							// A null CAT entity is reported with the same code as NO_EXISTE_CAT, and
							// the derivation is undone.
							if (etgTratamiento==null){
								sc.setRollbackOnly();
								iip.getMapaMsgErrores().addError("CAM_OFE_DER_GES_CAN", "EROFE0162");
								return iip;
							}
						}catch(Exception e){
							sc.setRollbackOnly();
							// The exception message selects the error code: NO_EXISTE_CAT gives
							// EROFE0162, VARIOS_CAT gives EROFE0163, and anything else gives
							// EROFE0005.
							if ("NO_EXISTE_CAT".equals(e.getMessage())){
								iip.getMapaMsgErrores().addError("CAM_OFE_DER_GES_CAN", "EROFE0162");
							}else if ("VARIOS_CAT".equals(e.getMessage())){
								iip.getMapaMsgErrores().addError("CAM_OFE_DER_GES_CAN", "EROFE0163");					
							}else{
								//error al localizar la entidad Gestora CAT  
								iip.getMapaMsgErrores().addError("CAM_OFE_DER_GES_CAN", "EROFE0005");							
							}
							return iip;
						}
					}else{					
						//el candidato se asignará a la entidad gestora a la que se le deriva la oferta
						etgTratamiento = (String) oInfoOfeDatos.get("CAM_OFE_ENT_GES_GES");
					}
				}
				numCandidatosReasig =ejbFachadaCan.asignarETGTratamientoDerivacionCAT(isu,ofeSec,etgTratamiento);
					
				// The screen data is replaced by the returned offer and the count of reassigned
				// candidates.
				iip.getDatos().clear();			
				hDatos.put("infoOfe", oInfoOfeDatos);
				hDatos.put("numCandidatosReasig", numCandidatosReasig);			
				iip.addDatos(hDatos);
				
				
				//ahora envia el mensaje a la agenda de tipo 305
				InfoMensaje infoMensaje=new InfoMensaje();		
				// rellenaInfoMensaje catches and logs its own errors, so the message is still sent
				// as filled so far.
				rellenaInfoMensaje(infoMensaje,oInfoOfeDatos,etgTratamiento);
				 
				agenda = new FachadaAgenda(isu, infoMensaje);
			    agenda.enviarMensaje();
				
			}	
		}
		//si se produce un error de tipo datos se conserva interfaz y los errores
		catch(DatosException de)
		{
			logger.warn("procesarModificaGestCanCat()",de);
			// Data errors and remote errors both mark the transaction for rollback before the
			// input is restored.
			sc.setRollbackOnly();
			rellenaIpTrasExcepcion( oInfoOfeClone);
			if (this.m_auxiliaresOfe==null)
				this.m_auxiliaresOfe = new AuxiliaresOfe();
			this.m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip,de.getMensaje());
			
		}	
		catch (RemoteException e)
		{
			logger.error("procesarModificaGestCanCat()",e);
			sc.setRollbackOnly();
			rellenaIpTrasExcepcion( oInfoOfeClone);			
			iip.getMapaMsgErrores().addError("EROFE0077");
	    }
		//se produce un error con el envio a la agenda.
		catch (Exception e)
		{
			logger.error("procesarModificaGestCanCat()",e);
			rellenaIpTrasExcepcion( oInfoOfeClone);			
			iip.getMapaMsgErrores().addError("EROFE0208");
		}
		finally
		{
			try
			{
				if (ejbFachadaCan != null)
					ejbFachadaCan.remove();
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
				// This only clears the local reference. FachadaAgenda needs no remove call.
				if (agenda!=null){
					agenda=null;
				}
					
			}
			catch (Exception e)
			{
				logger.fatal("procesarModificaGestCanCat() error al finalizar la fachada");
			}
			// Returning from finally makes this method always return iip, even when a catch block
			// throws, so no exception from here reaches realizaAccion.
			return iip;
		}
	}

	private void rellenaIpTrasExcepcion(InfoOfe oInfoOfeClone) {
		Map hDatos=new HashMap();
		// The existing data is cleared only when present, then the cloned offer becomes the only
		// entry.
		if (iip.getDatos()!=null)
			iip.getDatos().clear();
		//tengo el objeto oInfoOfePantalla clonado
		hDatos.put("infoOfe", oInfoOfeClone);
		iip.addDatos(hDatos);
	}
	
	private void rellenaInfoMensaje(InfoMensaje infoMensaje, InfoOfe oInfoDatos,String etgTratamiento){
		
		try{ 
			if(logger.isDebugEnabled()) logger.debug("\n\n\n\nObjeto de intercambio (IN) --> " + oInfoDatos);
			List alEntGestDest = new ArrayList();
			//envio de mensaje
			//si se deriva por etg de CAT se envia la etg que gestiona la oferta, y en el asunto la etg a la que se deriva
			alEntGestDest.add(oInfoDatos.get("CAM_OFE_ENT_GES_GES"));
			Map asunto = new HashMap();
			//deriva por entidad gestora			
			if("S".equals(oInfoDatos.get("CAM_OFE_DER_GES_CAN"))){
				//por lo tanto se utiliza y se rellena en el asunto la ETG dada por el CAT
				// Its ENTIGEES description. With "N" it is that of CAM_OFE_COD_ENT_GES_GES. Values
				// other than "S" or "N" leave it out of the subject.
				asunto.put("CAM_SCC_ETG_COD_TRAT", iip.getInterfaceTV().getElemento("ENTIGEES", etgTratamiento, ""));			
	
			}else if("N".equals(oInfoDatos.get("CAM_OFE_DER_GES_CAN"))){						
				//si no deriva igualmente al CAT que se ha seleccionado el oInfoOfeOut
				asunto.put("CAM_SCC_ETG_COD_TRAT", getDescripcionCampo(oInfoDatos,"CAM_OFE_COD_ENT_GES_GES","ENTIGEES"));			
				
			}
			asunto.put("CAM_OFE_IDE_OFE", oInfoDatos.get("CAM_OFE_IDE_OFE"));
		
			// This builds a type 305 message keyed by CAM_OFE_IDE_OFE_BDA. A missing or
			// non-numeric key throws here and is only logged.
			new AuxiliaresOfe().setInfoMensaje(infoMensaje,alEntGestDest,asunto,new BigDecimal("305"), new BigDecimal((String)oInfoDatos.get("CAM_OFE_IDE_OFE_BDA")));
			
		}catch(Exception e){
			logger.error("rellenaInfoMensaje()",e);
			//en este caso no debe dar un error al usuario simplemente genera un mensaje en el log y la oferta no se envia.
		}		
	}
	
	/**
	 * Realiza la consulta inicial. Obtienen los datos de la oferta y los precarga en la pantalla
	 * y en el objeto entrada.
	 * @return InterfaceInfoProceso
	 */
	private InterfaceInfoProceso procesarConsulta() throws Exception
	{
		// Se instancia el ejb de fachada oferta
		EJBFachadaOferta ejbFachadaOfe = null;
		//listaEstados donde guardamos los estados a buscar; por defecto 2,3,4
		ArrayList listaEstados=new ArrayList();
		
		boolean isOK=true;
		
		try
		{
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
					
			// Obtiene los datos de la interfaz de trabajo
			InfoOfe oInfoOfeDatos = null;
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");		
			
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");
			
			if(logger.isDebugEnabled()) logger.debug("dentro de procesarConsulta");
			
			// The offer is located by authority code, registration year and sequence, within
			// module "OFE" and process "DERIVAR_GESTION_CAT".
			oInfoOfeDatos = ejbFachadaOfe.getDerivarGestionCandidatosCAT(isu, (String) oInfoOfePantalla.get("CAM_OFE_COD_AUT"), (String) oInfoOfePantalla.get("CAM_OFE_ANO_REG"), (String) oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),"OFE","DERIVAR_GESTION_CAT");
			
			//CONSULTA A RELANZAR SI ESTA BIEN.
			HashMap hDatos = new HashMap();
			hDatos.put("infoOfe", oInfoOfeDatos);
			hDatos.put("sCodigoEntidadGestoraUsuario", isu.getCodigoEntidadGestora());

			// The data is replaced before validation, so error messages travel with the fetched
			// offer.
			iip.getDatos().clear();
			iip.addDatos(hDatos);
						
			//Si alguno de los datos de entrada no son válidos no se realiza la consulta
	     	//Se parsea la interfaz en busqueda de errores 
			if (oInfoOfeDatos != null && ((java.util.List)oInfoOfeDatos.get("ERRORES")).size() > 0)
			{
				if (this.m_auxiliaresOfe==null)
					this.m_auxiliaresOfe = new AuxiliaresOfe();
				this.m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
				
			}
			else
			{
				//VALIDACIONES DE CAMPOS
				
				//VERIFICAR SI EXISTE UN ELEMENTO PARA EL TIPO DE LA OFERTA EN LA TABLA DE DATOS DE CANDIDATO.
				//TIPODEOFER
				//CAM_OFE_TIP_OFE_DER_GES_CAT.
				//SI NO HAY QUE DAR UN ERROR NIVEL DE USUARIOS.
				String elemento=iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER",null, (String)oInfoOfeDatos.get("CAM_OFE_TIP_OFE"),"CAM_OFE_TIP_OFE_DER_GES_CAT");
				
				if(logger.isDebugEnabled()) logger.debug(" Elemento: " + elemento);
				
				if (null != elemento && !"".equals(elemento)){
					//si existe el tipo
					if (!((oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")).equals("03"))&& !((oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")).equals("04"))&& !((oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")).equals("05"))){
		        		iip.getMapaMsgErrores().addError("CAM_OFE_COD_SIT_OFE", "EROFE0063");
		        		isOK=false;
		        	}else if((oInfoOfeDatos.get("CAM_OFE_EST_OFE")).equals("2")){
		        		iip.getMapaMsgErrores().addError("CAM_OFE_EST_OFE", "EROFE0061");
		        		isOK=false;
		        	}else if((oInfoOfeDatos.get("CAM_OFE_EST_OFE")).equals("3")){
		        		iip.getMapaMsgErrores().addError("CAM_OFE_EST_OFE", "EROFE0062");
		        		isOK=false;
		        	}
				}else{
					//si no existe mostrar mensaje de error
					if(logger.isDebugEnabled()) logger.debug(" No tiene Permisos al proceso para este tipo de oferta ");
					iip.getMapaMsgErrores().addError("ERCAN0227");
				}
				if(!isOK)
					return iip;
			}
		}
		//si se produce algún fallo
		catch(DatosException de)
		{
			logger.warn("procesarConsulta()",de);
			
			if (this.m_auxiliaresOfe==null)
				this.m_auxiliaresOfe = new AuxiliaresOfe();
			this.m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip,de.getMensaje());
		}	
		catch (Exception e)
		{
			//error recuperando información al realizar la busqueda de la oferta.
			logger.error("procesarConsulta",e);
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
			// After an unexpected error, a null entry is appended to the data.
			iip.addDatos(null);
		}
		finally
		{
			try
			{
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			}
			catch (Exception efinally)
			{
				logger.fatal("procesarConsulta() Error al finalizar fachada ",efinally);
			}
			return iip;
		}
	}
	
	/**
	 * Realiza la búsqueda para cada uno de los campos parametrizables de la
	 * pantalla.
	 * @return interfaz proceso incluyendo en los datos el resultado de la búsqueda.
	 * @throws Exception
	 */
	private InterfaceInfoProceso procesarConsultaCriterios() throws Exception
	{
		
		// Ejb de Fachada Oferta
		EJBFachadaOferta ejbFachadaOfe = null;
		
		//listaEstados donde guardamos los estados a buscar; solo el estado 4
		ArrayList listaEstados=new ArrayList();
		// Collection con los datos que se vayan obteniendo de la fachada oferta
		ArrayList arOfertasLocalizadas = null;
		
		if (logger.isDebugEnabled()) logger.debug("<procesarConsultaCriterios()");
		
		try
		{
			if (logger.isDebugEnabled()) logger.debug("Obteniendo el ejbDeFachada");
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			if (logger.isDebugEnabled()) logger.debug("ejbDeFachada obtenido");
			
			// Obtiene hashmap con los criterios introducidos por el usuario
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			if (logger.isDebugEnabled()) logger.debug("Obtenido hashMap con criterios de b\u00fasqueda");
			if (logger.isDebugEnabled()) logger.debug("Llamando al ejb de Fachada....");
			
			listaEstados.add("4");
		
			// The put replaces any state the user entered, so the search always uses state 4 only.
			hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);
			
			arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriterios(isu, hDatosPantalla,"OFE","DERIVAR_GESTION_CAT");
			if (logger.isDebugEnabled()) logger.debug("Busqueda finalizada");
			
			if (arOfertasLocalizadas != null)
			{
				if (logger.isDebugEnabled()) logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
			}
			else
			{
				if (logger.isDebugEnabled()) logger.debug("No existen ofertas que verifiquen los criterios solicitados");
			}
			
			iip.getDatos().clear();
			if (arOfertasLocalizadas != null)
				iip.getDatos().addAll(arOfertasLocalizadas);		
		}
		//si se produce algún fallo
		catch(DatosException de)
		{
			logger.warn("procesarConsultaCriterios()",de);
			
			if (this.m_auxiliaresOfe==null)
				this.m_auxiliaresOfe = new AuxiliaresOfe();
			this.m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip,de.getMensaje());
		}	
		catch (Exception e)
		{
			logger.error("procesarConsultaCriterios()",e);
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0056");
		}
	    finally
		{
			try
			{
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			}
			catch (Exception efinally)
			{
				logger.fatal("procesarConsultaCriterios() Error al finalizar fachada ",efinally);
			}
		}
		// Devolvemos la interfaz con errores o datos
		if (logger.isDebugEnabled()) logger.debug(">procesarConsultaCriterios()");
		// Unlike the other handlers, this method returns after the finally block, so exceptions
		// thrown from its catch blocks do propagate.
		return iip;
	}
	
	/**
	 * Obtiene la descripcion de un campo
	 * 
	 * @param mapa Map
	 * @param campo Nombre del campo
	 * @return valor del campo
	 */
	private String getDescripcionCampo(Map mapa, String campo, String origen) {
		String valor = null;

		if ((mapa.get(campo) != null)) {
			valor = iip.getInterfaceTV().getElemento(origen, ((String) mapa.get(campo)), "");
		} else {
			valor = null;
		}
		return valor;
	}

	private void tratarErroresServidor(InterfaceInfoProceso iip,
			InfoOfe oInfoOfeDatos, InfoOfe oInfoOfeClone) {		
		
		// Nothing is done unless the server returned at least one error.
		List errores=(List)oInfoOfeDatos.get("ERRORES");
		if (errores!=null && errores.size() > 0){
			if (m_auxiliaresOfe == null){
				m_auxiliaresOfe = new AuxiliaresOfe();
			}
			m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
			// The data is not cleared here, so the clone is appended after whatever the error
			// handling leaves.
			iip.addDatos(oInfoOfeClone);
		}		
	}

}
