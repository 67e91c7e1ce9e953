/*
 * Serves three requests chosen by the key in the process-info object: reading one offer's
 * diffusions filtered to a requested medium, searching offers by screen criteria, and marking the
 * start of diffusion handling for an offer and medium. Each handler reads its input from the first
 * entry of the process-info data list and calls an offer facade obtained from FactoriaOferta. It
 * writes results or error codes back into that same object and returns it. Failures are logged and
 * turned into error codes rather than thrown. Only the marking path also flags the container
 * transaction for rollback.
 */
package net.zalritra.ofe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

public class SrvGestionDifusionAutonomica implements InterfaceAcciones
{
    /**
     * Process info and user session are set once by the constructor; every handler reads its input
     * from iip and writes its output back into it.
     */
    InterfaceInfoProceso iip;
    InterfaceSesionUsuario isu;

    /**
     * Used only to mark the container transaction for rollback when marking the start of handling
     * fails.
     */
    SessionContext sc=null;
    /**
     * Created lazily on the first non-empty server error list and reused for later calls on this
     * instance.
     */
    AuxiliaresOfe m_auxiliaresOfe=null;
    static Logger logger = Logger.getLogger(SrvGestionDifusionAutonomica.class.getName());

    public SrvGestionDifusionAutonomica(InterfaceInfoProceso iip,InterfaceSesionUsuario isu,SessionContext sc)
    {
        if (logger.isDebugEnabled()) logger.debug("Constructor SrvGestionDifusionAutonomica");

        this.iip=iip;
        this.isu=isu;
        this.sc = sc;
    }

    /**
     * The key is matched exactly and case-sensitively. An unknown key returns null rather than
     * iip. Any exception, including a NullPointerException from a null key, is logged as fatal and
     * also yields null.
     */
    public InterfaceInfoProceso realizaAccion()
    {
        try
        {
            if (logger.isDebugEnabled()) logger.debug("<realizaAccion()");
            String accion = iip.getClave();

            if (accion.equals("consultaDifuAut")) return procesarConsulta();
            if (accion.equals("consultaCriteriosDifuAut")) return procesarConsultaCriterios();
            if (accion.equals("marcarIniciadaGestion")) return procesarMarcarIniciadaGestion();

            return null;
        }
        catch (Exception e)
        {
            logger.fatal("realizaAccion()", e);
            return null;
        }
    }

    /**
     * Expects data entry 0 to be a HashMap whose "infoOfe" entry is an InfoOfe holding the offer
     * keys and the requested medium. One facade is obtained here, handed to
     * obtenerDifusionesOferta for the query, and released in the finally block.
     */
    private InterfaceInfoProceso procesarConsulta()
    {
        EJBFachadaOferta ejbFachadaOfe=null;
        try
        {
            ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
            InfoOfe oInfoOfePantalla = (InfoOfe)hDatosPantalla.get("infoOfe");
            // A null medium disables filtering, so every diffusion of the offer is returned.
            String medioSolicitado = (String)oInfoOfePantalla.get("CAM_OFE_MED_DIF_AUT");
            InfoOfe oInfoOfeDatos=obtenerDifusionesOferta(oInfoOfePantalla,ejbFachadaOfe);
            if (logger.isDebugEnabled()) logger.debug("Obtenidas las difusiones de la oferta solicitada");

            // Si hay se tratan los errores asociados y no continuo
            if (tratarErroresServidor(iip,oInfoOfeDatos)) return iip;

            //Se localizan las difusiones perteneciente al medio solicitado
            List listaDifusiones = (List)oInfoOfeDatos.remove("AGR_OFE_DAT_DIF_AUT");
            // The filter edits the removed list in place and returns it, so the same list object
            // goes back under the same key, now holding only matching entries.
            oInfoOfeDatos.put("AGR_OFE_DAT_DIF_AUT",localizarDifusionSolicitada(listaDifusiones,medioSolicitado));

            rellenarIipOfertaLocalizada(oInfoOfeDatos);
        }

        catch (Exception e)
        {
            logger.error("procesarConsulta()", e);
            iip.getMapaMsgErrores().addError("EROFE0005");
            // The data list is not cleared on this path, so the null is appended after whatever
            // entries are already there.
            iip.addDatos(null);
        }
        finally{
          // The facade obtained at the start, which also served the query, is released on both
          // paths. A failure while releasing it is only logged.
          try{if (ejbFachadaOfe!=null) ejbFachadaOfe.remove();}catch(Exception e){logger.fatal("procesarConsulta() Error al finalizar Fachada",e);}
        }
        return iip;
    }

