/*
 * Serves three requests for changing an offer, picked by the request key: loading one offer to
 * check that it can be modified, searching offers by criteria, and saving the modification. Each
 * handler gets an offer facade from the factory and reads the screen input from the first entry of
 * the process data. It then replaces that data with its result and records error codes in the
 * process's message map. The process info and user session are shared by all handlers. Saving runs
 * in a user transaction held in a field, and EURES flags on the offer decide which extra helper
 * and facade calls run before commit or rollback.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;
import javax.transaction.UserTransaction;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.obj.UtilesInfo;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.DeepClone;
import net.util.StringUtils;
import net.util.ofe.UtilesOfe;

import org.apache.log4j.Logger;

/**
 * Holds the process info and user session passed in at construction; every handler reads its input
 * from them and writes its output back to them.
 */
public class SrvModificarOferta
{
    InterfaceInfoProceso iip;
    InterfaceSesionUsuario isu;
    
    /**
     * Opened only by modificarOferta and kept as a field so its finally block can roll it back if
     * it is still active.
     */
    UserTransaction tx = null;
    /**
     * Created by the constructor; the query handlers recreate it if it is null before using it.
     */
    AuxiliaresOfe aux = null;
        
    static Logger logger = Logger.getLogger(SrvModificarOferta.class.getName());

    /**
     * Stores the process info and session that every handler uses and creates the helper.
     */
    public SrvModificarOferta(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc)
    {
        this.iip = iip;
        this.isu = isu;
        
        aux = new AuxiliaresOfe();        
    }
    
    /**
     * Returns null instead of the process info when the key matches none of the three values, or
     * when an exception escapes a handler, so callers must handle a null result.
     */
    public InterfaceInfoProceso realizaAccion()
    {
        try
        {
            String clave = iip.getClave();
            
            // A null key throws here; the exception is caught below and the method returns null.
            if (clave.equals("consultaModificacion")) return procesarConsulta();
            else if (clave.equals("consultaCriteriosModificacion")) return procesarConsultaCriterios();
            else if (clave.equals("modificarOferta")) return modificarOferta();
            
        }
        catch (Exception e)
        {
            logger.error("realizaAccion()", e);
        }
        
        return null;
    }
    
