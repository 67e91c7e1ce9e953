/*
 * Server-side helper rules for job offers: they decide whether an offer may be concluded,
 * concluded by error or deregistered, map data-layer error keys to rule error codes, record
 * billing actions, close or request EURES, state and autonomic diffusions, and write attachment
 * files. Offer data travels in InfoOfe maps keyed by "CAM_OFE_..." names. The validators add codes
 * to an InfoError and return booleans that callers combine with &=. The candidate facade is kept
 * in the ejbFachadaCan field, fetched lazily and removed in finally blocks. Offer facades are
 * fetched per call and removed in finally.
 */
package net.zalritra.reglas.ofe;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.datos.Entidades;
import local.seguridad.InterfaceSesionUsuario;
import local.util.T3Util;

import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.intermediacion.candidato.FachadaCandidato;
import net.intermediacion.candidato.FactoriaCandidato;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.TraductorEAI;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.intermediacion.dao.DAOMensControl;
import net.intermediacion.empresario.EJBFachadaEmpresario;
import net.intermediacion.empresario.FactoriaEmpresario;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoComunicaciones;
import net.obj.InfoDifusionAutonomica;
import net.obj.InfoEpr;
import net.obj.InfoError;
import net.obj.InfoMantRegFact;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.zalritra.adm.accesoDatos.mantRegFact.SiRegFact;
import net.zalritra.comunes.UtilesServidorReglas;
import net.zalritra.util.eecc.ConsultasEpr;
import net.util.Debug;
import net.util.DeepClone;
import net.util.SicasException;

import org.apache.log4j.Logger;

/** 
 * <p>Title: AuxiliaresOfe</p> 
 * <p>Description: Metodos auxiliares de las reglas del modulo de Ofertas </p> 
 */
public class AuxiliaresOfe implements InterfaceGenericaEntidades, InterfaceOferta {
	
    /**
     * Candidate facade shared by isVinculadasRelOfeDem and asignarEtgsTratamientoCan. Each of them
     * fetches it only while the field is null and calls remove() in its finally block. The field
     * keeps its reference afterwards, so a later call on the same instance skips the factory.
     */
    protected FachadaCandidato ejbFachadaCan = null;
  
    static Logger logger = Logger.getLogger(AuxiliaresOfe.class.getName());
    
    /**
     * Checks in two stages. The situation code must be 03, 04, 05 or 06, and only then must at
     * least sPeriodoMinimo days have passed since registration. Any exception is logged and
     * rethrown as a SicasException that carries only the original message. That includes the plain
     * Exception for a null situation and a NumberFormatException for a non-numeric period.
     */
    public boolean validaConclusionServidor(InfoError oInfoError, InfoOfe oInfoOfe, String sPeriodoMinimo) throws SicasException {
    	
        //-- Declaracion de variables
        boolean isOK = true;
        String sSituacionOferta	= null;
        
        try {
            // Obtenemos la situacion de la oferta
            sSituacionOferta = (String)oInfoOfe.get("CAM_OFE_COD_SIT_OFE");
            
            // Comprobamos que la situacion sea correcta para realizar la conclusion
            if (!validaConclSitOfe(oInfoError, sSituacionOferta)){
                // Returning here keeps the time check from running, so an offer in the wrong
                // situation gets only EROFE0063 and never EROFE0076 as well.
                return false;
            }
            // Comprobamos que haya pasado el tiempo minimo de gestion desde el registro
            isOK &= isTiempoMinimoGestion(oInfoError, oInfoOfe, sPeriodoMinimo);
        } catch (Exception e) {
        	logger.error("Excepción capturada en validaConclusionServidor().",e);
        	// Only the message survives the wrapping; the stack trace is kept only by the log call
        	// above.
        	throw new SicasException(e.getMessage());
        }         

        return isOK;
    }

    /**
     * Unlike validaConclusionServidor, this check keeps going after a failure and gathers every
     * error it finds. It checks the user's permission for the offer type, whether registration
     * falls in a statistically closed month, and whether offer/demand relations are still linked.
     * It returns true only when the situation is exactly 03 and all three checks pass.
     */
    public boolean validaConclusionErrorServidor(InfoError oInfoError, InfoOfe oInfoOfe, InterfaceSesionUsuario isu) throws SicasException {
    	
		//-- Declaracion de variables
        boolean 	isOK 		= true;
        String 		sSituacionOferta	= new String();
        String 		sOfeSec		= new String();
        
        try {
            sSituacionOferta = (String) oInfoOfe.get("CAM_OFE_COD_SIT_OFE");
            sOfeSec = (String) oInfoOfe.get("CAM_OFE_IDE_OFE_BDA");
            
            // Comprobamos que la situacion sea correcta para realizar la conclusion por error
            if (!validaConclErrSitOfe(oInfoError, sSituacionOferta)){
                // A wrong situation ends the check before any facade or session lookup, so no
                // permission or relation errors are added.
                return false;
            }

            // Comprobacion del permiso del usuario para el tipo de oferta en la conclusion por error
            String tipoOferta = (String) oInfoOfe.get("CAM_OFE_TIP_OFE");
            String ambito = "CAM_OFE_TIP_OFE_CONC_MAN_ERR";
            // The offer type is looked up in the session's "TIPODEOFER" list within the
            // conclude-by-error ambit. A null or empty result counts as no permission and adds
            // ERCAN0227, which is tied to no field.
            String elemento = isu.getElementoConCaducados("TIPODEOFER",null,tipoOferta,ambito);
            if (elemento == null || "".equals(elemento)){
	        	if (logger.isDebugEnabled()) logger.debug(" No tiene Permisos al proceso para este tipo de oferta ");
		    	isOK = false;
		    	oInfoError.addError("ERCAN0227");
            }
            
            // This calls the session-based overload, which compares by year and month. An offer
            // registered on any day of the month of the last close therefore counts as closed, and
            // EROFE0104 is attached to CAM_OFE_IDE_OFE.
            if (isCierreEstadistico(isu, (String)oInfoOfe.get("CAM_OFE_FEC_REG"))) {
                isOK = false;
                oInfoError.addError("CAM_OFE_IDE_OFE", "EROFE0104");
            }
            // isVinculadasRelOfeDem returns true when relations exist and adds EROFE0105 itself,
            // hence the negation. It also removes the candidate facade in its finally block.
            isOK &= !isVinculadasRelOfeDem(oInfoError, sOfeSec, isu);
        } catch (Exception e) {
        	logger.error("Excepción capturada en validaConclusionErrorServidor()",e);
        	throw new SicasException(e.getMessage());
        }         

        return isOK;
    }

    /**
     * Day-level variant. It compares the registration date with the date of the last "E1" control
     * message read through DAOMensControl. It returns true only when a close date exists and
     * comparaFechas reports the registration as earlier.
     */
    public boolean isCierreEstadistico(InfoError oInfoError,String sFechaRegistro) throws SicasException {
        boolean retorno = false;
        try {
                
            Fecha fRegistro = new Fecha(sFechaRegistro); 
            Fecha fCierre = getFechaUltimoCierreEstadistico();
            // La oferta se registro antes del ultimo cierre estadistico
            if (fCierre!=null && fRegistro.comparaFechas(fCierre,true)<0){
                retorno = true;
            }
            else {
                retorno = false;
            }
        } catch (FechaException fe) {
            logger.error(" isCierreEstadistico ",fe);
            throw new SicasException(fe.getMessage());
        } catch (SicasException e) {
            logger.error(" isCierreEstadistico ",e);
            throw new SicasException(e.getMessage());
        } 
        
        return retorno;
    }

    /**
     * Month-level variant used by validaConclusionErrorServidor; the close date comes from the
     * offer facade. Year*100+month builds a sortable key, and because months never exceed 12 they
     * cannot spill into the year. With the close in year Y, month 5, the key is Y*100+5. A
     * registration on any day of month 5 of Y, or in any earlier month or year, gives a key no
     * greater, so the result is true. Month 6 of Y gives Y*100+6 and false.
     */
    public boolean isCierreEstadistico(InterfaceSesionUsuario isu, String sFechaRegistro) throws Exception {
        boolean retorno = false;
        try {
                
            Fecha fRegistro = new Fecha(sFechaRegistro); 
            Fecha fCierre = getFechaUltimoCierreEstadistico(isu);
            if (logger.isDebugEnabled()) logger.debug(" isCierreEstadistico : La fecha registro es  "+fRegistro);
            if (logger.isDebugEnabled()) logger.debug(" isCierreEstadistico : La fecha ultimo cierre es  "+fCierre);
            // La oferta se registro en el mes del ultimo cierre estadistico o en uno anterior
            if (fCierre!=null && (fRegistro.getAgno()*100+fRegistro.getMes() <= fCierre.getAgno()*100+fCierre.getMes()))
                retorno = true;
            else 
                retorno = false;
        } catch (FechaException fe) {
            logger.error(" isCierreEstadistico ",fe);
            // FechaException becomes a plain Exception carrying the message; any other exception
            // is rethrown unchanged after logging.
            throw new Exception(fe.getMessage());
        } catch (Exception e) {
            logger.error(" isCierreEstadistico ",e);
            throw e;
        } 
        if (logger.isDebugEnabled()) logger.debug(" El resultado de isCierreEstadistico es "+retorno);
        return retorno;
    }
    
