package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.agenda.FachadaGestorCom;
import net.intermediacion.clases.CaosException;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoEpr;
import net.obj.InfoGestorCom;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

public class SrvGenerarCartaComunicacionResultado {

	InterfaceInfoProceso iip;
	InterfaceSesionUsuario isu;
	SessionContext sc = null;
	AuxiliaresOfe aux = new AuxiliaresOfe();

	static Logger logger = Logger.getLogger(SrvGenerarCartaComunicacionResultado.class.getName());

	/**
	 * Constructor del servidor
	 * 
	 * @param iip Objeto con info de la operación
	 * @param isu Objeto con info de la sesión de usuario
	 * @param sc Objeto con el contexto de sesión del proceso
	 */

	public SrvGenerarCartaComunicacionResultado(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
		this.iip = iip;
		this.isu = isu;
		this.sc = sc;
	}

	/**
	 * Determina la acción a realizar según la clave.
	 * 
	 * @return Objeto con la información del proceso, o null si la clave no se reconoce o hay error
	 */

	public InterfaceInfoProceso realizaAccion() {
		try {
			String clave = iip.getClave();
			// Returns null, not iip, for an unknown key or an exception.
			if (clave.equals("OBTENER_CARTA_COMUNICACION_RESULTADO"))
				return procesarCartaComunicacionResultado();
		} catch (Exception e) {
			logger.error("realizaAccion()", e);
		} finally {
			// aux is cleared after every call; procesarCartaComunicacionResultado creates it again
			// where it needs it.
			if (aux != null)
				aux = null;
		}
		return null;
	}
	@SuppressWarnings("unchecked")
	private InterfaceInfoProceso procesarCartaComunicacionResultado() throws Exception {
		FachadaGestorCom fachadaGestorCom = new FachadaGestorCom(isu);
		Map datosDestinatario = new HashMap();
		Map datosEnvio = null;
		List lstInfoGestorCom = null;
		ArrayList indicadores=new ArrayList();
		EJBFachadaOferta ejbFachadaOfe = null;

		try {
			HashMap datos = (HashMap) iip.getDatos(0);
			datosEnvio = (Map) datos.get("infoOfe");

			// The recipient map starts with the offer key fields from the request, plus
			// ID_OFERENTE "EPR". The stored offer data is merged in after the lookup.
			datosDestinatario.put("CAM_OFE_IDE_OFE", datosEnvio.get("CAM_OFE_IDE_OFE"));
			datosDestinatario.put("CAM_OFE_COD_AUT", datosEnvio.get("CAM_OFE_COD_AUT"));
			datosDestinatario.put("CAM_OFE_ANO_REG", datosEnvio.get("CAM_OFE_ANO_REG"));
			datosDestinatario.put("CAM_OFE_NUM_SEC", datosEnvio.get("CAM_OFE_NUM_SEC"));
			
			datosDestinatario.put("ID_OFERENTE", "EPR");
			
			ArrayList listaEstados = new ArrayList();
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");

			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			InfoOfe oInfoOfeDatos = ejbFachadaOfe.getOfertaGestionCompartida(isu,(String)datosEnvio.get("CAM_OFE_COD_AUT"),
				(String)datosEnvio.get("CAM_OFE_ANO_REG"),
                		(String)datosEnvio.get("CAM_OFE_NUM_SEC"),
                		listaEstados,
		                "OFE",
		                "CONSULTAR");

			// The merge comes before the null check below, so fields such as CAM_EPR_IDE come from
			// the stored offer.
			datosDestinatario.putAll(oInfoOfeDatos);
			
			// Tratar los posibles errores devueltos por la consulta de oferta 
			// de gestión compartida
			if (oInfoOfeDatos != null) {
				// Procesar los errores devueltos
					
				if (((List) oInfoOfeDatos.get("ERRORES")).size() > 0) {
					if (aux == null)
						aux = new AuxiliaresOfe();
					
					aux.tratarErroresServidor(this.iip, oInfoOfeDatos);
				
					return this.iip;
				}
			}
			// Se comprueba que la oferta recuperada es correcta para los tipos de oferta en los que puede realizarse la petición de comunicación.
			// Se obtiene el listado de tipos de oferta aptos por los que puede llegar la petición.

			String elemento = "";
			String tipoOferta = (String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
			String ambito = "CAM_OFE_TIP_OFE_COM_RES_OFE";
			
			// The offer type must have an entry in table TIPODEOFER for this scope. A null or
			// empty entry means the type cannot request this communication.
			elemento = this.iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER", null,tipoOferta,ambito);
			
			if (elemento==null || "".equals(elemento)){
				// The data becomes a single list holding "ERROR_VALIDACION". The CaosException
				// handler then appends null, leaving [indicators, null].
				indicadores.add("ERROR_VALIDACION");
				iip.getDatos().clear();
				iip.addDatos(indicadores);
				throw new CaosException("ERCAN0227");
			}
			
			// Si el identificador de la empresa es genérico se añade una advertencia
			InfoEpr ie=new InfoEpr();
            // A generic company identifier only adds warning AREPR0004. Sending still goes ahead.
            ie.put("CAM_EPR_IDE",(String)datosDestinatario.get("CAM_EPR_IDE"));
		    if(ie.isIdentificadorEmprEuresGeneric())
			   	this.iip.getMapaMsgAdvertencias().addError("AREPR0004");
						
			// Only the first element of the returned list is used.
			lstInfoGestorCom = fachadaGestorCom.enviarDocOferente("104", datosDestinatario, datosEnvio);

			// Se obtiene la información devuelta
			InfoGestorCom infoGestCom = (InfoGestorCom) lstInfoGestorCom.get(0);
			if (logger.isDebugEnabled())
				logger.debug("recibido : " + infoGestCom);

			// Realizar el tratamiento de errores desde el infoGestCom
			if (infoGestCom.existenErrores()){
			    String codError = "";
			    // Each error code from the communication service is translated separately into
			    // iip.
			    if (aux == null)
			    	aux = new AuxiliaresOfe();
			    for (int i = 0; i< infoGestCom.getErrores().size(); i++){
					if (logger.isDebugEnabled())
						logger.debug("Error procedente del infoGestCom: " + infoGestCom.getErrores().get(i));
					codError=(String) infoGestCom.getErrores().get(i);
					   aux.tratarErroresServidorInfraestructura(this.iip, codError);
				}
			}

			// Actualizar la información de datos para ser devuelta a la capa de presentación
			this.iip.getDatos().clear();
			// datos is the request map taken from index 0. It is emptied and reused, so the
			// response holds only "infoGestCom".
			datos.clear();
			datos.put("infoGestCom", infoGestCom); 
			
			this.iip.addDatos(datos);

		} catch (DatosException de) {
			logger.warn("procesarCartaComunicacionResultado()", de);
			// Tratar error sobre la infraestructura
			if (aux == null)
				aux = new AuxiliaresOfe();
			aux.tratarErroresServidorInfraestructura(this.iip, de.getMensaje());
			
		}catch (CaosException ce) {
			iip.getMapaMsgErrores().addError("CAM_OFE_TIP_OFE", "ERCAN0227");
    			this.iip.addDatos(null);
		} catch (Exception e) {
			logger.error("procesarCartaComunicacionResultado()", e);
			// Tratar error general
			if (aux == null)
				aux = new AuxiliaresOfe();
			aux.tratarErroresServidorInfraestructura(this.iip, e.getMessage());
		} finally {
			if (fachadaGestorCom != null)
				fachadaGestorCom = null;
			try {
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			} catch (Exception efinally) {
				logger.fatal("procesarCartaComunicacionResultado() Error al finalizar fachada", efinally);
			}
			// Always returns iip, even on failure.
			return this.iip;
		}
	}
}
