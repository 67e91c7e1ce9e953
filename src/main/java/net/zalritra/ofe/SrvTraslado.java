/*
 * Routes an action key from the process-info object to one of three handlers: a criteria search
 * for offers, a single-offer lookup with eligibility checks, and the transfer of an offer. Each
 * handler reads the screen map from the first data element, gets a new offer facade from the
 * factory, writes results or error codes back into the same process object and removes the facade
 * in a finally block. The transfer keeps a deep clone of the screen offer to return on failure,
 * and on success sends an agenda message. The helper for server errors is created lazily and
 * shared through a field.
 */
package net.zalritra.ofe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.DeepClone;

import org.apache.log4j.Logger;

/**
 * Built per request around one process object, so handlers return that same object after filling
 * in data and errors instead of building a new one.
 */
public class SrvTraslado implements InterfaceAcciones {

    /**
     * Carries the action key, the data list and the error map; every handler both reads from and
     * writes to it.
     */
    InterfaceInfoProceso iip;
    InterfaceSesionUsuario isu;
    SessionContext sc = null;
    /**
     * Left null by the constructor and created on the first error that needs it, then reused by
     * later calls on this instance.
     */
    AuxiliaresOfe m_auxiliaresOfe = null;

    static Logger logger = Logger.getLogger(SrvTraslado.class.getName());

    public SrvTraslado(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
        this.iip = iip;
        this.isu = isu;
        this.sc = sc;
    }

    /**
     * Returns null for an unknown key or when the dispatch itself throws, for example on a null
     * key; errors inside a handler are mostly caught there and reported through the process
     * object.
     */
    public InterfaceInfoProceso realizaAccion() {
        try {
            String clave = iip.getClave();
            if (clave.equals("consultaCriterios")) {
                return procesarConsultaCriterios();
            } else if (clave.equals("consultaTrasladadas")) {
                return procesarConsulta();
            } else if (clave.equals("trasladoOferta")) {
                return procesarTrasladoOferta();
            }
        } catch (Exception e) {
            logger.error("realizaAccion()", e);
        } // FIN catch
        return null;
    }