    /**
     * Reads from DAOMensControl the date of the last control message of kind "E1". The caller
     * above treats a null result as no close recorded.
     */
    public Fecha getFechaUltimoCierreEstadistico() throws SicasException {
        DAOMensControl dc = new DAOMensControl();
        return dc.fechaUltimoMensaje("E1");
    }
    
    /**
     * The local facade variable always starts as null, so a new offer facade is fetched through
     * FactoriaOferta on every call. Failures in the factory or in getFechaUltModiOfeFinPeriEsta
     * are logged and rethrown as SicasException with the message only.
     */
    public Fecha getFechaUltimoCierreEstadistico(InterfaceSesionUsuario isu) throws SicasException {
        EJBFachadaOferta ejbFachadaOfe = null;
        try {
            if (ejbFachadaOfe == null) {
                ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            }
            return ejbFachadaOfe.getFechaUltModiOfeFinPeriEsta(isu);
        } catch (Exception e) {
            logger.fatal("Error en getFechaUltimoCierreEstadistico");
            logger.error(e);
            throw new SicasException(e.getMessage());
        }
    }
    
    /**
     * Passes when diferenciaDias between the system date and CAM_OFE_FEC_REG is at least
     * sPeriodoMinimo. With a period of "30", a difference of 30 returns true, while 29 adds
     * EROFE0076 to the registration-date field and returns false. A non-numeric or null period
     * throws NumberFormatException, which is logged and rethrown unchanged.
     */
    public boolean isTiempoMinimoGestion(InfoError oInfoError, InfoOfe oInfoOfe, String sPeriodoMinimo) throws Exception{
        try {
            
            Fecha fFechaSistema 	= new Fecha();
            if (logger.isDebugEnabled()) logger.debug("FECHA SISTEMA: " 	+ fFechaSistema.toString());
            Fecha fFechaRegistro 	= new Fecha((String)oInfoOfe.get("CAM_OFE_FEC_REG"));
            if (logger.isDebugEnabled()) logger.debug("FECHA REGISTRO: " 	+ fFechaRegistro.toString());
            if (logger.isDebugEnabled()) logger.debug("SERVIDOR PER MIN: "	+ sPeriodoMinimo);
            // This diferenciaDias call only feeds the debug log; the comparison below computes it
            // again.
            if (logger.isDebugEnabled()) logger.debug("DIFERENCIA FECHAS: "+ fFechaSistema.diferenciaDias(fFechaRegistro));
            
            if (fFechaSistema.diferenciaDias(fFechaRegistro) >= Integer.parseInt(sPeriodoMinimo)) {
                    if (logger.isDebugEnabled()) logger.debug("HA TRANSCURRIDO EL TIEMPO MÍNIMO DE GESTIÓN");
                    return true;
            
            } else {
                // EROFE0076 - No ha transcurrido el periodo minimo de gestion de la oferta
                oInfoError.addError("CAM_OFE_FEC_REG", "EROFE0076");
                return false;
                
            }
        
        } catch (Exception e) {
          logger.error("Excepción capturada en isTiempoMinimoGestion()",e);
          throw e;
        } 
    }
    
    /**
     * Deregistration is allowed only from situation 07 or 08. A null InfoOfe raises
     * NullPointerException, and a null situation raises SicasException from validaBajaSitOfe; both
     * are logged and rethrown as they are.
     */
    public boolean validaBajaServidor(InfoError oInfoError, InfoOfe oInfoOfe) throws SicasException {

		//-- Declaracion de variables
        boolean isOK 				= true;
        String 	sSituacionOferta	= new String();
        
        try {
            sSituacionOferta = (String)oInfoOfe.get("CAM_OFE_COD_SIT_OFE");
            isOK &= validaBajaSitOfe(oInfoError, sSituacionOferta);
        
        } catch (NullPointerException | SicasException e) {
            logger.error("Excepción capturada en validaBajaServidor()",e);
            throw e;
        } 
        
        return isOK;
    }

    /**
     * A null situation is a data fault, signalled by a SicasException without a message rather
     * than a validation error. A non-null code other than "07" or "08" adds EROFE0063 to the
     * situation field. The comparison is exact, so " 07" or "7" is rejected.
     */
    public boolean validaBajaSitOfe(InfoError oInfoError, String sSituacionOferta) throws SicasException {
       if (null != sSituacionOferta){
            if (!"07".equals(sSituacionOferta) &&
                    !"08".equals(sSituacionOferta)){
                    oInfoError.addError("CAM_OFE_COD_SIT_OFE", "EROFE0063");
                    return false;
            } else {
                return true;
            }
        } else {
            logger.error("Excepción capturada en validaBajaSitOfe()");
            throw new SicasException();
        }
    
    }
    
    /**
     * Allowed situations for ordinary conclusion: 03, 04, 05 and 06. It shares EROFE0063 with the
     * deregistration and conclude-by-error checks. A null situation throws a plain Exception,
     * which validaConclusionServidor wraps into SicasException.
     */
    public boolean validaConclSitOfe(InfoError oInfoError, String sSituacionOferta) throws Exception {

        if (null != sSituacionOferta) {
             if (!"03".equals(sSituacionOferta) 	&& 
                !"04".equals(sSituacionOferta) 	&&
                !"05".equals(sSituacionOferta) 		&&
                !"06".equals(sSituacionOferta)){
                oInfoError.addError("CAM_OFE_COD_SIT_OFE", "EROFE0063");
                return false;
            } else {
                return true;
            }
        } else {
            logger.error("Provocada Excepción en validaConclSitOfe(), situación nula");
            throw new Exception();
        }
    
    }
    
    /**
     * Conclusion by error is stricter than ordinary conclusion: only situation "03" passes. A null
     * situation throws SicasException directly.
     */
    public boolean validaConclErrSitOfe(InfoError oInfoError, String sSituacionOferta) throws SicasException {

        if (null != sSituacionOferta) {
            if (!"03".equals(sSituacionOferta)){
                oInfoError.addError("CAM_OFE_COD_SIT_OFE", "EROFE0063");
                return false;
            } else {
                return true;
            }
        } else {
            logger.error("Provocada Excepción en validaConclErrSitOfe(), situación nula");
            throw new SicasException();
        }
    
    }
    
    /**
     * The year string is compared numerically with the current system year. Any year up to and
     * including the current one passes, so zero or negative values are accepted. If the current
     * year is Y, "Y+1" adds EROFE0007 to CAM_OFE_ANO_REG and returns false. Integer.parseInt
     * throws NumberFormatException for null or non-numeric text, and that exception is logged and
     * rethrown.
     */
    public static boolean validaAnoIdenOfer(InfoError oInfoError, String anoIdenOfer) throws NumberFormatException{

    	// Comprueba que el año de registro de la oferta es valido
        
    	try {
        	
            Fecha fFechaSistema = new Fecha();
            int iAgnoSistema = fFechaSistema.getAgno();
            	
    	    /* El año del identificador de oferta no puede ser posterior
    	     * al año del sistema.
    	     */
            	    
            if(Integer.parseInt(anoIdenOfer) <= iAgnoSistema){
                return true;
                    
            } else {
                oInfoError.addError("CAM_OFE_ANO_REG", "EROFE0007");
                return false;
            }
        } catch (NumberFormatException e) {
            logger.error("validaAnoIdenOfer",e);
            throw e;
        }  
    }
    
    /**
     * The same map fills both the subject parameters and the body parameters of the predefined
     * message, and idPK becomes the message's sub-identifier.
     */
    public void setInfoMensaje(InfoMensaje infoMensaje, List entGest, Map asunto, BigDecimal idMensaje, BigDecimal idPK) {
        
		infoMensaje.setIdMensajePredefinido(idMensaje);
		infoMensaje.setDestinatarios(entGest);
		infoMensaje.setParametrosAsunto(asunto);
		infoMensaje.setParametrosTexto(asunto);
		infoMensaje.setSubidentificadorMensaje(idPK);
    }
    
    /**
     * Asks the candidate facade how many offer/demand relations are linked to the given offer id,
     * with all other filters left null. A count other than zero, negative values included, adds
     * EROFE0105 and returns true. The count arrives as a String, so null or non-numeric text
     * throws NumberFormatException, which is logged and rethrown.
     */
    public boolean isVinculadasRelOfeDem(InfoError oInfoError, String sOfeSec, InterfaceSesionUsuario isu) throws Exception {
    	
		//-- Declaracion de variables        
        boolean resultado		= false;
        String  sNumCandidatos  = null;
        
        try {
            // conectar con EJB 
            if (ejbFachadaCan == null){
                ejbFachadaCan = getFachadaCan();
            }
            // The facade filters by a list of offer ids, so the single offer is wrapped in a
            // one-element list.
            ArrayList aIdenOferta = new ArrayList();
            aIdenOferta.add(sOfeSec);
            sNumCandidatos = ejbFachadaCan.getNumRelacionesOfeDemAsociadas(isu, aIdenOferta, null, null, null, null, null, null, null);
            if (logger.isDebugEnabled()) logger.debug("CANDIDATOS ASOCIADOS A LA OFERTA: "+sNumCandidatos);
            if (Integer.parseInt(sNumCandidatos) != 0) {
            	//"EROFE0105" -  No se puede concluir una oferta con relaciones activas
                oInfoError.addError("CAM_OFE_IDE_OFE", "EROFE0105");
                resultado = true;
            }      
        } catch (Exception e) {
            logger.error("Excepción capturada en isVinculadasRelOfeDem()",e);
            throw e;
        } finally {
           try {
                if (ejbFachadaCan != null) {
                    // By Java's rules, an exception thrown from remove() is rethrown here and
                    // replaces any exception already leaving the try block.
                    ejbFachadaCan.remove();
                }
            } catch (Exception e) {
                logger.fatal("isVinculadasRelOfeDem(),Error al finalizar fachada ",e);
                throw e;
            }       
        }
        
        return resultado;
    }
    
