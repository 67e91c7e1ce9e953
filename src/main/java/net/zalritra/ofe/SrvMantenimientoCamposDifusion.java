/*
 * Handles requests for maintaining which fields go with which diffusion types over validity date
 * ranges, acting on the InterfaceInfoProceso given to the constructor. realizaAccion picks a
 * handler from the process key. Each handler obtains an EJBFachadaOferta, reads its input from the
 * first data item, replaces the data list with the facade's result and calls remove on the facade
 * in finally. The dispatcher catches any handler exception, so failures reach the caller as codes
 * in the error map, and failed writes mark the session context for rollback.
 * validaCampoTipoDifusion, through seSolapaVigenciaCampoTipoDifusion and seSolapanFechasVigencia,
 * checks a screen row against existing rows for overlapping validity dates and records EROFE0139
 * on a clash.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

/**
 * El servicio realiza el mantenimiento de la tabla CAM_OFE_TIP_DIF
 */
public class SrvMantenimientoCamposDifusion implements InterfaceAcciones {
	/**
	 * Carries the whole request and reply: getClave selects the action, getDatos(0) holds the
	 * input, handlers replace datos with their result, and errors go to getMapaMsgErrores.
	 */
	private InterfaceInfoProceso iip;
	/**
	 * Passed as the first argument of every facade call.
	 */
	private InterfaceSesionUsuario isu;
	/**
	 * Used only to mark the container transaction for rollback when a write fails.
	 */
	private SessionContext sc = null;

	/**
	 * Created lazily on the first DatosException and then reused by every handler for the rest of
	 * this object's life.
	 */
	AuxiliaresOfe m_auxiliaresOfe = null;

	static Logger logger = Logger.getLogger(SrvMantenimientoCamposDifusion.class.getName());

	public SrvMantenimientoCamposDifusion(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
		if (logger.isDebugEnabled()) {
			logger.debug("Constructor SrvMantenimientoDifusionAutonomica");
		}

		this.iip = iip;
		this.isu = isu;
		this.sc = sc;
	}

	/**
	 * Ejecuta la acción indicada por la clave del proceso.
	 */
	public InterfaceInfoProceso realizaAccion() {
		// An unrecognised key returns iip untouched; a null key throws on equals and, like any
		// handler exception, is logged and reported as EROFE0005.
		try {
			String clave = iip.getClave();

			if (clave.equals("consultaCriterios")) {
				return procesarConsultaCampos();
			} else if (clave.equals("ALTA_CAMPO_DIFUSION")) {
				return procesarAnadir();
			} else if (clave.equals("BAJA_CAMPO_DIFUSION")) {
				return procesarBorrar();
			} else if (clave.equals("MODIFICACION_CAMPO_DIFUSION")) {
				return procesarModificar();
			} else if (clave.equals("FECHA_FIN_DIFUSION_MAX")) {
				return procesarFechaFinDifusionMaxTipoYCampo();
			}
		} catch (Exception e) {
			logger.error(" realizaAccion()", e);

			iip.getMapaMsgErrores().addError("EROFE0005");
		}
		return iip;
	}

	/**
	 * Consulta de una lista de campos
	 * 
	 * @return InterfaceInfoProceso
	 */
	private InterfaceInfoProceso procesarConsultaCampos() {
		EJBFachadaOferta ejbFachadaOfe = null;

		try {
			// If obtaining the facade fails, the finally block still calls remove on the null
			// reference and only logs what that throws.
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			// The first data item must be the list of diffusion types whose field relations are
			// wanted.
			ArrayList tiposDifusion = (ArrayList) iip.getDatos(0);
			List camposDifusion = ejbFachadaOfe.getRelacionTipoDifusionCampo(isu, tiposDifusion);

			// Clearing before adding leaves the result as the only data item, replacing the input
			// at index 0; the error paths below append instead of clearing.
			iip.getDatos().clear();
			iip.addDatos(camposDifusion);
		} catch (DatosException de) {

			logger.warn(" procesarConsultaCampos()", de);
			if (null == m_auxiliaresOfe) {
				m_auxiliaresOfe = new AuxiliaresOfe();
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMessage());
		} catch (Exception e) {
			logger.error("Error en consulta de Datos procesarConsultaCampos()", e);
			iip.getMapaMsgErrores().addError("EROFE0005");
			// An empty map is appended so the caller always finds a data item after the input,
			// even on failure.
			iip.addDatos(new HashMap());
		} finally {
			try {
				ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("Error al eliminar la fachada procesarConsultaCampos()", e);
			}
		}

		return iip;
	}

