/*
 * Runs a batch step that deletes offers pending registration and sends an agenda message with code
 * 302 for each one. procesarBorrarOfertasPendientesRegistro fetches the list and sets iTotal and
 * sTotal. borrarOfertasPendientesRegistro then deletes each offer inside its own UserTransaction
 * and sends the message before the commit. If that send throws an EJBAgendaException, the deletion
 * is rolled back. Failed identifiers go into listaOfertasError and into iip, and a final summary
 * map with OK and KO counts is added. IROFE0020 is added only when no EROFE0186 error has been
 * recorded.
 */
package net.zalritra.ofe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.UserTransaction;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.agenda.util.EJBAgendaException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoMensaje;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

public class SrvBorradoAutomaticoOfertas implements InterfaceAcciones {

	InterfaceInfoProceso iip;

	InterfaceSesionUsuario isu;

	static Logger logger = Logger.getLogger(SrvBorradoAutomaticoOfertas.class
			.getName());

	int iTotal = 0;

	String sTotal = "0";

	List listaOfertasError = new ArrayList();

	int iOfeNoOK = 0;

	int iOfeOK = 0;

	public SrvBorradoAutomaticoOfertas(InterfaceInfoProceso iip,
			InterfaceSesionUsuario isu) {
		this.iip = iip;
		this.isu = isu;

	}

	/**
	 * Returns null only when processing throws. procesarBorrarOfertasPendientesRegistro catches
	 * its own exceptions, so it normally returns iip.
	 */
	public InterfaceInfoProceso realizaAccion() {
		try {
			return procesarBorrarOfertasPendientesRegistro();
		} catch (Exception e) {
			logger.error(" realizaAccion()", e);
		}
		return null;
	}