    /**
     * Asks the candidate facade to reassign the managing entities for relations under shared
     * management of the given offer, then returns how many relations it updated. A null, empty or
     * "0" reply yields 0. Any failure becomes a SicasException carrying the message. A failing
     * remove() is only logged here, unlike in isVinculadasRelOfeDem.
     */
    public Integer asignarEtgsTratamientoCan(InterfaceSesionUsuario isu, String sOfeSec) throws Exception {
        
          try {
            if (ejbFachadaCan == null){
                ejbFachadaCan = getFachadaCan();
            }
            
            if (logger.isDebugEnabled()) logger.debug("Antes de procesarAsignarEtgsTratamientoCan()");
            if (logger.isDebugEnabled()) logger.debug("OFE_SEC: "+sOfeSec);
            String sNumeroRelOfeDem = ejbFachadaCan.asignarETGTratamientoCanGestionCompartida(isu, sOfeSec);
            if (logger.isDebugEnabled()) logger.debug("Número de relaciones oferta/demanda actualizadas: "+sNumeroRelOfeDem);
            // The null and empty checks short-circuit before parseInt, so they yield 0 instead of
            // an exception. Non-numeric text still throws and ends up as a SicasException.
            if(null == sNumeroRelOfeDem || sNumeroRelOfeDem.equals("") || Integer.parseInt(sNumeroRelOfeDem) == 0) {
                return new Integer(0);
            } else {
                return new Integer(Integer.parseInt(sNumeroRelOfeDem));
            }
        } catch (Exception e) {
            logger.error("Excepción capturada en procesarAsignarEtgsTratamientoCan()",e);
            throw new SicasException(e.getMessage());
        } finally {
           try {
                if (ejbFachadaCan != null) {
                    ejbFachadaCan.remove();
                }
            } catch (Exception ex) {
                logger.fatal("procesarConsulta() Error al finalizar fachada ",ex);
            }
        }        
    }
    
    /**
     * Reads the session value "OFE_FAC_OFE". Only the exact, case-sensitive "S" returns true; null
     * or any other value returns false. Session failures are wrapped in SicasException.
     */
    public boolean ifAnotarFacturacion (InterfaceSesionUsuario isu) throws Exception {
        boolean isOK = false;
        try {
            
            String sAnotarFacturacion = isu.getValor("OFE_FAC_OFE");
            if (logger.isDebugEnabled()) logger.debug ("sAnotarFacturacion: " + sAnotarFacturacion);
            if (null != sAnotarFacturacion) {
                isOK = ("S".equals(sAnotarFacturacion) == true ? true:false);
            }
        } catch (Exception e) {
            logger.error("Excepción capturada en ifAnotarFacturacion()",e);

            throw new SicasException (e.getMessage());
        } 
        return isOK;

    }
    
    /**
     * Picks a billing action code from the process name and stores a billing record through
     * SiRegFact.altaRegOfeFact. The returned list is empty on success. If the record comes back
     * null, or any exception is thrown inside the try, the list holds three items: today's date,
     * the action code and the offer id. Errors from the try are reported only through that list
     * and are never rethrown.
     */
    public List actualizarDatosDeFacturacion(InterfaceSesionUsuario isu, String sProceso, InfoOfe oInfoOfe) {
        
		//-- Declaracion de variables        
        List arParametrosError = new ArrayList();
        
        SiRegFact m_facturacion = new SiRegFact ();
        InfoMantRegFact oInfoMantRegFact = new InfoMantRegFact();
        
        String sAccionFacturacion 	= null;
        // This is read before the try so that the catch block can put the offer id into the error
        // parameters.
        String sIdOferta          	= (String)oInfoOfe.get("CAM_OFE_IDE_OFE");
        try {
            // The current situation code decides between the two manual-conclusion actions. For
            // CONCLUSION_MANUAL, situation "06" gives "502" and anything else gives "503". A
            // process name that matches none of the four branches leaves the action null, and the
            // record is still attempted with it.
            String sSituacionAnterior = (String)oInfoOfe.get("CAM_OFE_COD_SIT_OFE");
            if (logger.isDebugEnabled()) logger.debug("sSituacionAnterior: " + sSituacionAnterior);
            if (logger.isDebugEnabled()) logger.debug("sSituacionNueva: " + (String)oInfoOfe.get("CAM_OFE_COD_SIT_OFE_NUE"));
                                    
            if ("CONCLUSION_MANUAL".equals(sProceso)) {
                if ("06".equals(sSituacionAnterior))	{
                    sAccionFacturacion = "502";
                } else {
                    sAccionFacturacion = "503";
                }
            } else if ("CONCLUSION_MANUAL_ERROR".equals(sProceso)) {
                sAccionFacturacion = "504";
            } else if ("CONCLUSION_AUTOMATICA_CADUCIDAD".equals(sProceso)) {
                sAccionFacturacion = "506";
            } else if ("CONCLUSION_AUTOMATICA".equals(sProceso)) {
                sAccionFacturacion = "505";
            }          
            
            oInfoMantRegFact.put("ADM_AF_ACC_FAC", sAccionFacturacion);
            oInfoMantRegFact.put("ADM_AF_FEC_ACC", Fecha.getFechaHoy());
            oInfoMantRegFact.put("ADM_AF_COD_ETG", isu.getIdEntidadGestora());
            oInfoMantRegFact.put("ADM_AF_COD_USU", isu.getIdUsuario());
            // The billing record is keyed by the database offer id (CAM_OFE_IDE_OFE_BDA), while
            // the error parameters use the display id CAM_OFE_IDE_OFE.
            oInfoMantRegFact.put("ADM_AFO_IDE_OFE", oInfoOfe.get("CAM_OFE_IDE_OFE_BDA"));
                                
            oInfoMantRegFact = m_facturacion.altaRegOfeFact(oInfoMantRegFact, isu);
                        
            
            // A null reply from altaRegOfeFact means the record was not stored, and it is reported
            // with the same three parameters as the exception path.
            if (oInfoMantRegFact == null) {
                // El registro de facturacion no se ha grabado correctamente
                arParametrosError.add(Fecha.getFechaHoy().toString());
                arParametrosError.add(sAccionFacturacion);
                arParametrosError.add(sIdOferta);   
            }
        } catch (Exception e) {
        	logger.error("Excepción capturada en actualizarDatosDeFacturacion()",e);
            arParametrosError.add(Fecha.getFechaHoy().toString());
            arParametrosError.add(sAccionFacturacion);
            arParametrosError.add(sIdOferta);
            if (logger.isDebugEnabled()) logger.debug("Se Añade LOS SIGUIENTES PARAMETROS DE ERROR \n");
            if (logger.isDebugEnabled()) logger.debug("Fecha.getFechaHoy().toString() con valor "+Fecha.getFechaHoy().toString()+"\n");
            if (logger.isDebugEnabled()) logger.debug("sAccionFacturacion con valor "+sAccionFacturacion+"\n");
            if (logger.isDebugEnabled()) logger.debug("sIdOferta con valor "+sIdOferta+"\n");
        }
        
        return arParametrosError;
    }
    
    /**
     * Returns true only when the days since CAM_OFE_FEC_SIT_OFE strictly exceed sPeriodoMaximo.
     * With "15", a difference of 15 gives false and 16 gives true. No error is added to oInfoError
     * in either case. Date and parse failures are all wrapped in SicasException with the message.
     */
    public boolean isTiempoMaximoEnSituacion(InfoError oInfoError, InfoOfe oInfoOfe, String sPeriodoMaximo) throws SicasException {
        try {
            
            Fecha fFechaSistema 	= new Fecha();
            Fecha fFechaSituacion 	= new Fecha((String)oInfoOfe.get("CAM_OFE_FEC_SIT_OFE"));
            if (logger.isDebugEnabled()) logger.debug("FECHA SISTEMA: " 	+ fFechaSistema.toString());
            if (logger.isDebugEnabled()) logger.debug("FECHA SITUACION: " 	+ fFechaSituacion.toString());
            if (logger.isDebugEnabled()) logger.debug("SERVIDOR PER MAX: "	+ sPeriodoMaximo);
            if (logger.isDebugEnabled()) logger.debug("DIFERENCIA FECHAS: "+ fFechaSistema.diferenciaDias(fFechaSituacion));
            
            if (Integer.parseInt(sPeriodoMaximo) >= fFechaSistema.diferenciaDias(fFechaSituacion)){
                return false;
            } else {
                if (logger.isDebugEnabled()) logger.debug("HA TRANSCURRIDO EL TIEMPO MÁXIMO EN LA SITUACIÓN ACTUAL");
                return true;
            }
        } catch (FechaException fe) {
            
        	logger.error("Excepción capturada en isTiempoMaximoEnSituacion()",fe);
        	throw new SicasException (fe.getMessage());
        	
        } catch (Exception e) {
        	logger.error("Excepción capturada en isTiempoMaximoEnSituacion()",e);
            throw new SicasException (e.getMessage());
        } 
        
    }
    
