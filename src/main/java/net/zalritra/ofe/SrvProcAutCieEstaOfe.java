/*
 * Runs the automatic statistical close of offers as a batch job. realizaAccion reads the last
 * closing date and a block size from the session, then fetches the offers due. It cuts them into
 * blocks and hands each block to modificarDatosOferta. That method consolidates each offer's post
 * counts and saves the offer in its own UserTransaction, updating the counters and the error list
 * that realizaAccion reads at the end to build the completion message. Offers that threw while
 * being handled get an agenda message through enviarMensaje and rellenaInfoMensaje.
 */
package net.zalritra.ofe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.UserTransaction;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.interfaces.ParametrosFuncionales;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

/**
 * Servicio que implementa el proceso autom&aacute;tico de cierre
 * estad&iacute;stico de oferta.
 */
public class SrvProcAutCieEstaOfe implements InterfaceAcciones, InterfaceOferta, ParametrosFuncionales {

    static Logger logger = Logger.getLogger(SrvProcAutCieEstaOfe.class.getName());
    InterfaceInfoProceso iip;
    InterfaceSesionUsuario isu;
    /**
     * Created on first use in realizaAccion; modificarDatosOferta relies on the same instance for
     * every block.
     */
    EJBFachadaOferta ejbFachadaOfe = null;
    //Total de ofertas analizadas
    int iTotal = 0;
    /**
     * Stays "0" when no offers are found, so the completion message then reports TOTAL and OK as
     * "0".
     */
    String sTotal = "0";
    /**
     * Identifiers "codAut-anoReg-numSec" of every offer that was rejected or threw, across all
     * blocks; its size gives the KO count.
     */
    List listaOfertasError = new ArrayList();
    //Para contar las que han ido KO
    int iOfeNoOK = 0;
    //Para contar las que han ido OK
    int iOfeOK = 0;

    /**
     * Constructor de la clase
     */
    public SrvProcAutCieEstaOfe(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        super();
        this.iip = iip;
        this.isu = isu;
    }

    /** Obtiene la acci&oacute;n actual y llama al tratamiento correspondiente.
     * @return devuelve el iip modificado.
     * @throws java.lang.Exception lanza una excepci&oacute;n en caso de error.
     */
    public InterfaceInfoProceso realizaAccion() throws Exception {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("SrvProcAutCieEstaOfe : Entrando------------------");
            }
            if (this.ejbFachadaOfe == null) {
                this.ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            }
            // A null date is passed on as null to the offer query instead of a formatted string.
            Fecha fecCierre = this.ejbFachadaOfe.getFechaUltModiOfeFinPeriEsta(this.isu);
            if (logger.isDebugEnabled()) {
                logger.debug("SrvProcAutCieEstaOfe : Fecha de cierre: " + fecCierre);
            }
            // A missing or non-numeric session value makes parseInt throw, which the catch below
            // reports as ERR_BATCH_GENERAL before any offer is touched.
            int t = Integer.parseInt(this.isu.getValor("CIE_EST_OFE_MOD_MAX_BLO"));
            if (logger.isDebugEnabled()) {
                logger.debug("SrvProcAutCieEstaOfe : Ofertas por bloque: " + t);
            }
            List arOfertasLocalizadas = new ArrayList();
            // The empty list built above is discarded; the facade result replaces it.
            arOfertasLocalizadas = this.ejbFachadaOfe.getOfertasFinPeriEsta(this.isu, "OFE", "OFE_AUT_CIE_EST_OFE",
                    (fecCierre==null )?null:fecCierre.fechaAString());
            if (arOfertasLocalizadas == null || arOfertasLocalizadas.isEmpty()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No existen ofertas que deban realizar el cierre estadístico.");
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
                }
                iTotal = arOfertasLocalizadas.size();
                sTotal = iTotal + "";

