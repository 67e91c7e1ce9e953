package net.zalritra.ofe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;
import javax.transaction.UserTransaction;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoError;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.zalritra.can.SrvUtilidadesIntermediacion;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.DeepClone;
import net.util.SicasException;

import org.apache.log4j.Logger;

/**
 * Action server for manual state changes of an offer. The screen key picks the operation. The
 * facade, the transaction and the helper are kept in fields so that realizaAccion's finally block
 * and each operation's finally block can release them.
 */
public class SrvCambioSituacionManual implements InterfaceAcciones {

	InterfaceInfoProceso iip = null;
	InterfaceSesionUsuario isu;
	UserTransaction tx = null;
	EJBFachadaOferta ejbFachadaOfe = null;
	AuxiliaresOfe m_auxiliaresOfe = null;

  static Logger logger = Logger.getLogger(SrvCambioSituacionManual.class.getName());

	/**
	 * The session context is not kept. Transactions come from FactoriaConexiones instead.
	 */
	public SrvCambioSituacionManual(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sessionContext) {
		this.iip = iip;
		this.isu = isu;
	}

	/**
	 * Dispatches on the key, ignoring case. An unrecognised key returns null. Any exception adds
	 * the generic error EROFE0005 and is rethrown wrapped in a SicasException. The helper is
	 * created here, before dispatch, because every operation uses it.
	 */
	public InterfaceInfoProceso realizaAccion() throws SicasException {
        m_auxiliaresOfe = new AuxiliaresOfe();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Clave   -->" + iip.getClave());
				logger.debug("Proceso -->" + iip.getProceso());
				logger.debug("Accion  -->" + iip.getAccion());
			}
			String sClave = iip.getClave();
			if (sClave.equalsIgnoreCase("CONSULTA_PRINCIPALES")) {
				return procesarConsulta();
			}
			else if (sClave.equalsIgnoreCase("CONCLUSION_MANUAL")) {
				return procesarConclusion();
			}
			else if (sClave.equalsIgnoreCase("CONCLUSION_MANUAL_ERROR")) {
				return procesarConclusionError();
			}
			else if (sClave.equalsIgnoreCase("BAJA_MANUAL")) {
				return procesarBaja();
			}
			else if (sClave.equalsIgnoreCase("consultaCriterios")) {
				return procesarConsultaCriterios();
			}
		}
		catch (Exception e) {
			logger.error("realizaAccion()",e);
			// Error por defecto cuando ocurre una Exception
			iip.getMapaMsgErrores().addError("EROFE0005");
			throw new SicasException(e.getMessage());
		}
		finally {
			try {
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			} catch(Exception eFinaly) {
				logger.fatal("realizaAccion() finalizar Fachada ",eFinaly);
			}
		}
		return null;
	}

