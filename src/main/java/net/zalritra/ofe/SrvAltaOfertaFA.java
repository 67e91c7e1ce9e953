/*
 * Registers a job offer that arrives with an FA identifier and then requests its state-level
 * diffusion, or requests only the diffusion, depending on the key of the incoming process info.
 * realizaAccion chooses the flow. Each flow opens a user transaction in the inherited tx field and
 * calls private steps that read and enrich the same InfoOfe, held under "infoOfe" in the first
 * data map. Steps report problems by adding codes to the shared error map of iip. The full
 * registration stops at the first step that leaves an error there, and a finally block rolls back
 * any transaction still active.
 */
package net.zalritra.ofe;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.RemoveException;
import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceAmbitoGeografico;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.obj.InfoProceso;
import net.obj.UtilesInfo;
import net.zalritra.empleador.dao.EplDAOImpl;
import net.zalritra.empleador.model.InfoEplVO;
import net.zalritra.empleador.model.pojo.Empleador;
import net.zalritra.empresari.dao.EprDAOImpl;
import net.zalritra.empresari.model.InfoEprVO;
import net.zalritra.empresari.model.pojo.Empresario;
import net.zalritra.reglas.ofe.ValidacionesReglasOfe;
import net.zalritra.util.UtilsServidor;
import net.util.SicasException;

/**
 * Handles the two FA keys on top of SrvAltaOferta; the fields iip, isu, tx and logger and the
 * method preregistroOferta are not declared here and come from the superclass.
 */
public class SrvAltaOfertaFA extends SrvAltaOferta implements InterfaceAcciones, InterfaceOferta {

	/**
	 * Constructor
	 *
	 * @param iip InterfaceInfoProceso
	 * @param isu InterfaceSesionUsuario
	 * @param sc SessionContext
	 */
	public SrvAltaOfertaFA(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
		super(iip, isu, sc);
	}

	/**
	 *
	 * @return InterfaceInfoProceso
	 */
	@Override
	public InterfaceInfoProceso realizaAccion() {
		try {
			String clave = iip.getClave();

			// Any other key leaves iip untouched, and it is returned as received.
			if ("ALTA_FA".equalsIgnoreCase(clave)) {
				iip = altaDifusioOferta();
			} else if("ALTA_DIFUSIO_FA".equalsIgnoreCase(clave)) {
				iip = solicitarDifusioEstatal();
			}

		} catch (Exception e) {
			// Exceptions are only logged here, because each flow already turns its own failures
			// into error codes on iip.
			logger.fatal("\nen realizaAccion ", e);
		}

		return iip;
	}

