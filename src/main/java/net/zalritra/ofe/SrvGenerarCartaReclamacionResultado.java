/*
 * Handles the request key "OBTENER_CARTA_COMUNICACION_RESULTADO". It reads the offer identifiers
 * from the "infoOfe" map in the first data slot and loads that offer through the offer facade,
 * limited to state codes "2", "3" and "4". It then checks that the offer type has an entry for
 * scope "CAM_OFE_TIP_OFE_REC_RES_OFE" and sends document "106" to the offerer through the
 * communications facade. Results and error codes are written into the shared iip, which the worker
 * method returns in every case, and the offer facade bean is removed at the end.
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

public class SrvGenerarCartaReclamacionResultado implements InterfaceAcciones {
  InterfaceInfoProceso iip;
  InterfaceSesionUsuario isu;
  SessionContext sc = null;
  /**
   * Created eagerly but set to null after every realizaAccion, so each error path below re-creates
   * it before use; a second call on the same instance depends on those checks.
   */
  AuxiliaresOfe m_auxiliaresOfe = new AuxiliaresOfe();

  static Logger logger = Logger.getLogger(SrvGenerarCartaReclamacionResultado.class.getName());

  public SrvGenerarCartaReclamacionResultado(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc)
  {
    if (logger.isDebugEnabled())
      logger.debug("Constructor SrvGenerarCartaReclamacionResultado");
    this.iip = iip;
    this.isu = isu;
    this.sc = sc;
  }

  public InterfaceInfoProceso realizaAccion() {
    try {
      String clave = iip.getClave();
      // Only this key is served; any other key gives null.
      if (!clave.equals("OBTENER_CARTA_COMUNICACION_RESULTADO"))
        return null;
      else
        return procesarCartaComunicacionResultado();
    } catch (Exception e) {
      logger.error("realizaAccion()", e);
    } finally {
      if (m_auxiliaresOfe != null)
        m_auxiliaresOfe = null;
    }

    return null;
  }

  private InterfaceInfoProceso procesarCartaComunicacionResultado() throws Exception {
    FachadaGestorCom fachadaGestorCom = new FachadaGestorCom(isu);
    Map datosDestinatario = new HashMap();
    Map datosEnvio = null;
    List lstInfoGestorCom = null;
    ArrayList indicadores = new ArrayList();
    EJBFachadaOferta ejbFachadaOfe = null;

    try {
      // Slot 0 must be a HashMap holding an "infoOfe" map. If either is missing, the
      // NullPointerException ends in the generic handler as an infrastructure error.
      HashMap datos = (HashMap) iip.getDatos(0);
      datosEnvio = (Map)datos.get("infoOfe");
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
      InfoOfe oInfoOfeDatos = ejbFachadaOfe.getOfertaGestionCompartida(
        isu,
        (String)datosEnvio.get("CAM_OFE_COD_AUT"),
        (String)datosEnvio.get("CAM_OFE_ANO_REG"),
        (String)datosEnvio.get("CAM_OFE_NUM_SEC"),
        listaEstados,
        "OFE",
        "CONSULTAR"
      );
      // Copies every field of the loaded offer over the recipient map, so values read later, such
      // as CAM_EPR_IDE, come from the offer and not from the request.
      datosDestinatario.putAll(oInfoOfeDatos);

      // Business errors from the offer load are translated into iip messages, and the method
      // returns without sending anything.
      if ((oInfoOfeDatos != null) && (((List)oInfoOfeDatos.get("ERRORES")).size() > 0)) {
        if (m_auxiliaresOfe == null) { m_auxiliaresOfe = new AuxiliaresOfe(); }
        m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
        return iip;
      }

      String tipoOferta = (String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
      String ambito = "CAM_OFE_TIP_OFE_REC_RES_OFE";
      String elemento = iip.getInterfaceTV().getElementoConCaducados(
        "TIPODEOFER", null, tipoOferta, ambito);
      // A null or empty element means the offer type is not listed for this scope. The data is
      // replaced by ["ERROR_VALIDACION"], and the thrown CaosException is caught below, which adds
      // ERCAN0227 on field CAM_OFE_TIP_OFE and appends a null entry after that list.
      if (elemento == null || "".equals(elemento)) {
        indicadores.add("ERROR_VALIDACION");
        iip.getDatos().clear();
        iip.addDatos(indicadores);
        throw new CaosException("ERCAN0227");
      }

      if (logger.isDebugEnabled()) {
        logger.debug("datosEnvio: " + datosEnvio);
        logger.debug("DatosDestinatario: " + datosDestinatario);
      }
      InfoEpr ie = new InfoEpr();
      ie.put("CAM_EPR_IDE", (String)datosDestinatario.get("CAM_EPR_IDE"));
      // A generic employer identifier only adds warning AREPR0004; the letter is still sent.
      if (ie.isIdentificadorEmprEuresGeneric()) {
        iip.getMapaMsgAdvertencias().addError("AREPR0004");
      }

      lstInfoGestorCom = fachadaGestorCom.enviarDocOferente(
        "106", 
        datosDestinatario, 
        datosEnvio
      );
      // Only the first result is read, and an empty list throws IndexOutOfBoundsException into the
      // generic handler.
      InfoGestorCom infoGestCom = (InfoGestorCom)lstInfoGestorCom.get(0);
      if (logger.isDebugEnabled()) {
        logger.debug("recibido : " + infoGestCom);
      }
      // Each send error is copied into the error map, but the result is still stored in the data
      // below.
      if (infoGestCom.existenErrores()) {
        for (int i = 0; i < infoGestCom.getErrores().size(); i++) {
          iip.getMapaMsgErrores().addError((String) infoGestCom.getErrores().get(i));
        }
      } 

      // The request map is cleared and reused, so afterwards the data holds one map with only
      // "infoGestCom".
      iip.getDatos().clear();
      datos.clear();
      datos.put("infoGestCom", infoGestCom);
      iip.addDatos(datos);
    
    } catch (DatosException de) {
      logger.warn("procesarCartaComunicacionResultado()", de);
      if (m_auxiliaresOfe == null) { m_auxiliaresOfe = new AuxiliaresOfe(); }
      m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
    } catch (CaosException ce){
      iip.getMapaMsgErrores().addError("CAM_OFE_TIP_OFE", "ERCAN0227");
      iip.addDatos(null);
    } catch (Exception e) {
      logger.error("procesarCartaComunicacionResultado()", e);
      if (m_auxiliaresOfe == null) { m_auxiliaresOfe = new AuxiliaresOfe(); }
      m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, e.getMessage());
    } finally {
      // Failures while releasing the bean are only logged, so they never replace the outcome
      // already written into iip.
      try {
        if (fachadaGestorCom != null)
          fachadaGestorCom = null;
        if (ejbFachadaOfe != null)
          ejbFachadaOfe.remove();
      } catch (Exception efinally) {
        logger.fatal("procesarCartaComunicacionResultado() Error al finalizar fachada", efinally);
      }
      // Returning here also swallows any error raised by the handlers above
      return iip;
    }
  }
}
