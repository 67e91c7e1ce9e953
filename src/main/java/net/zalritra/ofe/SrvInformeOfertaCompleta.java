package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.CaosException;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

/**
 * Serves the full-offer report and the criteria search by the key in iip; every path returns the
 * same iip, with its data list replaced by the result or its error map filled in.
 */
public class SrvInformeOfertaCompleta
            implements InterfaceAcciones {

	InterfaceInfoProceso iip;
	InterfaceSesionUsuario isu;
	AuxiliaresOfe m_auxiliaresOfe = null;
	static Logger logger = Logger.getLogger(SrvInformeOfertaCompleta.class.getName());

	/**
	 * Constructor.
	 * @param iip InterfaceInfoProceso
	 * @param isu InterfaceSesionUsuario
	 */
	public SrvInformeOfertaCompleta(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
        this.iip=iip;
        this.isu=isu;
	}

	/**
	* Se evaluan las peticiones recibidas generadas por las acciones en la capa cliente.
	* Atendera las peticiones relacionadas con la consulta del informe completo o consulta de ofertas por criterios.
	* @return InterfaceInfoProceso Lo recibido, pero con los datos resultado de la consulta de informe completo.
	*/
	public InterfaceInfoProceso realizaAccion() {
		// An unknown key returns iip untouched. Any exception escaping a handler is only logged,
		// and iip goes back as it stood at that moment.
		try {
			String clave = iip.getClave();
			// Both keys start with the local lookup; only INF_COMPLETO_OFERTA_CA_OCA may go on to
			// the remote lookup when OFE0002 comes back.
			if(clave.equals("INF_COMPLETO_OFERTA_CA") ||clave.equals("INF_COMPLETO_OFERTA_CA_OCA")){
				return procesarConsulta_CA();
			}
			else if (clave.equals("INF_COMPLETO_OFERTA_OCA")){
				return procesarConsulta_OCA();
			}
			else if (clave.equals("consultaCriterios")){
				return procesarConsultaCriterios();
			}
		}
		catch(Exception e) {
			logger.fatal("realizaAccion()",e);
		}
		return iip;
	}

	/**
	 * Se obtiene la informacion completa de la oferta.
	 * @return InterfaceInfoProceso La oferta cuyo informe completo se ha solicitado. En caso de error el iip lleva el mapaMsgErroes informado.
	 */
	private InterfaceInfoProceso procesarConsulta_CA() throws Exception{
		if (logger.isDebugEnabled()) {logger.debug("Entra en procesarConsulta_CA con la clave: " + iip.getClave());}
		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList listaEstados = new ArrayList();
		ArrayList indicadores = new ArrayList(); 
		
		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			if (logger.isDebugEnabled()) {logger.debug("iip.getDatos(0): " + iip.getDatos(0));}
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe)hDatosPantalla.get("infoOfe");
			if (logger.isDebugEnabled()) {logger.debug("Info:  " + oInfoOfePantalla);}
			// The lookup is limited to states 2, 3 and 4, the same set the criteria search forces.
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");
			InfoOfe oInfoOfeDatos = ejbFachadaOfe.getOfertaGestionCompartida(isu,
			        (String)oInfoOfePantalla.get("CAM_OFE_COD_AUT"),
			        (String)oInfoOfePantalla.get("CAM_OFE_ANO_REG"),
			        (String)oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),
			        listaEstados,
			        "OFE",
			        "INFO_OFERTA_COMPLETA");
			if ((oInfoOfeDatos != null) && (((List)oInfoOfeDatos.get("ERRORES")).size() > 0)){
				if (logger.isDebugEnabled()) {
				     logger.debug("InfoOfe devuelto no es null");
				     logger.debug("InfoOfe.ERRORES.size(): " + ((java.util.List)oInfoOfeDatos.get("ERRORES")).size());
				     logger.debug(" clave: " + iip.getClave());
				     logger.debug("Err: " + oInfoOfeDatos.get("ERRORES"));
				}
				// OFE0002 is removed before the errors are read below, so it is never reported for
				// this key. procesarConsulta_OCA writes its result or errors straight into the
				// shared iip, which is why its return value is not used.
				if (
        		(iip.getClave().equals("INF_COMPLETO_OFERTA_CA_OCA")) &&
             	(((java.util.List)oInfoOfeDatos.get("ERRORES")).contains("OFE0002")))
				{
					((java.util.List)oInfoOfeDatos.get("ERRORES")).remove("OFE0002");
					//Buscamos la oferta en otra CAA
					procesarConsulta_OCA();
				}
				logger.debug("iip antes: " + iip);
				logger.debug("iip antes: " + oInfoOfeDatos);
				//Tratamos los errores
				List errores = (List)oInfoOfeDatos.get("ERRORES");
				// This repeats the size check because removing OFE0002 can leave the list empty.
				// In that case only the outcome of the remote lookup stays in iip.
				if (errores != null && errores.size() > 0){
                    if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
                    m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
				} // if (errores != null && errores.size() > 0)
				logger.debug("iip Despues: " + iip);
				return iip;
			}
        	//Antes de devolver la oferta al cliente miramos si el Tipo de Oferta esta caducado
        	//Obtenemos del InfoOfe el CAM_OFE_TIP_OFE
        	String tipoOferta = (String)oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
        	String ambito = "CAM_OFE_TIP_OFE_DOC_OFE_COM";
    		String elemento = iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER", null, tipoOferta, ambito);

        	//Si el elemento devuelto es distinto de null o "" entonces el elemento NO esta caducado y devolvemos la Oferta.
			if ((elemento != null) && (!("".equals(elemento))))
			{
				// Clearing first puts the result at index 0 under "infoOfe", the same shape the
				// request was read from.
				iip.getDatos().clear();
				HashMap hDatos = new HashMap();
				// SEPE-a marks an offer found by the local lookup; the remote path sets SEPE-e.
				oInfoOfeDatos.put("TARGET", "SEPE-a");
				hDatos.put("infoOfe", oInfoOfeDatos);
				iip.addDatos(hDatos);
				ejbFachadaOfe.remove();
				ejbFachadaOfe = null;
			}
        	//Si el elemento devuelto es "" o null entonces el elemento esta caducado y devolvemos el mensaje de error.
        	else
			{
				// The data becomes [indicadores] here, and the CaosException handler then appends
				// null, so the client receives [[ERROR_VALIDACION], null].
				indicadores.add("ERROR_VALIDACION");
				iip.getDatos().clear();
				iip.addDatos(indicadores);
				// This is thrown only to reach its own handler, which records ERCAN0227 against
				// CAM_OFE_TIP_OFE.
				throw new CaosException("ERCAN0227");
			}			

        }//try
        catch (DatosException de) {
            logger.warn("procesarConsulta_CA()", de);
            // The data is not cleared, so the empty map is appended after the request entries
            // before the infrastructure error is recorded.
            iip.addDatos(new HashMap());
            if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
        }
        catch (CaosException ce)
        {
        	// El tipo de oferta esta caducado.
			iip.getMapaMsgErrores().addError("CAM_OFE_TIP_OFE","ERCAN0227");
			iip.addDatos(null);
        }
        catch (Exception e) {
            logger.error(" procesarConsulta_CA()", e);
            // Any other failure, including a failed cast, is reported as EROFE0005 on
            // CAM_OFE_ANO_REG, and null is appended to the data.
            iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG","EROFE0005");
            iip.addDatos(null);
        }
        finally{
        	try{
        		// The facade is released on every path. A failure here is only logged, so it
        		// cannot replace the result already placed in iip.
        		if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
        	}catch (Exception e) {
        			logger.fatal("procesarConsulta_CA() Error al finalizar fachada ", e);        		
				}
        }
        return iip;
	}

	/**
	 * Se obtiene la informacion completa de la oferta.
	 * @return InterfaceInfoProceso La oferta cuyo informe completo se ha solicitado. En caso de error el iip lleva el mapaMsgErroes informado.
	 */
	private InterfaceInfoProceso procesarConsulta_OCA(){
		// This method declares nothing and handles every failure into iip, so callers can ignore
		// its exceptions.
		EJBFachadaOferta ejbFachadaOfe = null;
	    	try {
	    		ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
	    		HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
	    		InfoOfe oInfoOfePantalla = (InfoOfe)hDatosPantalla.get("infoOfe");
	    		InfoOfe oInfoOfeDatos = new InfoOfe();
                // The remote query runs only when this property is exactly "activa". Otherwise
                // "TUXEDO DESACTIVADO" goes to the infrastructure error handling below (EROFE0238).
                String tuxedo = System.getProperty("sicas.factoria.dao.tuxedo");
	    		if(null != tuxedo && tuxedo.equals("activa")) {
	    		    oInfoOfeDatos = ejbFachadaOfe.consultaRemotaOferta(isu,
                            (String)oInfoOfePantalla.get("CAM_OFE_COD_AUT"),
                            (String)oInfoOfePantalla.get("CAM_OFE_ANO_REG"),
                            (String)oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),
                            "OFE",
                            "INFO_OFERTA_COMPLETA");
	    		    logger.debug("---->---->" + oInfoOfeDatos);
	    		} else {
	    		    throw new DatosException("TUXEDO DESACTIVADO");
	    		}
	    		if ((oInfoOfeDatos != null) && (((List)oInfoOfeDatos.get("ERRORES")).size() > 0)){
					if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
					m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
					logger.debug("---->---->" + iip);
					return iip;
	    		}

				iip.getDatos().clear();
    	    	    HashMap hDatos = new HashMap();
    			// SEPE-e marks an offer obtained through the remote query.
    			oInfoOfeDatos.put("TARGET", "SEPE-e");
    	            hDatos.put("infoOfe", oInfoOfeDatos);
    	            iip.addDatos(hDatos);
    	            ejbFachadaOfe.remove();
    	            ejbFachadaOfe = null;

		}//try
		catch (DatosException de) {
			logger.warn("procesarConsulta_OCA()", de);
			iip.addDatos(new HashMap());
			if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e) {
            logger.error("procesarConsulta_OCA()", e);
            // EROFE0077 tells the client that the remote lookup failed, as opposed to EROFE0005
            // from the local one.
            iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG","EROFE0077");
            iip.addDatos(null);
            }
            finally{
            	try{
            		if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
            	}catch (Exception e) {
            			logger.fatal("procesarConsulta_OCA() Error al finalizar fachada", e);
    				}
            }
            return iip;
	}

	/**
	 * Se obtienen todas las ofertas que verifican los criterios de busqueda seleccionados por el usuario.
	 * @return InterfaceInfoProceso Todas las ofertas localizadas que verifican los criterios. En caso de error el iip lleva el mapaMsgErroes informado.
	 */
	private InterfaceInfoProceso procesarConsultaCriterios() throws Exception{
		
		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList listaEstados = new ArrayList();
    	try {
    		ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
    		HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
    		listaEstados.add("2");
    		listaEstados.add("3");
    		listaEstados.add("4");
			// The criteria map from the screen is changed in place, and any state filter sent by
			// the client is overwritten with 2, 3 and 4.
			hDatosPantalla.put("CAM_OFE_EST_OFE",listaEstados);

    		ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriteriosCompartidas(isu, hDatosPantalla,
    		                                        "OFE",
    		                                        "CONSULTAR");
			if (arOfertasLocalizadas != null) {
				if (logger.isDebugEnabled()) {logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());}
			} else {
				if (logger.isDebugEnabled()) {logger.debug("No existen ofertas que verifiquen los criterios solicitados");}
			}
			iip.getDatos().clear();
			if (arOfertasLocalizadas != null)
				iip.getDatos().addAll(arOfertasLocalizadas);
    	    	ejbFachadaOfe.remove();
    	    	ejbFachadaOfe = null;
		}//try
		catch (DatosException de) {
			logger.warn("procesarConsultaCriterios()", de);
			// As in the other handlers, the data is not cleared and the empty map is appended
			// after the request entries.
			iip.addDatos(new HashMap());
			if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e) {
            logger.error("procesarConsultaCriterios()", e);
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG","EROFE0005");
            }
            finally{
            	try{
            		if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
            	}catch (Exception e) {
            			logger.fatal("procesarConsultaCriterios() Error al finalizar fachada", e);        		            		

    				}
            }
            return iip;
	}

}