	private InterfaceInfoProceso altaDifusioOferta() {
		EJBFachadaOferta ejbFachadaOfe = null;
		try {
			// The date strings are read before altaOferta runs, because its merges of registration
			// results into this same map can replace them; they are put back before the diffusion
			// request.
			Map<String, Object> input = (HashMap<String, Object>) iip.getDatos(0);
			InfoOfe infoOfe = (InfoOfe) input.get("infoOfe");
			//obtenemos las fechas de vigencia para usarlas luego
			String fechaIni = (String)infoOfe.get("CAM_OFE_FEC_INI_DIF_EST_OFE");
			String fechaFin = (String)infoOfe.get("CAM_OFE_FEC_LIM_DIF_EST_OFE");

			// VALIDACIONES
			validaDataDifusio(iip);
			validaEstructuraOferta(iip);
			// Validation runs before any transaction is started, so invalid dates or data never open one.
			if(!iip.getMapaMsgErrores().isEmpty()) {
				return iip;
			}
			// /VALIDACIONES
			if (tx == null) {
				tx = FactoriaConexiones.getUserTransaction();
			}
			// INICIO de la transacción
			tx.begin();

			iip = altaOferta(iip);
			//Si hay errores en la oferta, cancelamos el proceso.
			if(!iip.getMapaMsgErrores().isEmpty()) {
				return iip;
			}

			infoOfe.put("CAM_OFE_FEC_INI_DIF_EST_OFE", fechaIni);
			infoOfe.put("CAM_OFE_FEC_LIM_DIF_EST_OFE", fechaFin);

			// A returned ERRORES list only adds EROFE0431 and throws nothing, so the commit still
			// runs. A thrown DatosException skips the commit and ends in the catch below.
			iip = solicitarDifusioEstatal(iip);
			// FIN de la transacción
			tx.commit();
		} catch (Exception e) {
			// Any failure, including the DatosException rethrown by the diffusion request, ends as
			// EROFE0005 plus an empty map appended to the data list; the rollback itself happens
			// in finally.
			logger.error("\n en procesarAltaAutomatica", e);
			iip.addDatos(new HashMap<String, Object>());
			iip.getMapaMsgErrores().addError("EROFE0005");
		} finally {
			UtilsServidor.removeEJB(ejbFachadaOfe, logger);
			try {
				// transaccionActiva guards the rollback, so a transaction that was committed, or
				// fetched but never begun, is not rolled back.
				if (tx != null && FactoriaConexiones.transaccionActiva(tx)) {
					tx.rollback();
				}
			} catch (Exception efinally) {
				logger.fatal("\nen procesarAltaAutomatica al hacer rollback", efinally);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("IP de retorno: " + iip);
			}
		}
		return iip;
	}
	/**
	 * Requests diffusion for an offer without registering it, in its own transaction. No date or
	 * structure validation runs on this path, so the dates go straight to the request.
	 */
	private InterfaceInfoProceso solicitarDifusioEstatal() {
		EJBFachadaOferta ejbFachadaOfe = null;
		try {
			if (tx == null) {
				tx = FactoriaConexiones.getUserTransaction();
			}
			// INICIO de la transacción
			tx.begin();

			iip = solicitarDifusioEstatal(iip);
			// FIN de la transacción
			tx.commit();
		} catch (Exception e) {
			logger.error("\n en solicitarDifusioEstatal", e);
			iip.addDatos(new HashMap<String, Object>());
			iip.getMapaMsgErrores().addError("EROFE0005");
		} finally {
			UtilsServidor.removeEJB(ejbFachadaOfe, logger);
			try {
				if (tx != null && FactoriaConexiones.transaccionActiva(tx)) {
					tx.rollback();
				}
			} catch (Exception efinally) {
				logger.fatal("\nen solicitarDifusioEstatal al hacer rollback", efinally);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("IP de retorno: " + iip);
			}
		}
		return iip;
	}

	/**
	 * Adds at most one date error. Today is rebuilt from its getFechaCorta string before the
	 * comparison, and only a negative result counts as an error. So a start date equal to today
	 * passes, a start date before today gives EROFE0118, and a start after today with an end
	 * before that start gives EROFE0120.
	 */
	private void validaDataDifusio(InterfaceInfoProceso iip) {
		Map<String, Object> input = (HashMap<String, Object>) iip.getDatos(0);
		InfoOfe infoOfe = (InfoOfe) input.get("infoOfe");
		String fechaIni = (String)infoOfe.get("CAM_OFE_FEC_INI_DIF_EST_OFE");
		String fechaFin = (String)infoOfe.get("CAM_OFE_FEC_LIM_DIF_EST_OFE");

		//Validaciones de fecha inicio
		try{
			Fecha fecha = new Fecha();
			Fecha fecha_ini = new Fecha(fechaIni);
			Fecha fecha_fin = new Fecha(fechaFin);

			fecha = new Fecha(fecha.getFechaCorta());

			if(fecha_ini.comparaFechas(fecha)<0){
				//Si la fecha de inicio de la difusión es menor que la actual se genera un error.
				iip.getMapaMsgErrores().addError("EROFE0118");
			} else if(fecha_fin.comparaFechas(fecha_ini)<0){
				//Si la fecha final es menor que la fecha de inicio de la difusión
				iip.getMapaMsgErrores().addError("EROFE0120");
			}
		} catch (FechaException e) {

			// Any FechaException from building or comparing the dates lands here. Only a null
			// start date gets EROFE0065; an unparseable start date or any failing end date gets
			// EROFE0066.
			if(fechaIni==null){
				//Se genera un error de fecha inicial nula.
				iip.getMapaMsgErrores().addError("EROFE0065");
			}else {
				//Se genera un error de fecha incorrecta.
				iip.getMapaMsgErrores().addError("EROFE0066");
			}
		}

	}

