package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoError;
import net.obj.InfoGrupoPlantilla;
import net.obj.InfoPlantillaOferta;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

/**
 * Server-side handler for offer template and group maintenance. realizaAccion picks a handler by
 * the key in iip. Each handler reads its input from iip element 0 and calls the offers facade. It
 * then replaces iip's data with one map holding the resulting list, under aPlantillas or aGrupos.
 */
public class SrvMantPlantillas implements InterfaceAcciones {

    InterfaceInfoProceso iip; //datos con los criterios y cabecera
    InterfaceSesionUsuario isu;
    SessionContext sc = null;
    EJBFachadaOferta ejbFachadaOfe = null;
    AuxiliaresOfe m_auxiliaresOfe = null;

    //Creación del objeto que nos permite generar los ficheros de LOG
    static Logger logger = Logger.getLogger(SrvMantPlantillas.class.getName());

    /**
     * Only stores the request, session and EJB context; the facade is obtained later, inside
     * whichever handler runs.
     */
    public SrvMantPlantillas(InterfaceInfoProceso p_iip, InterfaceSesionUsuario p_isu, SessionContext p_sc) {
        iip = p_iip;
        isu = p_isu;
        sc = p_sc;
    }

    public InterfaceInfoProceso realizaAccion() {

        try {
            String clave = iip.getClave();
            // Keys are compared case-insensitively. An unknown key returns null, and a null key
            // throws NullPointerException, which the catch also turns into null.
            if (clave.equalsIgnoreCase("CONSULTA_MANTENER_PLANTILLAS")) {
                return procesarConsultaPlantillas();
            } else if (clave.equalsIgnoreCase("ALTA_PLANTILLAS")) {
                return procesarAltaPlantilla();
            } else if (clave.equalsIgnoreCase("MODIFICACION_PLANTILLAS")) {
                return procesarModificarPlantilla();
            } else if (clave.equalsIgnoreCase("BAJA_PLANTILLAS")) {
                return procesarBorrarPlantilla();
            } else if (clave.equalsIgnoreCase("ALTA_GRUPOS")) {
                return procesarAltaGrupo();
            } else if (clave.equalsIgnoreCase("MODIFICACION_GRUPOS")) {
                return procesarModificarGrupo();
            } else if (clave.equalsIgnoreCase("BAJA_GRUPOS")) {
                return procesarBorrarGrupo();
            } else if (clave.equalsIgnoreCase("CONSULTA_MANTENER_GRUPOS")) {
                return procesarConsultaGrupos();
            }

            return null;
        }// try
        catch (Exception e) {
            logger.error("realizaAccion()", e);
            return null;
        }finally{
            try {
                // The handlers also call remove() in their own finally blocks without resetting
                // the field, so this may run on the same reference. Any failure here is only
                // logged and does not change the returned value.
                if (ejbFachadaOfe != null) {
                    ejbFachadaOfe.remove();
                }
            } catch (Exception e) {                
                logger.fatal("realizaAccion() Error al finalizar fachada", e);
            }
        }// finally
    }

