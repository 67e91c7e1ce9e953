/*
 * Handles read-only queries on job offers for a screen, dispatching on the request key carried by
 * the shared process object to one of four handlers. Each handler reads its input from the first
 * element of that object's data list, calls a remote offer or candidate facade, and replaces the
 * data list with the result or records errors on it. The same process object is returned on every
 * path, so callers read results and error messages from it rather than from exceptions. Each
 * handler creates its facade on entry and releases it in its finally block, whichever path it
 * takes.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

/**
 * Implements the action contract: the constructor stores the request context and realizaAccion is
 * the single entry point.
 */
public class SrvConsulta implements InterfaceAcciones
{
	/**
	 * Request state shared by all handlers: the dispatch key, module and process names, validation
	 * flag, data list and error map are read from and written to this object.
	 */
	InterfaceInfoProceso		iip;

	/**
	 * User session passed unchanged to every facade call.
	 */
	InterfaceSesionUsuario		isu;

	SessionContext				sc							= null;


	/**
	 * Error-formatting helper, created lazily by whichever handler first needs it and then reused
	 * by later handlers on the same instance.
	 */
	AuxiliaresOfe				m_auxiliaresOfe				= null;

	static Logger				logger						= Logger.getLogger(SrvConsulta.class.getName());

	public SrvConsulta(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc)
	{
		super();
		this.iip = iip;
		this.isu = isu;
		this.sc = sc;
	}


	/**
	 * Compares the key against four literal commands; an unknown key returns the process object
	 * untouched, and a null key throws inside the try, so it is only logged.
	 */
	public InterfaceInfoProceso realizaAccion()
	{
		try
		{
			String clave = iip.getClave();

			if (clave.equals("consulta")) return procesarConsulta();
			if (clave.equals("consultaCriterios")) return procesarConsultaCriterios();
			if (clave.equals("CMD_RECUPERA_DATOS_CANDIDATOS")) return recuperaDatosCandidatos();
			if (clave.equals("CMD_CONSULTA_DADES_ADICIONALS")) return recuperarDadesAdicionals();
		}
		catch (Exception e)
		{
			logger.fatal("realizaAccion() ", e);
		}
		return iip;
	}