	private void validaEstructuraOferta(InterfaceInfoProceso iip) {
		Map<String, Object> input = (HashMap<String, Object>) iip.getDatos(0);
		InfoOfe infoOfe = (InfoOfe) input.get("infoOfe");

		// The offer rules run against a fresh InfoProceso, so their messages reach iip only
		// through the copy below.
		InfoProceso ip = new InfoProceso("OFE", "ALTA", null, "obtenerNiveles", isu);
		// Some rules add their error without clearing the result, so the error map is read as well.
		if (!ValidacionesReglasOfe.validaDatosAlta(ip, isu, null, infoOfe) || !ip.getMapaMsgErrores().isEmpty()) {
			iip.getMapaMsgErrores().putAll(ip.getMapaMsgErrores());
		}
	}


	/**
	 * Rejects an FA id that already exists with EROFE0441, then pre-registers the employer link,
	 * then registers the offer through the facade and merges its non-null fields back into
	 * infoOfe.
	 */
	private InterfaceInfoProceso altaOferta(InterfaceInfoProceso iip) {
		Map<String, Object> input = (HashMap<String, Object>) iip.getDatos(0);
		InfoOfe infoOfe = (InfoOfe) input.get("infoOfe");
		addDefaultValuesAltaOferta(infoOfe);
		// The two managing-entity values are saved because the pre-registration merges its result
		// into infoOfe and can replace them.
		String entidadGestora=(String)infoOfe.get("CAM_OFE_ENT_GES_REG");
		String entidadGestoraGestion=(String)infoOfe.get("CAM_OFE_ENT_GES_GES");
		// When its lookup throws, existeIDFA records EROFE0077 and returns false; the error stops the
		// registration after the pre-registration, which the caller's rollback undoes.
		if (existeIDFA((String)infoOfe.get("CAM_OFE_ID_OFE_FA"))) {
			iip.getMapaMsgErrores().addError("EROFE0441");
			return iip;
		}else{
			iip = preRegistreAltaOferta(iip);
			if(!iip.getMapaMsgErrores().isEmpty()) {
				return iip;
			}
			addDefaultValuesAGR(infoOfe);
			//Se restauran las entidades gestoras originales tras el prerregistro
			infoOfe.put("CAM_OFE_ENT_GES_REG",entidadGestora);
			infoOfe.put("CAM_OFE_ENT_GES_GES",entidadGestoraGestion);
			EJBFachadaOferta fachada = null;
			try {
				fachada = FactoriaOferta.getFachadaOferta();
				// registrarOferta reports rule failures in the error list of the returned InfoOfe,
				// which becomes EROFE0442; only the checked exceptions caught below become
				// EROFE0077.
				InfoOfe regInfoOfe = fachada.registrarOferta(isu, infoOfe, false);
				if (regInfoOfe.getErrores() != null && !regInfoOfe.getErrores().isEmpty()) {
					if (logger.isDebugEnabled()) {
						logger.debug("error alta Oferta: " + regInfoOfe.getErrores().toString());
					}
					iip.getMapaMsgErrores().addError("EROFE0442");
				} else {
					infoOfe.putAll(removeNullKeys(regInfoOfe));
				}

			} catch (DatosException | RemoteException | SicasException e) {
				iip.getMapaMsgErrores().addError("EROFE0077");
				return iip;
			} finally {
				// removeEJB releases the facade on every path, including the early return from the
				// catch.
				UtilsServidor.removeEJB(fachada, logger);
			}
			return iip;
		}
	}