    /**
     * Metodo procesarConsulta
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarConsulta()
    {
        // Loads the offer named by the three key fields CAM_OFE_COD_AUT, CAM_OFE_ANO_REG and
        // CAM_OFE_NUM_SEC on the screen's offer, then checks the user's permission and the offer's
        // status. The facade is declared outside the try so that finally can release it.
        EJBFachadaOferta ejbFachadaOfe = null;
        
        try
        {
            ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            
            HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
            
            InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
            InfoOfe oInfoOfeDatos = ejbFachadaOfe.getOfertaGestion(isu, (String) oInfoOfePantalla.get("CAM_OFE_COD_AUT"), (String) oInfoOfePantalla.get("CAM_OFE_ANO_REG"), (String) oInfoOfePantalla.get("CAM_OFE_NUM_SEC"), iip.getModulo(), iip.getProceso());
            // The helper's returned offer replaces the loaded one, so any errors it adds are seen
            // by the check below.
            oInfoOfeDatos = new AuxiliaresOfe().consultaEprRemotAmbCodiRetorn(iip, isu, oInfoOfeDatos);
            
            List listaErrores = oInfoOfeDatos.getErrores();
            // When the offer carries server errors, the permission and status checks are skipped,
            // but the offer is still returned to the screen.
            if (!listaErrores.isEmpty())
            {
                if (aux == null) aux = new AuxiliaresOfe();
                aux.tratarErroresServidor(iip, oInfoOfeDatos);
            }
            else
            {
                // Looks up the offer's type in the TIPODEOFER table for this process; a null or
                // empty element means the user may not use this process for that type.
                String elemento = iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER", null, (String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE"), "CAM_OFE_TIP_OFE_MOD_OFE");
                if (logger.isDebugEnabled()) logger.debug(" Elemento: " + elemento);
                
                if (elemento != null && !"".equals(elemento))
                { // El Usuario tiene Permisos al proceso para este tipo de oferta
                    
                    // Example: situation "04" with state "1" adds EROFE0056, situation "04" with
                    // state "2" adds nothing, and situation "02" adds EROFE0063 whatever the
                    // state.
                    if ("03".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")) || "04".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")) || "05".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")))
                    {
                        if ("1".equals(oInfoOfeDatos.get("CAM_OFE_EST_OFE")) || "0".equals(oInfoOfeDatos.get("CAM_OFE_EST_OFE")))
                            iip.getMapaMsgErrores().addError("EROFE0056");
                    }
                    else
                        iip.getMapaMsgErrores().addError("EROFE0063");
                    
                }
                else
                { // El Usuario NO tiene Permisos al proceso para este tipo de oferta
                    if (logger.isDebugEnabled()) logger.debug(" No tiene Permisos al proceso para este tipo de oferta ");
                    iip.getMapaMsgErrores().addError("ERCAN0227");
                }
            }
            
            // Clearing first replaces the screen input with a single map holding the loaded offer,
            // so the offer reaches the screen even when an error code was added.
            iip.getDatos().clear();
            HashMap hDatos = new HashMap();
            hDatos.put("infoOfe", oInfoOfeDatos);
            iip.addDatos(hDatos);
            
            ejbFachadaOfe.remove();
        }
        catch(DatosException de)
        {
            // The infrastructure message goes to the helper, and the process data is left as it
            // was.
            logger.warn("procesarConsulta()", de);
            if (aux == null) aux = new AuxiliaresOfe();
            aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
        }
        catch(Exception e)
        {
            logger.error("procesarConsulta()", e);
            iip.getMapaMsgErrores().addError("EROFE0005");
            iip.addDatos(null);
        }
        finally
        {
            try
            {
            	if (ejbFachadaOfe != null)
            	{
            		ejbFachadaOfe.remove();
            	}
            }
            catch (Exception e)
            {
                logger.fatal("procesarConsulta() Error al finalizar Fachada", e);
            }            
            // Because the return is inside finally, iip is returned on every path, and a failure
            // in remove() is only logged.
            return iip;
        }
    }
    
    /**
     * Metodo procesarConsultaCriterios
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarConsultaCriterios()
    {
        // Searches offers using the screen's criteria map, which this method changes in place
        // before passing it to the facade.
        EJBFachadaOferta ejbFachadaOfe = null;
        
        try
        {
            ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
            
            // A missing or empty situation filter defaults to 03, 04 and 05, the same situations
            // procesarConsulta accepts. A value that is not an ArrayList throws here and is
            // reported as EROFE0005.
            if(hDatosPantalla.get("CAM_OFE_COD_SIT_OFE") == null || ((ArrayList)hDatosPantalla.get("CAM_OFE_COD_SIT_OFE")).size() == 0){
                List<String> arSituaciones = new ArrayList<String>();
                arSituaciones.add("03");
                arSituaciones.add("04");
                arSituaciones.add("05");
                hDatosPantalla.put("CAM_OFE_COD_SIT_OFE",arSituaciones);
            }
            // The state filter is always overwritten with 2, 3 and 4, whatever the screen sent.
            ArrayList listaEstados = new ArrayList();
            listaEstados.add("2"); listaEstados.add("3"); listaEstados.add("4");
            hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);
                
                // Obtener la lista de ofertas.
                
                ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriterios(isu, hDatosPantalla, iip.getModulo(), iip.getProceso());
                if (logger.isDebugEnabled())
                {
                    if (arOfertasLocalizadas != null)
                        logger.debug(">>>>> El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
                    else
                        logger.debug(">>>>> No existen ofertas que verifiquen los criterios solicitados");
                }
                // Each found offer becomes one entry of the process data, in place of the criteria
                // map.
                iip.getDatos().clear();
                iip.getDatos().addAll(arOfertasLocalizadas);
                
                ejbFachadaOfe.remove();
            
        }
        catch (DatosException de)
        {
            logger.warn("procesarConsultaCriterios()", de);
            if (aux == null) aux = new AuxiliaresOfe();
            aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
        }
        catch (Exception e)
        {
            logger.error("procesarConsultaCriterios()", e);
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("EROFE0005");
        }
        finally
        {
            try
            {
            	if (ejbFachadaOfe != null)
            	{
            		ejbFachadaOfe.remove();
            	}
            }
            catch (Exception e)
            {
                logger.fatal("procesarConsultaCriterios() Error al finalizar fachada", e);
            }            
            return iip;
        }
    }
    /**
     * Metodo modificarOferta
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso modificarOferta()
    {
        // Saves the screen's offer inside one user transaction. seguir becomes false when the
        // EURES-to-non-EURES step fails, which skips the save and rolls back.
        EJBFachadaOferta ejbFachadaOfe = null;
        boolean seguir = true;
        try
        {
            ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            
            HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
            InfoOfe oInfoOfePantalla = (InfoOfe)hDatosPantalla.get("infoOfe");
            // The deep copy is taken before any facade call, so later diffusion data and the
            // origin check use the values as the screen submitted them.
            InfoOfe oInfoOfePantallaClone = (InfoOfe)DeepClone.clone(oInfoOfePantalla);
            
            InfoOfe oInfoOfeDatos = null;
            tx = FactoriaConexiones.getUserTransaction();
            tx.begin();
            // The action PASO_OFE_OFE_NO_EURES first runs the helper's transition; a null result
            // or one that carries errors stops the flow.
            if(iip.getAccion()!=null && "PASO_OFE_OFE_NO_EURES".equalsIgnoreCase(iip.getAccion())){
                oInfoOfeDatos = aux.gestionarPasoOfertaEURESNoEURES(isu,oInfoOfePantalla);
                
                if(oInfoOfeDatos == null || (oInfoOfeDatos!=null && oInfoOfeDatos.getErrores()!=null && !oInfoOfeDatos.getErrores().isEmpty())) seguir = false;
            } 
            if(seguir){
                oInfoOfeDatos = ejbFachadaOfe.modificarOferta(isu, oInfoOfePantalla);
                // Facade errors come back under "ERRORES" and cause a rollback; this list must be
                // present, or the cast and size call throw.
                if(oInfoOfeDatos!=null && ((List)oInfoOfeDatos.get("ERRORES")).size()>0){
                    tx.rollback();
                }else if(oInfoOfePantallaClone != null && oInfoOfePantallaClone.isOfertaEURESOrigenEspanya()){
                    
                    boolean tratarEstado = false;
                    
                    boolean pasoAEures = false;
                    // The action PASO_OFE_NO_OFE_EURES sets both flags, so the helper handles the
                    // state and the move to EURES.
                    if(iip.getAccion()!=null && "PASO_OFE_NO_OFE_EURES".equalsIgnoreCase(iip.getAccion())){
                        pasoAEures = true;
                        tratarEstado= true;
                    }
                    // Copies the screen's state and EURES diffusion values into the saved offer so
                    // the helper receives them together.
                    oInfoOfeDatos.putAll(oInfoOfePantallaClone.getDifusionEstatal());
                    oInfoOfeDatos.putAll(oInfoOfePantallaClone.getDifusionEURES());
                    
                    oInfoOfeDatos = aux.gestionarOfertaEURES(isu,oInfoOfeDatos,tratarEstado,pasoAEures);
                    
                    
                    // The history lookup runs before the commit, inside the same transaction; any
                    // helper error rolls everything back.
                    if(oInfoOfeDatos.getErrores().isEmpty()){
                        oInfoOfeDatos = ejbFachadaOfe.consultarHistEuresIEstatal(isu, oInfoOfeDatos);
                        tx.commit();
                    }else{
                        tx.rollback();
                    }
                }else if(oInfoOfeDatos!=null && oInfoOfeDatos.isOfertaEURESOrigenForaEspanya()){
                    
                    // For EURES offers whose origin is outside Spain, the copy is now taken from
                    // the saved result rather than the screen.
                    oInfoOfePantallaClone = (InfoOfe)DeepClone.clone(oInfoOfeDatos);
                    boolean isEnDifu = oInfoOfePantallaClone.isDifusionEstatal(new Fecha().fechaAString());
                    
                    InfoOfe infoOfeAnterior = (InfoOfe)hDatosPantalla.get("infoOfeAnt");
                    // The previous offer must be present under "infoOfeAnt"; if it is absent, a
                    // NullPointerException is reported as EROFE0005.
                    boolean isCanviIdEur = !UtilesInfo.areStringEquals((String)oInfoOfePantallaClone.get("CAM_OFE_IDE_EUR"),(String)infoOfeAnterior.get("CAM_OFE_IDE_EUR"));
                    boolean errorDifusion = false;
                    
                    // Example: if the offer is in state diffusion on today's date and its EURES id
                    // changed, state diffusion is requested again with a new description. If
                    // either condition is false, the transaction simply commits.
                    if(isEnDifu && isCanviIdEur){
                        String ocuCod = (String)oInfoOfePantallaClone.get("CAM_OFE_COD_OCU_PRI");
                        
                        String desc = null;
                        if(ocuCod != null){
                        	// Comillas simples duplicadas para no romper el literal SQL
                        	Map descOCU = isu.getElementos("VW_CLAS_OCUP_INT","VAL_VAL","VAL_DES","VAL_VAL = '"+ocuCod.replace("'", "''")+"' ",null,"14");
                        	if(descOCU!=null && !descOCU.isEmpty()){
                                // The description map is keyed by the occupation code; when there
                                // is no match, desc stays null and only the id takes part in the
                                // concatenation.
                                desc = (String)descOCU.get(ocuCod);
                        	}
                        }
                        
                        desc = UtilesOfe.concatenarIdEURES((String)oInfoOfePantallaClone.get("CAM_OFE_IDE_EUR"),desc);
                        if(StringUtils.isNotEmpty(desc)) oInfoOfePantallaClone.put("CAM_OFE_DES_PUE_DIF_EST_OFE",desc);
                        
                        oInfoOfePantallaClone = ejbFachadaOfe.solicitarDifusionEstatal(isu,oInfoOfePantallaClone);
                        // On a null result or on errors, those errors are copied to the returned
                        // offer when available, and the transaction is rolled back instead of
                        // committed.
                        if(oInfoOfePantallaClone == null || (oInfoOfePantallaClone != null && !oInfoOfePantallaClone.getErrores().isEmpty())){
                            if(oInfoOfePantallaClone != null) oInfoOfeDatos.setErrores(oInfoOfePantallaClone.getErrores());
                            errorDifusion = true;
                            tx.rollback();
                        }
                    }
                    if(!errorDifusion) tx.commit();
                }else{
                    tx.commit();
                }
            }else{
                tx.rollback();
            }
                
            iip.getDatos().clear();
            // Both branches store the offer under "infoOfe"; the error branch first passes it to
            // tratarErroresServidor.
            if(oInfoOfeDatos!=null && ((List)oInfoOfeDatos.get("ERRORES")).size()>0){
                aux.tratarErroresServidor(iip,oInfoOfeDatos);
                HashMap hDatos = new HashMap();
                hDatos.put("infoOfe", oInfoOfeDatos);
                iip.addDatos(hDatos);
            }else{
                HashMap hDatos = new HashMap();
                hDatos.put("infoOfe", oInfoOfeDatos);
                iip.addDatos(hDatos);
            }
            ejbFachadaOfe.remove();
        }
        catch(DatosException de)
        {
            logger.warn("modificarOferta()", de);
            // An empty map is appended and the infrastructure message goes to the helper; the open
            // transaction is rolled back in finally.
            iip.addDatos(new HashMap());
            aux.tratarErroresServidorInfraestructura(iip,de.getMensaje());
        }
        catch(Exception e)
        {
            logger.error("modificarOferta()", e);
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("EROFE0005");
        }
        finally
        {
            try
            {
                // Rolls back any transaction still active, for example after an exception thrown
                // between begin and commit; an ended transaction is left untouched.
                if(tx!=null && FactoriaConexiones.transaccionActiva(tx)) tx.rollback();
            	if (ejbFachadaOfe != null)
            	{
            		ejbFachadaOfe.remove();
            	}
            }
            catch (Exception e)
            {
                logger.fatal("modificarOferta() Error al finalizar fachada");
            }            
        }
        return iip;
    }

}