    /**
     * On server-side errors or a data exception the transaction is marked rollback-only and the
     * cloned screen offer is returned; on success the transferred offer replaces all data and the
     * agenda is notified.
     */
    private InterfaceInfoProceso procesarTrasladoOferta() {
        EJBFachadaOferta ejbFachadaOfe = null;
        FachadaAgenda agenda = null;
        Map hDatos = new HashMap();
        InfoOfe oInfoOfeClone = null;
        InfoOfe oInfoOfeDatos = null;
        try {
            ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
            InfoOfe oInfoOfePantalla = (InfoOfe)hDatosPantalla.get("infoOfe");
            // The clone is taken before the facade call so the offer as entered on screen is what
            // goes back to the page when the transfer fails.
            oInfoOfeClone = (InfoOfe)DeepClone.clone(oInfoOfePantalla);
            oInfoOfeDatos = ejbFachadaOfe.trasladarAutonomico(isu, oInfoOfePantalla);
            // A missing or empty ERRORES list counts as success; only a non-empty list sends the
            // flow to rollback and error handling.
            if ((oInfoOfeDatos.get("ERRORES") != null) &&
                (((List)oInfoOfeDatos.get("ERRORES")).size() > 0)) {
                sc.setRollbackOnly();
                tratarErroresServidor(iip, oInfoOfeDatos, oInfoOfeClone);
            } else {
                // Clearing first leaves the result map as the only data element for the page.
                iip.getDatos().clear();
                hDatos.put("infoOfe", oInfoOfeDatos);
                iip.addDatos(hDatos);
                // Enviamos mensaje a la agenda
                InfoMensaje infoMensaje = new InfoMensaje();
                // Exceptions while filling the message are logged inside the helper, so an
                // incomplete message still reaches the send below.
                rellenaInfoMensaje(infoMensaje, oInfoOfeDatos);
                agenda = new FachadaAgenda(isu, infoMensaje);
                // An exception from the send lands in the generic catch, which reports EROFE0208
                // but does not mark the transaction for rollback.
                agenda.enviarMensaje();
            } // FIN else
        } catch(DatosException ex) {
            logger.warn("procesarTrasladoOferta()", ex);
            try {
                sc.setRollbackOnly();
            } catch (Exception e) {
                logger.error(e.getMessage());
            } // FIN catch
            // The screen clone is returned so the page keeps the user's input after an
            // infrastructure error.
            hDatos.put("infoOfe", oInfoOfeClone);
            if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, ex.getMensaje());
            iip.addDatos(hDatos);
        } 
        // FIN catch
        catch (Exception agendaex) {
            logger.error("procesarTrasladoOferta()", agendaex);
            // If the success branch already added hDatos, this put swaps the result offer for the
            // clone in that same map before it is added a second time.
            hDatos.put("infoOfe", oInfoOfeClone);
            iip.getMapaMsgErrores().addError("EROFE0208");
            iip.addDatos(hDatos);
        }
        // FIN catch
        finally {
            try {
                if (ejbFachadaOfe != null)
                    ejbFachadaOfe.remove();
                if (agenda != null)
                    agenda = null;
            } // FIN try
            catch (Exception efinally) {
                logger.fatal("procesarTrasladoOferta() Error al finalizar fachada ", efinally);
            } // FIN catch
        } // FIN finally
         return iip;
    } // FIN procesarTrasladoOferta

    /**
     * Addresses the message to the offer's managing entity, with a subject built from the offer id
     * and the descriptions of the user's and the offer's entities from the ENTIGEES table.
     */
    private void rellenaInfoMensaje(InfoMensaje infoMensaje, InfoOfe oInfoDatos) {
        try {
            List alEntGestDest = new ArrayList();
            alEntGestDest.add(oInfoDatos.get("CAM_OFE_ENT_GES_GES"));
            Map asunto = new HashMap();
            asunto.put("CAM_OFE_IDE_OFE", oInfoDatos.get("CAM_OFE_IDE_OFE"));
            asunto.put("CAM_SEG_USU_ETG_COD", getDescripcionCampo(isu.getCodigoEntidadGestora(), "ENTIGEES"));
            asunto.put("CAM_OFE_COD_ENT_GES_GES",
                    getDescripcionCampo(oInfoDatos, "CAM_OFE_COD_ENT_GES_GES", "ENTIGEES"));
            // The last argument is parsed from CAM_OFE_IDE_OFE_BDA; a null or non-numeric value
            // throws here and leaves the message unfilled, with only a log entry.
            new AuxiliaresOfe().setInfoMensaje(infoMensaje,
                                               alEntGestDest,
                                               asunto,
                                               new BigDecimal("303"),
                                               new BigDecimal((String)oInfoDatos.get("CAM_OFE_IDE_OFE_BDA")));
        } // FIN try
        catch (Exception e) {
            logger.error("rellenaInfoMensaje()", e);
        } // FIN catch
    } // FIN rellenaInfoMensaje

    /**
     * Returns null when the field is absent from the map, otherwise the table description looked
     * up by the field's code.
     */
    private String getDescripcionCampo(Map mapa, String campo, String origen) {
        String valor = null;
        if (mapa.get(campo) != null) {
            valor =
                    iip.getInterfaceTV().getElemento(origen, (String)mapa.get(campo),
                                                     "");
        } else
            valor = null;
        return valor;
    } // FIN getDescripcionCampo

    private String getDescripcionCampo(String codigo, String origen) {
        return iip.getInterfaceTV().getElemento(origen, codigo, "");
    } // FIN getDescripcionCampo

    /**
     * Loads one offer by its authority code, registration year and sequence number, then runs
     * every eligibility check so that several errors can be recorded at once.
     */
    private InterfaceInfoProceso procesarConsulta() throws Exception {
        EJBFachadaOferta ejbFachadaOfe = null;
        ArrayList listaEstados = new ArrayList();
        boolean isOK = true;
        try {
            ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            // Recuperamos los datos de pantalla primero
            InfoOfe oInfoOfeDatos = null;
            HashMap hDatosPantalla = null;
            InfoOfe oInfoOfePantalla = null;
            hDatosPantalla = (HashMap)iip.getDatos(0);
            oInfoOfePantalla = (InfoOfe)hDatosPantalla.get("infoOfe");
            // Establecemos los Estados
            listaEstados.add("2");
            listaEstados.add("3");
            listaEstados.add("4");
            oInfoOfeDatos =
                    ejbFachadaOfe.getTrasladoAutonomico(isu, (String)oInfoOfePantalla.get("CAM_OFE_COD_AUT"),
                                                        (String)oInfoOfePantalla.get("CAM_OFE_ANO_REG"),
                                                        (String)oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),
                                                        "OFE",
                                                        "TRASLADO_AUTONOMICO");
            // When the result holds errors the screen data is left in place and only the server
            // errors are recorded.
            if ((oInfoOfeDatos != null) &&
                (((List)oInfoOfeDatos.get("ERRORES")).size() > 0)) {
                if (m_auxiliaresOfe == null)
                    m_auxiliaresOfe = new AuxiliaresOfe();
                m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
            } else {
                // Comprobamos el tipo de oferta, incluidos los elementos caducados
                String elemento =
                    iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER",
                                                                 null,
                                                                 (String)oInfoOfeDatos.get("CAM_OFE_TIP_OFE"),
                                                                 "CAM_OFE_TIP_OFE_TRAS_AUT_OFE");
                if (logger.isDebugEnabled(
                ))
                    logger.debug(" Elemento: " + elemento);
                // Without permission for the offer's type ERCAN0227 is recorded and the offer is
                // not loaded.
                if ((elemento == null) || "".equals(elemento)) {
                    if (logger.isDebugEnabled(
                    ))
                        logger.debug(" No tiene Permisos al proceso para este tipo de oferta ");
                    iip.getMapaMsgErrores().addError("ERCAN0227");
                    isOK = false;
                }
                // Only situations 02, 03, 04 and 05 pass; any other code, for example 01, records
                // EROFE0063 against the situation field.
                if (!oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE").equals("03") &&
                    !oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE").equals("04") &&
                    !oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE").equals("05") &&
                    !oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE").equals("02")) {
                    iip.getMapaMsgErrores().addError("CAM_OFE_COD_SIT_OFE",
                                                     "EROFE0063");
                    isOK = false;
                }
                // State 2 is rejected here, even though the criteria search includes it.
                if (oInfoOfeDatos.get("CAM_OFE_EST_OFE").equals("2")) {
                    iip.getMapaMsgErrores().addError("CAM_OFE_EST_OFE",
                                                     "EROFE0061");
                    isOK = false;
                }
                // An offer with a candidate search in progress cannot be loaded.
                if (oInfoOfeDatos.isProcesoBusquedaCandidatos()) {
                    iip.getMapaMsgErrores().addError("EROFE0075");
                    isOK = false;
                }
                // If any check failed, the process data still holds the original screen map and
                // the page shows the recorded errors.
                if (isOK) {
                    HashMap hDatos = new HashMap();
                    hDatos.put("infoOfe", oInfoOfeDatos);
                    // The user's managing entity code goes back alongside the offer so the page
                    // can compare the two.
                    hDatos.put("sCodigoEntidadGestoraUsuario", isu.getCodigoEntidadGestora());
                    iip.getDatos().clear();
                    iip.addDatos(hDatos);
                }
            }
        } // FIN try
        catch(DatosException de) {
            logger.warn("procesarConsulta()", de);
            if (m_auxiliaresOfe == null)
                m_auxiliaresOfe = new AuxiliaresOfe();
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
        }
        catch (Exception e) {
            logger.error("procesarConsulta()", e);
            iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0056");
            // Appends a null element rather than clearing, so the screen map stays first in the
            // data list.
            iip.addDatos(null);
        } // FIN catch
        finally {
            try {
                if (ejbFachadaOfe != null)
                    ejbFachadaOfe.remove();
            } // FIN try
            catch (Exception efinally) {
                logger.fatal("procesarConsulta() Error al finalizar fachada ", efinally);
            } // FIN catch
        } // FIN finally
        return iip;
    } // FIN procesarConsulta

    /**
     * Restricts the search to states 2, 3 and 4 by writing that list into the screen map, which is
     * the first data element and so is changed in place.
     */
    private InterfaceInfoProceso procesarConsultaCriterios() throws Exception
    {
      EJBFachadaOferta ejbFachadaOfe = null;
      ArrayList listaEstados = new ArrayList();
      try {
        ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
        // Recuperamos los datos de pantalla primero
        HashMap hDatosPantalla = null;
        hDatosPantalla = (HashMap)iip.getDatos(0);
        // Establecemos los Estados
        listaEstados.add("2");
        listaEstados.add("3");
        listaEstados.add("4");
        hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);
        // Recuperamos las ofertas segun los criterios de busqueda establecidos
        ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriterios(isu,
                                                                           hDatosPantalla,
                                                                           "OFE",
                                                                           "TRASLADO_AUTONOMICO");
        // Los datos obtenidos se copian en el IIP en curso.
        iip.getDatos().clear();
        if (arOfertasLocalizadas != null)
          iip.getDatos().addAll(arOfertasLocalizadas);
      }//fin try

      catch(DatosException de) {
          logger.warn("procesarConsultaCriterios()", de);
          if (m_auxiliaresOfe == null)
              m_auxiliaresOfe = new AuxiliaresOfe();
          m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
      }
      catch (Exception e) {
        logger.error("procesarConsultaCriterios()", e);
        // An empty map is appended so the page still finds a data element next to the EROFE0005
        // error.
        iip.addDatos(new HashMap());
        iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG",
                                         "EROFE0005");
      }
      finally {
        try {
          if (ejbFachadaOfe != null)
            ejbFachadaOfe.remove();
        }
        catch (Exception efinally) {
          logger.fatal("procesarConsultaCriterios() Error al finalizar fachada ",
                       efinally);
        }
        // Siempre se devuelve el IIP, aunque falle el tratamiento de errores
        return iip;
      }
    } // FIN metodo procesarConsultaCriterios


    /**
     * --tratarErroresServidor-- Trata los validación realizados
     * desde el servidor
     * @params InterfaceInfoProceso iip
     * @params InfoOfe oInfoOfeDatos
     * @params InfoOfe oInfoOfeClone
     */
    private void tratarErroresServidor(InterfaceInfoProceso iip,
                                       InfoOfe oInfoOfeDatos,
                                       InfoOfe oInfoOfeClone) {
        // Unlike the other paths, the clone is appended as a bare offer rather than inside a map
        // under infoOfe, and the existing data is not cleared first.
        List errores = (List)oInfoOfeDatos.get("ERRORES");
        if ((errores != null) && (errores.size() > 0)) {
            if (m_auxiliaresOfe == null)
                m_auxiliaresOfe = new AuxiliaresOfe();
            m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
            iip.addDatos(oInfoOfeClone);
        } // FIN if
    } // FIN tratarErroresServidor
} // FIN class SrvTraslado