	/**
	 * Resolves the employer and account either from internal codes or from external identifiers,
	 * and checks that the account exists and is active. It then pre-registers a copy of the offer
	 * with fixed defaults and merges the non-null results back into infoOfe.
	 */
	private InterfaceInfoProceso preRegistreAltaOferta(InterfaceInfoProceso iip) {
		InfoOfe oInfoOfe;
		InfoProceso ip;
		Map<String, Object> input = (HashMap<String, Object>) iip.getDatos(0);
		InfoOfe infoOfe = (InfoOfe) input.get("infoOfe");

		if (logger.isInfoEnabled()) {
			logger.info("::preRegistroAltaOFE:: INICIO: " + infoOfe);
		}
		try {
			try {

				boolean isEprInterno = false;
				boolean isEplInterno = false;
				String eprId = (String) infoOfe.get("CAM_EPR_IDE");		// NIF externo
				String eprIdInterno = (String) infoOfe.get("CAM_EPR_COD");	// ID interno
				// An internal employer code takes precedence: when CAM_EPR_COD is set, the NIF in
				// CAM_EPR_IDE is not used.
				if (eprIdInterno != null) {
					isEprInterno=true;
				}
				String eplRegCot = (String) infoOfe.get("CAM_EPL_REG_COT");
				String eplProCot = (String) infoOfe.get("CAM_EPL_PRO_COT");
				String eplNumSec = (String) infoOfe.get("CAM_EPL_NUM_SEC");
				String eplCod = (String) infoOfe.get("CAM_EPL_COD");
				if (eplCod != null) {
					isEplInterno=true;
				} else {
					// Without an internal account code, the cotization triplet "0000", "00",
					// "0000000" is rejected as EREPL0009 before any lookup runs.
					if (eplRegCot.equals("0000") && eplProCot.equals("00") && eplNumSec.equals("0000000")) {
						iip.getMapaMsgErrores().addError("EREPL0009");
						return iip;
					}
				}

				InfoEplVO infoEplVO;

				Empleador empleador = null;

				// Fijar datos EPR
				infoEplVO = new InfoEplVO(isu, iip);
				if (isEprInterno) {
					Empresario empresario = new Empresario();
					// A non-numeric code makes parseLong throw, and the catch below turns that
					// into EROFE0077.
					empresario.setIdEpr(Long.parseLong(eprIdInterno));
					InfoEprVO infoEpr = new InfoEprVO(isu);
					infoEpr.setEmpresari(empresario);
					// The employer is looked up first so the account probe carries its stored id
					// and NIF; an empty result gives EREPR0015.
					empresario = EprDAOImpl.getInstance().consultar(infoEpr);
					if (!empresario.isEmpty()) {
						empleador = new Empleador();
						empleador.setIdEpr(empresario.getIdEpr());
						empleador.setNifEpr(empresario.getNif());
					} else {
						iip.getMapaMsgErrores().addError("EREPR0015");
						return iip;
					}
				} else {
					empleador = new Empleador();
					empleador.setNifEpr(eprId);
				}

				// The account is identified by its internal id when one is given, otherwise by the
				// three cotization parts.
				if (isEplInterno) {
					empleador.setIdEpl(Long.parseLong(eplCod));
				} else {
					empleador.setRegimenCotizacion(eplRegCot);
					empleador.setProvinciaCotizacion(eplProCot);
					empleador.setCodCuentaCotizacion(eplNumSec);
				}

				infoEplVO.setEmpleador(empleador);
				// The query result replaces the probe object, so the ids written into the offer
				// below come from the stored account.
				empleador = EplDAOImpl.getInstance().consultar(infoEplVO);

				// ----- CONSULTAR EMPLEADOR -----
				if (!empleador.isEmpty()) {
					if (empleador.isActiu()) {

						oInfoOfe = new InfoOfe();
						// Defaults go into a copy, so infoOfe receives them only through the final
						// merge of non-null results.
						oInfoOfe.putAll(infoOfe);

						// Obtenemos año actual
						Calendar tmpCal = Calendar.getInstance();
						// The registration year is the current calendar year in the server's
						// default time zone.
						String tmpAnyoCurso = String.valueOf(tmpCal.get(Calendar.YEAR));

						// Rellenar datos: 'CAM_OFE_ANO_REG', 'CAM_OFE_COD_SIT_OFE', 'CAM_OFE_FOR_PRE' y 'CAM_OFE_IND_AUT'
						oInfoOfe.put("CAM_OFE_ANO_REG", tmpAnyoCurso);
						oInfoOfe.put("CAM_OFE_COD_SIT_OFE", "01");
						oInfoOfe.put("CAM_OFE_FOR_PRE", "P");
						oInfoOfe.put("CAM_OFE_IND_AUT", "N");

						// Rellenar datos: 'CAM_OFE_IDE_EMP' y 'CAM_OFE_IDE_EPL'
						oInfoOfe.put("CAM_OFE_IDE_EMP", Long.toString(empleador.getIdEpr()));
						oInfoOfe.put("CAM_OFE_IDE_EPL", Long.toString(empleador.getIdEpl()));

						oInfoOfe.put("CAM_OFE_EST_OFE", "4");

 						// A missing or empty location scope defaults to "1" with country "724";
 						// when a scope is already set, the country is left as given.
 						if (infoOfe.get("CAM_OFE_AMB_UBI") == null
							|| ((String)infoOfe.get("CAM_OFE_AMB_UBI")).equalsIgnoreCase("")){
 							oInfoOfe.put("CAM_OFE_AMB_UBI", "1");
 							oInfoOfe.put("CAM_OFE_PAI", "724");
 						}
 						// A missing or empty CAM_OFE_EMP_TRA_TEM defaults to "N".
 						if (infoOfe.get("CAM_OFE_EMP_TRA_TEM") == null
 								|| ((String)infoOfe.get("CAM_OFE_EMP_TRA_TEM")).equalsIgnoreCase(""))
 							oInfoOfe.put("CAM_OFE_EMP_TRA_TEM", "N");

						ip = new InfoProceso("OFE", "ALTA", null, "altaAutomatica", isu);
						Map<String, Object> mAltaOfeData = new HashMap<String, Object>();
						mAltaOfeData.put("infoOfe", oInfoOfe);
						ip.addDatos(mAltaOfeData);

						// Si hay errores lo indicamos
						oInfoOfe = preregistroOferta(oInfoOfe);

						if (oInfoOfe.getErrores() != null && !oInfoOfe.getErrores().isEmpty()) {
							// ERROR
							if (logger.isDebugEnabled()) {
								logger.debug("error alta Oferta: " + oInfoOfe.getErrores().toString());
							}
							iip.getMapaMsgErrores().addError("EROFE0442");
						} else {
							infoOfe.putAll(removeNullKeys(oInfoOfe));
						}
					} else {
						iip.getMapaMsgErrores().addError("EREPL0027");
						return iip;
					}
				} else {
					iip.getMapaMsgErrores().addError("EROFE0057");
					return iip;
				}

			} catch (Exception de) {
				// Any exception from the lookups or the pre-registration becomes EROFE0077 instead
				// of propagating.
				logger.error("::preRegistroAltaOFE::", de);
				iip.getMapaMsgErrores().addError("EROFE0077");
				return iip;
			}
		} catch (Throwable e) {
			throw e;
		}
		return iip;
	}