	/**
	 * Loads one offer by its three key fields from the screen map stored under "infoOfe" at data
	 * index 0, checks that the offer type is allowed for the current process, and on success
	 * leaves exactly one map in the data list, holding the loaded offer under "infoOfe".
	 */
	private InterfaceInfoProceso procesarConsulta() throws Exception
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList listaEstados = new ArrayList();
		ArrayList indicadores = new ArrayList();
		try
		{
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");

			// Only offers in states "2", "3" or "4" are requested from the facade.
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");

			String strModulo = iip.getModulo();
			String strProceso = iip.getProceso();
			// When the request is already validated, module and process are passed as null instead
			// of the request's own values.
			if (iip.getValidado())
			{
				strModulo = null;
				strProceso = null;
			}
			InfoOfe oInfoOfeDatos = ejbFachadaOfe.getOfertaGestionCompartida(isu, (String) oInfoOfePantalla.get("CAM_OFE_COD_AUT"), (String) oInfoOfePantalla.get("CAM_OFE_ANO_REG"),
					(String) oInfoOfePantalla.get("CAM_OFE_NUM_SEC"), listaEstados, strModulo, strProceso);
			// A non-null result with a non-empty ERRORES list is handed to the helper and returned
			// early; the finally block still releases the facade. A null result passes this check,
			// and a later get on it throws and ends in the generic catch.
			if (oInfoOfeDatos != null && ((List) oInfoOfeDatos.get("ERRORES")).size() > 0)
			{
				logger.warn("procesarConsulta() Existen errores de comunicaciones ");
				if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
				m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
				return iip;
			}

			// The process name selects which type-table scope the offer type must belong to; any
			// process other than the two named here skips the type check.
			String ambito = null;
			if (iip.getProceso().equals("DOCUMENTO_REGISTRO_OFERTA")) ambito = "CAM_OFE_TIP_OFE_DOC_REC_OFE";
			else if (iip.getProceso().equals("CONSULTAR")) ambito = "CAM_OFE_TIP_OFE_CONS_OFE";

			if (ambito != null)
			{
				String tipoOferta = (String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
				String elemento = iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER", null, tipoOferta, ambito);
				// A null or empty lookup result means the type is not valid in this scope: the
				// data list is reset to the indicator list before throwing, so the CaosException
				// handler below appends null after it, leaving [indicators, null].
				if (elemento == null || "".equals(elemento))
				{
					indicadores.add("ERROR_VALIDACION");
					iip.getDatos().clear();
					iip.addDatos(indicadores);
					throw new CaosException("ERCAN0227");
				}
			}

			iip.getDatos().clear();
			HashMap hDatos = new HashMap();
			hDatos.put("infoOfe", oInfoOfeDatos);
			iip.addDatos(hDatos);

			ejbFachadaOfe.remove();

		}
		catch (DatosException de)
		{
			// The data list is not cleared on this path, so the empty map is appended after
			// whatever it already held before the helper records the message.
			logger.warn("procesarConsulta()", de);
			iip.addDatos(new HashMap());
			if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (CaosException ce)
		{
			// Reached from the type check above; the error is attached to the offer-type field.
			iip.getMapaMsgErrores().addError("CAM_OFE_TIP_OFE", "ERCAN0227");
			iip.addDatos(null);
		}
		catch (Exception e)
		{
			logger.error("procesarConsulta()", e);
			// Any other failure, including a null cast or lookup, is reported against the
			// registration-year field with a generic code.
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
			iip.addDatos(null);
		}
		finally
		{
			// Releases the facade on every path; a failure while releasing is only logged. Because
			// the return sits in finally, the method always yields the process object and no
			// exception leaves it.
			try
			{
				if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
			}
			catch (Exception e)
			{
				logger.fatal("procesarConsulta() Error al finalizar Fachada", e);
			}
			return iip;
		}
	}

	/**
	 * Searches offers by the criteria map at data index 0 and replaces the data list with the
	 * offers found, one element per offer, or leaves it empty when the facade returns null.
	 */
	private InterfaceInfoProceso procesarConsultaCriterios() throws Exception
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList listaEstados = new ArrayList();
		try
		{
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");

			// Writes the fixed state filter into the caller's criteria map, overwriting any
			// CAM_OFE_EST_OFE value the screen sent.
			hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);

			// The module and process arguments are fixed literals here, not taken from the
			// request.
			ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriteriosCompartidas(isu, hDatosPantalla, "OFE", "CONSULTAR");

			if (arOfertasLocalizadas != null)
			{
				if (logger.isDebugEnabled()) logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());

			}
			else
			{
				if (logger.isDebugEnabled()) logger.debug("No existen ofertas que verifiquen los criterios solicitados");
			}

			iip.getDatos().clear();
			if (arOfertasLocalizadas != null) iip.getDatos().addAll(arOfertasLocalizadas);

