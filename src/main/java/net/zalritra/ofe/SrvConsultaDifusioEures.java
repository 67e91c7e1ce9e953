/*
 * Handles two offer queries, picked by the key in the InterfaceInfoProceso passed to the
 * constructor: a search using the criteria map in the first data entry, and a lookup of one offer
 * by three identifying fields of the InfoOfe in that entry. Each handler gets a fresh
 * EJBFachadaOferta from FactoriaOferta and passes it the user session with the "OFE" and
 * "CONSULTA_DIFUSIO_EURES" tags. It then replaces the process data with the result and releases
 * the facade in a finally block. Failures are written back into the same process object, either
 * through an AuxiliaresOfe created on first need and kept in a field, or as an error code.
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
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

public class SrvConsultaDifusioEures implements InterfaceAcciones {

    InterfaceInfoProceso iip;

    InterfaceSesionUsuario isu;

    SessionContext sc = null;

    /** auxiliares para servidor ofertas **/
    AuxiliaresOfe m_auxiliaresOfe = null;

    /** log de la clse **/
    static Logger logger = Logger.getLogger(SrvConsultaDifusioEures.class
	    .getName());

    public SrvConsultaDifusioEures(InterfaceInfoProceso iip,
	    InterfaceSesionUsuario isu, SessionContext sc) {
	this.iip = iip;
	this.isu = isu;
	this.sc = sc;
    }

    /**
     * Unknown keys return null, and so does any exception here, including a null key, after it is
     * logged; callers must expect a null result.
     */
    public InterfaceInfoProceso realizaAccion() {
	try {
	    String clave = iip.getClave();
	    if (clave.equals("consultaCriterios")) {
		return procesarConsultaCriterios();
	    }
	    if (clave.equals("consulta")) {
		return procesarConsulta();
	    }

	    return null;
	} catch (Exception e) {
	    logger.error("realizaAccion()", e);
	    return null;
	}
    }

    /**
     * Returns null when the field is absent from the map; otherwise looks up its string value as a
     * code in the origin table through the process's InterfaceTV.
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

    private InterfaceInfoProceso procesarConsulta() throws Exception {
	EJBFachadaOferta ejbFachadaOfe = null;
	boolean isOK = true;

	try {
	    if (logger.isDebugEnabled())
		logger.debug("procesarConsulta,iip= " + iip);
	    ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
	    InfoOfe oInfoOfeDatos = null;
	    // The first data entry must be a HashMap holding the screen InfoOfe under "infoOfe"; if
	    // either is missing, the resulting NullPointerException ends in the generic catch.
	    HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
	    InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
	    oInfoOfeDatos = ejbFachadaOfe.consultaRemotaDifusionEuresOferta(isu,
		    (String) oInfoOfePantalla.get("CAM_OFE_COD_AUT"),
		    (String) oInfoOfePantalla.get("CAM_OFE_ANO_REG"),
		    (String) oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),
		    "OFE", "CONSULTA_DIFUSIO_EURES");
	    // A non-empty ERRORES list means the server rejected the query: the errors are copied into
	    // iip, which is returned with its data unchanged, and the finally block still releases the
	    // facade. A null result skips this test and is stored as a null "infoOfe".
	    if (oInfoOfeDatos != null
		    && ((List) oInfoOfeDatos
			    .get("ERRORES")).size() > 0) {
		if (m_auxiliaresOfe == null) {
		    m_auxiliaresOfe = new AuxiliaresOfe();
		}
		m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
		return iip;
	    }
	    HashMap hDatos = new HashMap();
	    hDatos.put("infoOfe", oInfoOfeDatos);
	    iip.getDatos().clear();
	    iip.addDatos(hDatos);

	} catch (DatosException de) {
	    logger.warn("procesarConsulta()", de);
	    if (m_auxiliaresOfe == null) {
		m_auxiliaresOfe = new AuxiliaresOfe();
	    }
	    m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de
		    .getMensaje());
	} catch (Exception e) {
	    logger.error("procesarConsulta()", e);
	    // Unexpected failures are reported against CAM_OFE_ANO_REG with EROFE0056, and a null
	    // entry is appended without clearing earlier data.
	    iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0056");
	    iip.addDatos(null);
	} finally {
	    // A failure while releasing the facade is only logged, so it never replaces the result or
	    // error already set in iip.
	    try {
		if (ejbFachadaOfe != null)
		    ejbFachadaOfe.remove();
	    } catch (Exception efinally) {
		logger
			.fatal("procesarConsulta() Error al finalizar fachada ",
				efinally);
	    }
	}
	return iip;
    }

    private InterfaceInfoProceso procesarConsultaCriterios() throws Exception {
	EJBFachadaOferta ejbFachadaOfe = null;

	try {
	    if (logger.isDebugEnabled())
		logger.debug("procesarConsultaCriterios,iip= " + iip);
	    ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
	    HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
	    ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriterios(
		    isu, hDatosPantalla, "OFE", "CONSULTA_DIFUSIO_EURES");
	    // The located offers replace all process data, one list element per entry.
	    iip.getDatos().clear();
	    iip.getDatos().addAll(arOfertasLocalizadas);

	} catch (DatosException de) {
	    logger.warn("procesarConsultaCriterios()", de);
	    if (m_auxiliaresOfe == null) {
		m_auxiliaresOfe = new AuxiliaresOfe();
	    }
	    m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de
		    .getMensaje());
	} catch (Exception e) {
	    logger.error("procesarConsultaCriterios()", e);
	    // Unlike the single lookup, this path adds an empty map and reports EROFE0005.
	    iip.addDatos(new HashMap());
	    iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
	} finally {
	    try {
		if (ejbFachadaOfe != null)
		    ejbFachadaOfe.remove();
	    } catch (Exception efinally) {
		logger.fatal(
			"procesarConsultaCriterios() Error al finalizar fachada ",
			efinally);
	    }
	    // siempre devuelve iip, incluso ante errores no controlados
	    return iip;
	}
    }
}