    /**
     * Obtiene la fachada de candidatos
     * @return FachadaCandidato
     * @exception Exception 
     */
    private FachadaCandidato getFachadaCan() throws Exception { 
        // A fresh lookup happens on every call; the two candidate methods keep the result in
        // ejbFachadaCan.
        return FactoriaCandidato.getFachadaCandidato();
    }   
    
    /**
     * Translates the keys under "ERRORES" with the module, process and key of iip. If nothing
     * translates, it falls back to matching a few fixed keys. Otherwise it splits the translated
     * codes by prefix into the error, warning and informational maps. In both paths an empty
     * HashMap is then added as the process data.
     */
    public void tratarErroresServidor (InterfaceInfoProceso iip, InfoOfe infoOfe){
        
        List errores = (List)infoOfe.get("ERRORES");
        List erroresTraducidos = new ArrayList();
        
        erroresTraducidos = traduceErrores(errores,iip.getModulo(),iip.getProceso(),iip.getClave());
        
        
        // traduceErrores turns a null translation into a single EROFE0005, so this branch runs
        // only when the translator returned an empty list.
        if (erroresTraducidos.isEmpty()) {
            if (logger.isDebugEnabled()) logger.debug("No ha conseguido encontrar ninguna traduccion automatica de errores");
            if (logger.isDebugEnabled()) logger.debug("Antigua gestion de errores ");
            boolean errorGeneral = true;
            // Each recognised key adds its own code and suppresses the generic one. Several keys
            // can match at once, and then all of their codes are added.
            if (errores.contains("OFE0002")){
                iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG","EROFE0056");
                errorGeneral = false;
            }
            if (errores.contains("LA OFERTA NO EXISTE EN REMOTO")){
                iip.getMapaMsgErrores().addError("EROFE0077");
                errorGeneral = false;
            }            
            if (errores.contains("NO HAY PRIVILEGIOS"))  {
            	iip.getMapaMsgErrores().addError("EROFE0201");
                errorGeneral = false;
            }       
            
            if (errores.contains("INDICADORES_DIFERENTES_REMOTO"))  {
                iip.getMapaMsgErrores().addError("EROFE0165");
                errorGeneral = false;
            }
            // The generic EROFE0005 is added only when no specific key matched and the source list
            // held at least one entry.
            if (errorGeneral && errores != null && errores.size() > 0) { 
                iip.getMapaMsgErrores().addError("EROFE0005");
            }
            
        } else {
            List error  = new ArrayList();
            List aviso  = new ArrayList();
            List info   = new ArrayList();
            separaErroresAvisosInfo(erroresTraducidos, error, aviso, info);
            if (!error.isEmpty()){
                iip.getMapaMsgErrores().addError(error);
            }
            if (!aviso.isEmpty()){
                iip.getMapaMsgAdvertencias().addError(aviso);
            }
            if (!info.isEmpty()){
                iip.getMapaMsgInformativos().addError(info);
            }
        }
        // The empty data map is added after the messages, whichever branch ran.
        iip.addDatos(new HashMap());
    }
    
    private void separaErroresAvisosInfo(List listErr, List errores, List avisos, List infor){
        
        String lsError      = null;
        String lsPrefijo    = null;
        
        if (logger.isDebugEnabled()) logger.debug("START separaErroresAvisosInfo(List listErr, List errores, List avisos, List infor)");
        
        // Clasifica cada codigo por su prefijo: IR informativo, ER error, AR aviso
        for (int i = 0; i < listErr.size(); i++) {
            lsError = (String)listErr.get(i);
            // Codes of two characters or fewer are skipped, as are codes whose prefix is none of
            // the three listed. They are dropped without any error. For example, "ERCAN0227" goes
            // to errores and "AREPR0002" to avisos.
            if (lsError.length() > 2) {
                lsPrefijo = lsError.substring(0, 2);
                if (logger.isDebugEnabled()) logger.debug("Prefijo del error: " + lsError + " " + lsPrefijo);
                if (lsPrefijo.equals("IR")) {
                    infor.add(lsError);
                } else if (lsPrefijo.equals("ER")) {
                    errores.add(lsError);
                } else if (lsPrefijo.equals("AR")) {
                    avisos.add(lsError);
                }
            }
        }	
        if (logger.isDebugEnabled()) logger.debug("END separaErroresAvisosInfo(List listErr, List errores, List avisos, List infor)");
	    
    }
    
    /**
     * Unlike the InfoOfe overload, this puts every translated code into the error map whatever its
     * prefix. The generic EROFE0005 is added only when the input list had entries but translation
     * produced none.
     */
    public void tratarErroresServidor (InterfaceInfoProceso iip, List lErrores){
        List erroresTraducidos = new ArrayList();
        erroresTraducidos = traduceErrores(lErrores,iip.getModulo(),iip.getProceso(),iip.getClave());   
        	// Si la traduccion no devuelve ningun error se pone el error generico EROFE0005
            if (!lErrores.isEmpty() && erroresTraducidos.isEmpty()) {
                erroresTraducidos.add("EROFE0005"); 
            }
        iip.getMapaMsgErrores().addError(erroresTraducidos);
    }
    
    /**
     * Handles a single infrastructure exception string. Translation comes first. If it yields
     * nothing, fixed exact-match comparisons choose the code, and any unknown string falls back to
     * EROFE0005.
     */
    public void tratarErroresServidorInfraestructura (InterfaceInfoProceso iip, String excepcionDatos) {

        String strErrorTraducido = traduceError(excepcionDatos, iip.getModulo(), iip.getProceso(), iip.getClave());

        if (strErrorTraducido == null || "".equals(strErrorTraducido)) {
            if (logger.isDebugEnabled()) logger.debug("No ha conseguido traducir el error, error generico");
            if (logger.isDebugEnabled()) logger.debug("Antigua gestion de errores");
            // All the comparisons below are exact and case-sensitive, so "YA existe" matches only
            // in that exact casing.
            if ("ERROR GENERAL REMOTO".equals(excepcionDatos) || "NO HAY CONEXION CON TUXEDO".equals(excepcionDatos)) {
                iip.getMapaMsgErrores().addError("EROFE0077");
                
            } else if ("TUXEDO DESACTIVADO".equals(excepcionDatos)) {
                iip.getMapaMsgErrores().addError("EROFE0238");
                
            } else if ("INDICADORES_DIFERENTES".equals(excepcionDatos)
                    ||"INDICADORES_DIFERENTES_REMOTO".equals(excepcionDatos)) {
                iip.getMapaMsgErrores().addError("EROFE0165");
                
            } else if (   "SQL_EXCEPTION".equals(excepcionDatos)
                        ||"NO EXISTEN INDICADORES".equals(excepcionDatos)
                        ||"ERROR GENERAL DATOS".equals(excepcionDatos)) {
                iip.getMapaMsgErrores().addError("EROFE0005");
                
            } else if (     "EXISTE UNA BUSQUEDA ACTIVA".equals(excepcionDatos)) {
            	iip.getMapaMsgErrores().addError("EROFE0075");
            	
            } else if (     "ERADM0291".equals(excepcionDatos)) {
            	// "ERADM0291" is already a rule code and is passed through unchanged.
            	iip.getMapaMsgErrores().addError("ERADM0291"); 
            	
            } else if (     "YA existe".equals(excepcionDatos)) {
            	iip.getMapaMsgErrores().addError("EROFE0243");
            	
            } else if (     "OFE0002".equals(excepcionDatos)) {

                // OFE0002 is resolved here from iip.getClave(). The same list of consultation
                // names is checked against the process argument in getEquivalenciaErrores.
                String clave = iip.getClave();
                if (    "consulta".equals(clave)
                        ||"consultaCriterios".equals(clave)
                        ||"consultaModificacion".equals(clave)
                        ||"consultaCriteriosModificacion".equals(clave)
                        ||"CONSULTA_PRINCIPALES".equals(clave)
                        ||"CONSULTA_RELACION_OFERTA_DEMANDA".equals(clave)
                        ||"consultaTrasladadas".equals(clave)
                        ||"consultaDerivCandCAT".equals(clave)
                        ||"consultaDifuAut".equals(clave)
                        ||"consultaCriteriosDifuAut".equals(clave)
                        ||"consultaRelOfeDem".equals(clave)
                        ||"consultaRelDifCamOfe".equals(clave)
                        ||"consultaModifDifuAut".equals(clave)
                        ||"consultaCritModifDifuAut".equals(clave)
                        ||"CONSULTA_GESTION_COMPARTIDA".equals(clave)
                        ||"CONSULTA_MANTENER_PLANTILLAS".equals(clave)
                        ||"CONSULTA_MANTENER_GRUPOS".equals(clave)
                        ||"CONSULTA_PLANTILLA_ASIGNADA".equals(clave)) {
    	        	iip.getMapaMsgErrores().addError("EROFE0056");
                } else {
    	        	iip.getMapaMsgErrores().addError("EROFE0005");
                }
            } else {
                iip.getMapaMsgErrores().addError("EROFE0005");
            }
        } else {
            iip.getMapaMsgErrores().addError(strErrorTraducido);
        } 
    }
    