// -----------------------------------------------------------------------------
// Consulta de la oferta principal para el cambio de situacion manual
// -----------------------------------------------------------------------------
	private InterfaceInfoProceso procesarConsulta() throws java.lang.Exception {
		if (logger.isDebugEnabled()) logger.debug("Entra en el servidor de cambio de situacion manual en procesarConsulta()");

		try {
			// The facade is created only if no earlier step left one in the field.
			if (ejbFachadaOfe==null) ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			// Obteniendo datos de pantalla
			//------------------------------------------------------------------------------------------------
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
			if (logger.isDebugEnabled()) {
				logger.debug("Antes de getDatosCambioSituacionManual");
				logger.debug("ca: "+(String) oInfoOfePantalla.get("CAM_OFE_COD_AUT"));
				logger.debug("ano: "+(String) oInfoOfePantalla.get("CAM_OFE_ANO_REG"));
				logger.debug("secuencial: "+(String) oInfoOfePantalla.get("CAM_OFE_NUM_SEC"));
			}

			HashMap hPantallaFinal = new HashMap();
			InfoOfe oInfoOfeDatos = new InfoOfe();
			InfoError oInfoError = iip.getMapaMsgErrores();
			oInfoError.setInterfaceTV(isu);

			// Validación del ano de la identificación
			//------------------------------------------------------------------------------------------------
			if (m_auxiliaresOfe.validaAnoIdenOfer(oInfoError,(String) oInfoOfePantalla.get("CAM_OFE_ANO_REG"))) {
				// Consultando la oferta en intermediación
				//------------------------------------------------------------------------------------------------
				oInfoOfeDatos = (InfoOfe)ejbFachadaOfe.getCambioSituacionManual(isu, (String) oInfoOfePantalla.get("CAM_OFE_COD_AUT"),
																				(String) oInfoOfePantalla.get("CAM_OFE_ANO_REG"),
																				(String) oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),
																				iip.getModulo(),
																				iip.getProceso());

				// Tratando la información de salida
				//------------------------------------------------------------------------------------------------
				iip.getDatos().clear();

				// The output map replaces the screen data. Callers read it back with the keys
				// "oInfoOfe", "sCodigoEntidadGestoraUsuario" and "validaAnoIdenOfer".
				hPantallaFinal.put("oInfoOfe", oInfoOfeDatos);
				hPantallaFinal.put("sCodigoEntidadGestoraUsuario",isu.getCodigoEntidadGestora());
				if (logger.isDebugEnabled()) logger.debug(" *** Codigo entidad Gestora Usuario: "+isu.getCodigoEntidadGestora());

				hPantallaFinal.put("validaAnoIdenOfer","true");

				iip.addDatos(hPantallaFinal);

				// Tratando los erroresInfoError
				//------------------------------------------------------------------------------------------------
				if (oInfoOfeDatos != null && !oInfoOfeDatos.getErrores().isEmpty()) {
					m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
				}

				else { // Si existen errores, no se realizan comprobaciones contra perfil

					// Obtencion del ambito, en el que se deberá viajar el tipo de oferta (Permisos de PERFIL)
					// Dependiendo del proceso se obtiene el ambito
					//------------------------------------------------------------------------------------------------
					String sTipoOferta = (String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
					// The process, not the key, chooses the scope of the permission check. If the
					// process matches none of the three names, the scope stays null and the lookup
					// runs with a null scope.
					String sAmbito = null;

					// Para la Conclusión
					//------------------------------------------------------------------------------------------------
					if ("CONCLUSION_MANUAL".equalsIgnoreCase(iip.getProceso())) {
						sAmbito = "CAM_OFE_TIP_OFE_CONC_MAN_OFE";
						// Obtención del Período Mínimo Confidencial
						//------------------------------------------------------------------------------------------------
						String sPeriodoMinimo = new String();
						// The minimum confidential period comes from the user session, not from
						// the offer.
						sPeriodoMinimo = isu.getValor("OFE_PER_MIN_CON");

						if (!m_auxiliaresOfe.validaConclusionServidor(oInfoError, oInfoOfeDatos, sPeriodoMinimo)) {
							// Error. Oferta no se puede concluir
							if (logger.isDebugEnabled())
								logger.debug("(SERVIDOR) LA OFERTA NO SE PUEDE CONCLUIR");
						}
					}

					// Para la Conclusión por Error
					//------------------------------------------------------------------------------------------------
					else if ("CONCLUSION_MANUAL_ERROR".equalsIgnoreCase(iip.getProceso())) {
						sAmbito = "CAM_OFE_TIP_OFE_CONC_MAN_ERR";
						if (!m_auxiliaresOfe.validaConclusionErrorServidor(oInfoError, oInfoOfeDatos, isu)) {
							// Error. Oferta no se puede concluir por error
							if (logger.isDebugEnabled())
								logger.debug("(SERVIDOR) LA OFERTA NO SE PUEDE CONCLUIR POR ERROR");
						}
					}

					// Para la Baja Manual
					//------------------------------------------------------------------------------------------------
					else if ("BAJA_MANUAL".equalsIgnoreCase(iip.getProceso())) {
						sAmbito = "CAM_OFE_TIP_OFE_BAJ_MAN_OFE";
						if (!m_auxiliaresOfe.validaBajaServidor(oInfoError, oInfoOfeDatos)) {
							// Error. Oferta no se puede dar de baja
							if (logger.isDebugEnabled())
								logger.debug("(SERVIDOR) LA OFERTA NO SE PUEDE DAR DE BAJA");
						}
					}

					// The lookup includes expired elements. A null or empty result means the
					// user's profile does not allow this offer type in the chosen scope.
					String sElemento = iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER",null,sTipoOferta,sAmbito);

					if (sElemento==null || "".equals(sElemento)) {
						if (logger.isDebugEnabled())
							logger.debug(" No tiene Permisos al proceso para este tipo de oferta ");
						// This check keeps ERCAN0227 from being added twice when an earlier
						// validation already reported it.
						if (!oInfoError.contieneError("ERCAN0227"))
							oInfoError.addError("ERCAN0227");
					}
					if (logger.isDebugEnabled())
						logger.debug("Salida de procesarConsulta()");
				}

			}
			else {
				hPantallaFinal.put("validaAnoIdenOfer","false");
				iip.getDatos().clear();
				iip.addDatos(hPantallaFinal);
			}
		}

		catch (DatosException de) {
			logger.error("procesarConsulta()",de);
			// Data-layer exceptions become infrastructure messages in iip and are not rethrown.
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e) {
			if (logger.isDebugEnabled()) logger.debug("procesarConsulta()", e);

			// An empty map is added so a caller reading getDatos(0) still finds an entry.
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
			throw e;
		}
		finally {
			ejbFachadaOfe.remove();
			// Se devuelve iip aunque se haya producido una excepción
			return iip;
		}
	}

