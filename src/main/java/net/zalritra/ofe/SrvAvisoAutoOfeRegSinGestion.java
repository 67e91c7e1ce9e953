/*
 * Runs a batch step that sends an agenda message about each registered offer that has had no
 * management, addressed to the value in its CAM_OFE_ENT_GES_GES field. realizaAccion calls
 * procesarAviso, which does three things in order. First it deletes earlier automatic messages
 * with code 330. Then it loads the offers from the offer facade and stamps each with the days left
 * in its period. Last, it sends one message per offer. The shared fields iTotal, sTotal, iOfeOK
 * and listaOfertasError are filled across these calls, so the summary map added to iip depends on
 * obtenerOfertasSinGestion running before enviarMensajesAviso.
 */
package net.zalritra.ofe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.agenda.util.EJBAgendaException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.zalritra.ofe.interfaces.CtesServidorOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

public class SrvAvisoAutoOfeRegSinGestion {
	InterfaceInfoProceso iip;
	InterfaceSesionUsuario isu;
	/**
	 * Created on first use in obtenerOfertasSinGestion and removed in the finally block of
	 * realizaAccion.
	 */
	EJBFachadaOferta ejbFachadaOfe = null;
	/**
	 * Built from the session alone in borrarMensajes, then replaced by a new facade for each
	 * message sent.
	 */
	FachadaAgenda fachadaAgenda = null;
	static Logger logger = Logger.getLogger(SrvAvisoAutoOfeRegSinGestion.class
			.getName());
	/**
	 * Set to the number of offers found, and compared with iOfeOK to choose between the OK and KO
	 * summaries.
	 */
	int iTotal = 0;
	String sTotal = "0";
	/**
	 * Holds identifiers in the form COD_AUT-ANO_REG-NUM_SEC for offers whose message failed; they
	 * are passed to AuxiliaresOfe to build the attachment.
	 */
	List listaOfertasError = new ArrayList();
	int iOfeNoOK = 0;
	int iOfeOK = 0;

	public SrvAvisoAutoOfeRegSinGestion(InterfaceInfoProceso iip,
			InterfaceSesionUsuario isu) {
		if (logger.isDebugEnabled()) {
			logger.debug("Constructor SrvAvisoAutoOfeRegSinGestion");
		}
		this.iip = iip;
		this.isu = isu;
	}

	/**
	 * Any exception is logged and swallowed, and iip is returned anyway, so the outcome reaches
	 * the caller only through the messages and data already added to iip.
	 */
	public InterfaceInfoProceso realizaAccion() {
		try {
			return procesarAviso();
		} catch (Exception e) {
			logger.error("realizaAccion()", e);
		} finally {
			try {
				if (ejbFachadaOfe != null) {
					ejbFachadaOfe.remove();
				}
				if (fachadaAgenda != null) {
					fachadaAgenda = null;
				}

			} catch (Exception eFinaly) {
				logger.fatal("realizaAccionError al finalizar fachadas",
						eFinaly);
			}

		}
		return iip;
	}

	/**
	 * Old code-330 messages are deleted before the new ones are sent. A SicasException is rethrown
	 * carrying only its message, because the failing step has already written its error entries
	 * into iip.
	 */
	public InterfaceInfoProceso procesarAviso() throws SicasException {
		List lstOfertas = new ArrayList();
		try {

			// borrar los mensajes automáticos de aviso anteriores
			borrarMensajes();
			lstOfertas = obtenerOfertasSinGestion();
			enviarMensajesAviso(lstOfertas);

		} catch (SicasException e) {
			logger.error("Error al procesar aviso ofertas singestion ", e);
			// se lo comunicará el método que procesa cada uno
			throw new SicasException(e.getMessage());
		}
		return iip;
	}