			ejbFachadaOfe.remove();

		}
		catch (DatosException de)
		{
			logger.warn("procesarConsultaCriterios()", de);
			iip.addDatos(new HashMap());
			if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			logger.error("procesarConsultaCriterios()", e);
			// Unlike the single-offer query, this path appends an empty map rather than null
			// before recording the generic error.
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
		}
		finally
		{
			try
			{
				if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
			}
			catch (Exception efinally)
			{
				logger.fatal("procesarConsultaCriterios() Error al finalizar fachada ", efinally);
			}
			return iip;
		}
	}

	/**
	 * Builds one map of candidate counters for the offer found directly at data index 0 (an
	 * InfoOfe, not a wrapping map) and replaces the data list with it. Values copied from the
	 * offer default to "0" when absent.
	 */
	private InterfaceInfoProceso recuperaDatosCandidatos()
	{
		FachadaCandidato ejbFachadaCan = null;
		try
		{
			ejbFachadaCan = FactoriaCandidato.getFachadaCandidato();

			InfoOfe oferta = (InfoOfe) iip.getDatos(0);
			HashMap hToReturn = new HashMap();

			String sNumCandidatos = null;

			String idOferta = (String) oferta.get("CAM_OFE_IDE_OFE_BDA");
			// The same filter lists are reused across all count calls and changed between them, so
			// each call's filters depend on the clears and adds made before it. Moving a call
			// changes what it counts.
			ArrayList aIdOferta = new ArrayList();
			aIdOferta.add(idOferta);

			ArrayList aTipoSituacion = new ArrayList();

			ArrayList aProcedencia = new ArrayList();


			// The result-type list for the offer side is never filled, so every call passes it
			// empty.
			ArrayList aTipoResultadoOfeDem = new ArrayList();
			ArrayList aResultadoOfeDem = new ArrayList();
			ArrayList aTipoResultadoDisp = new ArrayList();
			ArrayList aResultadoDisp = new ArrayList();

			ArrayList aTipoCandidatos = new ArrayList();

			hToReturn.put("CAM_OFE_NUM_PUE_OFE", oferta.get("CAM_OFE_NUM_PUE_OFE") != null ? oferta.get("CAM_OFE_NUM_PUE_OFE") : "0");

			hToReturn.put("CAM_OFE_NUM_PUE_GES", oferta.get("CAM_OFE_NUM_PUE_GES") != null ? oferta.get("CAM_OFE_NUM_PUE_GES") : "0");
			// First relation count: situation "01" only, with procedencia still empty because its
			// codes are added after this call.
			aTipoSituacion.add("01");

			sNumCandidatos = ejbFachadaCan.getNumRelacionesOfeDemAsociadas(isu, aIdOferta, aTipoSituacion, aProcedencia, aTipoResultadoOfeDem, aResultadoOfeDem, aTipoResultadoDisp,
					aResultadoDisp, new ArrayList());

			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS = " + sNumCandidatos);

			hToReturn.put("CAM_OFE_NUM_CAN_PEN_INC_OFE", sNumCandidatos != null ? sNumCandidatos : "0");

			// Nine procedencia codes shared by the conventional and weighted counts that follow.
			aProcedencia.add("01");
			aProcedencia.add("02");
			aProcedencia.add("03");
			aProcedencia.add("04");
			aProcedencia.add("05");
			aProcedencia.add("08");
			aProcedencia.add("09");
			aProcedencia.add("10");
			aProcedencia.add("11");
			// Combines three per-type counts for types "1", "2" and "3", all with the nine
			// procedencias, into one stored value.
			sNumCandidatos = String.valueOf(ejbFachadaCan.getNumCandidatosOfertaYTipoYProcedencias(idOferta, "1", aProcedencia, isu)
					+ ejbFachadaCan.getNumCandidatosOfertaYTipoYProcedencias(idOferta, "2", aProcedencia, isu) + ejbFachadaCan.getNumCandidatosOfertaYTipoYProcedencias(idOferta, "3", aProcedencia,
					isu));
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS CONVENCIONALES = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_CONV", sNumCandidatos);

			sNumCandidatos = String.valueOf(ejbFachadaCan.getNumCandidatosOfertaYTipo(idOferta, "4", isu));
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS RESERVA = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_RES", sNumCandidatos);

			sNumCandidatos = String.valueOf(ejbFachadaCan.getNumCandidatosOfertaYTipoYProcedencias(idOferta, "6", aProcedencia, isu));
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS PONDERADOS = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_PON", sNumCandidatos);

			sNumCandidatos = String.valueOf(ejbFachadaCan.getNumCandidatosPreseleccionados(isu, idOferta));
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumCandidatosPreseleccionados. NUMERO CANDIDATOS PRESELECCIONADOS = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_PRES", sNumCandidatos);

			// A new list is assigned rather than the old one cleared, so the weighted-by-diffusion
			// count below sees only "07".
			aProcedencia = new ArrayList();

			aProcedencia.add("07");
			sNumCandidatos = String.valueOf(ejbFachadaCan.getNumCandidatosOfertaYTipoYProcedencias(idOferta, "6", aProcedencia, isu));
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumCandidatosOfertaYTipoYProcedencias. NUMERO CANDIDATOS PONDERADOS POR DIFUSION = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_PON_DIFU", sNumCandidatos);


			// Situation filter emptied; procedencia already holds "07", and this add appends it a
			// second time. Candidate types "1" and "3" are passed only in this call.
			aTipoSituacion.clear();
			aProcedencia.add("07");
			aTipoCandidatos.add("1");
			aTipoCandidatos.add("3");

			sNumCandidatos = ejbFachadaCan.getNumRelacionesOfeDemAsociadas(isu, aIdOferta, aTipoSituacion, aProcedencia, aTipoResultadoOfeDem, aResultadoOfeDem, aTipoResultadoDisp,
					aResultadoDisp, aTipoCandidatos);
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS VINCULADOS POR DIF AUT = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_VIN_DIF_AUT", sNumCandidatos != null ? sNumCandidatos : "0");


			// Procedencia is cleared and set to a single code before each of the next three counts
			// ("06", "09", "08"), while situation stays empty.
			aProcedencia.clear();

			aProcedencia.add("06");
			sNumCandidatos = ejbFachadaCan.getNumRelacionesOfeDemAsociadas(isu, aIdOferta, aTipoSituacion, aProcedencia, aTipoResultadoOfeDem, aResultadoOfeDem, aTipoResultadoDisp,
					aResultadoDisp, new ArrayList());
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS VINCULADOS POR DIF EST = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_VIN_DIF_EST", sNumCandidatos != null ? sNumCandidatos : "0");

			aProcedencia.clear();

			aProcedencia.add("09");

			sNumCandidatos = ejbFachadaCan.getNumRelacionesOfeDemAsociadas(isu, aIdOferta, aTipoSituacion, aProcedencia, aTipoResultadoOfeDem, aResultadoOfeDem, aTipoResultadoDisp,
					aResultadoDisp, new ArrayList());
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS VINCULADOS POR EPR = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_VIN_EMP", sNumCandidatos != null ? sNumCandidatos : "0");

			aProcedencia.clear();

			aProcedencia.add("08");

			sNumCandidatos = ejbFachadaCan.getNumRelacionesOfeDemAsociadas(isu, aIdOferta, aTipoSituacion, aProcedencia, aTipoResultadoOfeDem, aResultadoOfeDem, aTipoResultadoDisp,
					aResultadoDisp, new ArrayList());
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS VINCULADOS POR EL GESTOR = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_VIN_GES", sNumCandidatos != null ? sNumCandidatos : "0");

			aProcedencia.clear();

			// With procedencia empty, this count filters only on availability result type "1".
			aTipoResultadoDisp.add("1");
			sNumCandidatos = ejbFachadaCan.getNumRelacionesOfeDemAsociadas(isu, aIdOferta, aTipoSituacion, aProcedencia, aTipoResultadoOfeDem, aResultadoOfeDem, aTipoResultadoDisp,
					aResultadoDisp, new ArrayList());
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS CONTACTADOS = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_CTC", sNumCandidatos != null ? sNumCandidatos : "0");

			// Resets the availability filters and lists four result codes, so the available count
			// filters on result codes only.
			aProcedencia.clear();
			aTipoResultadoDisp.clear();
			aResultadoDisp.clear();

			aResultadoDisp.add("1000");
			aResultadoDisp.add("1100");
			aResultadoDisp.add("1002");
			aResultadoDisp.add("1001");

			sNumCandidatos = ejbFachadaCan.getNumRelacionesOfeDemAsociadas(isu, aIdOferta, aTipoSituacion, aProcedencia, aTipoResultadoOfeDem, aResultadoOfeDem, aTipoResultadoDisp,
					aResultadoDisp, new ArrayList());
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS DISPONIBLES = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_DIS", sNumCandidatos != null ? sNumCandidatos : "0");

			// Result codes dropped and situations "06", "08", "09" set; every other filter list is
			// empty for the sent count.
			aResultadoDisp.clear();
			aTipoSituacion.add("06");
			aTipoSituacion.add("08");
			aTipoSituacion.add("09");

			sNumCandidatos = ejbFachadaCan.getNumRelacionesOfeDemAsociadas(isu, aIdOferta, aTipoSituacion, aProcedencia, aTipoResultadoOfeDem, aResultadoOfeDem, aTipoResultadoDisp,
					aResultadoDisp, new ArrayList());
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS ENVIADOS = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_ENV", sNumCandidatos != null ? sNumCandidatos : "0");

			// Situation cleared again; the admitted count filters only on offer-side results
			// "2000" and "2001".
			aTipoSituacion.clear();
			aResultadoOfeDem.add("2000");
			aResultadoOfeDem.add("2001");

			sNumCandidatos = ejbFachadaCan.getNumRelacionesOfeDemAsociadas(isu, aIdOferta, aTipoSituacion, aProcedencia, aTipoResultadoOfeDem, aResultadoOfeDem, aTipoResultadoDisp,
					aResultadoDisp, new ArrayList());
			if (logger.isDebugEnabled()) logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. NUMERO CANDIDATOS ADMITIDOS = " + sNumCandidatos);
			hToReturn.put("CAM_OFE_NUM_CAN_ADM", sNumCandidatos != null ? sNumCandidatos : "0");

			hToReturn.put("CAM_OFE_NUM_CAN_CON", oferta.get("CAM_OFE_NUM_CAN_CON") != null ? oferta.get("CAM_OFE_NUM_CAN_CON") : "0");

			hToReturn.put("CAM_OFE_NUM_PUE_CUB", oferta.get("CAM_OFE_NUM_PUE_CUB") != null ? oferta.get("CAM_OFE_NUM_PUE_CUB") : "0");

			iip.getDatos().clear();
			iip.addDatos(hToReturn);

			ejbFachadaCan.remove();
		}
		catch (DatosException de)
		{
			logger.warn("recuperaDatosCandidatos()", de);
			if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			logger.error("recuperaDatosCandidatos()", e);
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
		}
		finally
		{
			try
			{
				if (ejbFachadaCan != null) ejbFachadaCan.remove();
			}
			catch (Exception e)
			{
				logger.fatal("recuperaDatosCandidatos() Error al finalizar Fachada", e);
			}
			return iip;
		}
	}

	/**
	 * Enriches the offer from the "infoOfe" entry at data index 0 in two facade calls, regulated
	 * training first and then its output as input to the itinerary call, stopping at the first
	 * result that carries errors.
	 */
	private InterfaceInfoProceso recuperarDadesAdicionals()
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			Map hDatosPantalla = (HashMap) iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");

			String strModulo = iip.getModulo();
			String strProceso = iip.getProceso();
			// Same rule as in the single-offer query: a validated request passes null module and
			// process.
			if (iip.getValidado())
			{
				strModulo = null;
				strProceso = null;
			}
			InfoOfe oInfoOfeDatos = ejbFachadaOfe.getFormacionesRegladas(isu, oInfoOfePantalla, strModulo, strProceso, true);
			// Checked after each facade call; a null result skips the check, so a null from the
			// second call is stored rather than reported.
			if (oInfoOfeDatos != null && ((List) oInfoOfeDatos.get("ERRORES")).size() > 0)
			{
				logger.warn("recuperaDadesAdicionals() Existen errores de comunicaciones ");
				if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
				m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
				return iip;
			}
			// The itinerancies are loaded on top of the formaciones result, so both are stored; a
			// null here is stored as null under "infoOfe".
			oInfoOfeDatos = ejbFachadaOfe.getItinerancias(isu, oInfoOfeDatos, strModulo, strProceso, true);
			if (oInfoOfeDatos != null && ((List) oInfoOfeDatos.get("ERRORES")).size() > 0)
			{
				logger.warn("recuperaDadesAdicionals() Existen errores de comunicaciones ");
				if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
				m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
				return iip;
			}

			// On success the data list holds one map with the enriched offer under "infoOfe".
			iip.getDatos().clear();
			HashMap hDatos = new HashMap();
			hDatos.put("infoOfe", oInfoOfeDatos);
			iip.addDatos(hDatos);

		}
		catch (DatosException de)
		{
			logger.warn("recuperarDadesAdicionals()", de);
			iip.addDatos(new HashMap());
			if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (CaosException ce)
		{
			iip.getMapaMsgErrores().addError("CAM_OFE_TIP_OFE", "ERCAN0227");
			iip.addDatos(null);
		}
		catch (Exception e)
		{
			logger.error("recuperarDadesAdicionals()", e);
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
			iip.addDatos(null);
		}
		finally
		{
			// The facade is released only here; unlike the other handlers the return follows the
			// finally block, so the release runs before the process object is returned.
			try
			{
				if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
			}
			catch (Exception e)
			{
				logger.fatal("recuperarDadesAdicionals() Error al finalizar Fachada", e);
			}
		}

		return iip;
	}

}
