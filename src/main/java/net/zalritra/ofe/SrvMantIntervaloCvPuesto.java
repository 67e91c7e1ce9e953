package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoError;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

// Clase para el mantenimiento de Intervalos

/**
 * Clase para el mantenimiento de Intervalos. Dependiendo del proceso que tenga
 * que realizar llama al metodo correspondiente para la ejecucion del mismo.
 * <PRE>
 * <BR>
 * Funciones relacionadas:
 * <FONT SIZE="1" FACE="sans-serif" COLOR="black"> <B>MANT_INTERVALO_CV_PUESTO
 * </B><BR>
 * <FONT SIZE="1" FACE="sans-serif" COLOR="black"> <B>ALTA_INTERVALO_CV_PUESTO
 * </B><BR>
 * <FONT SIZE="1" FACE="sans-serif" COLOR="black"> <B>MODIFICAR_INTERVALO_CV_PUESTO
 * </B><BR>
 * <FONT SIZE="1" FACE="sans-serif" COLOR="black"> <B>BORRADO_INTERVALO_CV_PUESTO
 * </B><BR>
 * <PRE>
 * La interfaz de usuario debe ser una instancia de InterfaceSesionUsuario
 * 
 */
public class SrvMantIntervaloCvPuesto implements InterfaceAcciones {
	/**
	 * Holds the request and receives the results; each handler clears its data and appends the
	 * facade result.
	 */
	InterfaceInfoProceso iip;

	InterfaceSesionUsuario isu;

	SessionContext sc = null;

	EJBFachadaOferta ejbFachadaOfe = null; // EJB de oferta

	AuxiliaresOfe aux = null; // clase con funciones auxiliares en el proceso de la oferta

	static Logger logger = Logger.getLogger(SrvMantIntervaloCvPuesto.class.getName()); // logger de la clase

	/**
	 * Constructor de la clase
	 * 
	 * @param iip
	 *            parametros de ejecucion<BR>
	 */
	public SrvMantIntervaloCvPuesto(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
		this.iip = iip;
		this.isu = isu;
		this.sc = sc;
	}

	/**
	 * Metodo principal. Selecciona que acccion debe ejecutar dependiendo del
	 * proceso
	 * 
	 * @return datos del proceso, o null si el proceso no se reconoce
	 * @throws Exception
	 *             error al realizar el mantenimiento de los Intervalos de CVs por puesto.<BR>
	 */