	/* Obtiene las ofertas pendientes de registro y las borra,
	 * enviando un aviso a la agenda por cada una.
	 */
	private InterfaceInfoProceso procesarBorrarOfertasPendientesRegistro()
			throws Exception {

		List arOfertasLocalizadas;
		EJBFachadaOferta ejbFachadaOfe = null;
		try {
			ejbFachadaOfe = getFachadaOfe();
			arOfertasLocalizadas = ejbFachadaOfe
					.getOfertasPendienteRegistro(isu);
			// An empty list sets iTotal to 0. The deletion loop then does nothing, and the summary
			// reports OK with TOTAL "0".
			if (arOfertasLocalizadas == null || arOfertasLocalizadas.isEmpty()) {
				if (logger.isDebugEnabled())
					logger.debug("No existen ofertas que verifiquen los criterios solicitados");
				iTotal = 0;

			} else {
				if (logger.isDebugEnabled())
					logger.debug(" El numero de ofertas localizadas es: "
							+ arOfertasLocalizadas.size());
				iTotal = arOfertasLocalizadas.size();

			}
			sTotal = iTotal + "";
			if (logger.isDebugEnabled())
				logger.debug("procesarBorrarOfertasPendientesRegistro : "
						+ sTotal);

			borrarOfertasPendientesRegistro(arOfertasLocalizadas);

		} catch (Exception e) {
			logger.fatal(" procesarBorrarOfertasPendientesRegistro()");
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0056");
			if (!iip.getMapaMsgErrores().contieneError("ERR_BATCH_GENERAL")) {
				iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
				HashMap hmFi = new HashMap();
				hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
				hmFi.put("TOTAL", sTotal);
				hmFi.put("KO", sTotal);
				iip.addDatos(hmFi);

			}
		} finally {

			// This removes only the facade used for the search; the deletion loop fetches its own
			// facades.
			try {
				if (ejbFachadaOfe != null) {

					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally) {
				logger.fatal("Error al finalizar fachada", efinally);
			}

		}
		return iip;
	}

	/**
	 * The subject carries the identifier COD_AUT-ANO_REG-NUM_SEC and the registration date
	 * shortened by getFechaCorta. Exceptions are logged and not rethrown, so enviarMensaje goes on
	 * with the message as it was left.
	 */
	private void rellenaInfoMensaje(InfoMensaje infoMensaje, HashMap oInfoDatos) {

		List alEntGestDest = new ArrayList();
		alEntGestDest.add(oInfoDatos.get("CAM_OFE_ENT_GES_GES"));

		if (logger.isDebugEnabled())
			logger.debug("Entidad gestora Gestión:---->>>>>>>>>"
					+ oInfoDatos.get("CAM_OFE_ENT_GES_GES"));

		try {
			Map asunto = new HashMap();
			String identificadorOferta = ((String) oInfoDatos
					.get("CAM_OFE_COD_AUT"))
					+ "-"
					+ ((String) oInfoDatos.get("CAM_OFE_ANO_REG"))
					+ "-"
					+ (String) oInfoDatos.get("CAM_OFE_NUM_SEC");

			String fechaMecanizacion = new Fecha((String) oInfoDatos
					.get("CAM_OFE_FEC_REG")).getFechaCorta();

			asunto.put("CAM_OFE_FEC_REG", fechaMecanizacion);

			asunto.put("CAM_OFE_IDE_OFE", identificadorOferta);
			if (logger.isDebugEnabled()) {
				logger
						.debug("==========================================================");
				logger.debug("Id Oferta en asunto:-->>>>>"
						+ identificadorOferta);
				logger
						.debug("==========================================================");
			}
			new AuxiliaresOfe().setInfoMensaje(infoMensaje, alEntGestDest,
					asunto,
					new BigDecimal("302"),
					new BigDecimal((String) oInfoDatos
							.get("CAM_OFE_IDE_OFE_BDA")));// Ide Oferta BDA
		} catch (Exception e) {
			logger.fatal("rellenaInfoMensaje()", e);
		}

	}

	/**
	 * Each call returns a new facade from the factory, and the caller is responsible for removing
	 * it.
	 */
	private EJBFachadaOferta getFachadaOfe() throws Exception {
		return FactoriaOferta.getFachadaOferta();
	}

	private void borrarOfertasPendientesRegistro(List arOfertasLocalizadas) {
		EJBFachadaOferta fachadaOfe = null;
		try {
			// A single UserTransaction is begun and ended once for each offer, so each deletion
			// commits or rolls back on its own.
			UserTransaction ut = FactoriaConexiones.getUserTransaction();
			for (int i = 0; i < arOfertasLocalizadas.size(); i++) {
				HashMap ofertaEvaluada = (HashMap) arOfertasLocalizadas.get(i);
				if (logger.isDebugEnabled()) {
					logger
							.debug("Oferta borrada***********************************************");
					logger
							.debug("Oferta borrada identificador:->>"
									+ (String) ofertaEvaluada
											.get("CAM_OFE_IDE_OFE"));
					logger
							.debug("Oferta borrada ide BD        ->>"
									+ (String) ofertaEvaluada
											.get("CAM_OFE_IDE_OFE_BDA"));
					logger
							.debug("Oferta borrada***********************************************");
				}
				String identifOferta = (String) ofertaEvaluada
						.get("CAM_OFE_IDE_OFE");

				try

				{
					if (logger.isDebugEnabled())
						logger.debug("Antes de Borrar la oferta");

					ut.begin();
					// Fetched inside the open transaction so that the deletion is part of it; the
					// finally block at the end of the method removes the facade this variable
					// holds.
					fachadaOfe = getFachadaOfe();
					fachadaOfe.borrarOfertaAutomatico(isu,
							(String) ofertaEvaluada.get("CAM_OFE_IDE_OFE_BDA"));
					if (logger.isDebugEnabled())
						logger.debug("Oferta borrada->>"
								+ (String) ofertaEvaluada
										.get("CAM_OFE_IDE_OFE_BDA"));
					// Si falla el envío del aviso se hace rollback y se
					// anota el error
					try {
						enviarMensaje(ofertaEvaluada);

					} catch (EJBAgendaException agex) {
						logger.error(" borrarOfertasPendientesRegistro()",
								agex);
						ut.rollback();
						// The failed offer's identifier is added to iip, and EROFE0186 is added
						// only once however many offers fail. The offer is listed as failed and the
						// loop goes on with the next one, without a commit.
						iip.addDatos(ofertaEvaluada.get("CAM_OFE_IDE_OFE"));
						if (!iip.getMapaMsgErrores().contieneError("EROFE0186"))
							iip.getMapaMsgErrores().addError("EROFE0186");
						listaOfertasError.add(identifOferta);
						continue;
					}
					// The commit happens only after the message is sent, so iOfeOK counts
					// committed deletions.
					ut.commit();
					iOfeOK++;

				} catch (Exception e) {
					logger.error("borrarOfertasPendientesRegistro", e);
					logger.fatal("Error al borrar la oferta :"
							+ ofertaEvaluada.get("CAM_OFE_IDE_OFE"));
					// Any failure on this offer rolls it back if its transaction is still open,
					// records its identifier, and the loop continues with the next offer.
					if (FactoriaConexiones.transaccionActiva(ut)) ut.rollback();
					iip.addDatos(ofertaEvaluada.get("CAM_OFE_IDE_OFE"));
					if (!iip.getMapaMsgErrores().contieneError("EROFE0186"))
						iip.getMapaMsgErrores().addError("EROFE0186");
					listaOfertasError.add(identifOferta);

				}
			}
			// El mensaje depende de si se han borrado correctamente todas
			// las ofertas o alguna ha dado error
			if (iTotal == iOfeOK) {
				// generar mensaje conforme procesamiento bien
				if (logger.isDebugEnabled()) {
					logger.debug("borrarOfertasPendientesRegistro(), han ido todas bien");
				}
				iip.getMapaMsgInformativos().addError("INFO_BATCH_OK");
				HashMap hmFi = new HashMap();
				hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
				hmFi.put("TOTAL", sTotal);
				hmFi.put("OK", sTotal);

				iip.addDatos(hmFi);
				// si algún de las ofertas no se ha borrado
			}
			else {
				if (iTotal > iOfeOK) {
					if (logger.isDebugEnabled()) {
						logger.debug("borrarOfertasPendientesRegistro(), NO han ido todas bien");
					}
					// crear mensaje con la relación de ofertas procesadas
					// incorrectamente en el adjunto
					if (!listaOfertasError.isEmpty()) {
						if (logger.isDebugEnabled()) {
							logger.debug("borrarOfertasPendientesRegistro() Prepara el adjunto para el msj de finalizacion");
						}
						HashMap hmFi = new HashMap();
						hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
						hmFi = new AuxiliaresOfe().crearAdjuntoMensajeFi(
								listaOfertasError, iip, isu);
						iOfeNoOK = listaOfertasError.size();
						// pone el mensaje KO
						iip.getMapaMsgInformativos().addError(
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
			logger.error("borrarOfertasPendientesRegistro", e);
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0186");
			iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
			HashMap hmFi = new HashMap();
			hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
			hmFi.put("TOTAL", sTotal);
			hmFi.put("KO", sTotal);
			iip.addDatos(hmFi);
		} finally {
			try {
				if (fachadaOfe != null) {
					fachadaOfe.remove();
				}
			} catch (Exception efinally) {
				logger.fatal("Error al finalizar fachada", efinally);
			}
		}
		// Runs after both the success and failure paths; any recorded EROFE0186, whether from one
		// offer or from the outer catch, suppresses IROFE0020.
		if (!iip.getMapaMsgErrores().contieneError("EROFE0186")) {
			iip.getMapaMsgInformativos().addError("IROFE0020");
		}
	}

	/**
	 * Errors from building the message or the FachadaAgenda reach the caller. Errors from
	 * enviarMensaje itself are logged here and not rethrown.
	 */
	private void enviarMensaje(HashMap ofertaBorrada) throws Exception {
		InfoMensaje infoMensaje = new InfoMensaje();
		rellenaInfoMensaje(infoMensaje, ofertaBorrada);

		FachadaAgenda agenda = new FachadaAgenda(isu, infoMensaje);

		try {

			agenda.enviarMensaje();

			if (logger.isDebugEnabled())
				logger.debug(">enviarMensaje(HashMap ofertaBorrada)");

		} catch (Exception e) {
			logger.error("enviarMensaje()", e);
		} finally {
			if (agenda != null) {
				agenda = null;

			}
		}

	}
}