    /**
     * The whole screen map is passed to the facade as search criteria. On success the data list is
     * replaced by the offers found. On failure, including an OFE0002 result rethrown by
     * obtenerOfertasDifundidas, an empty HashMap is appended and EROFE0005 is attached to field
     * CAM_OFE_ANO_REG.
     */
    private InterfaceInfoProceso procesarConsultaCriterios() throws Exception
    {
        if (logger.isDebugEnabled()) logger.debug("<procesarConsultaCriterios()");

        try
        {
            HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
            if (logger.isDebugEnabled()) logger.debug("Obtenido hashMap con criterios de búsqueda");

            if (logger.isDebugEnabled()) logger.debug("Llamando al ejb de Fachada....");
            List arOfertasLocalizadas = obtenerOfertasDifundidas(hDatosPantalla);
            if (logger.isDebugEnabled()) logger.debug("Busqueda finalizada");
            if(arOfertasLocalizadas!=null)
            {
               if (logger.isDebugEnabled()) logger.debug("El numero de ofertas localizadas es: "+arOfertasLocalizadas.size());
            }
            else
            {
               if (logger.isDebugEnabled()) logger.debug("No existen ofertasobtenerOfertasDifundidas que verifiquen los criterios solicitados");
            }
            rellenarIipOfertasLocalizadas(arOfertasLocalizadas);
            
            if (logger.isDebugEnabled()) logger.debug("Salida de procesarConsultaCriterios");
        }
        catch (Exception e)
        {
            logger.error("procesarConsultaCriterios()", e);
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG","EROFE0005");
        }
        if (logger.isDebugEnabled()) logger.debug(">procesarConsultaCriterios()");

        return iip;
    }

    /**
     * On success the data list is left untouched, so the screen map stays as its first entry. On
     * failure the transaction is set to roll back, and error EROFE0005 plus a null entry are
     * added.
     */
    private InterfaceInfoProceso procesarMarcarIniciadaGestion()
    {
        try
        {
            HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
            InfoOfe oInfoOfePantalla = (InfoOfe)hDatosPantalla.get("infoOfe");
            marcarIniciadaGestion(oInfoOfePantalla);
            if (logger.isDebugEnabled()) logger.debug("Obtenidas las difusiones de la oferta solicitada");
            if (logger.isDebugEnabled()) logger.debug(">procesarMarcarIniciadaGestion()");
        }       
        catch (Exception e)
        {
            sc.setRollbackOnly();
            logger.error("procesarMarcarIniciadaGestion()", e);
            iip.getMapaMsgErrores().addError("EROFE0005");
            iip.addDatos(null);
        }
        return iip;
    }
    