    /**
     * Produces exactly one error code for each key under "ERRORES". A key that fails translation
     * is looked up in the caller's hErr map, and if it is not there either, EROFE0005 is used. The
     * iterator fails with NullPointerException if the list is missing.
     */
    public void tratarErroresServidorNoInfraestructura (InterfaceInfoProceso iip, Map hErr, InfoOfe infoOfe) {
        
        List errores = (List)infoOfe.get("ERRORES");
        
        Iterator it = errores.iterator();

        while (it.hasNext()) {
            
            String clave = (String)it.next();

            String error = traduceError(clave, iip.getModulo(), iip.getProceso(), iip.getClave());
           
            if (error == null || "".equals(error)) {

                if (hErr.containsKey(clave)) {
                    iip.getMapaMsgErrores().addError((String)hErr.get(clave));
                } else {
                    iip.getMapaMsgErrores().addError("EROFE0005");
                }
            } else {
                iip.getMapaMsgErrores().addError(error);
            }
        }
    }
    
    /**
     * The same per-key loop as tratarErroresServidorNoInfraestructura, with a different fallback.
     * Translation uses the module, process and key of iip, while the fallback map is built from
     * the modulo, proceso and comando arguments. The two sets can differ.
     */
    public void tratarErroresServidor(InterfaceInfoProceso iip, InfoOfe infoOfe, String modulo, 
            String proceso, String comando) {
        
        List errores = (List)infoOfe.get("ERRORES");
        
        // Equivalencias entre las excepciones de datos y los codigos de error de reglas
        Map mapaEquiv = getEquivalenciaErrores(modulo, proceso, comando);
        
        Iterator it = errores.iterator();
        
        while (it.hasNext()) {
            String clave = (String)it.next();
            String strErrorTraducido = traduceError(clave,iip.getModulo(),iip.getProceso(),iip.getClave());
            if (strErrorTraducido == null || "".equals(strErrorTraducido)) {
                if (mapaEquiv.containsKey(clave)) {
                    if (logger.isDebugEnabled()) logger.debug("No ha conseguido traducir el error, error generico");
                    if (logger.isDebugEnabled()) logger.debug("Antigua gestion de errores");
                    iip.getMapaMsgErrores().addError((String)mapaEquiv.get(clave));
                } else {
                    iip.getMapaMsgErrores().addError("EROFE0005");
                }
            } else {
                iip.getMapaMsgErrores().addError(strErrorTraducido);
            }
        }
    }

    /**
     * Builds a fresh map on every call. The clave argument is only logged, and only proceso
     * changes the result, through the OFE0002 entry. Some keys map differently from
     * tratarErroresServidorInfraestructura: "YA existe" gives EROFE0005 here but EROFE0243 there.
     */
    public Map getEquivalenciaErrores(String modulo, String proceso, String clave){
        // relacion de los errores y su equivalente para el modulo de OFERTAS
        Map mapaEquiv = new HashMap();
        

        if (logger.isDebugEnabled()) logger.debug("##### EQUIVALENCIA DE ERRORES PARA:");
        if (logger.isDebugEnabled()) logger.debug(" EL MODULO :"+modulo);
        if (logger.isDebugEnabled()) logger.debug(" PROCESO   :"+proceso);
        if (logger.isDebugEnabled()) logger.debug(" CLAVE     :"+clave);

        // ERRORES GENERICOS
        mapaEquiv.put("ERROR GENERAL REMOTO", 	"EROFE0077"); 
        mapaEquiv.put("ERROR_INFRAESTRUCTURA", 	"EROFE0077");
        mapaEquiv.put("SQL_EXCEPTION", 	"EROFE0005");
        mapaEquiv.put("NO EXISTEN INDICADORES", 	"EROFE0005");
        mapaEquiv.put("INDICADORES_DIFERENTES", 	"EROFE0165");
        mapaEquiv.put("DATOS ANTIGUOS", 	"EROFE0165");
        mapaEquiv.put("ERROR NO CONTROLADO", 	"EROFE0005");
        mapaEquiv.put("TUXEDO DESACTIVADO", 	"EROFE0077");
        mapaEquiv.put("NO HAY CONEXION CON TUXEDO", "EROFE0077");
        mapaEquiv.put("ERROR GENERAL REMOTO", "EROFE0077");
        mapaEquiv.put("ERROR GENERAL DATOS", "EROFE0005");
        mapaEquiv.put("INDICADORES_DIFERENTES_REMOTO", 	"EROFE0165");
        mapaEquiv.put("NO HAY PRIVILEGIOS", 	"EROFE0201");
        mapaEquiv.put("La oferta no es difundible", 	"EROFE0158");
        mapaEquiv.put("LA UAG ASOCIADA A LA EG ES NULA", 	"EROFE0133");
        mapaEquiv.put("LA OFERTA NO TIENE NINGUNA GESTION COMPARTIDA", 	"EROFE0212");
        mapaEquiv.put("LA OFERTA TIENE GESTION COMPARTIDA", 	"EROFE0128");
        mapaEquiv.put("Ya existe la plantilla", 	"EROFE0169");     
        mapaEquiv.put("LA PLANTILLA NO EXISTE", 	"EROFE0???");     
        mapaEquiv.put("LA OFERTA NO EXISTE EN REMOTO", 	"EROFE0077");     
        mapaEquiv.put("OFER0001", 	"EROFE0077");  
        mapaEquiv.put("YA existe", 	"EROFE0005");

        // En los procesos de consulta OFE0002 se traduce por EROFE0056
        if (    "consulta".equals(proceso) 						    ||
                "consultaCriterios".equals(proceso) 				||
                "consultaModificacion".equals(proceso) 			    ||
                "consultaCriteriosModificacion".equals(proceso) 	||
                "CONSULTA_PRINCIPALES".equals(proceso) 			    ||
                "CONSULTA_RELACION_OFERTA_DEMANDA".equals(proceso)  ||
                "consultaTrasladadas".equals(proceso)               ||
                "consultaDerivCandCAT".equals(proceso)              ||
                "consultaDifuAut".equals(proceso)                   ||
                "consultaCriteriosDifuAut".equals(proceso)          ||
                "consultaRelOfeDem".equals(proceso)                 ||
                "consultaRelDifCamOfe".equals(proceso)              ||
                "consultaModifDifuAut".equals(proceso)              ||
                "consultaCritModifDifuAut".equals(proceso)          ||
                "CONSULTA_GESTION_COMPARTIDA".equals(proceso)       ||
                "CONSULTA_MANTENER_PLANTILLAS".equals(proceso)      ||
                "CONSULTA_MANTENER_GRUPOS".equals(proceso)          ||
                "CONSULTA_PLANTILLA_ASIGNADA".equals(proceso)       ) {
            
            // For example, proceso "consultaRelOfeDem" maps OFE0002 to EROFE0056, while a
            // non-consultation process such as "alta" gets EROFE0005.
            mapaEquiv.put("OFE0002", "EROFE0056");
            
        } else {
            mapaEquiv.put("OFE0002", "EROFE0005");
        }

        return mapaEquiv;
    }
    
    /**
     * Looks up the managing entity's centre type through Entidades and returns true for "03" or
     * "04". Any other value, or null, gives false.
     */
    public boolean isCentroColaborador (String etgId) throws Exception {
        Entidades entidades = new Entidades();
        String tipoCentroETG = entidades.obtenerTipoCentroEG(etgId);

        if (logger.isDebugEnabled()) logger.debug("Tipo centro ETG (Hint: 03=Centro Colaborador, 04=CAT): " + tipoCentroETG); 
        return "03".equals(tipoCentroETG) || "04".equals(tipoCentroETG);
    }	
    
    /**
     * Translates a single key with the TraductorEAI singleton, passing null as the last argument.
     * A trailing ",S" is stripped, so "EROFE0077,S" becomes "EROFE0077". Callers treat an empty
     * result as untranslated.
     */
    private String traduceError (String error, String modulo, String proceso, String clave) {

    	String strErrorTraducido = new String();

        TraductorEAI traductorErr = TraductorEAI.getInstancia();
        if (logger.isDebugEnabled()) {
            logger.debug("Tratando el error: " + clave);
        }
               
        strErrorTraducido = traductorErr.traduceErrorDatoAReglas(error,modulo,proceso,clave,null);       
        
        
        if (logger.isDebugEnabled()) {
            logger.debug("Traduccion Errores:");
            logger.debug("Modulo:  " + modulo);
            logger.debug("Proceso: " + proceso);
            logger.debug("Clave:   " + clave);
            logger.debug(error + ">>>>>>>" + strErrorTraducido);
        }
        
        // Se elimina el sufijo ",S" del codigo traducido
        if (strErrorTraducido.endsWith(",S")){
        	   strErrorTraducido = strErrorTraducido.substring(0,strErrorTraducido.length()-2);
        	   if  (logger.isDebugEnabled()) {
        	        logger.debug(" Modulo: " + modulo + " Proceso: " + proceso + " Clave: " + clave + " Exception: " + error);
        	   }
           }

      return strErrorTraducido;
           
       }
	    
    /**
     * A null result from the translator becomes a one-element list holding EROFE0005, so callers
     * always get a list. Otherwise the ",S" suffixes are stripped from the translator's own list.
     */
    private List traduceErrores (List errores, String modulo, String proceso, String clave) {

       TraductorEAI traductorErr = TraductorEAI.getInstancia();
       List lErroresTraducidos = traductorErr.traduceListaErroresDatosAReglas(errores,modulo,proceso,clave,null);
       
       if (logger.isDebugEnabled()) {
           logger.debug("Modulo:  " + modulo);
           logger.debug("Proceso: " + proceso);
           logger.debug("Clave:   " + clave);
           logger.debug(errores + ">>>>>>>" + lErroresTraducidos);
       }
       
       if (lErroresTraducidos == null) {
           lErroresTraducidos = new ArrayList();
           lErroresTraducidos.add("EROFE0005");
           return lErroresTraducidos;
       }
       
       return limpiaCodigosErrores (lErroresTraducidos, modulo, proceso, clave);
           
    }
    