	/**
	 * An EJBAgendaException affects only its own offer, which is recorded and skipped. Any other
	 * exception reaches the outer catch and marks the whole run as KO.
	 */
	private void enviarMensajesAviso(List lstOfertasSinGestion)
			throws SicasException {
		InfoMensaje mensaje;
		BigDecimal idMensajeEnviado = null;
		try {
			for (int i = 0; i < lstOfertasSinGestion.size(); i++) {

				InfoOfe oferta = (InfoOfe) lstOfertasSinGestion.get(i);
				// For example, fields "09", "2011" and "457" give the identifier "09-2011-457".
				String iden_oferta = (String) oferta.get("CAM_OFE_COD_AUT")
						+ "-" + (String) oferta.get("CAM_OFE_ANO_REG") + "-"
						+ (String) oferta.get("CAM_OFE_NUM_SEC");
				try {
					mensaje = new InfoMensaje();
					rellenaInfoMensaje(mensaje, oferta);
					fachadaAgenda = new FachadaAgenda(isu, mensaje);
					idMensajeEnviado = fachadaAgenda.enviarMensaje();
					iOfeOK++;
				} catch (EJBAgendaException agex) {
					logger.error(" enviarMensajesAviso()", agex);
					listaOfertasError.add(iden_oferta);
				}
				if (logger.isDebugEnabled()) {
					logger.debug("\n" + "mensaje " + idMensajeEnviado
							+ "enviado a la agenda");
				}
			}

			// si todos han ido bien
			if (iTotal == iOfeOK) {
				// generar mensaje conforme procesamiento bien
				if (logger.isDebugEnabled()) {
					logger.debug("SrvAvisoAutoOfeRegSinGestion, han ido todas bien");
				}
				iip.getMapaMsgInformativos().addError("INFO_BATCH_OK");
				HashMap hmFi = new HashMap();
				hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
				hmFi.put("TOTAL", sTotal);
				hmFi.put("OK", sTotal);
				iip.addDatos(hmFi);
				// si alguno de los avisos no se ha enviado
			}
			else {
				// With 5 offers of which 2 failed, iOfeOK is 3 and the list holds 2 identifiers,
				// giving TOTAL "5", OK "3" and KO "2", plus the ATTACH text.
				if (iTotal > iOfeOK) {
					if (logger.isDebugEnabled()) {
						logger.debug("SrvAvisoAutoOfeRegSinGestion, NO han ido todas bien");
					}
					// crear mensaje con los nº regs no procesados en el adjunto
					if (!listaOfertasError.isEmpty()) {
						if (logger.isDebugEnabled()) {
							logger.debug("SrvAvisoAutoOfeRegSinGestion Prepara el adjunto para el msj de finalizacion");
						}
						HashMap hmFi = new HashMap();
						hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
						// hmFi is reassigned to the map returned by crearAdjuntoMensajeFi, and the
						// counts below go into that returned map.
						hmFi = new AuxiliaresOfe().crearAdjuntoMensajeFi(
								listaOfertasError, iip, isu);
						iOfeNoOK = listaOfertasError.size();

						// pone el mensaje KO
						iip
								.getMapaMsgInformativos().addError(
										"INFO_BATCH_REGISTRESKO");
						hmFi.put("TOTAL", sTotal);
						hmFi.put("OK", Integer.toString(iTotal - iOfeNoOK));
						hmFi.put("KO", Integer.toString(iOfeNoOK));
						hmFi
								.put("ATTACH",
										".El llistat d'aquests registres està disponible en el fitxer adjunt a aquest missatge");
						iip.addDatos(hmFi);
					}
				}
			}
		} catch (Exception e) {
			logger.error("Error al enviar mesaje aviso oferta registrada sin gestion ",
					e);
			// añadiré un mensaje de error
			iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
			iip.getMapaMsgErrores().addError("EROFE0005");
			HashMap hmFi = new HashMap();
			hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
			hmFi.put("TOTAL", sTotal);
			hmFi.put("KO", sTotal);
			iip.addDatos(hmFi);
			throw new SicasException(e.getMessage());
		}
	}

	/*
	 * Borra los mensajes automáticos de aviso de ofertas registradas sin
	 * gestión (código 330)
	 */
	private void borrarMensajes() throws SicasException {
		if (logger.isDebugEnabled()) {
			logger.debug(">>>>> borrarMensajes() ");
		}
		try {
			// Reuses a facade that already exists; otherwise it builds one from the session only,
			// with no message.
			if (fachadaAgenda == null)
				fachadaAgenda = new FachadaAgenda(isu);
			fachadaAgenda.borrarMensajeAutomatico(new BigDecimal("330"));
			if (logger.isDebugEnabled()) {
				logger.debug("<<<<<<< Borrados los mensajes de aviso ofertas pendientes de registro");
			}
		} catch (Exception e) {
			logger.error("Exception en borrarmensajes() ", e);
			// The guard keeps ERR_BATCH_GENERAL, EROFE0005 and the KO summary from being added
			// twice. sTotal is still "0" here because no offers have been loaded yet.
			if (!iip.getMapaMsgErrores().contieneError("ERR_BATCH_GENERAL")) {
				iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
				iip.getMapaMsgErrores().addError("EROFE0005");
				HashMap hmFi = new HashMap();
				hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
				hmFi.put("TOTAL", sTotal);
				hmFi.put("KO", sTotal);
				iip.addDatos(hmFi);
			}
			throw new SicasException(e.getMessage());
		}
	}