    /**
     * Returns true exactly when the server reply carries a non-empty ERRORES list; a missing list
     * counts as no errors. Unless that list holds "OFE0002", one extra code is added from three
     * checks in order, where the first failing check wins. Situation "02" gives EROFE0063.
     * Situation "04" with state "1" gives EROFE0056, and type is not checked. Situation "05",
     * state "2" and type "Z" give EROFE0064. If all checks pass, no extra code is added, but true
     * is still returned.
     */
    private boolean tratarErroresServidor(InterfaceInfoProceso iip,InfoOfe oInfoOfeDatos)
    {
        if (logger.isDebugEnabled()) logger.debug("<tratarErroresServidor(InterfaceInfoProceso iip,InfoOfe oInfoOfeDatos)");
        List listaErrores =(List)oInfoOfeDatos.get("ERRORES");
        boolean existenErrores=false;
        if (listaErrores!=null && listaErrores.size()>0)
        {
            existenErrores=true;
            if (m_auxiliaresOfe==null) m_auxiliaresOfe=new AuxiliaresOfe();
            m_auxiliaresOfe.tratarErroresServidor(iip,oInfoOfeDatos);

            if(!listaErrores.contains("OFE0002"))
            {
                // Si la situacion no es 03, 04 ni 05 no se difunde
                if(!"03".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")) && !"04".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")) && !"05".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")))
                {
                    iip.getMapaMsgErrores().addError("EROFE0063");
                }
                else
                {
                    // Si el estado de la oferta es 1 o 0 no se difunde
                    if ("1".equals(oInfoOfeDatos.get("CAM_OFE_EST_OFE"))|| "0".equals(oInfoOfeDatos.get("CAM_OFE_EST_OFE")))
                    {
                        iip.getMapaMsgErrores().addError("EROFE0056");
                    }
                    else
                    {
                        //Si el tipo de la oferta no es A, M, F, X o B no se difunde
                        if (!"A".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE"))
                        && !"M".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE"))
                        && !"F".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE"))
                        && !"X".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE"))
                        && !"B".equals(oInfoOfeDatos.get("CAM_OFE_TIP_OFE")))
                        {
                            iip.getMapaMsgErrores().addError("EROFE0064");
                        }
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) logger.debug(">tratarErroresServidor(InterfaceInfoProceso iip,InfoOfe oInfoOfeDatos)");
        return existenErrores;
    }

    /**
     * Filters the given list in place, keeping only maps whose CAM_OFE_MED_DIF_AUT equals the
     * requested medium, and returns that same list. A null or empty list comes back unchanged.
     */
    private List localizarDifusionSolicitada(List listaDifusiones, String medioSolicitado)
    {

        try
        {
            if (logger.isDebugEnabled()) logger.debug("<localizarDifusionSolicitada(List listaDifusiones,String medioSolicitado)");
            if (logger.isDebugEnabled())
            {
                logger.debug("*************************************");
                logger.debug("Medio Difusión: "+medioSolicitado);
            }
            if (medioSolicitado==null) return listaDifusiones;
            if (listaDifusiones!=null && listaDifusiones.size()>0)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Existen varias difusiones...");
                    logger.debug("Número de Difusiones: "+listaDifusiones.size());
                }
                for (int i=0;i<listaDifusiones.size();i++)
                {
                    
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Difusión nº: "+i);
                        logger.debug("Descripcion de la Difusión: "+listaDifusiones.get(i));
                    }
                    Map aux=(Map)listaDifusiones.get(i);
                    String medioDifusionActual= (String)aux.get("CAM_OFE_MED_DIF_AUT");

                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Texto completo difusiónnnnn-<<<<>>>>"+aux.get("CAM_OFE_TEX_DIF_DIF_AUT"));
                        logger.debug("Medio Difusión Actual: "+medioDifusionActual);
                    }
                        
                        // An entry with no medium is removed, because equals(null) is false.
                        if (!medioSolicitado.equals(medioDifusionActual))
                        {
                            // The post-decrement keeps the loop on the element that shifted into
                            // slot i. For [A,B,A] with medium A: i=0 keeps A; i=1 removes B and
                            // steps back; the next pass checks the second A at index 1 and keeps
                            // it, giving [A,A].
                            listaDifusiones.remove(i--);
                        }
                }
                if (logger.isDebugEnabled()) logger.debug("El número de difusiones localizadas es: "+listaDifusiones.size());
            }
            if (logger.isDebugEnabled())
            {
                logger.debug("*************************************");
                logger.debug(">localizarDifusionSolicitada(List listaDifusiones,String medioSolicitado)");
            }
        }

        catch (Exception e)
        {
            // If an entry is not a Map, the list is returned only partly filtered and no error
            // reaches the caller.
            logger.error("localizarDifusionSolicitada()", e);
        }
        return listaDifusiones;
    }

    /**
     * Uses its own facade, released in the finally block whether the search succeeds or fails.
     * Only the message of any failure is passed on in the new SicasException.
     */
    private List obtenerOfertasDifundidas(HashMap hDatosPantalla) throws SicasException
    {
           EJBFachadaOferta ejbFachadaOfe=null;
           try
              {
                  ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
                  return ejbFachadaOfe.getGestionDifusionOferta(isu,hDatosPantalla);
              }
              catch (Exception e)
              {
                  // An OFE0002 message skips the error log but is still rethrown, so the caller's
                  // catch handles it like any other failure.
                  if(!"OFE0002".equals(e.getMessage()))
                  {
                    logger.error("obtenerOfertasDifundidas()", e);
                  }
                    throw new SicasException(e.getMessage());

              }
              finally{
                try{if (ejbFachadaOfe!=null) ejbFachadaOfe.remove();}catch(Exception e){logger.fatal("obtenerOfertasDifundidas() Error al finalizar Fachada",e);}
              }
    }

    /**
     * Works on the caller's facade and leaves its release to the caller. The offer is identified
     * by CAM_OFE_COD_AUT, CAM_OFE_ANO_REG and CAM_OFE_NUM_SEC; an InfoOfe passes here as a
     * HashMap.
     */
    private InfoOfe obtenerDifusionesOferta(HashMap oInfoOfePantalla, EJBFachadaOferta ejbFachadaOfe) throws SicasException
    {
        try
        {
            return ejbFachadaOfe.getDifusionOferta(isu,(String)oInfoOfePantalla.get("CAM_OFE_COD_AUT"),(String)oInfoOfePantalla.get("CAM_OFE_ANO_REG"),(String)oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),null,null);
        }
        catch (Exception e)
        {
            logger.error("obtenerDifusionesOferta()", e);
            throw new SicasException(e.getMessage());
        }
    }

    /**
     * Sends the same three offer keys plus the medium from CAM_OFE_MED_DIF_AUT. Any failure is
     * rethrown with only its message, so procesarMarcarIniciadaGestion can trigger the rollback.
     */
    private void marcarIniciadaGestion(HashMap oInfoOfePantalla) throws SicasException
    {
        try
        {
            if (logger.isDebugEnabled()) logger.debug("<marcarIniciadaGestion(HashMap oInfoOfePantalla)");
            FactoriaOferta.getFachadaOferta().marcarInicioGestionDifusion(isu,(String)oInfoOfePantalla.get("CAM_OFE_COD_AUT"),(String)oInfoOfePantalla.get("CAM_OFE_ANO_REG"),(String)oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),(String)oInfoOfePantalla.get("CAM_OFE_MED_DIF_AUT"));
            if (logger.isDebugEnabled()) logger.debug(">marcarIniciadaGestion(HashMap oInfoOfePantalla)");
        }
        catch (Exception e)
        {
            logger.error("marcarIniciadaGestion()", e);
            throw new SicasException(e.getMessage());
        }
    }   

    /**
     * Replaces the data list contents with the offers found; a null result leaves the list empty.
     */
    private void rellenarIipOfertasLocalizadas(List ofertasLocalizadas)
    {
        if (logger.isDebugEnabled()) logger.debug("<rellenarIipOfertasLocalizadas(List ofertasLocalizadas)");
        iip.getDatos().clear();
        if (ofertasLocalizadas != null)
            iip.getDatos().addAll(ofertasLocalizadas);

        if (logger.isDebugEnabled())
        {
            logger.debug("<rellenarIipOfertasLocalizadas(List ofertasLocalizadas)");
            logger.debug("Datos del infoproceso "+iip.getDatos().toString());
        }
    }

    /**
     * Leaves exactly one data entry, a map with the offer under "infoOfe", which mirrors the input
     * layout procesarConsulta reads.
     */
    private void rellenarIipOfertaLocalizada(InfoOfe oInfoOfeDatos)
    {
        iip.getDatos().clear();
        HashMap hDatos = new HashMap();
        hDatos.put("infoOfe",oInfoOfeDatos);
        iip.addDatos(hDatos);
    }

}