// -----------------------------------------------------------------------------
// Proceso de conclusión de una oferta
// -----------------------------------------------------------------------------
	private InterfaceInfoProceso procesarConclusion() throws java.lang.Exception {
		if (logger.isDebugEnabled()) logger.debug("Entra en el servidor de conclusión manual para concluir, SrvConclusionManual");

		try {
			if (ejbFachadaOfe==null) ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			// Obteniendo datos de pantalla
			//------------------------------------------------------------------------------------------------
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
			InfoOfe oInfoOfePantallaClone = (InfoOfe)DeepClone.clone(oInfoOfePantalla);

			if (logger.isDebugEnabled()) {
				logger.debug("Antes de conclusionManual");
				logger.debug("OFE_SEC: "+(String) oInfoOfePantalla.get("CAM_OFE_IDE_OFE_BDA"));
				logger.debug("MOTIVO_CONCLUSION: "+(String) oInfoOfePantalla.get("CAM_OFE_MOT_CON"));
			}

			HashMap hPantallaFinal = new HashMap();
			InfoOfe oInfoOfeDatos = new InfoOfe();
			InfoError oInfoError = iip.getMapaMsgErrores();

			oInfoError.setInterfaceTV(isu);


			// Comienzo de la transacción
			tx = FactoriaConexiones.getUserTransaction();
			// The transaction is opened before the facade call. The conclusion, the billing note
			// and the diffusion update then commit or roll back as one unit.
			tx.begin();

			// Proceso de conclusión de oferta. Incluye todas las validaciones de negocio y demás
			//------------------------------------------------------------------------------------------------
			oInfoOfeDatos = ejbFachadaOfe.conclusionManual(isu, oInfoOfePantalla);

			// Tratando la información de salida
			//------------------------------------------------------------------------------------------------
			iip.getDatos().clear();
			// The screen data was cleared just above, so the result map becomes the only entry.
			// oInfoOfePantalla is still held locally and is used again for billing.
			hPantallaFinal.put("oInfoOfe",oInfoOfeDatos);
			iip.addDatos(hPantallaFinal);

			// Tratando los erroresInfoError
			//------------------------------------------------------------------------------------------------
			if (oInfoOfeDatos == null) {
				// Rollback de la transacción
				tx.rollback();
				// A null result has no error list of its own, so the generic error is reported.
				iip.getMapaMsgErrores().addError("EROFE0005");
			}
			else if (!oInfoOfeDatos.getErrores().isEmpty()) {
				// Rollback de la transacción
				tx.rollback();
				m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
			}
			else {
				// Si se tiene que efecturar una anotación de la facturación, habrá que
				// recuperar fecha y motivo
				//------------------------------------------------------------------------------------------------
				if (m_auxiliaresOfe.ifAnotarFacturacion(isu)) {

					// A non-empty list means the billing note could not be written. Element 0 is
					// used as the action date and element 1 as the billing action, so a non-empty
					// list must hold at least two elements. The transaction is not rolled back for
					// this: EROFE0214 is reported, message 310 is sent, and processing goes on to
					// the diffusion update.
					List arParametrosError = m_auxiliaresOfe.actualizarDatosDeFacturacion(isu, "CONCLUSION_MANUAL", oInfoOfePantalla);
					if (!arParametrosError.isEmpty()) {
						if (logger.isDebugEnabled())
							logger.debug("************** arParametrosError: " + arParametrosError);
						iip.getMapaMsgErrores().addError("EROFE0214", arParametrosError);		// Con este código de error,
						// hay que enviar un mensaje
						HashMap hDatos = new HashMap();
						// The message text is built from the concluded offer's own fields plus the
						// two billing values.
						hDatos.putAll(oInfoOfeDatos);
						hDatos.put("ADM_AF_FEC_ACC",arParametrosError.get(0));
						hDatos.put("ADM_AF_ACC_FAC",arParametrosError.get(1));
						enviarMensaje(isu,hDatos,new BigDecimal("310"));
					}
				}

				// Si todo va bien, se actualizan las ofertas en difusión con la modificación de un elemento
				// de esta oferta, el SECUENCIAL de referencia de intermediación
				//------------------------------------------------------------------------------------------------
				InfoOfe oInfoOfeDifu = ejbFachadaOfe.getOfertaGestion(isu, (String)oInfoOfeDatos.get("CAM_OFE_IDE_OFE_BDA"));
				oInfoOfeDifu = m_auxiliaresOfe.gestionarConclusionOfertaDifusion(isu, oInfoOfeDifu);

				// Errors are copied to iip before the rollback so they still reach the screen. The
				// commit happens only when both the conclusion and the diffusion update came back
				// clean.
				if (oInfoOfeDifu.getErrores()!=null && !oInfoOfeDifu.getErrores().isEmpty()) {
					m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDifu);
					tx.rollback();
				}
				else tx.commit();
			}
		}

		catch (DatosException de) {
			logger.warn("procesarConclusion()",de);
			iip.addDatos(new HashMap());
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e) {
			logger.error("procesarConclusion()",e);
			iip.addDatos(new HashMap());
			throw e;
		}
		finally {
			// Any transaction still active at this point is rolled back. This covers an exception
			// thrown between begin and commit/rollback.
			ejbFachadaOfe.remove();
			// Rollback de la transacción si sigue activa
			if (tx != null && FactoriaConexiones.transaccionActiva(tx)) tx.rollback();
		}
		return iip;
	}