    /**
     * Edits the given list in place with set() and returns that same list. A null or empty list is
     * returned untouched. Every element must be a String, or the cast fails.
     */
    private List limpiaCodigosErrores (List errores, String modulo, String proceso, String clave) {
        
        /* Se elimina el sufijo ",S" de cada codigo traducido */
        if (errores == null || errores.isEmpty()){
            return errores;
        }
        String error = null;
        for (int i=0;i<errores.size();i++){
            error = (String)errores.get(i);
            if (error.endsWith(",S")){
                error = error.substring(0,error.length()-2);
                errores.set(i,error);
                if  (logger.isDebugEnabled()) {
                    logger.debug(" Modulo: " + modulo + " Proceso: " + proceso + " Clave: " + clave + " Exception: " + error);
                }
            }
        }
        return errores;
    }
    

	/**
	 * Consulta el empresario de la oferta y, si la consulta remota indica un cambio
	 * de identificador, lo actualiza y lo incorpora a la oferta.
	 * @param iip
	 * @param isu
	 * @param oInfoOfe
	 * @return
	 * @throws Exception
	 */
	public InfoOfe consultaEprRemotAmbCodiRetorn(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, InfoOfe oInfoOfe)
			throws Exception {
		// Uses the employer id stored on the offer to query the employer remotely through
		// ConsultasEpr. If the reply carries either identifier-change marker, it removes that
		// marker and calls cambioIdentificadorInBound with the old and new ids. It then writes the
		// new id to the offer and merges the remaining employer fields into it. Without a marker,
		// the offer is returned unchanged.
		InfoEpr infoEpr = new InfoEpr();
		String nif = (String) oInfoOfe.get("CAM_EPR_IDE");
		// With no employer id, the offer is returned as it is and no remote call is made.
		if (nif==null) return oInfoOfe;
		infoEpr.put("CAM_EPR_IDE",nif);
		ConsultasEpr consEpr = new ConsultasEpr();
		infoEpr=consEpr.consultaEpr(iip, isu, infoEpr);
		String nifNue = (String) infoEpr.get("CAM_EPR_IDE");
		// Either marker triggers the update. With the "SIN_" marker, the returned id is still
		// passed on as the new id.
		boolean isCodeRet4o5 = isReturnCode4o5(infoEpr);
		if (isCodeRet4o5) {
			String infoError = null;
			int pos = 0;
			if (infoEpr.getErrores().contains("CAMBIO_ID_EMPRESARIO_EMPRESA")) {  
				pos = infoEpr.getErrores().indexOf("CAMBIO_ID_EMPRESARIO_EMPRESA");
				infoError="AREPR0002";
			} else if (infoEpr.getErrores().contains("SIN_CAMBIO_ID_EMPRESARIO_EMPRESA")) {  
				pos = infoEpr.getErrores().indexOf("SIN_CAMBIO_ID_EMPRESARIO_EMPRESA");
				infoError="AREPR0003"; 
			}
			// isReturnCode4o5 has already confirmed that one of the two markers is present, so pos
			// always points at it. remove(int) deletes by index. If both markers appear, only the
			// first-checked one is removed.
			infoEpr.getErrores().remove(pos);
                
			/*
			 * Creación del Facade de Empresario para llamar al procedimiento que dado un identificador con vinculaciones lo cambia por el nuevo (si lo tiene)
			 */
			EJBFachadaEmpresario fachadaEpr = FactoriaEmpresario.getFachadaEmpresario();
			InfoComunicaciones infoCom = new InfoComunicaciones();
			infoCom.putAll(infoEpr);
			// These puts come after putAll, so they override whatever infoEpr held under the same
			// keys.
			infoCom.put("CAM_EPR_IDE", nif);
			infoCom.put("CAM_EPR_IDE_NUE", nifNue);
			infoCom = fachadaEpr.cambioIdentificadorInBound(isu, infoCom);
					
			/*
			 * Incorpora el nuevo Identificador a la oferta
			 */
			oInfoOfe.put("CAM_EPR_IDE", nifNue);
                
			/*
			 * Se establecen los indicadores niveles de la Empresa devuelta en la Oferta.
			 */ 
			// infoCom still holds the old identifier, which must not overwrite the new one.
			infoCom.remove("CAM_EPR_IDE");
			// The indicator-level keys are removed so that the putAll below does not copy them
			// into the offer.
			infoCom.remove("IND_NIV_01");
			infoCom.remove("INDICADORES_NIVEL");
			infoCom.getIndicadoresNivel();
			// Employer fields with the same keys as offer fields overwrite the offer's values.
			oInfoOfe.putAll(infoCom);
		} 
		return oInfoOfe;
	}
    
	private boolean isReturnCode4o5(InfoEpr infoEpr) {
		return infoEpr.getErrores().contains("CAMBIO_ID_EMPRESARIO_EMPRESA")
			|| infoEpr.getErrores().contains("SIN_CAMBIO_ID_EMPRESARIO_EMPRESA");
	}
    
    /**
     * Writes the non-null entries of listaOfertas, one per line, to a file named "<entity
     * code>_<yyyyMMddHHmmss>.txt" in the user's path, stored under "usuarios". It returns the keys
     * that the end-of-process message uses to attach that file. The map is filled before the
     * write, so if writing fails it still names the file. Exceptions are logged and not rethrown.
     */
    public HashMap crearAdjuntoMensajeFi(List listaOfertas, InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        
		//-- Declaracion de constantes
		final String formatoFic = "yyyyMMddHHmmss";

		//-- Declaracion de variables 
		HashMap hmRetorno = new HashMap ();

        try {
            
            String pathUsuario = isu.getPath();
            String codEGIns = isu.getCodigoEntidadGestora();
            String fechaActual = UtilesServidorReglas.getFechaSistemaAsString();
            // If obtenerFechaFormato cannot parse the system date, it returns the raw string,
            // which then appears unformatted in the file name.
            String fechaActualFic = obtenerFechaFormato(fechaActual, formatoFic); // yyyyMMddHHmmss
            String nombreFichero = codEGIns + "_" + fechaActualFic + ".txt";
            String pathFichero = pathUsuario + "/" + nombreFichero;
            
                               
            hmRetorno.put("MISS_FINALITZACIO","MISS_FINALITZACIO");
            hmRetorno.put("ADJUNTO",nombreFichero);
            hmRetorno.put("PATH",pathFichero);
            hmRetorno.put("ATTACH",".El llistat d'aquests registres està disponible en el fitxer adjunt a aquest missatge");
            
            HashMap oInfo = null;
            
            String contenidoFichero = "";
            String  valor="";
            
            for (int i=0; i<listaOfertas.size();i++){
                
                valor=(String)listaOfertas.get(i);
                if (valor!=null) {
					// The left operand is already a String, so the two chars are appended as
					// characters, giving CRLF line endings. Null entries are skipped without
					// leaving a blank line.
					contenidoFichero=contenidoFichero + valor + '\r' + '\n';
                }
            }
            
            T3Util.escribeFichero("usuarios",pathFichero,contenidoFichero);
            
        } catch (Exception e) {
                logger.error("crearAdjuntoMensajeFi(List listaOfertas...). Excepción." + e + "\n listaOfertas:" + listaOfertas);
        }
        
        return hmRetorno;
    }
    
    /**
     * Parses the input with Fecha and reformats it with SimpleDateFormat. On any failure it logs
     * the error and returns the input unchanged instead of throwing.
     */
    private String obtenerFechaFormato(String fechaSinFormato, String formato) {
        
		try {
            String fechaFormateada = null;
            
            Fecha fechaSinFormatoF = new Fecha(fechaSinFormato);
            
            Date d = fechaSinFormatoF.getFecha();
            SimpleDateFormat sdf = new java.text.SimpleDateFormat(formato);
            
            fechaFormateada = sdf.format(d);
            
            return fechaFormateada;

        } catch (Exception e) {
        logger.error("obtenerFechaFormato(String fechaSinFormato, String formato). Excepción.\n fechaSinFormato:" + fechaSinFormato + "\n formato:" + formato, e);
        return fechaSinFormato;
        }
    }
 
    /**
     * metodo para establecer las fechas de fin de las difusiones autonomicas 
     * y  estatales.
     * 
     * 
     * @param info
     * @param campoFecIni
     * @param campoFecFin
     * @throws FechaException
     */
    private void asignaFechaFinDifusiones (Map info, String campoFecIni, String campoFecFin) throws FechaException {

		//-- Declaracion de variables 
        Fecha fecIni = new Fecha((String)info.get(campoFecIni));
        Fecha fecFin = null;
        
        // A start later than now sets the end to the start day, for example a start in three days
        // gives an end on that day. Otherwise, for example with a start yesterday, the end is
        // today. Either way the end is set to 23:59 below.
        if (fecIni.comparaFechas(new Fecha(),false)>0){
            // si la fecha de inicio es posterior a la actual se le pone el mismo día
            fecFin = new Fecha((String) info.get(campoFecIni));
            info.put(campoFecFin,fecIni.fechaAString());
        } else {
            // en caso contrario se pone el día actual
            fecFin = new Fecha();
        }
        // la fecha fin queda a las 23 horas y 59 min
        fecFin.ponerHoraMinuto(23, 59);
        // The map passed in is changed directly, so the caller's InfoOfe or InfoDifusionAutonomica
        // carries the new end date.
        info.put(campoFecFin,fecFin.fechaAString());

    }
    

