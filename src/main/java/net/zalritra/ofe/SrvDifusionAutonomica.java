/*
 * Routes one request to one of nine offer-diffusion handlers by matching the action key from
 * iip.getClave(); the handlers look up offers, search them by criteria, create or change
 * autonomous diffusions, and request or change the state diffusion. Each handler gets a new
 * EJBFachadaOferta from FactoriaOferta, reads its input from iip.getDatos(0), clears iip's data
 * list, puts its result in its place, adds error codes to iip's message maps, and calls remove()
 * on the facade in finally. The fields iip, isu and sc are set once by the constructor and shared
 * by every handler. m_auxiliaresOfe is created on the first error path and then reused. The
 * handlers that create or change diffusions call sc.setRollbackOnly() on every failure path.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoDifusionAutonomica;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.DeepClone;

import org.apache.log4j.Logger;

/**
 * Serves one request's process object. The helper in m_auxiliaresOfe survives across calls on the
 * same instance.
 */
public class SrvDifusionAutonomica
{
	/**
	 * Carries the action key, the input at index 0, the output data list and the error and
	 * informational message maps. Handlers change it in place and return it.
	 */
	InterfaceInfoProceso iip = null;
	/**
	 * Passed as the first argument of every facade call. It also supplies the current actions map
	 * that the autonomous modification checks.
	 */
	InterfaceSesionUsuario isu = null;
	/**
	 * Used only to mark the current container transaction rollback-only.
	 */
	SessionContext sc = null;
	/**
	 * Stays null until a handler first has server errors to translate.
	 */
	AuxiliaresOfe m_auxiliaresOfe = null;
	static Logger logger = Logger.getLogger(SrvDifusionAutonomica.class
			.getName());

	
	
	/**
	 * No argument is checked here. A null iip makes realizaAccion throw inside its try, log the
	 * error and return null.
	 */
	public SrvDifusionAutonomica(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc)
	{
		this.iip = iip;
		this.isu = isu;
		this.sc = sc;
	}




	/**
	 * Compares the key with fixed strings in turn and returns whatever the first matching handler
	 * returns. An unknown key falls through to null. A null key throws at the first equals call,
	 * which is caught, logged as fatal, and also gives null.
	 */
	public InterfaceInfoProceso realizaAccion()
	{
		try
		{
			if (logger.isDebugEnabled())
				logger.debug("Accion -->" + iip.getClave());
			String accion = iip.getClave();

			if (accion.equals("consultaDifuAut"))
			{
				return procesarConsulta();
			}

			if (accion.equals("consultaCriteriosDifuAut"))
			{
				return procesarConsultaCriterios();
			}
			
			if (accion.equals("consultaRelDifCamOfe"))
			{
				return procesarConsultaRelacionDifusionCamposOferta();
			}
			
			if (accion.equals("altaDifuAut"))
			{
				return procesarAltaDifusiones();
			}
			
			if (accion.equals("consultaModifDifuAut"))
			{
				return procesarConsultaModificar();
			}
			
			if (accion.equals("consultaCritModifDifuAut"))
			{
				return procesarConsultaCriteriosModificar();
			}
			
			if (accion.equals("modificarDifuAut"))
			{
				return procesarModificacionDifusionAutonomica();
			}
			
			// The match is case-sensitive, so these two upper-case keys must arrive exactly as
			// written.
			if (accion.equals("CONSULTA_PARAM_DIFU_ESTA"))
			{
				return procesarConsultaParametrosDifuEsta();
			}
			
			if (accion.equals("CMD_MODIFICAR_DIFUSION_ESTATAL")) 
			{
				return procesarModificacionDifusionEstatal();
			}
		} catch (Exception e)
		{
			// Most handlers catch their own exceptions, so this catch mainly sees failures from
			// reading the key or from logging.
			logger.fatal("realizaAccion()", e);
		}
		return null;
	}
	
	
	/**
	 * Loads the full stored offer named on screen and checks that it may receive autonomous
	 * diffusion. The checks are nested, so at most one error code is added: type within access
	 * scope, then situation, then state, then type list, then EURES origin. The loaded offer is
	 * returned in a map under "infoOfe" even when a check fails.
	 */
	private InterfaceInfoProceso procesarConsulta()
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			ejbFachadaOfe = net.intermediacion.oferta.FactoriaOferta.getFachadaOferta();

			// Se recupera la oferta con todos sus campos
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			// The screen map must hold an InfoOfe under "infoOfe". If it is missing, the get calls
			// below throw and the generic EROFE0005 path is taken.
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
			