    /**
     * Metodo que llama al ejb para obtener la lista de plantillas que se
     * correspondan con los criterios de la consulta, y los devuelve a la capa
     * superior para que se muestren al usuario.
     *
     * @throws java.lang.Exception
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarConsultaPlantillas() throws Exception {
        try {
            // The facade is only obtained while the field is still null; this method's finally
            // removes it.
            if (ejbFachadaOfe == null) {
                ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            }

            HashMap hCriteriosConsulta = (HashMap) iip.getDatos(0);
            ArrayList arEntidades = new ArrayList();
            arEntidades = (ArrayList) isu.getEntidadesSegunAmbito("OFE","MANT_PLANTILLAS");
            // put replaces any CAM_OFE_ETG_ID_PLA the caller sent, so the search is always limited
            // to the entities of the user's OFE / MANT_PLANTILLAS scope.
            hCriteriosConsulta.put("CAM_OFE_ETG_ID_PLA",arEntidades);

            if (logger.isDebugEnabled()) {
                logger.debug("Antes de getPlantillasOferta()");
            }

            //El hashmap con los datos que devolveremos a la capa superior.
            HashMap hPantallaFinal = new HashMap();
            ArrayList aPlantillas = new ArrayList();
            InfoError oInfoError = iip.getMapaMsgErrores();
            oInfoError.setInterfaceTV(isu);                          
            aPlantillas = (ArrayList) ejbFachadaOfe.getPlantillasOferta(isu, hCriteriosConsulta);

            if (logger.isDebugEnabled()) {
                logger.debug("Los criterios de la consulta: " + hCriteriosConsulta);
                logger.debug("El arraylist de plantillas: " + aPlantillas.toString());
            }

            //Borrar todos los datos de iip
            iip.getDatos().clear();

            //Añadimos las variables al objeto que vamos a devolver a la capa superior.
            hPantallaFinal.put("aPlantillas", aPlantillas);
            //Añadimos todo al iip.
            iip.addDatos(hPantallaFinal);

            if (aPlantillas == null || aPlantillas.isEmpty()) {
                //no se ha obtenido datos en la búsqueda
                if (logger.isDebugEnabled()) {
                    logger.debug("Salida de procesarConsultaPlantillas()");
                }
            }

            return iip;
        }//try           
        catch (DatosException de) {
            //Error al acceder a los datos: se trata como error de
            //infraestructura.
            logger.warn("procesarConsultaPlantillas()", de);
            if (m_auxiliaresOfe == null) {
                m_auxiliaresOfe = new AuxiliaresOfe();
            }
            // Data-access failures are reported in iip as infrastructure errors and no list is
            // returned. This path does not mark the transaction for rollback.
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());

            //Devolvemos iip a la capa superior con el mensaje de error.
            return iip;
        }// catch
        catch (Exception e) {
            logger.error("procesarConsultaPlantillas()", e);
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("EROFE0005");
            // The rethrow does not reach realizaAccion: the return in the finally discards it,
            // leaving iip with an empty map appended and the error.
            throw e;
        }finally{
            // This finally ends with return iip, which overrides both the return in the try and
            // the rethrow in the generic catch. Callers of this method always receive iip and
            // never the exception.
            try {
                if (ejbFachadaOfe != null) {
                    ejbFachadaOfe.remove();
                }
            } catch (Exception efinally) {   
                // A failure to remove the facade is logged only; the query result already placed
                // in iip is still returned.
                logger.fatal("procesarConsultaPlantillas() Error al finalizar fachada ",efinally);
            }
            //Siempre se devuelve iip, aunque se haya producido una excepción
            return iip;
        }// finally
    }

    /**
     * Metodo que recibe los datos para el alta de una plantilla y los envía
     * a la fachada de ofertas. Se obtiene de respuesta el array de
     * plantillas para mostrar al usuario.
     *
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarAltaPlantilla() {
        HashMap hDatosPantalla = null;
        InfoPlantillaOferta oPlantilla = null;
        HashMap hCriterios = null;

        try {
            if (ejbFachadaOfe == null) {
                ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            }

            //Obtenemos los datos que nos llegan de la capa superior.
            hDatosPantalla = (HashMap) iip.getDatos(0);
            oPlantilla = (InfoPlantillaOferta) hDatosPantalla.get("oPlantilla");
            hCriterios = (HashMap) hDatosPantalla.get("hCriterios");
            ArrayList arEntidades = new ArrayList();
            arEntidades = (ArrayList) isu.getEntidadesSegunAmbito("OFE","MANT_PLANTILLAS");
            // The caller's criteria map is changed in place: the entities in the user's OFE /
            // MANT_PLANTILLAS scope are added under CAM_OFE_ETG_ID_PLA. hCriterios must be present
            // in the screen map, otherwise the NullPointerException ends in the generic catch with
            // a rollback.
            hCriterios.put("CAM_OFE_ETG_ID_PLA",arEntidades);

            if (logger.isDebugEnabled()) {
                logger.debug("Antes de altaPlantillasOferta");
            }
            InfoError oInfoError = iip.getMapaMsgErrores();
            oInfoError.setInterfaceTV(isu);
            ArrayList aPlantillasDeDatos = new ArrayList();
            aPlantillasDeDatos = (ArrayList) ejbFachadaOfe.insertarPlantillaOferta(isu, oPlantilla, hCriterios);

            //Borrar todos los datos de iip
            iip.getDatos().clear();

            HashMap hPantallaFinal = new HashMap();
            hPantallaFinal.put("aPlantillas", aPlantillasDeDatos);
            iip.addDatos(hPantallaFinal);

            if (aPlantillasDeDatos == null || aPlantillasDeDatos.isEmpty()) {                
                // A null or empty list from the insert marks the container transaction
                // rollback-only. That same empty list is still sent to the screen under
                // aPlantillas.
                sc.setRollbackOnly();
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Salida de procesarAltaPlantilla()");
                }
            }
            //devolvemos iip a la capa superior.
        }// try
        catch (Exception e) {
            // This method has no separate DatosException branch. Data errors also roll back and
            // reach tratarErroresServidorInfraestructura with getMessage() rather than
            // getMensaje().
            try{
                // setRollbackOnly is guarded because the container throws IllegalStateException
                // when no transaction is active. That failure must not stop the error reporting
                // below.
                sc.setRollbackOnly();
            }catch(Exception et){
                logger.error(et.getMessage());
            }
            logger.error("procesarAltaPlantilla()", e);

            if (m_auxiliaresOfe == null) {
                m_auxiliaresOfe = new AuxiliaresOfe();
            }
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, e.getMessage());
            //añadimos un mapa vacío a iip.
            iip.addDatos(new HashMap());
        }finally{
            try {
                if (ejbFachadaOfe != null) {
                    ejbFachadaOfe.remove();
                }
            } catch (Exception efinally) {   
                logger.fatal("procesarAltaPlantilla() Error al finalizar fachada ",efinally);
            }
        }// finally

        return iip;
    }

    /**
     * Metodo que recibe los datos para la modificación de una plantilla y los
     * envía a la fachada de ofertas. Se obtiene de respuesta el array de
     * plantillas para mostrar al usuario.
     *
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarModificarPlantilla() {
        HashMap hDatosPantalla = null;
        InfoPlantillaOferta oPlantilla = null;
        HashMap hCriterios = null;

        try {
            if (ejbFachadaOfe == null) {
                ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            }

            //Obtenemos los datos que nos llegan de la capa superior.
            hDatosPantalla = (HashMap) iip.getDatos(0);
            oPlantilla = (InfoPlantillaOferta) hDatosPantalla.get("oPlantilla");
            hCriterios = (HashMap) hDatosPantalla.get("hCriterios");
            ArrayList arEntidades = new ArrayList();
            arEntidades = (ArrayList) isu.getEntidadesSegunAmbito("OFE","MANT_PLANTILLAS");
            // Same scope restriction as in the insert; the caller's hCriteria map is modified and
            // must not be null.
            hCriterios.put("CAM_OFE_ETG_ID_PLA",arEntidades);

            if (logger.isDebugEnabled()) {
                logger.debug("Antes de modificaPlantillaOferta");
            }
            InfoError oInfoError = iip.getMapaMsgErrores();
            oInfoError.setInterfaceTV(isu);
            ArrayList aPlantillasDeDatos = new ArrayList();
            aPlantillasDeDatos = (ArrayList) ejbFachadaOfe.modificarPlantillaOferta(isu, oPlantilla, hCriterios);

            //Borrar todos los datos de iip
            iip.getDatos().clear();

            HashMap hPantallaFinal = new HashMap();
            hPantallaFinal.put("aPlantillas", aPlantillasDeDatos);
            iip.addDatos(hPantallaFinal);

            if (aPlantillasDeDatos == null || aPlantillasDeDatos.isEmpty()) {                
                sc.setRollbackOnly();
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Salida de procesarModificarPlantilla()");
                }
            }
            //devolvemos iip a la capa superior.
        }// try
        catch (DatosException de) {
            // A DatosException here neither marks rollback nor appends an empty map. If the facade
            // threw it, iip's data was never cleared, so the input map is still at index 0 next to
            // the error message.
            logger.warn("procesarModificarPlantilla()", de);
            if (m_auxiliaresOfe == null) {
                m_auxiliaresOfe = new AuxiliaresOfe();
            }
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
        }// catch       
        catch (Exception e) {
            try{
                sc.setRollbackOnly();
            }catch(Exception et){
                logger.error(et.getMessage());
            }
            logger.error("procesarModificarPlantilla()", e);

            // When the exception came from the facade call, the data was not yet cleared. This
            // empty map is then appended after the input map, which stays at index 0.
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("EROFE0005");
        }finally{
            try {
                if (ejbFachadaOfe != null) {
                    ejbFachadaOfe.remove();
                }
            } catch (Exception efinally) {   
                logger.fatal("procesarModificarPlantilla() Error al finalizar fachada ",efinally);
            }
        }// finally

        return iip;
    }

    /**
     * Metodo que recibe los datos para la baja de una plantilla y los envía a
     * la fachada de ofertas. Se obtiene de respuesta el array de plantillas
     * para mostrar al usuario.
     *
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarBorrarPlantilla() {
        HashMap hDatosPantalla = null;
        InfoPlantillaOferta oPlantilla = null;
        HashMap hCriterios = null;

        try {
            if (ejbFachadaOfe == null) {
                ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            }

            //Obtenemos los datos que nos llegan de la capa superior.
            hDatosPantalla = (HashMap) iip.getDatos(0);
            oPlantilla = (InfoPlantillaOferta) hDatosPantalla.get("oPlantilla");
            hCriterios = (HashMap) hDatosPantalla.get("hCriterios");
            ArrayList arEntidades = new ArrayList();
            arEntidades = (ArrayList) isu.getEntidadesSegunAmbito("OFE","MANT_PLANTILLAS");
            // Same scope restriction as in the insert, applied before the delete.
            hCriterios.put("CAM_OFE_ETG_ID_PLA",arEntidades);

            if (logger.isDebugEnabled()) {
                logger.debug("Antes de eliminaPlantillaOferta");
            }
            InfoError oInfoError = iip.getMapaMsgErrores();
            oInfoError.setInterfaceTV(isu);
            ArrayList aPlantillasDeDatos = new ArrayList();
            aPlantillasDeDatos = (ArrayList) ejbFachadaOfe.borrarPlantillaOferta(isu, oPlantilla, hCriterios);

            //Borrar todos los datos de iip
            iip.getDatos().clear();

            HashMap hPantallaFinal = new HashMap();
            hPantallaFinal.put("aPlantillas", aPlantillasDeDatos);
            iip.addDatos(hPantallaFinal);

            // Unlike insert and modify, an empty list after a delete is not treated as a failure,
            // and no rollback is requested.
            if (aPlantillasDeDatos != null && !aPlantillasDeDatos.isEmpty()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Salida de eliminaPlantillaOferta()");
                }
            }
            //devolvemos iip a la capa superior.
        }// try
        catch (DatosException de) {
            logger.warn("procesarBorrarPlantilla()", de);
            if (m_auxiliaresOfe == null) {
                m_auxiliaresOfe = new AuxiliaresOfe();
            }
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
        }// catch  
        catch (Exception e) {
            try{
                sc.setRollbackOnly();
            }catch(Exception et){
                logger.error(et.getMessage());
            }
            
            logger.error("procesarBorrarPlantilla()", e);
            // Same as in modification: if the facade failed, the input map stays at index 0 and
            // the empty map follows it.
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("EROFE0005");
        }finally{
            try {
                if (ejbFachadaOfe != null) {
                    ejbFachadaOfe.remove();
                }
            } catch (Exception efinally) {   
                logger.fatal("procesarBorrarPlantilla() Error al finalizar fachada ",efinally);
            }
        }// finally

        return iip;
    }

    /**
     * Metodo que llama al ejb para obtener la lista de grupos de una plantilla.
     *
     * @throws java.lang.Exception
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarConsultaGrupos() throws Exception {

        try {
            if (ejbFachadaOfe == null) {
                ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            }

            // In this action element 0 of iip is the template code as a String, not a map as in
            // the other actions.
            String sCodigoPlantilla = (String) iip.getDatos(0);

            if (logger.isDebugEnabled()) {
                logger.debug("Antes de getGruposPlantilla()");
            }

            //El hashmap con los datos que devolveremos a la capa superior.
            HashMap hPantallaFinal = new HashMap();
            ArrayList aGrupos = new ArrayList();
            InfoError oInfoError = iip.getMapaMsgErrores();
            oInfoError.setInterfaceTV(isu);
            aGrupos = (ArrayList) ejbFachadaOfe.getGruposPlantilla(isu, sCodigoPlantilla);

            if (logger.isDebugEnabled()) {
                logger.debug("El arraylist de grupos de la plantilla: " + aGrupos.toString());
            }

            //Borrar todos los datos de iip
            iip.getDatos().clear();

            //Añadimos las variables al objeto que vamos a devolver a la capa superior.
            hPantallaFinal.put("aGrupos", aGrupos);
            //Añadimos todo al iip.
            iip.addDatos(hPantallaFinal);

            if (aGrupos == null || aGrupos.isEmpty()) {
                //no se ha obtenido datos en la búsqueda
                if (logger.isDebugEnabled()) {
                    logger.debug("Salida sin grupos de getGruposPlantilla()");
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Salida de getGruposPlantilla()");
                }
            }
            return iip;
        }//try           
        catch (DatosException de) {
            //Error al acceder a los datos: se trata como error de
            //infraestructura.
            logger.warn("procesarConsultaGrupos()", de);
            if (m_auxiliaresOfe == null) {
                m_auxiliaresOfe = new AuxiliaresOfe();
            }
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());

            //Devolvemos iip a la capa superior con el mensaje de error.
            return iip;
        }// catch
        catch (Exception e) {
            logger.error("procesarConsultaGrupos()", e);
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("EROFE0005");
            // The return in the finally discards this rethrow, so the caller gets iip with the
            // appended empty map and the error.
            throw e;
        }finally{
            try {
                if (ejbFachadaOfe != null) {
                    ejbFachadaOfe.remove();
                }
            } catch (Exception efinally) {   
                logger.fatal("procesarConsultaGrupos() Error al finalizar fachada ",efinally);
            }
            //Siempre se devuelve iip, aunque se haya producido una excepción
            return iip;
        }// finally        
    }

    /**
     * Metodo que recibe los datos para el alta de un grupo y los envía a la
     * fachada de ofertas. Se obtiene de respuesta el array de grupos para
     * mostrar al usuario.
     *
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarAltaGrupo() throws DatosException, SicasException {
        HashMap hDatosPantalla = null;
        InfoGrupoPlantilla oGrupo = null;

        try {
            if (ejbFachadaOfe == null) {
                ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            }

            //Obtenemos los datos que nos llegan de la capa superior.
            hDatosPantalla = (HashMap) iip.getDatos(0);
            oGrupo = (InfoGrupoPlantilla) hDatosPantalla.get("oGrupo");

            if (logger.isDebugEnabled()) {
                logger.debug("Antes de altaGrupoPlantilla");
            }
            InfoError oInfoError = iip.getMapaMsgErrores();
            oInfoError.setInterfaceTV(isu);
            ArrayList aGruposDeDatos = new ArrayList();
            aGruposDeDatos = (ArrayList) ejbFachadaOfe.insertarGrupoPlantilla(isu, oGrupo);

            //Borrar todos los datos de iip
            iip.getDatos().clear();

            HashMap hPantallaFinal = new HashMap();
            hPantallaFinal.put("aGrupos", aGruposDeDatos);
            iip.addDatos(hPantallaFinal);

            if (aGruposDeDatos == null || aGruposDeDatos.isEmpty()) {                
                // An empty result after the group insert rolls the transaction back, but the empty
                // list still goes to the screen under aGrupos.
                sc.setRollbackOnly();
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Salida de procesarAltaGrupo()");
                }
            }
            //devolvemos iip a la capa superior.
        }// try
        catch (DatosException de) {
            logger.warn("procesarAltaGrupo()", de);
            if (m_auxiliaresOfe == null) {
                m_auxiliaresOfe = new AuxiliaresOfe();
            }
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
        }// catch
        catch (Exception e) {
            sc.setRollbackOnly();
            logger.error("procesarAltaGrupo()", e);
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("EROFE0005");
            // Despite the throws clause, this SicasException is discarded by the return in the
            // finally, and the caller receives iip with the error.
            throw new SicasException(e.getMessage());
        }finally{
            try {
                if (ejbFachadaOfe != null) {
                    ejbFachadaOfe.remove();
                }
            } catch (Exception efinally) {   
                logger.fatal("procesarAltaGrupo() Error al finalizar fachada ",efinally);
            }
            //Siempre se devuelve iip, aunque se haya producido una excepción
            return iip;
        }// finally
    }

    /**
     * Metodo que recibe los datos para la modificación de un grupo y los
     * envía a la fachada de ofertas. Se obtiene de respuesta el array de
     * grupos para mostrar al usuario.
     *
     * @throws java.lang.Exception
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarModificarGrupo() throws Exception {
        HashMap hDatosPantalla = null;
        InfoGrupoPlantilla oGrupo = null;

        try {
            if (ejbFachadaOfe == null) {
                ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            }

            //Obtenemos los datos que nos llegan de la capa superior.
            hDatosPantalla = (HashMap) iip.getDatos(0);
            oGrupo = (InfoGrupoPlantilla) hDatosPantalla.get("oGrupo");

            if (logger.isDebugEnabled()) {
                logger.debug("Antes de modificaGrupoPlantilla");
            }
            InfoError oInfoError = iip.getMapaMsgErrores();
            oInfoError.setInterfaceTV(isu);
            ArrayList aGruposDeDatos = new ArrayList();
            aGruposDeDatos = (ArrayList) ejbFachadaOfe.modificarGrupoPlantilla(isu, oGrupo);

            //Borrar todos los datos de iip
            iip.getDatos().clear();

            HashMap hPantallaFinal = new HashMap();
            hPantallaFinal.put("aGrupos", aGruposDeDatos);
            iip.addDatos(hPantallaFinal);

            if (aGruposDeDatos == null || aGruposDeDatos.isEmpty()) {                
                sc.setRollbackOnly();
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Salida de procesarModificarGrupo()");
                }
            }
            //devolvemos iip a la capa superior.
        }// try
        catch (DatosException de) {
            logger.warn("procesarModificarGrupo()", de);
            if (m_auxiliaresOfe == null) {
                m_auxiliaresOfe = new AuxiliaresOfe();
            }
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
        }// catch
        catch (Exception e) {
            sc.setRollbackOnly();
            logger.error("procesarModificarGrupo()", e);
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("EROFE0005");
            // As in procesarAltaGrupo, the return in the finally discards this SicasException; the
            // caller receives iip with the error.
            throw new SicasException(e.getMessage());
        } finally {
            try {
                if (ejbFachadaOfe != null) {
                    ejbFachadaOfe.remove();
                }
            } catch (Exception efinally) {   
                logger.fatal("procesarModificarGrupo() Error al finalizar fachada ",efinally);
            }
            //Siempre se devuelve iip, aunque se haya producido una excepción
            return iip;
        }// finally
    }

    /**
     * Metodo que recibe los datos para la baja de un grupo y los envía a la
     * fachada de ofertas. Se obtiene de respuesta el array de grupos para
     * mostrar al usuario.
     *
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarBorrarGrupo() {
        HashMap hDatosPantalla = null;
        InfoGrupoPlantilla oGrupo = null;

        try {
            if (ejbFachadaOfe == null) {
                ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            }

            //Obtenemos los datos que nos llegan de la capa superior.
            hDatosPantalla = (HashMap) iip.getDatos(0);
            oGrupo = (InfoGrupoPlantilla) hDatosPantalla.get("oGrupo");

            if (logger.isDebugEnabled()) {
                logger.debug("Antes de eliminaPlantillaOferta");
            }
            InfoError oInfoError = iip.getMapaMsgErrores();
            oInfoError.setInterfaceTV(isu);
            ArrayList aGruposDeDatos = new ArrayList();
            aGruposDeDatos = (ArrayList) ejbFachadaOfe.borrarGrupoPlantilla(isu, oGrupo);

            //Borrar todos los datos de iip
            iip.getDatos().clear();

            HashMap hPantallaFinal = new HashMap();
            hPantallaFinal.put("aGrupos", aGruposDeDatos);
            iip.addDatos(hPantallaFinal);

            // As with template deletion, an empty list after a group delete requests no rollback.
            if (aGruposDeDatos != null && !aGruposDeDatos.isEmpty()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Salida de procesarBorrarGrupo()");
                }
            }
            //devolvemos iip a la capa superior.
        }// try
        catch (DatosException de) {
            logger.warn("procesarBorrarGrupo()", de);
            if (m_auxiliaresOfe == null) {
                m_auxiliaresOfe = new AuxiliaresOfe();
            }
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
        }// catch  
        catch (Exception e) {
            try{
                sc.setRollbackOnly();
            }catch(Exception et){
                logger.error(et.getMessage());
            }
            logger.error("procesarBorrarGrupo()", e);
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("EROFE0005");
        }finally{
            try {
                if (ejbFachadaOfe != null) {
                    ejbFachadaOfe.remove();
                }
            } catch (Exception efinally) {   
                logger.fatal("procesarBorrarGrupo() Error al finalizar fachada ",efinally);
            }
        }// finally

        return iip;
    }
}
