/*
 * Routes a request to either a read or an update of the offer broadcast parameters, both done
 * through an offer facade obtained from a factory. realizaAccion reads the key from iip and calls
 * procesarConsulta or procesarModificacion. Each of these gets a facade, calls it, puts the
 * resulting map into iip's data list and removes the facade in a finally block. Errors are
 * recorded on iip's error map instead of being thrown, and iip itself is always returned.
 */
package net.zalritra.ofe;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

/**
 * Servicio para el mantenimiento de los parámetros de difusión de las ofertas
 */
public class SrvMantenimientoParamDifu implements InterfaceAcciones {

	private InterfaceInfoProceso iip;
	private InterfaceSesionUsuario isu;
	private SessionContext sc = null;
	/**
	 * Created lazily, only when a DatosException must be translated, and then reused by later
	 * calls on this instance.
	 */
	AuxiliaresOfe m_auxiliaresOfe = null;

	static Logger logger = Logger.getLogger(SrvMantenimientoParamDifu.class.getName());


	public SrvMantenimientoParamDifu(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
		if (logger.isDebugEnabled())
			logger.debug("Constructor SrvMantenimientoParamDifu");
		this.iip = iip;
		this.isu = isu;
		this.sc = sc;
	}


	/**
	 * Método que realiza la acción indicada en la entrada
	 * 
	 * @return InterfaceInfoProceso
	 */
	@Override
	public InterfaceInfoProceso realizaAccion() {

		try {
			String clave = iip.getClave();
			// A key matching neither value returns iip unchanged with no error added. A null key
			// throws NullPointerException, which the catch below turns into EROFE0005.
			if (clave.equals("consulta")) {
				// consulta los parámetros de difusión
				return procesarConsulta();
			} else if (clave.equals("CMD_MODIFICAR_PARAM_DIFU")) {
				// modifica los parámetros de difusión
				return procesarModificacion();
			}
		} catch (Exception ex) {
			logger.error(" realizaAccion()", ex);
			iip.getMapaMsgErrores().addError("EROFE0005");
		}

		return iip;
	}


	private InterfaceInfoProceso procesarConsulta() {
		Map parametros = null;
		EJBFachadaOferta ejbFachadaOfe = null;
		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			parametros = ejbFachadaOfe.consultaParametrosDifusion(isu, null);
			// The list is cleared before adding, so the parameter map becomes the only data entry.
			iip.getDatos().clear();
			iip.addDatos(parametros);
		} catch (DatosException ex) {
			logger.warn(" procesarConsulta()", ex);
			if (m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, ex.getMessage());
		} catch (Exception ex) {
			logger.error("Error en consulta de Datos procesarConsulta()", ex);
			iip.getMapaMsgErrores().addError("EROFE0005");
			// The list is not cleared on this path, so the empty map may sit after earlier
			// entries.
			iip.addDatos(new HashMap());
		} finally {
			try {
				if (ejbFachadaOfe != null) {
					// The facade is released whether or not the call succeeded. A failure to
					// remove it is only logged, so the result already set in iip stands.
					ejbFachadaOfe.remove();
				}
			} catch (Exception ex) {
				logger.fatal("Error al eliminar la fachada procesarConsultaCampos()", ex);
			}
		}
		return iip;
	}


	private InterfaceInfoProceso procesarModificacion() {
		Map parametros = null;
		EJBFachadaOferta ejbFachadaOfe = null;
		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			// The first data entry must be a Map. Any other type raises ClassCastException, which
			// is reported as EROFE0005.
			parametros = (Map) iip.getDatos(0);
			ejbFachadaOfe.modificarParametrosDifusion(isu, parametros);
			iip.getDatos().clear();
			// The response echoes the map that was sent, not a fresh read from the facade.
			iip.addDatos(parametros);
		} catch (DatosException ex) {
			logger.warn(" procesarModificacion()", ex);
			if (m_auxiliaresOfe == null)
				m_auxiliaresOfe = new AuxiliaresOfe();
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, ex.getMessage());
		} catch (Exception ex) {
			logger.error("Error en consulta de Datos procesarModificacion()", ex);
			iip.getMapaMsgErrores().addError("EROFE0005");
			iip.addDatos(new HashMap());
		} finally {
			try {
				if (ejbFachadaOfe != null) {
					ejbFachadaOfe.remove();
				}
			} catch (Exception ex) {
				logger.fatal("Error al eliminar la fachada procesarConsultaCampos()", ex);
			}
		}
		return iip;
	}
}