    /**
     * metodo para solicitar la difusion EURES y la difusion estatal de la oferta
     * y cerrar las difusiones autonomicas vigentes difundidas a toda la red.
     * 
     * 
     * @param isu
     * @param infoOfe
     * @return
     */
	public InfoOfe gestionarPasoOfertaEURESNoEURES(InterfaceSesionUsuario isu, InfoOfe infoOfe) {

		//-- Declaracion de variables 
		EJBFachadaOferta ejbFachadaOfe = null;
		// Order: set end dates for the state and EURES diffusions that apply today, request EURES,
		// then request state. After that it closes the first current autonomic diffusion sent to
		// the whole network. A failed request replaces all errors with a single summary code.
		// Exceptions add "ERROR GENERAL DATOS" without clearing the errors already present. The
		// facade is removed in finally.
		try {
			//-- Crea el Facade bajo demanda
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			//-- Se añaden las fechas límite de las difusiones siempre que estas
			//-- sean solicitables.
			if (infoOfe.isDifusionEstatal(new Fecha().fechaAString())) {
				asignaFechaFinDifusiones(infoOfe, "CAM_OFE_FEC_INI_DIF_EST_OFE", "CAM_OFE_FEC_LIM_DIF_EST_OFE");
			}

			if (infoOfe.isDifusionEURES(new Fecha().fechaAString())) {
				asignaFechaFinDifusiones(infoOfe, "CAM_OFE_FEC_REG_EUR", "CAM_OFE_FEC_FIN_GES_EUR");
			}
			
			// Each facade call returns a new InfoOfe, which replaces the local reference, so
			// errors are always checked on the latest object.
			infoOfe = ejbFachadaOfe.solicitarDifusionEURES(isu, infoOfe);
			if (infoOfe.getErrores().isEmpty()) {
			    infoOfe = ejbFachadaOfe.solicitarDifusionEstatal(isu, infoOfe);
			    if (!infoOfe.getErrores().isEmpty()) {
			        // Clearing first means the caller sees only the summary code, not the facade's
			        // own errors.
			        infoOfe.getErrores().clear();
			        infoOfe.addError("OFE_DIFU_ESTA_EURES");
			    } else {
			        // se modifica la primera difusion autonomica vigente difundida a toda la red
			        List lstDifusiones = infoOfe.getDifusionesAutonomicas();
			        boolean salir = false;
			        // The loop stops at the first diffusion that was sent to the whole network and
			        // whose end is later than now. At most one diffusion is modified.
			        for (int i=0;lstDifusiones != null && i<lstDifusiones.size() && !salir;i++){
			            InfoDifusionAutonomica difu = (InfoDifusionAutonomica)lstDifusiones.get(i);
			            Fecha fecFin = new Fecha((String)difu.get("CAM_OFE_FEC_FIN_DIF_AUT"));
			            Fecha fecIni = new Fecha((String)difu.get("CAM_OFE_FEC_INI_DIF_AUT"));
			            if (difu.isDifundidaTotaXarxa() && fecFin.comparaFechas(new Fecha(),false)>0) {
			                salir = true;
	                        // Se añaden las fechas límite de las difusiones siempre que estas
	                        // sean solicitables.
			                asignaFechaFinDifusiones(difu, "CAM_OFE_FEC_INI_DIF_AUT", "CAM_OFE_FEC_FIN_DIF_AUT");
			                // The changed diffusion is marked with CAM_ESTADO "1" before the list
			                // is sent to the facade.
			                difu.put("CAM_ESTADO","1");		                
			            }
			        }
			        if (salir) {
			            infoOfe = ejbFachadaOfe.modificarDifusionAmbitoAutonomico(isu, infoOfe,new ArrayList());
			            // This message is dropped after the autonomic modification, so it does not
			            // count as a failure for the caller. remove(Object) deletes only its first
			            // occurrence.
			            if (infoOfe.getErrores().contains("La oferta no es difundible")) {
			                infoOfe.getErrores().remove("La oferta no es difundible");
			            }
			        }
			    }
			} else {
			    infoOfe.getErrores().clear();
			    infoOfe.addError("OFE_DIFU_EURES");
			}
		} catch (DatosException de) {
			logger.warn("\n en registrarOferta()", de);
			infoOfe.addError("ERROR GENERAL DATOS");
		} catch (Exception e) {
			logger.warn("\n en registrarOferta()", e);
			infoOfe.addError("ERROR GENERAL DATOS");
		} finally {
			try {
				if (ejbFachadaOfe != null) {
					ejbFachadaOfe.remove();
				}
			} catch (Exception ex) {
				logger.fatal("Error al finalizar fachada");
			}
		}
		return infoOfe;
	}
    
    
    /**
     * metodo para generar las difusiones autonomicas para EURES, solicitar
     * las difusiones estatal y EURES y marcar la oferta con el estado EURES 3.
     * @param isu
     * @param infoOfe
     * @return
     */
	public InfoOfe gestionarOfertaEURES(InterfaceSesionUsuario isu, InfoOfe infoOfe, boolean tratarEstado,
			boolean pasoAEures) {

		//-- Declaracion de variables 
		EJBFachadaOferta ejbFachadaOfe = null;
		// Runs only when the offer has all four dates: EURES registration, EURES end, state start
		// and state limit. While the state diffusion is still current, autonomic diffusions for
		// EURES are generated first. Then the state and EURES diffusions are requested in an order
		// that depends on finaliza. Finally CAM_OFE_ESTADO_EURES is set to "3" if it is not
		// already.
		try {
			//-- Crea el Facade bajo demanda
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			String tipoOfeEures = (String) infoOfe.get("CAM_OFE_TIP_OFE_EUR");
			// Solo se tratan las ofertas con fechas de difusion eures y estatal
			if (infoOfe.get("CAM_OFE_FEC_REG_EUR") != null
					&& infoOfe.get("CAM_OFE_FEC_FIN_GES_EUR") != null
					&& infoOfe.get("CAM_OFE_FEC_INI_DIF_EST_OFE") != null
					&& infoOfe.get("CAM_OFE_FEC_LIM_DIF_EST_OFE") != null) {
				
				Fecha fecIni = new Fecha((String) infoOfe.get("CAM_OFE_FEC_INI_DIF_EST_OFE"));
				Fecha fecFin = new Fecha((String) infoOfe.get("CAM_OFE_FEC_LIM_DIF_EST_OFE"));
				// The state diffusion counts as current when its limit date is later than now.
				if (fecFin.comparaFechas(new Fecha(), false) > 0) {
					//-- La difusión estatal sigue vigente
					try {
						Fecha fecFinAux = new Fecha((String) infoOfe.get("CAM_OFE_FEC_LIM_DIF_EST_OFE"));
						//-- La fecha fin será el día anterior a la fecha limite estatal
						fecFinAux.sumaDias(-1);
						infoOfe = ejbFachadaOfe.generarDifuAutoParaEURES(isu, infoOfe, fecIni, fecFinAux);
						if (!infoOfe.getErrores().isEmpty()) {
							// This exception is caught by the inner catch just below, so the
							// caller sees OFE_DIFU_AUTO_EURES added to the facade's errors. The
							// outer DatosException handler is not reached.
							throw new DatosException("ERROR GENERAL DATOS");
						}
					} catch (Exception e) {
						infoOfe.addError("OFE_DIFU_AUTO_EURES");
					}
				}
				boolean finaliza = false;
				// && binds tighter than ||. finaliza is true when the state limit is today, or
				// when the start is after now and equals the limit. For example, a start and limit
				// both tomorrow set it; a start tomorrow with a limit next week does not.
				if (fecFin.comparaFechas(new Fecha(), false) == 0
						|| fecIni.comparaFechas(new Fecha(), false) > 0
						&& fecIni.comparaFechas(fecFin, false) == 0) {
					finaliza = true;
				}
				// Errors from generating the autonomic diffusions block both requests, and
				// OFE_DIFU_EURES is added on top of them.
				if (infoOfe.getErrores().isEmpty()) {
					if (!finaliza) {
						// When not finalising, the state diffusion is requested before EURES. When
						// finalising, EURES goes first, then state, and then the current
						// network-wide autonomic diffusion is closed.
						infoOfe = ejbFachadaOfe.solicitarDifusionEstatal(isu, infoOfe);
					} else {
						infoOfe = ejbFachadaOfe.solicitarDifusionEURES(isu, infoOfe);
					}
					if (infoOfe.getErrores().isEmpty()) {
						if (!finaliza) {
							infoOfe = ejbFachadaOfe.solicitarDifusionEURES(isu, infoOfe);
						} else {
							infoOfe = ejbFachadaOfe.solicitarDifusionEstatal(isu, infoOfe);
							// se modifica la primera difusion autonomica vigente difundida a toda la red
							List lstDifusiones = infoOfe.getDifusionesAutonomicas();
							boolean salir = false;
							for (int i = 0; lstDifusiones != null && i < lstDifusiones.size() && !salir; i++) {
								InfoDifusionAutonomica difu = (InfoDifusionAutonomica) lstDifusiones.get(i);
								Fecha fecFinAut = new Fecha((String) difu.get("CAM_OFE_FEC_FIN_DIF_AUT"));
								Fecha fecIniAut = new Fecha((String) difu.get("CAM_OFE_FEC_INI_DIF_AUT"));
				                // Besides being network-wide and current, the diffusion must start
				                // before it ends. gestionarPasoOfertaEURESNoEURES does not have
				                // this condition.
				                if (difu.isDifundidaTotaXarxa() && fecFinAut.comparaFechas(new Fecha(),false)>0  && fecIniAut.comparaFechas(fecFinAut,false)<0) {
									salir = true;
				                    Fecha fecFinNew = new Fecha();
				                    if (fecIniAut.comparaFechas(new Fecha(),false)>0){
				                        // si la fecha de inicio es posterior a la actual se le pone la de inicio de la difusion
				                        fecFinNew = new Fecha(fecIniAut.fechaAString());
				                    }
				                    // The same rule as asignaFechaFinDifusiones: the end is today,
				                    // or the diffusion's start if that lies in the future, always
				                    // at 23:59.
				                    fecFinNew.ponerHoraMinuto(23, 59);				                    
				                    difu.put("CAM_OFE_FEC_FIN_DIF_AUT",fecFinNew.fechaAString());
									difu.put("CAM_ESTADO", "1");
								}
							}
							if (salir) {
			                    // The modification is sent on a deep copy, and only the copy's
			                    // autonomic diffusion list is put back under AGR_OFE_DAT_DIF_AUT.
			                    // Errors raised by that call stay on the copy and do not reach
			                    // infoOfe.
			                    InfoOfe infoOfeClone = (InfoOfe) DeepClone.clone(infoOfe);
				                infoOfeClone = ejbFachadaOfe.modificarDifusionAmbitoAutonomico(isu, infoOfeClone, new ArrayList());
				                infoOfe.put("AGR_OFE_DAT_DIF_AUT",infoOfeClone.getDifusionesAutonomicas());
							}
						}

						if (infoOfe.getErrores().isEmpty()) {
							String estado = (String)infoOfe.get("CAM_OFE_ESTADO_EURES");
							// Null or any value other than "3" (compared ignoring case) triggers
							// the update. The facade call stores the new state.
							if (estado==null || !"3".equalsIgnoreCase(estado)){
				                infoOfe.put("CAM_OFE_ESTADO_EURES", "3");
				                infoOfe = ejbFachadaOfe.modificarEstadoDifusionEURES(isu,infoOfe);
				                // A failed state update adds OFE_DIFU_EURES alongside the facade's
				                // own errors, which are not cleared.
				                if (!infoOfe.getErrores().isEmpty()) {
				        		    infoOfe.addError("OFE_DIFU_EURES");
				        		}
				            }
						} else {
							infoOfe.addError("OFE_DIFU_EURES");
						}
					} else {
						infoOfe.addError("OFE_DIFU_ESTA_EURES");
					}
				} else {
					infoOfe.addError("OFE_DIFU_EURES");
				}
			}
		} catch (DatosException de) {
			logger.warn("\n en registrarOferta()", de);
			infoOfe.addError("ERROR GENERAL DATOS");
		} catch (Exception e) {
			logger.warn("\n en registrarOferta()", e);
			infoOfe.addError("ERROR GENERAL DATOS");
		} finally {
			try {
				if (ejbFachadaOfe != null) {
					ejbFachadaOfe.remove();
				}
			} catch (Exception ex) {
				logger.fatal("Error al finalizar fachada");
			}
		}
		return infoOfe;
	}
	