// -----------------------------------------------------------------------------
// Proceso de conclusión por error de una oferta
// -----------------------------------------------------------------------------
	private InterfaceInfoProceso procesarConclusionError() throws java.lang.Exception {

		if (logger.isDebugEnabled()) logger.debug("Entra en el servidor de Cambio de situación manual en procesarConclusionError()");

		try {
			if (ejbFachadaOfe==null) ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			// Obteniendo datos de pantalla
			//------------------------------------------------------------------------------------------------
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
			// The year check and the profile check are done in procesarConsulta. Here the facade
			// call carries the business validations of the error conclusion.
			InfoOfe oInfoOfePantallaClone = (InfoOfe)DeepClone.clone(oInfoOfePantalla);

			if (logger.isDebugEnabled()) {
				logger.debug("Antes de conclusionManualError");
				logger.debug("OFE_SEC: "+(String) oInfoOfePantalla.get("CAM_OFE_IDE_OFE_BDA"));
				logger.debug("MOTIVO_CONCLUSION: "+(String) oInfoOfePantalla.get("CAM_OFE_MOT_CON"));
			}

			HashMap hPantallaFinal = new HashMap();
			InfoOfe oInfoOfeDatos = new InfoOfe();
			InfoError oInfoError = iip.getMapaMsgErrores();

			oInfoError.setInterfaceTV(isu);

			// Comienzo de la transacción
			tx = FactoriaConexiones.getUserTransaction();
			tx.begin();

			// Proceso de conclusión de oferta por error. Incluye todas las validaciones de negocio y demás
			//------------------------------------------------------------------------------------------------
			oInfoOfeDatos = ejbFachadaOfe.conclusionManualError(isu, oInfoOfePantalla);

			// Tratando la información de salida
			//------------------------------------------------------------------------------------------------
			iip.getDatos().clear();
			// Same output layout as the normal conclusion: a single map under "oInfoOfe".
			hPantallaFinal.put("oInfoOfe",oInfoOfeDatos);
			iip.addDatos(hPantallaFinal);

			// Tratando los erroresInfoError
			//------------------------------------------------------------------------------------------------
			if (oInfoOfeDatos == null) {
				// Rollback de la transacción
				tx.rollback();
				iip.getMapaMsgErrores().addError("EROFE0005");
			}
			else if (!oInfoOfeDatos.getErrores().isEmpty()) {
				// Rollback de la transacción
				tx.rollback();
				m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
			}
			else {

				// Si se tiene que efecturar una anotación de la facturación, habrá que
				// recuperar fecha y motivo
				//------------------------------------------------------------------------------------------------
				if (m_auxiliaresOfe.ifAnotarFacturacion(isu)) {

					// Same billing handling as the normal conclusion, but the note is recorded
					// under the process "CONCLUSION_MANUAL_ERROR".
					List arParametrosError = m_auxiliaresOfe.actualizarDatosDeFacturacion(isu, "CONCLUSION_MANUAL_ERROR", oInfoOfePantalla);
					if (!arParametrosError.isEmpty()) {
						if (logger.isDebugEnabled())
							logger.debug("************** arParametrosError: " + arParametrosError);
						iip.getMapaMsgErrores().addError("EROFE0214", arParametrosError);		// Con este código de error,
						// hay que enviar un mensaje
						HashMap hDatos = new HashMap();
						hDatos.putAll(oInfoOfeDatos);
						hDatos.put("ADM_AF_FEC_ACC",arParametrosError.get(0));
						hDatos.put("ADM_AF_ACC_FAC",arParametrosError.get(1));
						enviarMensaje(isu,hDatos,new BigDecimal("310"));
					}
				}


				// Si todo va bien, se actualizan las ofertas en difusión con la modificación de un elemento
				// de esta oferta, el SECUENCIAL de referencia de intermediación
				//------------------------------------------------------------------------------------------------
				InfoOfe oInfoOfeDifu = ejbFachadaOfe.getOfertaGestion(isu, (String)oInfoOfeDatos.get("CAM_OFE_IDE_OFE_BDA"));
				oInfoOfeDifu = m_auxiliaresOfe.gestionarConclusionOfertaDifusion(isu, oInfoOfeDifu);

				if (oInfoOfeDifu.getErrores()!=null && !oInfoOfeDifu.getErrores().isEmpty()) {
					m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDifu);
					tx.rollback();
				}
				else tx.commit();
			}

			if (logger.isDebugEnabled()) logger.debug("Salida de procesarConclusionError");
		}

		catch (DatosException de) {
			logger.warn("procesarConclusionError()",de);
			iip.addDatos(new HashMap());
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e) {
			logger.error("procesarConclusionError()",e);
			iip.addDatos(new HashMap());
			throw e;
		}
		finally {
			// Any transaction still active at this point is rolled back.
			ejbFachadaOfe.remove();
			// Rollback de la transacción si sigue activa
			if (tx != null && FactoriaConexiones.transaccionActiva(tx)) tx.rollback();
		}
		return iip;
	}