	/**
	 * Añade un registro a la tabla CAM_OFE_TIP_DIF
	 * 
	 * @return InterfaceInfoProceso
	 */
	private InterfaceInfoProceso procesarAnadir() {
		EJBFachadaOferta ejbFachadaOfe = null;

		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			// The screen map supplies two lists, under AGR_OFE_REL_TIP_DIF_CAM and
			// CAM_OFE_TIP_DIF_FIL, which go unchanged to the facade.
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			List camposDifusion = ejbFachadaOfe.modificarConfiguracionCamposDifusion(isu,
					(List) hDatosPantalla.get("AGR_OFE_REL_TIP_DIF_CAM"), (List) hDatosPantalla.get("CAM_OFE_TIP_DIF_FIL"));

			// A null or empty result counts as failure: the bare Exception lands in the generic
			// catch, which marks rollback and reports EROFE0005.
			if (camposDifusion == null || camposDifusion.isEmpty()) {
				throw new Exception();
			}
			iip.getDatos().clear();
			iip.addDatos(camposDifusion);
		} catch (DatosException de) {

			logger.warn("procesarAnadir()", de);
			// setRollbackOnly makes the container roll back whatever the facade wrote in this
			// transaction.
			sc.setRollbackOnly();
			if (null == m_auxiliaresOfe) {
				m_auxiliaresOfe = new AuxiliaresOfe();
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMessage());
		} catch (Exception e) {
			sc.setRollbackOnly();
			logger.error("Error en consulta de Datos procesarAnadir()", e);
			iip.getMapaMsgErrores().addError("EROFE0005");
			iip.addDatos(new HashMap());
		} finally {
			try {
				ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("Error al eliminar la fachada procesarAnadir()", e);
			}
			return iip;
		}
	}

	/**
	 * Modifica un registro de la tabla CAM_OFE_TIP_DIF
	 * 
	 * @return InterfaceInfoProceso
	 */
	private InterfaceInfoProceso procesarModificar() {
		EJBFachadaOferta ejbFachadaOfe = null;

		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			if (logger.isDebugEnabled()) {
				logger.debug("Llamando al ejb de Fachada....");
			}
			// Same facade call and same empty-result rule as procesarAnadir, so adding and
			// modifying differ only in the key that selected the handler.
			List camposDifusion = ejbFachadaOfe.modificarConfiguracionCamposDifusion(isu,
					(List) hDatosPantalla.get("AGR_OFE_REL_TIP_DIF_CAM"), (List) hDatosPantalla.get("CAM_OFE_TIP_DIF_FIL"));

			if (camposDifusion == null || camposDifusion.isEmpty()) {
				throw new Exception();
			}

			iip.getDatos().clear();
			iip.addDatos(camposDifusion);
		} catch (DatosException de) {
			logger.warn(" procesarModificar()", de);
			sc.setRollbackOnly();
			if (null == m_auxiliaresOfe) {
				m_auxiliaresOfe = new AuxiliaresOfe();
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMessage());
		} catch (Exception e) {
			sc.setRollbackOnly();
			logger.error("Error en consulta de Datos procesarModificar()", e);
			iip.getMapaMsgErrores().addError("EROFE0005");
			iip.addDatos(new HashMap());
		} finally {
			try {
				ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("Error al eliminar la fachada procesarModificar()", e);
			}
			return iip;
		}
	}

	/**
	 * Borra un registro
	 * 
	 * @return InterfaceInfoProceso
	 */
	private InterfaceInfoProceso procesarBorrar() {
		EJBFachadaOferta ejbFachadaOfe = null;

		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			HashMap registro = (HashMap) iip.getDatos(0);

			// The write is sent only when isRegistroBorrable finds the field unused for its type
			// and validity dates; it passes the same two lists as add and modify.
			if (isRegistroBorrable(registro, ejbFachadaOfe)) {
				List nuevaListaCampos = ejbFachadaOfe.modificarConfiguracionCamposDifusion(isu,
						(List) registro.get("AGR_OFE_REL_TIP_DIF_CAM"), (List) registro.get("CAM_OFE_TIP_DIF_FIL"));
				iip.getDatos().clear();
				iip.addDatos(nuevaListaCampos);
			} else {
				// A refusal is not an exception: no rollback is marked, the input stays in datos
				// with an empty map appended, and EROFE0141 is reported.
				iip.addDatos(new HashMap());
				iip.getMapaMsgErrores().addError("EROFE0141");
			}
		} catch (DatosException de) {
			logger.warn("procesarBorrar()", de);
			sc.setRollbackOnly();
			if (null == m_auxiliaresOfe) {
				m_auxiliaresOfe = new AuxiliaresOfe();
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMessage());
		} catch (Exception e) {
			// Wrapping setRollbackOnly means a failure to mark rollback is only logged, and the
			// EROFE0005 report below still happens.
			try {
				sc.setRollbackOnly();
			} catch (Exception e2) {
				logger.error(e2.getMessage());
			}
			logger.error(" procesarBorrar()", e);
			iip.getMapaMsgErrores().addError("EROFE0005");
			iip.addDatos(new HashMap());

		} finally {
			try {
				ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("Error al eliminar la fachada procesarBorrar()", e);
			}
		}

		return iip;
	}

	/**
	 * Dado un tipo de difusión y un campo buscamos la máxima fecha fin de
	 * difusión 'CAM_OFE_CAM_TEX_DIF': campo 'CAM_OFE_TIP_DIF_TEX_DIF':
	 * tipo de difusión
	 * 
	 * @return InterfaceInfoProceso
	 * @throws Exception
	 */
	private InterfaceInfoProceso procesarFechaFinDifusionMaxTipoYCampo() throws Exception {
		EJBFachadaOferta ejbFachadaOfe = null;

		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			HashMap registro = (HashMap) iip.getDatos(0);
			// Obtenemos la máxima fecha fin de difusión para el campo y tipo
			Fecha fecha = ejbFachadaOfe.getMaximaFechaFinDifusion(isu, (String) registro.get("CAM_OFE_CAM_TEX_DIF"),
					(String) registro.get("CAM_OFE_TIP_DIF_TEX_DIF"));
			// When the facade finds no date, null becomes the single data item, so callers must
			// handle a null entry rather than an absent one.
			String strFecha = null;
			if (fecha != null) {
				strFecha = fecha.getFechaCorta();
			}

			iip.getDatos().clear();
			iip.addDatos(strFecha);
			if (logger.isDebugEnabled()) {
				logger.debug("Salida de procesarFechaFinDifusionMaxTipoYCampo");
			}
		} catch (DatosException de) {
			logger.warn("Salida error (DatosException) de procesarFechaFinDifusionMaxTipoYCampo", de);
			if (null == m_auxiliaresOfe) {
				m_auxiliaresOfe = new AuxiliaresOfe();
			}
			// This handler passes getMensaje rather than getMessage, appends an empty map, and
			// marks no rollback on any path.
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
			iip.addDatos(new HashMap());
		} catch (Exception e) {
			logger.error("procesarFechaFinDifusionMaxTipoYCampo", e);
			iip.getMapaMsgErrores().addError("EROFE0005");
			iip.addDatos(new HashMap());
			throw new SicasException(e.getMessage());
		} finally {
			try {
				// This is the one handler that checks for a null facade before calling remove.
				if (ejbFachadaOfe != null) {
					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally) {
				logger.fatal("procesarFechaFinDifusionMaxTipoYCampo() Error al finalizar fachada ", efinally);
			}
			return iip;
		}
	}

	/**
	 * Comprueba si un registro de la tabla
	 * CAMO_OFE_TIP_DIF_[CAMPO-TIPODIFUSIÓN -FECHAS_VIGENCIA], se puede borrar o
	 * no
	 * 
	 * @param HashMap :
	 *            registro
	 * @param EJBFachadaOferta :
	 *            ejbFachadaOfe
	 * @return boolean
	 * @throws SicasException
	 */
	private boolean isRegistroBorrable(HashMap registro, EJBFachadaOferta ejbFachadaOfe) throws SicasException {

		try {
			// Any failure inside, including a cast failure on a map value, becomes a
			// SicasException that procesarBorrar handles in its catch blocks.
			return !ejbFachadaOfe.isCampoDifusionUtilizado(isu, (String) registro.get("CAM_OFE_CAM_TEX_DIF"),
					(String) registro.get("CAM_OFE_TIP_DIF_TEX_DIF"), (String) registro.get("CAM_OFE_FEC_INI_VIG_TEX_DIF"),
					(String) registro.get("CAM_OFE_FEC_FIN_VIG_TEX_DIF"));
		} catch (Exception e) {
			logger.error("isRegistroBorrable ", e);
			throw new SicasException(e.getMessage());
		}
	}

	/**
	 * Comprueba si el campo ya está seleccionado para un tipo de difusión dado
	 * con sus mismas fechas de vigencia
	 * 
	 * @param String :
	 *            campo
	 * @param String :
	 *            tipoDifusion
	 * @param String :
	 *            fechaInicio
	 * @param String :
	 *            fechaFin
	 * @param String :
	 *            accion
	 * @param ArrayList :
	 *            camposTiposDifusion
	 * @return boolean
	 * @throws FechaException
	 */
	private boolean seSolapaVigenciaCampoTipoDifusion(String campo, String tipoDifusion, String fechaInicio, String fechaFin, String accion,
			ArrayList camposTiposDifusion) throws FechaException {

		try {
			// No existing rows means nothing to clash with.
			if (camposTiposDifusion == null) {
				return false;
			}
			// Comprobamos si el campo ha sido seleccionado ya en un tipo de
			// difusion con sus mismas fechas de vigencia
			for (int i = 0; i < camposTiposDifusion.size(); i++) {

				// Rows match on the field and type strings joined together, then the date check
				// decides; the first overlapping row ends the loop with true.
				String campoTipoDifusionActual = (((String) ((HashMap) camposTiposDifusion.get(i)).get("CAM_OFE_CAM_TEX_DIF")) + ((String) ((HashMap) camposTiposDifusion.get(i)).get("CAM_OFE_TIP_DIF_TEX_DIF")));
				String fechaInicioAux = ((String) ((HashMap) camposTiposDifusion.get(i)).get("CAM_OFE_FEC_INI_VIG_TEX_DIF"));
				String fechaFinAux = ((String) ((HashMap) camposTiposDifusion.get(i)).get("CAM_OFE_FEC_FIN_VIG_TEX_DIF"));
				if ((campoTipoDifusionActual != null)
						&& (campoTipoDifusionActual.equals(campo + tipoDifusion))
						&& (seSolapanFechasVigencia(fechaInicio, fechaFin, fechaInicioAux, fechaFinAux, accion))) {
					return true;
				}
			}
		} catch (FechaException fe) {
			logger.error("seSolapaVigenciaCampoTipoDifusion()", fe);
			throw fe;
		} catch (Exception e) {
			// Other failures, such as a row that is not a HashMap or a value that is not a String,
			// are logged and the method answers false.
			logger.error(" seSolapaVigenciaCampoTipoDifusion()", e);
		}
		return false;
	}

	/**
	 * Comprueba si la fecha 1 (fechaInicio) de una fila se solapa con algún
	 * intervalo de fechas existentes ya para ese campo
	 * 
	 * @param String :
	 *            fechaInicio
	 * @param String :
	 *            fechaFin
	 * @param String :
	 *            fechaInicioAux
	 * @param String :
	 *            fechaFinAux
	 * @param String :
	 *            accion
	 * @return boolean
	 * @throws FechaException
	 */
	public boolean seSolapanFechasVigencia(String fechaInicio, String fechaFin, String fechaInicioAux, String fechaFinAux, String accion)
			throws FechaException {

		Fecha fecha1 = null;
		Fecha fecha2 = null;
		Fecha fecha3 = null;
		Fecha fecha4 = null;
		boolean seSolapan = false;

		try {
			// accion 2 with an unchanged start date means the row is being compared with its own
			// stored version, so no overlap is reported. A null or non-numeric accion throws
			// NumberFormatException, which the generic catch logs before false is returned.
			if ((Integer.parseInt(accion) == 2) && (fechaInicio.equals(fechaInicioAux))) {
				if (logger.isDebugEnabled()) {
					logger.debug("Estamos en el caso especial de modificación");
				}
				return false;
			}

			// Both intervals are closed here. They count as overlapping when the existing start or
			// the existing end lies inside the new interval, or the new start lies inside the
			// existing one, as decided by fechaEnIntervalo.
			if ((fechaInicio != null) && (fechaFin != null) && (fechaInicioAux != null) && (fechaFinAux != null)) {
				try {
					fecha1 = new Fecha(fechaInicio);
					fecha2 = new Fecha(fechaFin);
					fecha3 = new Fecha(fechaInicioAux);
					fecha4 = new Fecha(fechaFinAux);
				} catch (FechaException fe) {
					if (logger.isDebugEnabled()) {
						logger.debug("Todas las fechas informadas /n" + " FECHA EXCEPTION/n fecha1: " + fecha1 + "/n fecha2: " + fecha2
								+ "/n fecha3: " + fecha3 + "/n fecha4: " + fecha4, fe);
					}
					throw fe;
				}

				if (fecha3.fechaEnIntervalo(fecha1, fecha2)) {
					seSolapan = true;
				}
				// Example: a new range from March to June against an existing range from January
				// to March; the existing end falls inside the new range, so seSolapan becomes
				// true.
				if (fecha4.fechaEnIntervalo(fecha1, fecha2)) {
					seSolapan = true;
				}
				if (fecha1.fechaEnIntervalo(fecha3, fecha4)) {
					seSolapan = true;
				}
			}
			// Two open-ended rows always overlap, whatever their start dates, and this check runs
			// even when a start date is null.
			if ((fechaFinAux == null) && (fechaFin == null)) {
				return true;
			}

			// With exactly one end date missing, the open-ended row runs without limit: it
			// overlaps when the other row's end compares at or after its start (comparaFechas >=
			// 0). Example: existing row from January with no end and new row from February to
			// April gives true.
			if ((fechaInicio != null) && ((fechaFinAux == null) || (fechaFin == null)) && (fechaInicioAux != null)) {
				try {
					fecha1 = new Fecha(fechaInicio);
					fecha2 = new Fecha(fechaFin);
					fecha3 = new Fecha(fechaInicioAux);
					fecha4 = new Fecha(fechaFinAux);
				} catch (FechaException fe) {
					if (logger.isDebugEnabled()) {
						logger.debug("no esta informada alguna de las fechas de fin de vigencia/n" + " FECHA EXCEPTION/n fecha1: " + fecha1
								+ "/n fecha2: " + fecha2 + "/n fecha3: " + fecha3 + "/n fecha4: " + fecha4, fe);
					}
					throw fe;
				}

				if (((fechaFinAux == null) && (fecha2.comparaFechas(fecha3) >= 0)) || ((fechaFin == null) && (fecha4.comparaFechas(fecha1) >= 0))) {
					return true;
				}
			}

		} catch (FechaException fe) {
			logger.error(" seSolapanFechasVigencia()", fe);
			throw fe;
		} catch (Exception e) {
			logger.error(" seSolapanFechasVigencia()", e);
		}
		// Returns the fully dated result, or false when a start date is missing alongside an end
		// date, or when the one-open-end test fails.
		return seSolapan;
	}

	/**
	 * Valida un campo tipo difusión
	 * 
	 * @param HashMap :
	 *            datosFila
	 * @return boolean
	 */
	public boolean validaCampoTipoDifusion(HashMap datosFila) {

		try {
			// All inputs come from the single screen row: its own field, type, dates and accion,
			// plus the existing rows under AGR_OFE_REL_TIP_DIF_CAM.
			String campo = (String) datosFila.get("CAM_OFE_CAM_TEX_DIF");
			String tipoDifusion = (String) datosFila.get("CAM_OFE_TIP_DIF_TEX_DIF");
			String fechaInicio = (String) datosFila.get("CAM_OFE_FEC_INI_VIG_TEX_DIF");
			String fechaFin = (String) datosFila.get("CAM_OFE_FEC_FIN_VIG_TEX_DIF");
			String accion = (String) datosFila.get("accion");
			ArrayList camposTiposDifusion = (ArrayList) datosFila.get("AGR_OFE_REL_TIP_DIF_CAM");

			boolean seSolapa = seSolapaVigenciaCampoTipoDifusion(campo, tipoDifusion, fechaInicio, fechaFin, accion, camposTiposDifusion);

			// Caso 1.-
			// "Si el campo está ya seleccionado con las mismas fechas para ese
			// tipo de difusión
			// error: EROFE0139
			if (seSolapa) {
				// The error is keyed to the start-date field name rather than added as a general
				// message.
				iip.getMapaMsgErrores().addError("CAM_OFE_FEC_INI_VIG_TEX_DIF", "EROFE0139");
				return false;
			}
		} catch (FechaException fe) {
			logger.error("validaCampoTipoDifusion() ", fe);
			// An unparseable date yields the general EROFE0005; other runtime exceptions are not
			// caught here and reach the caller.
			iip.getMapaMsgErrores().addError("EROFE0005");
			return false;
		}
		return true;
	}
}