	/**
	 * Sets state "3" on the rows of each of the twenty child groups through UtilesInfo before the
	 * offer is registered.
	 */
	private void addDefaultValuesAGR(InfoOfe oInfoOfe) {
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_DAT_DIR_SEL"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_DAT_UBI_ITI"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_DAT_OCU_ALT"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_VEH_DIS"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_PRM_CON"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_DIS"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_CAP"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_COL_PRO"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_DAT_TIT"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_DAT_ESP_FOR_FO"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_DAT_FOR_REQ"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_DAT_IDI"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_DAT_CON_INF"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_CAR_CER_PRO"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_DAT_CON_ESP"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_DAT_AMB_TER_BUS"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_SER_REQ"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_SER_OFR"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_SER_INI"), "3");
		UtilesInfo.cambiarEstadoFilasHijas((List)oInfoOfe.get("AGR_OFE_SER_OFE2"), "3");
	}

	/**
	 * Fills geographic codes only when a location municipality is given. Island, SPR and region
	 * are always overwritten, while a province that is already present is kept.
	 */
	private void addDefaultValuesAltaOferta(InfoOfe infoOfe) {

		if (infoOfe.get("CAM_OFE_MUN_UBI")!=null&&!infoOfe.get("CAM_OFE_MUN_UBI").equals("")) {

			InterfaceAmbitoGeografico aux = isu.getInfoAmbito((String) infoOfe.get("CAM_OFE_MUN_UBI"), 3);

			infoOfe.put("CAM_OFE_ISL", aux.getCodIsla());
			infoOfe.put("CAM_OFE_SPR", aux.getCodESPMunicipal());

			if (infoOfe.get("CAM_OFE_PRO") == null) {
				infoOfe.put("CAM_OFE_PRO", aux.getCodProvincia());
			}

			infoOfe.put("CAM_OFE_COM_AUT", aux.getCodCCAA());
		}
	}