// -----------------------------------------------------------------------------
// Proceso de baja manual de una oferta
// -----------------------------------------------------------------------------
	private InterfaceInfoProceso procesarBaja() throws java.lang.Exception {
		if (logger.isDebugEnabled()) logger.debug("Entra en el servidor de Cambio de situación manual en procesarBaja()");

		try {
			if (ejbFachadaOfe==null) ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			// Obteniendo datos de pantalla
			//------------------------------------------------------------------------------------------------
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
			InfoOfe oInfoOfePantallaClone = (InfoOfe)DeepClone.clone(oInfoOfePantalla);

			if (logger.isDebugEnabled()) {
				logger.debug("Antes de baja manual");
				logger.debug("OFE_SEC: "+(String) oInfoOfePantalla.get("CAM_OFE_IDE_OFE_BDA"));
			}

			HashMap hPantallaFinal = new HashMap();
			InfoOfe oInfoOfeDatos = new InfoOfe();
			InfoError oInfoError = iip.getMapaMsgErrores();

			oInfoError.setInterfaceTV(isu);

			// Comienzo de la transacción
			tx = FactoriaConexiones.getUserTransaction();
			tx.begin();

			// Proceso de baja manual de oferta
			//------------------------------------------------------------------------------------------------
			oInfoOfeDatos = ejbFachadaOfe.bajaManual(isu, oInfoOfePantalla);

			// Tratando la información de salida
			//------------------------------------------------------------------------------------------------
			iip.getDatos().clear();
			// Unlike the conclusions, this branch does not check for a null result. It calls
			// getErrores on the result directly.
			hPantallaFinal.put("oInfoOfe",oInfoOfeDatos);

			// Comprobar si del EJB vuelven errores
			if(oInfoOfeDatos.getErrores() == null || oInfoOfeDatos.getErrores().isEmpty())
        	{
        		// The sent-without-reply step runs only when the removal brought no errors. It
        		// runs inside the open transaction, so a later rollback also undoes it.
        		SrvUtilidadesIntermediacion auxInter = new SrvUtilidadesIntermediacion();
        		auxInter.pasoSitEnvSinResOferBaja(iip, isu,
        				    	                                   (String) oInfoOfePantalla.get("CAM_OFE_IDE_OFE_BDA"));
        	}

			// The output map is added after that step, so anything the step put into iip comes
			// before it in getDatos.
			iip.addDatos(hPantallaFinal);

			// Tratando los erroresInfoError
			//------------------------------------------------------------------------------------------------
			if (oInfoOfeDatos.getErrores() != null && !oInfoOfeDatos.getErrores().isEmpty()) {
				// Rollback de la transacción
				tx.rollback();
				m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
			}
			else {

				//--------------------------------------------------------
				// Obtengo el ofe_sec para gestionar la oferta y
				// actualizar el secuencial de referencia del flujo
				//--------------------------------------------------------
				// Si todo va bien, se actualizan las ofertas en difusión con la modificación de un elemento
				// de esta oferta, el SECUENCIAL de referencia de intermediación
				//------------------------------------------------------------------------------------------------
				InfoOfe oInfoOfeDifu = ejbFachadaOfe.getOfertaGestion(isu, (String)oInfoOfeDatos.get("CAM_OFE_IDE_OFE_BDA"));
				// Removal reuses the conclusion's diffusion handling to update the reference
				// sequence number of the offer in diffusion.
				oInfoOfeDifu = m_auxiliaresOfe.gestionarConclusionOfertaDifusion(isu, oInfoOfeDifu);

				// Commit / Rollback
				if (oInfoOfeDifu.getErrores()!=null && !oInfoOfeDifu.getErrores().isEmpty()) {
					m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDifu);
					tx.rollback();
				}
				else  tx.commit();

				if (logger.isDebugEnabled()) logger.debug("Salida de procesarBaja()");
			}
		}

		catch (DatosException de) {
			logger.warn("procesarBaja()",de);
			iip.addDatos(new HashMap());
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e) {
			logger.error("procesarBaja()",e);
			iip.addDatos(new HashMap());
			throw e;
		}
		finally {
			// Any transaction still active at this point is rolled back.
			ejbFachadaOfe.remove();
			// Rollback de la transacción si sigue activa
			if (tx != null && FactoriaConexiones.transaccionActiva(tx)) tx.rollback();
		}
		return iip;
	}