	@SuppressWarnings("rawtypes")
	@Override
	public InterfaceInfoProceso realizaAccion() throws Exception {

		try {
			if (logger.isDebugEnabled()) { // nivel debug
				logger.debug("El Proceso: " + iip.getProceso()); // mensaje
			}

			String proceso = iip.getProceso();

			// ===========================================================

			if (proceso.equalsIgnoreCase("MANT_INTERVALO_CV_PUESTO")) {
				return (this.procesarConsultaIntervalos());
			}

			// ===========================================================

			if (proceso.equalsIgnoreCase("ALTA_INTERVALO_CV_PUESTO")) {
				return (this.procesarAltaIntervalo());
}

			// ===========================================================
			if (proceso.equalsIgnoreCase("MODIFICAR_INTERVALO_CV_PUESTO")) {
				return (this.procesarModificarIntervalo());
			}

			// ===========================================================
			if (proceso.equalsIgnoreCase("BORRADO_INTERVALO_CV_PUESTO")) {
				return (this.procesarBorrarIntervalo());
			}

			// ===========================================================

		} catch (Exception e) { // otros errores
			logger.error("realizaAccion()", e);
			throw e;
		} finally {
			// Runs after the chosen handler has already released the facade. A failure here is
			// only logged, so it never replaces the handler's result or exception.
			try {
				if (this.ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("realizaAccion() Error al finalizar Fachada", e);
			}

		}

		// An unrecognised process name yields null, not an empty iip.
		return null;
	}

	/**
	 * Funcion que consulta los intervalos de CVs por puesto
	 * 
	 * @return datos del proceso
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected InterfaceInfoProceso procesarConsultaIntervalos() throws Exception {

		List aIntervalosCvPorPuesto = null; // lista con los puesto y sus intervalos

		try {

			// recuperamos del iip los mensajes de error
			InfoError oInfoError = iip.getMapaMsgErrores();
			// Set before any facade call, so the error map carries the session on every exit path,
			// including the DatosException handler.
			oInfoError.setInterfaceTV(isu); // le asignamos la interfaz al objeto

			// obtenemos la fachada de oferta si no existe
			if (ejbFachadaOfe == null) {
				ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			}

			// Ejecutamos la consulta
			aIntervalosCvPorPuesto = ejecutaConsulta();

			// introducimos en el iip el resultado
			iip.getDatos().clear();
			iip.addDatos(aIntervalosCvPorPuesto);

			// solo para la depuración
			if (aIntervalosCvPorPuesto == null || aIntervalosCvPorPuesto.isEmpty()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Salida de procesarConsultaIntervalos()");
				}
			}
		} catch (DatosException de) {
			logger.warn("procesarConsultaIntervalos()", de);

			if (aux == null)
				aux = new AuxiliaresOfe();

			// preparar para enviar error a capa superior
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());

		} catch (Exception e) {
			logger.error("procesarConsultaIntervalos()", e);
			// Appended without clearing iip's data first, so any entries still there come before
			// this empty list.
			iip.addDatos(new ArrayList());
			iip.getMapaMsgErrores().addError("EROFE0005");

			throw e;
		} finally {
			try {
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.error("procesarConsultaIntervalos() Error al finalizar fachada ", e);
			}
			// el return del finally descarta cualquier excepcion pendiente
			return iip;
		}
	}

	/**
	 * Procesar el alta de un intervalo
	 *
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected InterfaceInfoProceso procesarAltaIntervalo() throws Exception {

		List aIntervalosDeDatos = null;

		try {

			if (logger.isDebugEnabled()) {
				logger.debug("Antes de procesarAltaIntervalo");
			}

			// mapa de datos conteniendo la informacion de la pantalla
			Map hDatosPantalla = (Map) iip.getDatos(0);

			// recuperamos del iip los mensajes de error
			InfoError oInfoError = iip.getMapaMsgErrores();
			oInfoError.setInterfaceTV(isu);

			// lista que contendra los datos de la transaccion
			// de actualizacion
			aIntervalosDeDatos = new ArrayList();

			// obtenemos la fachada de oferta si no existe
			if (ejbFachadaOfe == null) {
				ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			}
			aIntervalosDeDatos = ejecutaAlta(hDatosPantalla);

			// introducimos en el iip el resultado
			iip.getDatos().clear();
			iip.addDatos(aIntervalosDeDatos);

			// A null or empty result counts as a failed update: the transaction is rolled back,
			// but the result is still left in iip.
			if (aIntervalosDeDatos == null || aIntervalosDeDatos.isEmpty()) {
				// se produjo error en la transaccion de actualizacion
				// deshacemos los cambios realizados
				sc.setRollbackOnly();
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Salida de procesarAltaIntervalo()");
				}
			}

		} catch (DatosException de) {
			logger.warn("procesarAltaIntervalo()", de);

			// deshacer la transaccion
			sc.setRollbackOnly();

			if (aux == null)
				aux = new AuxiliaresOfe();

			// preparar para enviar error a capa superior
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());

		} catch (Exception e) {
			// deshacer la transaccion
			sc.setRollbackOnly();

			logger.error("procesarAltaIntervalo()", e);
			iip.addDatos(new ArrayList());
			iip.getMapaMsgErrores().addError("EROFE0005");

			return this.iip;
		} finally {
			try {
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("procesarAltaIntervalo() Error al finalizar fachada ", e);
			}
		}

		return this.iip;
	}

	/**
	 * Actualizamos un intervalo
	 *
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected InterfaceInfoProceso procesarModificarIntervalo() throws SicasException {
		List aIntervalosDeDatos = null;

		try {

			if (logger.isDebugEnabled()) {
				logger.debug("Antes de procesarModificarIntervalo");
			}

			// mapa de datos conteniendo la informacion de la pantalla
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			// recuperamos del iip los mensajes de error
			InfoError oInfoError = iip.getMapaMsgErrores();
			oInfoError.setInterfaceTV(isu);

			// lista que contendra los datos de la transaccion
			// de actualizacion
			aIntervalosDeDatos = new ArrayList();

			// obtenemos la fachada de oferta si no existe
			if (ejbFachadaOfe == null) {
				ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			}
			aIntervalosDeDatos = ejecutaModificar(hDatosPantalla);

			// introducimos en el iip el resultado
			iip.getDatos().clear();
			iip.addDatos(aIntervalosDeDatos);

			if (aIntervalosDeDatos == null || aIntervalosDeDatos.isEmpty()) {
				// se produjo error en la transaccion de actualizacion
				// deshacemos los cambios realizados
				sc.setRollbackOnly();
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Salida de procesarModificarIntervalo()");
				}
			}

		} catch (DatosException de) {
			logger.warn("procesarModificarIntervalo()", de);

			// deshacer la transaccion
			sc.setRollbackOnly();

			if (aux == null)
				aux = new AuxiliaresOfe();

			// preparar para enviar error a capa superior
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());

		} catch (Exception e) {
			// deshacer la transaccion
			sc.setRollbackOnly();

			logger.error("procesarModificarIntervalo()", e);
			iip.addDatos(new ArrayList());
			iip.getMapaMsgErrores().addError("EROFE0005");

			// Only the message is carried over. This exception is also dropped by the return in
			// finally; the caller learns of the failure from the error above.
			throw new SicasException(e.getMessage());
		} finally {
			try {
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("procesarModificarIntervalo() Error al finalizar fachada ", e);
			}
			// el return del finally descarta cualquier excepcion pendiente
			return iip;
		}
	}

	/**
	 * Borramos un intervalo
	 *
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected InterfaceInfoProceso procesarBorrarIntervalo() throws SicasException {
		List aIntervalosDeDatos = null;

		try {

			if (logger.isDebugEnabled()) {
				logger.debug("Antes de eliminaIntervaloCvPuesto");
			}

			// mapa de datos conteniendo la informacion de la pantalla
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			// recuperamos del iip los mensajes de error
			InfoError oInfoError = iip.getMapaMsgErrores();
			oInfoError.setInterfaceTV(isu);

			// lista que contendra los datos de la transaccion
			// de actualizacion
			aIntervalosDeDatos = new ArrayList();

			// obtenemos la fachada de oferta si no existe
			if (ejbFachadaOfe == null)
				ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			aIntervalosDeDatos = ejecutaBorrar(hDatosPantalla);
			// introducimos en el iip el resultado
			iip.getDatos().clear();
			// Unlike alta and modificar, an empty or null result here does not mark the
			// transaction for rollback.
			iip.addDatos(aIntervalosDeDatos);

		} catch (DatosException de) {
			logger.warn("procesarBorrarIntervalo()", de);

			// deshacer la transaccion
			sc.setRollbackOnly();

			if (aux == null)
				aux = new AuxiliaresOfe();
			// preparar para enviar error a capa superior
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());

		} catch (Exception e) {
			// deshacer la transaccion
			sc.setRollbackOnly();

			logger.error("procesarBorrarIntervalo()", e);

			iip.addDatos(new ArrayList());
			iip.getMapaMsgErrores().addError("EROFE0005");

			throw new SicasException(e.getMessage());
		} finally {
			try {
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("procesarBorrarIntervalo() Error al finalizar fachada ", e);
			}
			// el return del finally descarta cualquier excepcion pendiente
			return iip;
		}

	}

	/**
	 * Borramos todos los intervalos
	 *
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected InterfaceInfoProceso procesarBorrarTodoIntervalo() throws Exception {
		List aIntervalosDeDatos = null;

		try {

			if (logger.isDebugEnabled()) {
				logger.debug("Antes de eliminaIntervaloCvPuesto");
			}

			// mapa de datos conteniendo la informacion de la pantalla
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			// recuperamos del iip los mensajes de error
			InfoError oInfoError = iip.getMapaMsgErrores();
			oInfoError.setInterfaceTV(isu);

			// lista que contendra los datos de la transaccion
			// de actualizacion
			aIntervalosDeDatos = new ArrayList();

			// obtenemos la fachada de oferta si no existe
			if (ejbFachadaOfe == null)
				ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			aIntervalosDeDatos = ejecutaBorrarTodo(hDatosPantalla);
			// introducimos en el iip el resultado
			iip.getDatos().clear();
			iip.addDatos(aIntervalosDeDatos);
		} catch (DatosException de) {
			logger.warn("procesarBorrarTodoIntervalo()", de);

			// deshacer la transaccion
			sc.setRollbackOnly();

			if (aux == null)
				aux = new AuxiliaresOfe();
			// preparar para enviar error a capa superior
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());

		} catch (Exception e) {
			// deshacer la transaccion
			sc.setRollbackOnly();

			logger.error("procesarBorrarTodoIntervalo()", e);

			iip.addDatos(new ArrayList());

			// relanzamos la excepcion
			throw e;
		} finally {
			try {
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("procesarBorrarTodoIntervalo() Error al finalizar fachada ", e);
			}
		}

		return iip;
	}

	/**
	 * Sends an empty criteria map, so the facade gets no filter values from here. Like the other
	 * ejecuta methods, it requires ejbFachadaOfe to be assigned first.
	 */
	protected List ejecutaConsulta() throws Exception {
		Map datos = new HashMap();
		return (ejbFachadaOfe.getIntervalosCVsPorPuesto(isu, datos));
	}

	protected List ejecutaAlta(Map intervalos) throws Exception {
		return (ejbFachadaOfe.altaIntervaloCVsPorPuesto(isu, intervalos));
	}

	protected List ejecutaModificar(Map intervalos) throws Exception {
		return (ejbFachadaOfe.modificarIntervaloCVsPorPuesto(isu, intervalos));
	}

	protected List ejecutaBorrar(Map intervalos) throws Exception {
		return (ejbFachadaOfe.borrarIntervaloCVsPorPuesto(isu, intervalos));
	} 

	/**
	 * Never calls the facade and always returns a new empty list, whatever map is passed.
	 */
	protected List ejecutaBorrarTodo(Map intervalos) throws Exception {
		return (new ArrayList());
	}
}