                //por bloques de ofertas, procesarlas..
                if (t == 0 || arOfertasLocalizadas.size() < t) {
                    //si no hay tamaño manda todas
                    modificarDatosOferta(arOfertasLocalizadas);
                } else {
                    //partir en bloques
                    for (int cont = 0; cont < arOfertasLocalizadas.size(); cont += t) {
                        List tramo = null;
                        // Example with 25 offers and t = 10: cont takes 0, 10 and 20, giving
                        // slices [0,10), [10,20) and [20,25). With exactly 20 offers, cont + t
                        // equals the size at 10, so the second slice is [10,20) through the else
                        // branch.
                        if (cont + t > arOfertasLocalizadas.size()) {
                            //coger hasta el final
                            tramo = arOfertasLocalizadas.subList(cont, arOfertasLocalizadas.size());
                        } else {
                            //coger desde cont hasta cont+t
                            tramo = arOfertasLocalizadas.subList(cont, cont + t);
                        }
                        modificarDatosOferta(tramo);
                    }
                }
            }
            // The stored closing date is then set to now, whether or not every offer succeeded, so
            // failed offers are not picked up again by the date filter of the next run.
            if (logger.isDebugEnabled()) {
                logger.debug("SrvProcAutCieEstaOfe : " + sTotal);
            }
            //actualizamos
            this.ejbFachadaOfe.modicarFechaUltModiOfeFinPeriEsta(this.isu, new Fecha());
            //mensaje de finalizacion
            //comprobar que han ido todas las ofertas bien
            if (iTotal == iOfeOK) {
                if (logger.isDebugEnabled()) {
                    logger.debug("SrvProcAutCieEstaOfe(), han ido todas bien");
                }
                // Also taken when nothing was found (0 = 0), so an empty run still reports
                // INFO_BATCH_OK.
                this.iip.getMapaMsgInformativos().addError("INFO_BATCH_OK");
                HashMap hmFi = new HashMap();
                hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
                hmFi.put("TOTAL", sTotal);
                hmFi.put("OK", sTotal);
                this.iip.addDatos(hmFi);
            } else if (iTotal > iOfeOK) {
                //han ido mal algunas, sacar el listado de errores
                if (logger.isDebugEnabled()) {
                    logger.debug("SrvProcAutCieEstaOfe(), NO han ido todas bien");
                }
                if (!listaOfertasError.isEmpty()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("SrvProcAutCieEstaOfe() Prepara el adjunto para el msj de finalizacion");
                    }
                    HashMap hmFi = new HashMap();
                    hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
                    hmFi = new AuxiliaresOfe().crearAdjuntoMensajeFi(listaOfertasError, this.iip, this.isu);
                    // Example: 25 offers found and 3 identifiers listed give TOTAL "25", OK "22"
                    // and KO "3"; the attachment is built from the same list.
                    iOfeNoOK = listaOfertasError.size();
                    this.iip.getMapaMsgInformativos().addError("INFO_BATCH_REGISTRESKO");
                    hmFi.put("TOTAL", sTotal);
                    hmFi.put("OK", Integer.toString(iTotal - iOfeNoOK));
                    hmFi.put("KO", Integer.toString(iOfeNoOK));
                    hmFi.put("ATTACH", ".El llistat d'aquests registres està disponible en el fitxer adjunt a aquest missatge");
                    this.iip.addDatos(hmFi);
                }
            }
        } catch (Exception e) {
            logger.fatal("Error en proceso automático de cierre estadistico de oferta");
            logger.error(e);
            // Added only once per run; KO is set to the whole total, even though offers committed
            // before the failure stay saved.
            if (!this.iip.getMapaMsgErrores().contieneError("ERR_BATCH_GENERAL")) {
                this.iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");
                this.iip.getMapaMsgErrores().addError("EROFE0005");
                HashMap hmFi = new HashMap();
                hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
                hmFi.put("TOTAL", sTotal);
                hmFi.put("KO", sTotal);
                this.iip.addDatos(hmFi);
            }
        }
        return this.iip;
    }

    /**
     * Metodo que recoge un bloque de ofertas y consolida sus puestos
     * (ofertados, ampliados y anulados) haci&eacute;ndolo efectivo
     * mediante el modificar oferta.
     *
     * @param bloque Lista con las ofertas
     */
    private InterfaceInfoProceso modificarDatosOferta(List bloque) throws Exception {
        //para registros con error
        boolean error = false;
        // Collects the block entries of offers that threw, so enviarMensaje can build one agenda
        // message for each.
        ArrayList alOfeError = new ArrayList();
        // The block is replaced by the facade's completed entries; later bloque.get(i) calls, and
        // the messages built from them, read these entries.
        bloque = this.ejbFachadaOfe.completarOfertesProcAutCieEstaOfe(this.isu, "OFE", "OFE_AUT_CIE_EST_OFE", bloque);
        for (int i = 0; i < bloque.size(); i++) {
            int pueOfe = 0, pueAmp = 0, pueAnu = 0, pueAcuPaa = 0, pueNumPaa = 0, pueNumpaaAce = 0;
            InfoOfe ofertaEvaluada = null;
            InfoOfe ofertaModificada = (InfoOfe) bloque.get(i);
            // Each offer gets its own transaction, so a failure rolls back only that offer; begin
            // is outside the try, so a failed begin leaves the method and ends the run in
            // realizaAccion's catch.
            UserTransaction ut = FactoriaConexiones.getUserTransaction();
            AuxiliaresOfe m_auxiliaresOfe = new AuxiliaresOfe();
            // Stays empty if the failure comes before the identifier is built, so an empty string
            // is then listed.
            String iden_oferta = new String();
            ut.begin();
            try {
                if (this.ejbFachadaOfe == null) {
                    this.ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
                }
                //obtener identificador completo
                String sComAut = (String) ofertaModificada.get("CAM_OFE_COD_AUT");
                String sAnoReg = (String) ofertaModificada.get("CAM_OFE_ANO_REG");
                String sNumSec = (String) ofertaModificada.get("CAM_OFE_NUM_SEC");
                //registro
                iden_oferta = new String(sComAut + "-" + sAnoReg + "-" + sNumSec);
                // This empty InfoOfe is replaced at once by the fully loaded offer.
                ofertaModificada = new InfoOfe();
                //recuperar la oferta con todos los datos
                ofertaModificada = this.ejbFachadaOfe.getOfertaGestion(this.isu, sComAut, sAnoReg, sNumSec, isu.getModulo(),
                        isu.getProceso());
                // An absent or empty ERRORES list means the offer loaded without problems.
                if (ofertaModificada.get("ERRORES") == null || ((List) ofertaModificada.get("ERRORES")).size() <= 0) {
                    //No ha dado errores
                    if (ofertaModificada.get("CAM_OFE_NUM_PUE_OFE") != null) {
                        // A non-numeric count makes parseInt throw; the generic catch then rolls
                        // back and lists the offer.
                        pueOfe = Integer.parseInt((String) ofertaModificada.get("CAM_OFE_NUM_PUE_OFE"));
                    }
                    if (ofertaModificada.get("CAM_OFE_NUM_PUE_AMP") != null) {
                        pueAmp = Integer.parseInt((String) ofertaModificada.get("CAM_OFE_NUM_PUE_AMP"));
                    }
                    if (ofertaModificada.get("CAM_OFE_NUM_PUE_ANU") != null) {
                        pueAnu = Integer.parseInt((String) ofertaModificada.get("CAM_OFE_NUM_PUE_ANU"));
                    }
                    if (ofertaModificada.get("CAM_OFE_ACU_PUE_AMP_AUT") != null) {
                        pueAcuPaa = Integer.parseInt((String) ofertaModificada.get("CAM_OFE_ACU_PUE_AMP_AUT"));
                    }
                    if (ofertaModificada.get("CAM_OFE_NUM_PUE_AMP_AUT") != null) {
                        pueNumPaa = Integer.parseInt((String) ofertaModificada.get("CAM_OFE_NUM_PUE_AMP_AUT"));
                    }
                    if (ofertaModificada.get("CAM_OFE_NUM_PUE_AMP_AUT_ACE") != null) {
                        pueNumpaaAce = Integer.parseInt((String) ofertaModificada.get("CAM_OFE_NUM_PUE_AMP_AUT_ACE"));
                    }
                    // Example: 10 offered, 3 added and 2 cancelled give 11 offered, with added and
                    // cancelled reset to 0; an accumulated 4 plus 1 automatic and 2 accepted gives
                    // 7, and the two automatic counts are cleared.
                    pueOfe = pueOfe + pueAmp - pueAnu;
                    pueAmp = 0;
                    pueAnu = 0;
                    pueAcuPaa = pueAcuPaa + pueNumPaa + pueNumpaaAce;
                    ofertaModificada.put("CAM_OFE_NUM_PUE_OFE", Integer.toString(pueOfe));
                    ofertaModificada.put("CAM_OFE_NUM_PUE_AMP", "0");
                    ofertaModificada.put("CAM_OFE_NUM_PUE_ANU", "0");
                    ofertaModificada.put("CAM_OFE_ACU_PUE_AMP_AUT", Integer.toString(pueAcuPaa));
                    ofertaModificada.put("CAM_OFE_NUM_PUE_AMP_AUT", null);
                    ofertaModificada.put("CAM_OFE_NUM_PUE_AMP_AUT_ACE", null);
                    ofertaModificada.put("CAM_OFE_FEC_ANU", null);
                    ofertaModificada.put("CAM_OFE_FEC_AMP", null);
                    if (logger.isDebugEnabled()) {
                        logger.debug("SrvProcAutCieEstaOfe.modificarDatosOferta: La oferta a modificar "
                                + ofertaModificada);
                    }
                    // The commit follows only after the save returns, so iOfeOK counts only
                    // committed offers.
                    ofertaEvaluada = this.ejbFachadaOfe.modificarOferta(this.isu, ofertaModificada);
                    ut.commit();
                    error = false;
                    iOfeOK++;
                } else {
                    //hay errores
                    ut.rollback();
                    // The rollback ends a transaction in which only the read happened; the offer
                    // is listed but gets no agenda message.
                    listaOfertasError.add(iden_oferta);
                }
            } catch (DatosException de) {
                ut.rollback();
                error = true;
                this.iip.addDatos(new HashMap());
                this.iip.getMapaMsgErrores().clear();
                // Turns the exception's message into infrastructure errors in iip; the finally
                // block then clears the error map again.
                m_auxiliaresOfe.tratarErroresServidorInfraestructura(this.iip, de.getMensaje());
                // Only offers that threw go into alOfeError and get an agenda message; offers
                // rejected through ERRORES are only listed. The block's offer is queued, since
                // ofertaModificada is empty when the load itself failed.
                alOfeError.add(bloque.get(i));
                listaOfertasError.add(iden_oferta);
            } catch (Exception e) {
                // Rolled back only while active: a failed commit has already ended it.
                if (FactoriaConexiones.transaccionActiva(ut)) ut.rollback();
                error = true;
                logger.error("SrvProcAutCieEstaOfe", e);
                logger.fatal("modificarDatosOferta Exception: " + e.getMessage() + " con la Oferta: "
                        + iden_oferta);
                this.iip.addDatos(new HashMap());
                this.iip.getMapaMsgErrores().clear();
                alOfeError.add(bloque.get(i));
                listaOfertasError.add(iden_oferta);
            } finally {
                // Runs after every offer, on success or failure, so no per-offer error message
                // remains in iip; the final result depends only on the counters and
                // listaOfertasError.
                this.iip.getMapaMsgErrores().clear();
            }
        }
        // Message 1108 is sent once per offer that threw in this block; an exception while sending
        // reaches realizaAccion's catch and marks the whole run KO.
        enviarMensaje(this.isu, alOfeError, new BigDecimal("1108"));
        return this.iip;
    }

    /**
     * Fills the shared InfoMensaje for one offer: the session's entidad gestora as the only
     * recipient, the "codAut-anoReg-numSec" identifier as the subject, and the CAM_OFE_IDE_OFE_BDA
     * value parsed as BigDecimal, which throws when that value is null or not numeric.
     */
    private void rellenaInfoMensaje(InfoMensaje infoMensaje, HashMap hDatos, BigDecimal sIdMensaje)
            throws SicasException {
        List alEntGestDest = new ArrayList();
        try {
            alEntGestDest.add(this.isu.getIdEntidadGestora());

            Map asunto = new HashMap();
            String identificadorOferta = (String)hDatos.get("CAM_OFE_COD_AUT")+"-"+
                        (String)hDatos.get("CAM_OFE_ANO_REG")+"-"+
                        (String)hDatos.get("CAM_OFE_NUM_SEC");
            asunto.put("CAM_OFE_IDE_OFE",identificadorOferta);
            if (logger.isDebugEnabled()) {
                logger.debug("Id Oferta en asunto: " + identificadorOferta);
            }
            AuxiliaresOfe auxiliaresOfe = new AuxiliaresOfe();
            auxiliaresOfe.setInfoMensaje(infoMensaje, alEntGestDest, asunto, sIdMensaje, new BigDecimal(
                        (String) hDatos.get("CAM_OFE_IDE_OFE_BDA")));
        } catch (Exception e) {
            logger.error("rellenaInfoMensaje()", e);
            // The failure is logged here with its stack trace and rethrown carrying only the
            // message text.
            throw new SicasException(e.getMessage());
        }
    }

    /**
     * Env&iacute;a un mensaje de agenda por cada una de las ofertas
     * de la lista.
     *
     * @param lDatos Lista de ofertas con error
     */
    private void enviarMensaje(InterfaceSesionUsuario isu, ArrayList lDatos, BigDecimal sIdMensaje)
            throws Exception {
        HashMap hDatos = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("enviarMensaje(HashMap oferta)");
            }
            // One InfoMensaje is refilled for each offer and handed to a new FachadaAgenda; an
            // empty list sends nothing.
            InfoMensaje infoMensaje = new InfoMensaje();
            for (int i = 0; i < lDatos.size(); i++) {
                hDatos = (HashMap) lDatos.get(i);
                rellenaInfoMensaje(infoMensaje, hDatos, sIdMensaje);
                FachadaAgenda agenda = new FachadaAgenda(isu, infoMensaje);
                agenda.enviarMensaje();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("enviarMensaje(HashMap oferta)");
            }
        } catch (Exception e) {
            logger.error("enviarMensaje()", e);
            // The first failure stops the loop, so later offers in the list get no message.
            throw e;
        }
    }
}