	/**
	 * The entity list passed to the facade is empty.
	 */
	private List obtenerOfertasSinGestion() throws SicasException {
		List lstOfertas = new ArrayList();
		try {
			// The system date is taken once, so every offer is measured against the same moment.
			Fecha fecSys = new Fecha();
			if (ejbFachadaOfe == null)
				ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			List lstEntidades = new ArrayList();
			lstOfertas = ejbFachadaOfe.getInformeOfertasRegistradasSinGestion(
					isu, lstEntidades, "OFE", "INFO_OFE_REGISTRADAS_SIN_GEST");
			if (logger.isDebugEnabled()) {
				logger.debug("Localizadas " + lstOfertas.size()
						+ " sin gestion ");
			}
			iTotal = lstOfertas.size();
			sTotal = iTotal + "";
			// A session value that is missing or not numeric makes parseInt throw, and the catch
			// below turns that into a KO for the whole run.
			int nPerMaxSinGes = Integer.parseInt(isu
					.getValor("OFE_PER_TIM_MAX_SIN_GES"));
			for (int i = 0; i < lstOfertas.size(); i++) {
				InfoOfe ofe = (InfoOfe) lstOfertas.get(i);
				Fecha fecSitOfe = new Fecha((String) ofe
						.get("CAM_OFE_FEC_SIT_OFE"));
				// With a maximum of 30 and a day difference of 12, DIAS_PLAZO becomes "18". A
				// difference above the maximum, such as 40, gives -10.
				int diasParaConclusion = nPerMaxSinGes
						- fecSys.diferenciaDias(fecSitOfe);
				ofe.put(CtesServidorOfe.DIAS_PLAZO, Integer.toString(diasParaConclusion));
				if (logger.isDebugEnabled()) {
					logger.debug("ofe_Sec: " + ofe.get("CAM_OFE_IDE_OFE_BDA"));
					logger.debug("dias para conclusion: = " + nPerMaxSinGes
							+ " - " + fecSys.diferenciaDias(fecSitOfe) + " = "
							+ diasParaConclusion);
				}
			}
			return lstOfertas;
		} catch (Exception e) {
			if (!iip.getMapaMsgErrores().contieneError("ERR_BATCH_GENERAL")) {
				iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
				iip.getMapaMsgErrores().addError("EROFE0005");
				HashMap hmFi = new HashMap();
				hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
				// sTotal holds the real count only if the failure happened after it was set.
				hmFi.put("TOTAL", sTotal);
				hmFi.put("KO", sTotal);
				iip.addDatos(hmFi);
			}
			throw new SicasException(e.getMessage());
		}
	}

	/**
	 * Builds a message with a single destination, the offer's CAM_OFE_ENT_GES_GES value, and the
	 * message code 330 that borrarMensajes deletes. A CAM_OFE_IDE_OFE_BDA value that is not
	 * numeric makes BigDecimal throw. That exception is not an EJBAgendaException, so it ends the
	 * loop in enviarMensajesAviso.
	 */
	private void rellenaInfoMensaje(InfoMensaje infoMensaje, InfoOfe oInfoDatos)
			throws Exception {
		List alEntGestDest = new ArrayList();
		alEntGestDest.add(oInfoDatos.get("CAM_OFE_ENT_GES_GES"));

		if (logger.isDebugEnabled()) {
			logger.debug("Entidad gestora Gestión:---->>>>>>>>>"
					+ oInfoDatos.get("CAM_OFE_ENT_GES_GES"));
		}

		try {
			Map asunto = new HashMap();
			asunto.put("CAM_OFE_COD_AUT", oInfoDatos.get("CAM_OFE_COD_AUT"));
			asunto.put("CAM_OFE_ANO_REG", oInfoDatos.get("CAM_OFE_ANO_REG"));
			asunto.put("CAM_OFE_NUM_SEC", oInfoDatos.get("CAM_OFE_NUM_SEC"));
			asunto.put(CtesServidorOfe.DIAS_PLAZO, oInfoDatos.get(CtesServidorOfe.DIAS_PLAZO));
			asunto.put("CAM_OFE_FEC_REG", oInfoDatos.get("CAM_OFE_FEC_REG"));
			if (logger.isDebugEnabled()) {
				logger
						.debug("\n==========================================================\nParametros para asunto : "
								+ asunto
								+ "\nLista entidades        : "
								+ alEntGestDest
								+ "\n==========================================================");
			}
			new AuxiliaresOfe().setInfoMensaje(infoMensaje, alEntGestDest,
					asunto,
					new BigDecimal("330"),
					new BigDecimal((String) oInfoDatos
							.get("CAM_OFE_IDE_OFE_BDA")));// Ide Oferta BDA
		} catch (Exception e) {
			logger.fatal("rellenaInfoMensaje()", e);
			throw e;
		}

	}

}