			// Identifies the stored offer by the three key fields CAM_OFE_COD_AUT, CAM_OFE_ANO_REG
			// and CAM_OFE_NUM_SEC copied from the screen offer.
			InfoOfe oInfoOfeDatos = ejbFachadaOfe.getOfertaGestion(isu, (String)oInfoOfePantalla.get("CAM_OFE_COD_AUT"), 
						(String)oInfoOfePantalla.get("CAM_OFE_ANO_REG"), (String)oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),true, "OFE", "DIFUSION_AUTONOMICA");
			List listaErrores = oInfoOfeDatos.getErrores();
			// When the facade reports errors, they are translated onto iip by the helper and no
			// eligibility check runs. getErrores() must not be null here, or the generic catch
			// handles it.
			if (!listaErrores.isEmpty()){
				
				if (m_auxiliaresOfe == null)
					m_auxiliaresOfe = new AuxiliaresOfe();
				m_auxiliaresOfe.tratarErroresServidor(iip, listaErrores);
				
			} else {
				String tipoOferta = (String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
				
				if (logger.isDebugEnabled())
					logger.debug("tipoOferta = " + tipoOferta);
				
				String elemento = null;
				
				// Looks up the offer type in the TIPODEOFER table under CAM_OFE_TIP_OFE_DIF_DIF,
				// including expired entries. A null or empty answer sends the request to the
				// EROFE0250 branch below.
				elemento = iip.getInterfaceTV()
						.getElementoConCaducados("TIPODEOFER", null, tipoOferta, "CAM_OFE_TIP_OFE_DIF_DIF");

				if (logger.isDebugEnabled())
					logger.debug("elemento para control ámbito de acceso por Tipo de Oferta(sol. difusion)= " + elemento);

				
				if (elemento != null && !"".equals(elemento))
				{
					// Situation must be 03, 04 or 05, otherwise EROFE0063. For example, situation
					// "04", state "3" and type "M" pass through to the EURES check, while
					// situation "02" stops here.
					if ("03".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")) 
							|| "04".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE"))
							|| "05".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE"))) 
					{
						// Rejects states "0" and "1" with EROFE0056. A null state passes, because
						// neither literal equals null.
						if (!"1".equals(oInfoOfeDatos.get("CAM_OFE_EST_OFE")) && !"0".equals(oInfoOfeDatos.get("CAM_OFE_EST_OFE")))
						{
							// The type list here includes "R". The default search criteria in
							// procesarConsultaCriterios do not.
							if ("A".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")) 
									|| "M".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")) 
									|| "F".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")) 
									|| "X".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")) 
									|| "D".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE"))
									|| "B".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")) 
									|| "P".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")) 
									|| "R".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")))
							{
								// An offer that passes every earlier check can still be refused
								// with EROFE0434 when isOfertaEURESOrigenEspanya() is true.
								if (oInfoOfeDatos.isOfertaEURESOrigenEspanya()){
									 //NO VALIDO, ERROR
									iip.getMapaMsgErrores().addError("EROFE0434");
								}
								
							} else
								iip.getMapaMsgErrores().addError("EROFE0064");

						} else
							iip.getMapaMsgErrores().addError("EROFE0056");

					} else
						iip.getMapaMsgErrores().addError("EROFE0063");
				} else 
				{
					if (logger.isDebugEnabled())
						logger.debug("El tipo de oferta no pertenece al ambito de acceso ");
						
					iip.getMapaMsgErrores().addError("EROFE0250");
					
				}
			}
			// Replaces the screen input with a one-entry map, so the caller receives the stored
			// offer alongside any error codes added above.
			iip.getDatos().clear();
			HashMap hDatos = new HashMap();
			hDatos.put("infoOfe", oInfoOfeDatos);
			iip.addDatos(hDatos);

		}  catch(DatosException de) 
		{
			logger.warn("procesarConsulta()",de);
			// Appends an empty map without clearing, so the original screen map stays at index 0.
			iip.addDatos(new HashMap());
			if(m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			logger.error("procesarConsulta()");

			// Any other failure adds EROFE0005 and appends a null entry to the data list.
			iip.getMapaMsgErrores().addError("EROFE0005");
			iip.addDatos(null);
		} finally
		{
			// A failure while removing the facade is only logged. Because the return sits in
			// finally, any exception thrown from the catch blocks is dropped and iip is still
			// returned.
			try {
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally){
				logger.fatal("procesarConsulta() Error al finalizar la fachada ",efinally);
				}
			return iip;
		}
	}

	
	
	/**
	 * Searches offers for autonomous diffusion using the screen criteria map. It fills in default
	 * situation and type lists when they are absent or empty, and always restricts state to 2, 3
	 * or 4. The found offers replace iip's data.
	 */
	private InterfaceInfoProceso procesarConsultaCriterios()
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			ejbFachadaOfe = net.intermediacion.oferta.FactoriaOferta.getFachadaOferta();

			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			// Both criteria must be ArrayList instances when present. Another List type fails the
			// cast and ends in EROFE0005. For example, no situation on screen becomes [03, 04,
			// 05].
			if(hDatosPantalla.get("CAM_OFE_COD_SIT_OFE") == null || ((ArrayList)hDatosPantalla.get("CAM_OFE_COD_SIT_OFE")).size() == 0){
				List arSituaciones = new ArrayList();
				arSituaciones.add("03");
				arSituaciones.add("04");
				arSituaciones.add("05");
				hDatosPantalla.put("CAM_OFE_COD_SIT_OFE",arSituaciones);
			}
			// The default types are A, M, F, X, B, D and P; "R" is not among them.
			if(hDatosPantalla.get("CAM_OFE_TIP_OFE") == null || ((ArrayList)hDatosPantalla.get("CAM_OFE_TIP_OFE")).size() == 0){
				List arTipos = new ArrayList();
				arTipos.add("A");
				arTipos.add("M");
				arTipos.add("F");
				arTipos.add("X");
				arTipos.add("B");
				arTipos.add("D");
				arTipos.add("P");
				hDatosPantalla.put("CAM_OFE_TIP_OFE",arTipos);
			}

			ArrayList listaEstados = new ArrayList();
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");
			
			// Overwrites any state criterion sent from the screen, so callers cannot widen the
			// state filter.
			hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);
			
			ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriterios(isu, hDatosPantalla, "OFE", "DIFUSION_AUTONOMICA");

			if (arOfertasLocalizadas != null)
			{
				if (logger.isDebugEnabled())
					logger.debug(">>>>> El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
			} else
			{
				if (logger.isDebugEnabled())
					logger.debug(">>>>> No existen ofertas que verifiquen los criterios solicitados");
			}
			// A null result leaves the data list empty and adds no error, which the caller must
			// read as "no offers found".
			iip.getDatos().clear();
			if (arOfertasLocalizadas != null)
				iip.getDatos().addAll(arOfertasLocalizadas);
		}  catch(DatosException de) 
		{
			logger.warn("procesarConsultaCriterios()",de);
			iip.addDatos(new HashMap());
			if(m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			logger.error("procesarConsultaCriterios()", e);
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
		} finally
		{
			try {
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally){
				logger.fatal("procesarConsultaCriterios() Error al finalizar fachada",efinally);
				}
			return iip;
		}
	}

	
	
	/**
	 * Sends the screen offer and its list of autonomous diffusions to the facade and returns the
	 * map the facade builds. A value under "ERROR" in that map is shown as an informational
	 * message, not an error, and the map is still returned.
	 */
	private InterfaceInfoProceso procesarConsultaRelacionDifusionCamposOferta()
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			ejbFachadaOfe = net.intermediacion.oferta.FactoriaOferta.getFachadaOferta();

			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			InfoOfe oferta = (InfoOfe)hDatosPantalla.get("infoOfe");
			if (logger.isDebugEnabled()) logger.debug(">>>>> oferta: "+oferta);
			List listaDifusiones = (List)hDatosPantalla.get("infoDifusionAutonomica");
			Map mapaTipos = new HashMap();
			// A null map from the facade makes the next line throw, which ends in the EROFE0005
			// branch.
			mapaTipos = ejbFachadaOfe.consultaRelacionDifusionCamposOferta(isu, oferta, listaDifusiones);				
			if (mapaTipos.get("ERROR") != null) {		
				iip.getMapaMsgInformativos().addError((String)mapaTipos.get("ERROR"));
			}
			logger.debug("Mapa a enviar-----------------------------> " + mapaTipos);			
			iip.getDatos().clear();
			iip.addDatos(mapaTipos);
		}  catch(DatosException de) 
		{
			logger.warn("procesarConsultaRelacionDifusionCamposOferta()",de);
			iip.addDatos(new HashMap());
			if(m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			logger.error("procesarConsultaRelacionDifusionCamposOferta()",e);
			// Clears the input before adding the empty map, unlike the DatosException branch,
			// which only appends.
			iip.getDatos().clear();
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
		} finally
		{
			// This finally has no return, so the method returns from the line after it.
			if (ejbFachadaOfe != null)
			{
				try {
				
					ejbFachadaOfe.remove();
				} catch (Exception e)
				{
					logger.error("procesarConsultaRelacionDifusionCamposOferta() " + e);
				}
			}
		}
		return iip;
	}

	
	
	/**
	 * Creates the autonomous diffusion of the offer and then requests the state diffusion for it,
	 * inside the same container transaction. Any error from either step marks the transaction
	 * rollback-only. The offer passed in sits directly at index 0, not inside a map.
	 */
	private InterfaceInfoProceso procesarAltaDifusiones()
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			ejbFachadaOfe = net.intermediacion.oferta.FactoriaOferta.getFachadaOferta();

			InfoOfe oferta = (InfoOfe)iip.getDatos(0);
			// se clona la oferta para conservar los datos de difusion estatal de entrada
			InfoOfe ofertaClone = (InfoOfe)DeepClone.clone(oferta);
			oferta = ejbFachadaOfe.difundirAmbitoAutonomico(isu, oferta);
			
			// Entries from the clone's state diffusion data overwrite any same-named keys in the
			// offer returned by the autonomous step.
			oferta.putAll(ofertaClone.getDifusionEstatal());
						
			oferta = ejbFachadaOfe.solicitarDifusionEstatal(isu, oferta);					
			// State request errors mark rollback and add EROFE0429, but the offer carrying those
			// errors is still returned to the caller.
			if ( ( oferta.getErrores() != null ) && (!oferta.getErrores().isEmpty() ) ) {
	        	sc.setRollbackOnly();
	        	iip.getMapaMsgErrores().addError("EROFE0429");
	        }
			iip.getDatos().clear();
			iip.addDatos(oferta);
			
		}  catch(DatosException de) 
		{
			sc.setRollbackOnly();
			logger.warn("procesarAltaDifusiones()",de);
			iip.addDatos(new HashMap());
			if(m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			sc.setRollbackOnly();
			logger.error("procesarAltaDifusiones()",e);
			iip.getDatos().clear();
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
		} finally
		{
			try {
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally){
				logger.fatal("procesarAltaDifusiones() error al finalizar fachada",efinally);}
		}
		return iip;
	}

	
	
	/**
	 * Loads an offer's diffusion data for modification, limited to the media chosen on screen, and
	 * checks that it may be modified. There is no situation check here. State "0" or "1" gives
	 * EROFE0056, state "2" gives IROFE0012, then come the type list and EURES checks. The loaded
	 * offer is returned under "infoOfe".
	 */
	private InterfaceInfoProceso procesarConsultaModificar()
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			ejbFachadaOfe = net.intermediacion.oferta.FactoriaOferta.getFachadaOferta();

			// Se recupera la oferta con todos sus campos
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");			
			if (logger.isDebugEnabled())
				logger.debug("##### MEDIOS DE DIFUSION SELECCIONADOS? "+oInfoOfePantalla.get("CAM_OFE_MED_DIF_AUT"));
			ArrayList mediosDifusion = new ArrayList();
			// The screen may send one medium as a String or several as an ArrayList. A single
			// String is wrapped in a one-element list. A null value leaves mediosDifusion null for
			// the facade call.
			if ( oInfoOfePantalla.get("CAM_OFE_MED_DIF_AUT") instanceof String ){
				mediosDifusion.add(oInfoOfePantalla.get("CAM_OFE_MED_DIF_AUT"));
			} else {
				mediosDifusion = (ArrayList)oInfoOfePantalla.get("CAM_OFE_MED_DIF_AUT");
			}

			InfoOfe oInfoOfeDatos = ejbFachadaOfe.getDifusionOferta(isu, (String)oInfoOfePantalla.get("CAM_OFE_COD_AUT"), 
						(String)oInfoOfePantalla.get("CAM_OFE_ANO_REG"), (String)oInfoOfePantalla.get("CAM_OFE_NUM_SEC"), mediosDifusion, "OFE", "MODIFICAR_DIFUSION_AUTONOMICA");
			
			List listaErrores = oInfoOfeDatos.getErrores();
			if (!listaErrores.isEmpty()){
				
				if (m_auxiliaresOfe == null)
					m_auxiliaresOfe = new AuxiliaresOfe();
				m_auxiliaresOfe.tratarErroresServidor(iip, listaErrores);
				
			} else {
				String tipoOferta = (String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
				
				if (logger.isDebugEnabled())
					logger.debug("tipoOferta = " + tipoOferta);
				
				String elemento = null;
				
				// Uses the CAM_OFE_TIP_OFE_DIF_MOD column, so the access scope can differ from the
				// one used in procesarConsulta.
				elemento = iip.getInterfaceTV()
								.getElementoConCaducados("TIPODEOFER", null, tipoOferta, "CAM_OFE_TIP_OFE_DIF_MOD");
				
				if (logger.isDebugEnabled())
					logger.debug("elemento para control ámbito de acceso por Tipo de Oferta(mod. difusion)= " + elemento);
				
				if (elemento != null && !"".equals(elemento))
				{
					if (!"1".equals(oInfoOfeDatos.get("CAM_OFE_EST_OFE")) 
							&& !"0".equals(oInfoOfeDatos.get("CAM_OFE_EST_OFE")))
					{	
						// Only reached for states other than 0, 1 and 2. For example, state "3"
						// with type "F" goes on to the EURES check.
						if(!"2".equals(oInfoOfeDatos.get("CAM_OFE_EST_OFE"))){
							if ("A".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")) 
									|| "M".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")) 
									|| "F".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")) 
									|| "X".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")) 
									|| "D".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE"))
									|| "B".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE"))
									|| "P".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE"))
									|| "R".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")))
							{
								if (oInfoOfeDatos.isOfertaEURESOrigenEspanya()){
									 //NO VALIDO, ERROR
									iip.getMapaMsgErrores().addError("EROFE0434");
								}
								
							} else
								iip.getMapaMsgErrores().addError("EROFE0064");
						} else
							iip.getMapaMsgErrores().addError("IROFE0012");
					} else
						iip.getMapaMsgErrores().addError("EROFE0056");
				} else 
				{
					if (logger.isDebugEnabled())
						logger.debug("El tipo de oferta no pertenece al ambito de acceso ");
					iip.getMapaMsgErrores().addError("EROFE0250");
					
				}
			}
			iip.getDatos().clear();
			HashMap hDatos = new HashMap();
			hDatos.put("infoOfe", oInfoOfeDatos);
			iip.addDatos(hDatos);
		}  catch(DatosException de) 
		{
			logger.warn("procesarConsultaModificar()",de);
			iip.addDatos(new HashMap());
			if(m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			logger.error("procesarConsultaModificar()", e);
			// This handler reports generic failures as EROFE0077 instead of EROFE0005.
			iip.getMapaMsgErrores().addError("EROFE0077");
			iip.addDatos(null);
		} finally
		{
			try {
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally){
				logger.fatal("procesarConsultaModificar() Error al finalizar fachada ",efinally);}
			return iip;
		}
	}

	
	
	/**
	 * Same default-filling as procesarConsultaCriterios, but the default types leave out both X
	 * and R. No state filter is added, and the facade's diffusion-specific search is used instead.
	 */
	private InterfaceInfoProceso procesarConsultaCriteriosModificar()
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			ejbFachadaOfe = net.intermediacion.oferta.FactoriaOferta.getFachadaOferta();

			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			if(hDatosPantalla.get("CAM_OFE_COD_SIT_OFE") == null || ((ArrayList)hDatosPantalla.get("CAM_OFE_COD_SIT_OFE")).size() == 0){
				List arSituaciones = new ArrayList();
				arSituaciones.add("03");
				arSituaciones.add("04");
				arSituaciones.add("05");
				hDatosPantalla.put("CAM_OFE_COD_SIT_OFE",arSituaciones);
			}
			if(hDatosPantalla.get("CAM_OFE_TIP_OFE") == null || ((ArrayList)hDatosPantalla.get("CAM_OFE_TIP_OFE")).size() == 0){
				List arTipos = new ArrayList();
				arTipos.add("A");
				arTipos.add("M");
				arTipos.add("F");
				arTipos.add("B");
				arTipos.add("D");
				arTipos.add("P");
				hDatosPantalla.put("CAM_OFE_TIP_OFE",arTipos);
			}

			ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasDifusionCriterios(isu, hDatosPantalla, "OFE", "MODIFICAR_DIFUSION_AUTONOMICA");

			if (arOfertasLocalizadas != null)
			{
				if (logger.isDebugEnabled())
					logger.debug(">>>>> El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
			} else
			{
				if (logger.isDebugEnabled())
					logger.debug(">>>>> No existen ofertas que verifiquen los criterios solicitados");
			}
			iip.getDatos().clear();
			if (arOfertasLocalizadas != null)
				iip.getDatos().addAll(arOfertasLocalizadas);
		}  catch(DatosException de) 
		{
			logger.warn("procesarConsultaCriteriosModificar()",de);
			iip.addDatos(new HashMap());
			if(m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			logger.error("procesarConsultaCriteriosModificar()",e);
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
		} finally
		{
			try {
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally){
				logger.fatal("procesarConsultaCriteriosModificar() Error al finalizar fachada ",efinally);
				}
			return iip;
		}
	}

	
	
	/**
	 * Saves changes to the offer's autonomous diffusions and decides whether the state diffusion
	 * must be requested or changed first. It does so when an active total-network diffusion meets
	 * an existing state diffusion and the autonomous diffusion is being finalized, or the user
	 * lacks the DIFUSIO_ESTATAL_OPCIONAL action. State diffusion errors mark rollback and skip the
	 * autonomous update.
	 */
	private InterfaceInfoProceso procesarModificacionDifusionAutonomica()
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			ejbFachadaOfe = net.intermediacion.oferta.FactoriaOferta.getFachadaOferta();
			
			InfoOfe oferta = (InfoOfe)iip.getDatos(0); 
			
			ArrayList difusiones = (ArrayList)oferta.getDifusionesAutonomicas();
			
			ArrayList listaMedios = new ArrayList();
			
			// comprobamos si hay que solicitar (o modificar) la difusion estatal
			boolean difundirEsta = false;
			boolean finalizacion = false;
			Fecha fecIniAut = null;
			Fecha fecFinAut = null;
			
			// Collects every diffusion's medium for the final update. The flags and dates carry
			// across iterations: finalizacion stays true once set, and fecIniAut and fecFinAut
			// keep the values of the last matching diffusion.
			for(int i=0; i<difusiones.size(); i++) {
					
					listaMedios.add(((InfoDifusionAutonomica) oferta.getDifusionesAutonomicas().get(i)).get("CAM_OFE_MED_DIF_AUT"));
					
					// Only diffusions with isDifundidaTotaXarxa() true and CAM_ESTADO "1"
					// (ignoring case) can trigger the state diffusion logic.
					if ( ( ( InfoDifusionAutonomica ) oferta.getDifusionesAutonomicas().get(i)).isDifundidaTotaXarxa()
							&& "1".equalsIgnoreCase((String)
									   ( ( InfoDifusionAutonomica ) oferta.getDifusionesAutonomicas().get(i)).get("CAM_ESTADO") )  ) {
						
						fecFinAut = new Fecha( (String) ( ( InfoDifusionAutonomica ) oferta.getDifusionesAutonomicas().get(i)).get("CAM_OFE_FEC_FIN_DIF_AUT"));
						fecIniAut = new Fecha( (String) ( ( InfoDifusionAutonomica ) oferta.getDifusionesAutonomicas().get(i)).get("CAM_OFE_FEC_INI_DIF_AUT"));
						
						Fecha fecFinEst = null;
					    Fecha fecIniEst = null;
					 				
					
					    // The state diffusion is checked as of today's date string.
					    if ( oferta.isDifusionEstatal(new Fecha().fechaAString())  ) {
					    	// comparamos la finalización 
					    	if ( ( fecFinAut.comparaFechas(new Fecha(),false) == 0 )
					    			|| ( ( fecIniAut.comparaFechas(new Fecha(),false)  > 0 ) 
					    					&& (fecIniAut.comparaFechas(fecFinAut,false) == 0 ) ) ) {
					    				    	
					    		finalizacion = true;
					    	}
					    	
					    	// If the session has no "OFE" actions map, containsKey throws and the
					    	// EROFE0005 path is taken.
					    	Map acciones = (Map)isu.getAccionesVigentes().get("OFE");
					    	
					    	if (  finalizacion || !acciones.containsKey("DIFUSIO_ESTATAL_OPCIONAL")) {
					    		difundirEsta = true;
					    	
					    	}	
					    }
					}				
			}	
			
			
			if ( difundirEsta ) {
				
				Fecha fHoy = new Fecha();
				
				// Read again here because the loop's variable is out of scope.
				Map acciones = (Map)isu.getAccionesVigentes().get("OFE");

				// Parsed before the branches so both can compare against the current state start
				// date.
				Fecha fecFinEst = new Fecha((String)oferta.get("CAM_OFE_FEC_LIM_DIF_EST_OFE"));
				Fecha fecIniEst = new Fecha ((String)oferta.get("CAM_OFE_FEC_INI_DIF_EST_OFE"));
				
				
				// When difundirEsta is true without finalization, the optional action is
				// necessarily missing, so this branch always runs in that case.
				if (!finalizacion && !acciones.containsKey("DIFUSIO_ESTATAL_OPCIONAL")){
					// hay que calcular las fechas
					
					// fecha inicial
					if ( fecIniEst.comparaFechas(fHoy,false) > 0 ) {
						Fecha fecIniEstAux = new Fecha(fecIniAut.fechaAString() );
						// ofe_fec_ini_dif_est_ofe = ofe_fec_ini_dif_dad.sumarDias(1)
						fecIniEstAux.sumaDias(1);
						fecIniEstAux.ponerHoraMinuto(new Fecha().getHora(),new Fecha().getMinuto());
						oferta.put("CAM_OFE_FEC_INI_DIF_EST_OFE",fecIniEstAux.fechaAString());
					}
					
										
					// fecha final
					// ofe_fec_lim_dif_est_ofe:= (grid ofe_fec_fin_dif_dad).sumarDias(1)
					Fecha fecFinEstAux = new Fecha(fecFinAut.fechaAString() );
					fecFinEstAux.sumaDias(1);			
					fecFinEstAux.ponerHoraMinuto(23, 59);
					oferta.put("CAM_OFE_FEC_LIM_DIF_EST_OFE",fecFinEstAux.fechaAString());
				}
				
				Fecha fecAux = null;
				
				// On finalization the state limit becomes the state start when that is after
				// today, otherwise today. Either way it takes the current hour and minute.
				if ( finalizacion ) {
						
					if ( fecIniEst.comparaFechas(fHoy,false) > 0) {
						
						// ofe_fec_lim_dif_est_ofe:= (grid ofe_fec_ini_dif_est_ofe)
						fecAux = new Fecha (fecIniEst.fechaAString());
						fecAux.ponerHoraMinuto(new Fecha().getHora(),new Fecha().getMinuto());
						oferta.put("CAM_OFE_FEC_LIM_DIF_EST_OFE",fecAux.fechaAString() );
					}			
					else {
						
						// fecIniEst no posterior a hoy
						// ofe_fec_lim_dif_est_ofe:= (hoy)
						fecAux = new Fecha ();
						fecAux.ponerHoraMinuto(new Fecha().getHora(),new Fecha().getMinuto());
						oferta.put("CAM_OFE_FEC_LIM_DIF_EST_OFE",fecAux.fechaAString() );
						
					}
				}
				
				oferta = ejbFachadaOfe.solicitarDifusionEstatal(isu, oferta);		
				
				// Errors here are translated from the offer itself through the helper's offer
				// overload, not with EROFE0429.
				if ( ( oferta.getErrores() != null ) && (!oferta.getErrores().isEmpty() ) ) { 
					sc.setRollbackOnly();
					if(m_auxiliaresOfe == null)
						m_auxiliaresOfe = new AuxiliaresOfe();
					m_auxiliaresOfe.tratarErroresServidor(iip, oferta);
				} else { 
					oferta = ejbFachadaOfe.modificarDifusionAmbitoAutonomico(isu, oferta, listaMedios);
				}
					
			
			}
			else
				oferta = ejbFachadaOfe.modificarDifusionAmbitoAutonomico(isu, oferta, listaMedios);
			
			
			// The returned offer replaces the input, including the error state from the facade.
			iip.getDatos().clear();
			iip.addDatos(oferta);
			
		}  catch(DatosException de) 
		{
			sc.setRollbackOnly();
			logger.warn("procesarModificacionDifusionAutonomica()",de);
			iip.addDatos(new HashMap());
			if(m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			sc.setRollbackOnly();
			logger.error("procesarModificacionDifusionAutonomica()",e);
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
		} finally
		{
			try {
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally){
				logger.fatal("procesarModificacionDifusionAutonomica() Error al finalizar Fachada",efinally);
				}
			return iip;
		}
	}
	
	
	/**
	 * Asks the facade for the state diffusion parameters of the offer at index 0 and returns that
	 * map as the only data entry. A DatosException marks the transaction rollback-only; a generic
	 * exception does not.
	 */
	private InterfaceInfoProceso procesarConsultaParametrosDifuEsta()
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			ejbFachadaOfe = net.intermediacion.oferta.FactoriaOferta.getFachadaOferta();
			
			InfoOfe infoOfe = (InfoOfe) iip.getDatos(0);
			
			Map parametros = ejbFachadaOfe.consultaParametrosDifuEsta(isu, infoOfe);					

			iip.getDatos().clear();
			iip.addDatos(parametros);
		}  catch(DatosException de) 
		{
			sc.setRollbackOnly();
			logger.warn("procesarModificacionDifusionAutonomica()",de);
			iip.addDatos(new HashMap());
			if(m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			logger.error("procesarModificacionDifusionAutonomica()",e);
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
		} finally
		{
			try {
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally){
				logger.fatal("procesarModificacionDifusionAutonomica() Error al finalizar Fachada",efinally);
				}
		}
		return iip;
	}
	
	
	/**
	 * Requests or changes the state diffusion. When that state diffusion is being finalized (its
	 * limit is today, or it starts later on its own limit date), the first total-network
	 * autonomous diffusion that ends after today is closed as well. On success that diffusion is
	 * saved through modificarDifusionAmbitoAutonomico.
	 */
	private InterfaceInfoProceso procesarModificacionDifusionEstatal()
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			ejbFachadaOfe = net.intermediacion.oferta.FactoriaOferta.getFachadaOferta();
			
			InfoOfe oferta = (InfoOfe)iip.getDatos(0); 
					
			
			oferta = ejbFachadaOfe.solicitarDifusionEstatal(isu, oferta);		
			
			
			// Any state request error marks rollback and adds EROFE0429. No autonomous diffusion
			// is touched.
			if ( ( oferta.getErrores() != null ) && (!oferta.getErrores().isEmpty() ) ) { 
				sc.setRollbackOnly();
				iip.getMapaMsgErrores().addError("EROFE0429");
			}			
			else
			{
				Fecha fecFin = new Fecha((String) oferta.get("CAM_OFE_FEC_LIM_DIF_EST_OFE"));
				Fecha fecIni = new Fecha((String) oferta.get("CAM_OFE_FEC_INI_DIF_EST_OFE"));
				Fecha fecHoy = new Fecha();
				
				if (fecFin.comparaFechas(fecHoy, false) == 0 || 
						( (fecIni.comparaFechas(new Fecha(), false)) > 0  
								&& (fecIni.comparaFechas(fecFin, false)) == 0	) )
				{
					ArrayList lstDifusiones = (ArrayList) oferta.getDifusionesAutonomicas();
					boolean salir = false;
					InfoDifusionAutonomica difu = null;
					ArrayList listaMedios = new ArrayList();
					// Stops at the first total-network diffusion whose end is after today. A
					// total-network diffusion that ends today or earlier resets difu to null, so
					// difu is non-null only when a diffusion to close was found.
					for (int i = 0; lstDifusiones != null && i < lstDifusiones.size() && !salir; i++)
					{
						listaMedios.add(((InfoDifusionAutonomica) lstDifusiones.get(i))
								.get("CAM_OFE_MED_DIF_AUT"));

						if (((InfoDifusionAutonomica) lstDifusiones.get(i))
								.isDifundidaTotaXarxa())
						{
							difu = (InfoDifusionAutonomica) lstDifusiones.get(i);
							Fecha fecFinAut = new Fecha((String) 
									difu.get("CAM_OFE_FEC_FIN_DIF_AUT"));
							if (fecFinAut.comparaFechas(fecHoy, false) > 0) 
							{
								salir = true;
								// The new end is today, or the autonomous start when that is
								// later, set to 23:59. Example: today D5 with start D2 gives D5
								// 23:59; start D7 gives D7 23:59.
								Fecha fecFinNew = new Fecha();
								Fecha fecIniAut = new Fecha((String) difu.get("CAM_OFE_FEC_INI_DIF_AUT"));
								if (fecIniAut.comparaFechas(new Fecha(), false) > 0)
								{
									fecFinNew = new Fecha(fecIniAut.fechaAString());
								}
								fecFinNew.ponerHoraMinuto(23, 59);
								difu.put("CAM_OFE_FEC_FIN_DIF_AUT",fecFinNew.fechaAString());
								// Marks the diffusion with CAM_ESTADO "1", the same value the
								// autonomous modification tests.
								difu.put("CAM_ESTADO", "1");
							} else {
								difu = null;
							}
						}
					}
					if (difu != null) 
					{
						// The key fields are saved first because oferta is replaced by the next
						// call's result and may be needed to reload the offer.
						String ofeCom = (String) oferta.get("CAM_OFE_COD_AUT");
						String ofeAno = (String) oferta.get("CAM_OFE_ANO_REG");
						String ofeNumSec = (String) oferta.get("CAM_OFE_NUM_SEC");
						oferta = ejbFachadaOfe.modificarDifusionAmbitoAutonomico(isu, oferta, new ArrayList());
						// When the facade answers that the offer is not diffusible, the stored
						// offer is reloaded and returned in place of the error-carrying one,
						// without marking rollback.
						if ( oferta.getErrores() != null 
								&& oferta.getErrores().contains("La oferta no es difundible") ) 
						{
							oferta = ejbFachadaOfe.getOfertaGestion(isu, ofeCom, ofeAno, ofeNumSec,true, "OFE", "MODIFICAR_DIFUSION_AUTONOMICA");
						}
					}
				}
			}
			
			iip.getDatos().clear();
			iip.addDatos(oferta);
		}  catch(DatosException de) 
		{
			sc.setRollbackOnly();
			logger.warn("procesarModificacionDifusionAutonomica()",de);
			iip.addDatos(new HashMap());
			if(m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			sc.setRollbackOnly();
			logger.error("procesarModificacionDifusionAutonomica()",e);
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
		} finally
		{
			try {
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally){
				logger.fatal("procesarModificacionDifusionAutonomica() Error al finalizar Fachada",efinally);
				}
		}
		return iip;
	}
	
	
} //Class
