/*
 * Serves two offer listings, picked by the key in the InterfaceInfoProceso given to the
 * constructor: a full list of InfoOfe and a summary list, both fetched from EJBFachadaOferta with
 * only the user session as input. Each handler gets a fresh facade from FactoriaOferta, replaces
 * the process data with the returned list and releases the facade in a finally block. On failure a
 * null data entry is appended together with an error. For DatosException the error goes through an
 * AuxiliaresOfe created on first need; for anything else it is code EROFE0005.
 */
package net.zalritra.ofe;

import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

public class SrvConsultaDifusioFeinaActiva implements InterfaceAcciones {

    InterfaceInfoProceso iip;

    InterfaceSesionUsuario isu;

    SessionContext sc = null;

    /** auxiliares para servidor ofertas **/
    AuxiliaresOfe m_auxiliaresOfe = null;

    /** log de la clse **/
    static Logger logger = Logger.getLogger(SrvConsultaDifusioFeinaActiva.class
	    .getName());

    public SrvConsultaDifusioFeinaActiva(InterfaceInfoProceso iip,
	    InterfaceSesionUsuario isu, SessionContext sc) {
	this.iip = iip;
	this.isu = isu;
	this.sc = sc;
    }

    /**
     * Unknown keys, or any exception such as a null key, give a null return after logging.
     */
    public InterfaceInfoProceso realizaAccion() {
	try {
	    String clave = iip.getClave();
	    if (clave.equals("consulta")) {
		return procesarConsultaWS();
	    }
	    if (clave.equals("llistatResumDifusioFA")) {
		return this.procesarConsultaDifusioFAResum();
	    }

	    return null;
	} catch (Exception e) {
	    logger.error("realizaAccion()", e);
	    return null;
	}
    }

    /**
     * Returns null when the field is absent; otherwise the field's string value is looked up as a
     * code in the origin table.
     */
    private String getDescripcionCampo(Map mapa, String campo, String origen) {
	String valor = null;
	if (mapa.get(campo) != null) {
	    valor = (iip.getInterfaceTV().getElemento(origen,
		    (String) mapa.get(campo), ""));
	} else {
	    valor = (null);
	}
	return valor;
    }

    private String getDescripcionCampo(String codigo, String origen) {
	return (iip.getInterfaceTV().getElemento(origen, codigo, ""));
    }

    private InterfaceInfoProceso procesarConsultaWS() throws Exception {
	EJBFachadaOferta ejbFachadaOfe = null;

	try {
	    if (logger.isDebugEnabled())
		logger.debug("procesarConsultaWS,iip= " + iip);
	    ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
	    List<InfoOfe> ofertes = null;
	    // No screen data is read; a null list makes addAll throw, which lands in the generic catch
	    // and reports EROFE0005.
	    ofertes = ejbFachadaOfe.consultaDifusioFeinaActivaWS(isu);
	    iip.getDatos().clear();
	    iip.getDatos().addAll(ofertes);

	} catch (DatosException de) {
	    logger.warn("procesarConsultaWS()", de);
	    if (m_auxiliaresOfe == null) {
		m_auxiliaresOfe = new AuxiliaresOfe();
	    }
	    m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de
		    .getMensaje());
	    // If the facade call itself failed, the clear above never ran, so the old data stays ahead
	    // of this null entry.
	    iip.addDatos(null);
	} catch (Exception e) {
	    logger.error("procesarConsultaWS()", e);
	    // Here addError gets only the code, with no field name.
	    iip.getMapaMsgErrores().addError("EROFE0005");
	    iip.addDatos(null);
	} finally {
	    // Release errors are logged at fatal level and swallowed, so the method still returns iip.
	    try {
		if (ejbFachadaOfe != null)
		    ejbFachadaOfe.remove();
	    } catch (Exception efinally) {
		logger.fatal("procesarConsultaWS() Error al finalizar fachada ",
			efinally);
	    }
	}
	return iip;
    }

    private InterfaceInfoProceso procesarConsultaDifusioFAResum()
	    throws Exception {
	EJBFachadaOferta ejbFachadaOfe = null;

	try {
	    if (logger.isDebugEnabled())
		logger.debug("procesarConsultaDifusioFAResum,iip= " + iip);
	    ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

	    // Same flow as the full query, but the summary list is raw-typed and copied entry by entry
	    // into the process data.
	    List ofertes = ejbFachadaOfe.consultaDifusioFeinaActivaResum(isu);
	    iip.getDatos().clear();
	    iip.getDatos().addAll(ofertes);

	} catch (DatosException de) {
	    logger.warn("procesarConsultaFAResum()", de);
	    if (m_auxiliaresOfe == null) {
		m_auxiliaresOfe = new AuxiliaresOfe();
	    }
	    m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de
		    .getMensaje());
	    iip.addDatos(null);
	} catch (Exception e) {
	    logger.error("procesarConsultaFAResum()", e);
	    iip.getMapaMsgErrores().addError("EROFE0005");
	    iip.addDatos(null);
	} finally {
	    try {
		if (ejbFachadaOfe != null)
		    ejbFachadaOfe.remove();
	    } catch (Exception efinally) {
		logger.fatal(
			"procesarConsultaFAResum() Error al finalizar fachada ",
			efinally);
	    }
	}
	return iip;
    }
}