// -----------------------------------------------------------------------------
// Consulta de ofertas para el cambio de situacion manual por datos de 'criterios'
// -----------------------------------------------------------------------------
	private InterfaceInfoProceso procesarConsultaCriterios() throws Exception {

		// This local variable hides the field. realizaAccion's finally never sees this facade, so
		// it is removed here only, and only if creation succeeded.
		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList listaEstados = new ArrayList();
		try {

			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			// Obteniendo datos de pantalla
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);

			// The search is limited to states "2", "3" and "4". This overwrites any
			// CAM_OFE_EST_OFE value sent by the screen.
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");

			hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);

			// Consultando las ofertas en intermediación
			ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriterios(isu,
										 hDatosPantalla,
										 iip.getModulo(),
										 iip.getProceso());

			// Tratando la información de salida
			iip.getDatos().clear();
			// Each offer found becomes its own entry in getDatos, instead of a single wrapping
			// map.
			if (arOfertasLocalizadas != null) iip.getDatos().addAll(arOfertasLocalizadas);
		}

		catch (DatosException de) {
			logger.warn("procesarConsultaCriterios()",de);
			// The helper is created on demand so that infrastructure errors can be reported even
			// when this method runs without realizaAccion having set it.
			if (m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e) {
			logger.error("procesarConsultaCriterios()",e);
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
			throw e;
		}
		finally {
			if (ejbFachadaOfe!=null) ejbFachadaOfe.remove();
			// Se devuelve iip aunque se haya producido una excepción
			return iip;
		}
	}

	/**
	 * Rellena el InfoMensaje con los datos de la oferta y de la facturación
	 *
	 * @param infoMensaje InfoMensaje
	 * @param hDatos HashMap
	 * @param sIdMensaje BigDecimal
	 */
	private void rellenaInfoMensaje(InfoMensaje infoMensaje, HashMap hDatos, BigDecimal sIdMensaje) throws Exception{


		List alEntGestDest = new ArrayList();

		try {

			//Las entidades gestoras
			String sEntidadGestora = new String();
			sEntidadGestora = (String)hDatos.get("CAM_OFE_ENT_GES_GES");
			// Only the offer's managing entity receives the billing error message.
			alEntGestDest.add(sEntidadGestora);
			if (logger.isDebugEnabled()) logger.debug("Las Entidad gestoras a las que se notifica el error en la facturacion: "+alEntGestDest);

			//Datos para el asunto del mensaje
			Map asunto = new HashMap();
			// The three parts are joined with hyphens: "AA", "BB", "CC" gives "AA-BB-CC". A
			// missing part appears as "null" because of string concatenation.
			String identificadorOferta = (String)hDatos.get("CAM_OFE_COD_AUT")+"-"+
			                             (String)hDatos.get("CAM_OFE_ANO_REG")+"-"+
			                             (String)hDatos.get("CAM_OFE_NUM_SEC");
			asunto.put("CAM_OFE_IDE_OFE",identificadorOferta);

			// The billing date and action put into the map by the calling process go into the
			// message subject unchanged.
			asunto.put("ADM_AF_FEC_ACC",hDatos.get("ADM_AF_FEC_ACC"));
			asunto.put("ADM_AF_ACC_FAC",hDatos.get("ADM_AF_ACC_FAC"));
			if (logger.isDebugEnabled()) logger.debug("Id Oferta en asunto: "+identificadorOferta);

			// The database identifier must be a numeric string. A non-numeric value makes the
			// BigDecimal constructor throw NumberFormatException, which is logged and rethrown.
			m_auxiliaresOfe.setInfoMensaje(infoMensaje,
					   alEntGestDest,
					   asunto,
					   sIdMensaje,
					   new BigDecimal((String)hDatos.get("CAM_OFE_IDE_OFE_BDA")));


		}
		catch (Exception e) {
		 	logger.error("rellenaInfoMensaje()",e);
			throw e;
		}

	}

	/**
	 * realiza el envio de un mensaje
	 */
	private void enviarMensaje(InterfaceSesionUsuario isu, HashMap hDatos, BigDecimal sIdMensaje) throws Exception {

		try {
			if (logger.isDebugEnabled())
				logger.debug("enviarMensaje(HashMap oferta)");

			InfoMensaje infoMensaje = new InfoMensaje();

			//se rellena el objeto InfoMensaje para el EJB
			rellenaInfoMensaje(infoMensaje, hDatos, sIdMensaje);

			// The agenda facade is built with the filled message and delivers it to its
			// recipients. Any failure is rethrown to the caller, inside that caller's open
			// transaction.
			FachadaAgenda agenda = new FachadaAgenda(isu, infoMensaje);
			//se envia el mensaje a quien corresponda
			agenda.enviarMensaje();

			if (logger.isDebugEnabled())
				logger.debug("enviarMensaje(HashMap oferta)");

		} catch (Exception e) {
			 	logger.error("procerellenaInfoMensaje()",e);
				throw e;
		}

	}

}