	/**
	 * Returns false both when the id is unknown and when the check fails. The failure can be told
	 * apart only by the EROFE0077 code it adds to the iip field.
	 */
	private boolean existeIDFA(String idFA) {
		EJBFachadaOferta fachada = null;
		boolean existe = false;
		try {
			fachada = FactoriaOferta.getFachadaOferta();
			existe = fachada.existeIDFA(isu, idFA);
			fachada.remove();
			// Clearing the reference after remove keeps the finally block from removing the bean a
			// second time.
			fachada = null;
		} catch (Exception e) {
			e.printStackTrace();
			iip.getMapaMsgErrores().addError("EROFE0077");
		} finally {
			if (fachada != null) {
				try {
					fachada.remove();
				} catch (RemoteException e) {
					logger.error("::existeIDFA::", e);
					iip.getMapaMsgErrores().addError("EROFE0077");
				} catch (RemoveException e) {
					logger.error("::existeIDFA::", e);
					iip.getMapaMsgErrores().addError("EROFE0077");
				}
			}
		}
		return existe;
	}

	private InterfaceInfoProceso solicitarDifusioEstatal(InterfaceInfoProceso iip) throws DatosException {
		Map<String, Object> input = (HashMap<String, Object>) iip.getDatos(0);
		InfoOfe infoOfe = (InfoOfe) input.get("infoOfe");
		EJBFachadaOferta fachada = null;
		try {
			InfoOfe oInfoOfe = new InfoOfe();
			fachada = FactoriaOferta.getFachadaOferta();
			String idOfertaFA = (String) infoOfe.get("CAM_OFE_ID_OFE_FA");
			//se rellena con ceros a la izquierda hasta 8 dígitos y se antepone "FA"
			if (idOfertaFA != null) {
				// For example, "123" becomes "FA00000123", while an id of eight or more characters
				// gets only the prefix.
				if (idOfertaFA.length()<8) {
					for (int i = idOfertaFA.length(); i < 8; i++) {
						idOfertaFA="0"+idOfertaFA;
					}
				}
				idOfertaFA="FA"+idOfertaFA;
				//volvemos a escribir el idOfertaFA formateado
				infoOfe.put("CAM_OFE_ID_OFE_FA", idOfertaFA);
			}

			// Fechas de la difusión, si vienen informadas
			Fecha fecIni=null;
			Fecha fecFin=null;
			// A missing date is passed to the facade as null rather than rejected.
			if(infoOfe.get("CAM_OFE_FEC_INI_DIF_EST_OFE")!=null) {
				fecIni = new Fecha((String)infoOfe.get("CAM_OFE_FEC_INI_DIF_EST_OFE"));
			}
			if(infoOfe.get("CAM_OFE_FEC_LIM_DIF_EST_OFE")!=null) {
				fecFin = new Fecha((String)infoOfe.get("CAM_OFE_FEC_LIM_DIF_EST_OFE"));
			}

			oInfoOfe = fachada.solicitarDifusionsFA(isu, infoOfe,fecIni,fecFin);
			// Errors come back as a String list under "ERRORES". On success the whole result,
			// nulls included, is merged into infoOfe, unlike the registration steps, which drop
			// null values first.
			List<String> lResInfoOfeErr = (List<String>) oInfoOfe.get("ERRORES");
			if (lResInfoOfeErr != null && !lResInfoOfeErr.isEmpty()) {
				// ERROR
				iip.getMapaMsgErrores().addError("EROFE0431");
			} else {
				infoOfe.putAll(oInfoOfe);
			}

		} catch (SicasException | RemoteException | FechaException e) {
			logger.error("::solicitarDifusioEstatal::", e);
			iip.getMapaMsgErrores().addError("EROFE0431");
			// After EROFE0431 is recorded, the checked failure is rethrown as a DatosException
			// that carries the original stack trace, so the caller's catch and rollback take over.
			DatosException de = new DatosException("ERROR GENERAL DATOS");
			de.setStackTrace(e.getStackTrace());
			throw de;
		} finally {
			UtilsServidor.removeEJB(fachada, logger);

		}

		return iip;
	}

	/**
	 * Elimina aquellas claves del mapa que tienen dentro un valor null
	 * @param info Mapa que habrá de eliminarse los valores nulos
	 * @return El mapa sanitizado
	 */
	protected Map<String, Object> removeNullKeys(Map<Object, Object> info) {
		Iterator<Object> it;
		String key;

		// Keys are cast to String, so a non-String key throws ClassCastException; the input map is
		// only read, and a new map is returned.
		it = info.keySet().iterator();
		Map<String, Object> retorno = new HashMap<String, Object>();
		while (it.hasNext()) {
			key = (String) it.next();
			if (info.get(key) != null) {
				retorno.put(key, info.get(key));
			}
		}

		return retorno;
	}
}