	/**
	 * Cierra las difusiones estatal y eures vigentes fijando su fecha fin
	 * en el dia actual (o en su fecha de inicio si es posterior) a las 23:59
	 * @param isu
	 * @param infoOfe
	 * @return
	 */
	public InfoOfe gestionarConclusionOfertaDifusion(InterfaceSesionUsuario isu, InfoOfe infoOfe) {

	   	//-- Declaracion de variables 
		EJBFachadaOferta ejbFachadaOfe = null;
	    String sFechaFinEsta 	= null;
	    String sFechaFinEures	= null;
	    boolean error = false;

		try {
		
			//-- Crea el Facade bajo demanda
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			
			// Both end dates are read on entry. The state check below therefore uses the value
			// from before any EURES call.
			sFechaFinEsta = (String) infoOfe.get("CAM_OFE_FEC_LIM_DIF_EST_OFE");
			sFechaFinEures = (String) infoOfe.get("CAM_OFE_FEC_FIN_GES_EUR");
			// The EURES diffusion is handled first. If its request fails, the error flag makes the
			// state diffusion be skipped.
			if (sFechaFinEures != null) {
				Fecha fFechaFinEures = new Fecha(sFechaFinEures);
				if (fFechaFinEures.comparaFechas(new Fecha(),false) > 0) {
					// La difusión eures sigue vigente
	                Fecha fFechaIniEures = new Fecha((String) infoOfe.get("CAM_OFE_FEC_REG_EUR"));
	                Fecha fecFinNew = new Fecha();
	                if (fFechaIniEures.comparaFechas(new Fecha(),false)>0){
	                    // si la fecha de inicio es posterior a la actual se le pone el mismo día
	                    fecFinNew = new Fecha(fFechaIniEures.fechaAString());
	                }
	                fecFinNew.ponerHoraMinuto(23, 59);				                    
	                // The end field is replaced before the request, so the facade receives the new
	                // end: today at 23:59, or the EURES start day if that is later.
	                infoOfe.put("CAM_OFE_FEC_FIN_GES_EUR",fecFinNew.fechaAString());
					infoOfe = ejbFachadaOfe.solicitarDifusionEURES(isu, infoOfe);
					if (!infoOfe.getErrores().isEmpty()) {
						infoOfe.addError("OFE_DIFU_EURES");
						error=true;
					}
				}
			}
			if (sFechaFinEsta != null && !error) {
				Fecha fFechaFinEsta = new Fecha(sFechaFinEsta);
				// The state diffusion is closed only while its limit is later than now. An already
				// expired limit is left as it is.
				if (fFechaFinEsta.comparaFechas(new Fecha(),false) > 0) {
					// La difusión estatal sigue vigente
                    Fecha fFechaIniEsta = new Fecha((String) infoOfe.get("CAM_OFE_FEC_INI_DIF_EST_OFE"));
                    Fecha fecFinNew = new Fecha();
                    if (fFechaIniEsta.comparaFechas(new Fecha(),false)>0){
                        // si la fecha de inicio es posterior a la actual se le pone el mismo día
                        fecFinNew = new Fecha(fFechaIniEsta.fechaAString());
                    }
                    fecFinNew.ponerHoraMinuto(23, 59);				                    
                    infoOfe.put("CAM_OFE_FEC_LIM_DIF_EST_OFE",fecFinNew.fechaAString());
		       		infoOfe = ejbFachadaOfe.solicitarDifusionEstatal(isu, infoOfe);
					if (!infoOfe.getErrores().isEmpty()) {
						// Unlike gestionarPasoOfertaEURESNoEURES, the facade's errors are kept and
						// the summary code is added after them.
						infoOfe.addError("OFE_DIFU_ESTA_EURES");
					}
				}
			}
	       
	    } catch (DatosException de) {
	        logger.warn("\n en registrarOferta()",de);
	        infoOfe.addError("ERROR GENERAL DATOS");
	    } catch (Exception e) {
	        logger.warn("\n en registrarOferta()",e);
	        infoOfe.addError("ERROR GENERAL DATOS");
	    } finally {
	        try {
	            if (ejbFachadaOfe != null) {
	                ejbFachadaOfe.remove();
	            }
	        } catch (Exception ex) {
	            logger.fatal("Error al finalizar fachada");
	        }
	    }
		return infoOfe;
	}
	
	/**
	 * Comprueba si la oferta existe en la tabla de gestion
	 * @param isu
	 * @param ip
	 * @param codigoAutonomia
	 * @param anyoRegistro
	 * @param numeroSecuencia
	 * @return
	 * @throws Exception
	 */
	public static boolean validaOferta(InterfaceSesionUsuario isu, InterfaceInfoProceso ip, String codigoAutonomia, String anyoRegistro, String numeroSecuencia)throws Exception{
		//-- Declaracion de variables        
		boolean resultado              =  false;
	    
	    // Definicion del Facade
	    EJBFachadaOferta fachadaOfe = null;
	    // Errors go straight into the process's error map. Any failure during the lookup adds
	    // ERDEM0002 and leaves the result false.
	    InfoError oInfoError		= ip.getMapaMsgErrores();
	    
		try {
			// existeOfertaGestion decides whether an offer with this autonomy code, registration
			// year and sequence number exists. The three parts are passed through as strings.
			fachadaOfe = FactoriaOferta.getFachadaOferta();
			// Consultamos si la oferta existe en la tabla de gestion
			resultado = fachadaOfe.existeOfertaGestion(isu,codigoAutonomia,anyoRegistro,numeroSecuencia);
		}catch(Exception e){
			if(Debug.isErrorEnabled()){
				Debug.error("Error en la consulta de la Oferta");
			}
			//Error al consultar la oferta
			oInfoError.addError("ERDEM0002");
			
		}finally{
			// This remove() is not wrapped in its own try, so an exception from it propagates to
			// the caller.
			if (fachadaOfe != null) {
				fachadaOfe.remove();
			}
		}
		return resultado;
	}

}
