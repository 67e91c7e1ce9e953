package net.zalritra.ofe;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.transaction.UserTransaction;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;
import local.util.T3Util;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.agenda.util.EJBAgendaException;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.intermediacion.comunicaciones.SicasWatchDog;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoError;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.zalritra.can.SrvUtilidadesIntermediacion;
import net.zalritra.ofe.interfaces.CtesServidorOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.DeepClone;
import net.util.SicasException;
import net.util.comunes.UtilesReglas;

import org.apache.log4j.Logger;

/**
 * <p>
 * T&iacute;tulo: SrvCambioSituacionAutomatico
 * </p>
 * <p>
 * Descripci&oacute;n: Acci&oacute;n proceso autom&aacute;tico para el cambio de situaci&oacute;n de
 * las oferta de acuerdo con par&aacute;metros establecidos en el sistema.
 * <p>
 */

public class SrvCambioSituacionAutomatico implements InterfaceAcciones {

    /**
     * Interface Proceso <code>InterfaceInfoProceso</code>
     */
    InterfaceInfoProceso iip;

    /**
     * Interface de datos del usuario <code>InterfaceSesionUsuario</code>
     */
    InterfaceSesionUsuario isu;

    /**
     * Variable que contiene una instancia de la clase <code>AuxiliaresOfe</code>.
     */
    AuxiliaresOfe m_auxiliaresOfe = null;

    /**
     * Variable que contiene una instancia de la fachada de ofertas <code>EJBFachadaOferta</code>.
     */
    EJBFachadaOferta ejbFachadaOfe = null;

    /**
     * variable que contiene una instancia de la fachada de la agenda
     */
    FachadaAgenda fachadaAgenda = null;

    /**
     * Log de la clase <code>SrvCambioSituacionAutomatico</code>
     */
    static Logger logger = Logger.getLogger(SrvCambioSituacionAutomatico.class.getName());

    /**
     * Constructor de <code> SrvCambioSituacionAutomatico </code>
     *
     * @param iip Interface que contiene informaci&oacute;n relativa al proceso.
     * @param isu Interface que cuenta con todos los datos necesarios de la Sesi&oacute;n del Usuario.
     */
    public SrvCambioSituacionAutomatico(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
        if (logger.isDebugEnabled()) {
            logger.debug("Constructor SrvCambioSituacionAutomatico");
        }
        // Only the references are kept. Facades are obtained when processing starts.
        this.iip = iip;
        this.isu = isu;
    }

    /**
     * Realiza la acci&oacute;n solicitada.
     *
     * @return La interface de datos <code>InterfaceInfoProceso</code>, con la respuesta al
     *         proceso.
     */
    public InterfaceInfoProceso realizaAccion() {
        // Returns null only when an exception escapes processing. The facades are released in the
        // finally block in both cases.
        try {
            return procesarCambioSituacionAutomaticoXTramos();
        } catch (Exception e) {
            logger.error("realizaAccion()", e);
        } finally {
            try {
                if (ejbFachadaOfe != null) {
                    ejbFachadaOfe.remove();
                }
                if (fachadaAgenda != null) {
                    // The agenda facade is only dropped; no release call is made on it.
                    fachadaAgenda = null;
                }
            } catch (Exception eFinaly) {
                logger.fatal("realizaAccionError al finalizar fachadas", eFinaly);
            }
        }
        return null;
    }

    /**
     * Procesa el cambio de situaci&oacute;n autom&aacute;tico de las ofertas.
     *
     * @return La Interface de datos <code> InterfaceInfoProceso </code> con la respuesta al
     *         proceso.
     * @exception Exception con mensaje asociado si ocurre algo durante el tratamiento.
     */
    private InterfaceInfoProceso procesarCambioSituacionAutomatico() throws Exception {
        // Processes the whole located list in one pass, starting from an empty counters map.
        try {
            if (ejbFachadaOfe == null) {
                ejbFachadaOfe = getFachadaOfe();
            }

            // Variable en la que se guardan las ofertas localizadas.
            List arOfertasLocalizadas = new ArrayList();

            // Se obtiene del EJB una Lista con las ofertas localizadas, que
            // deben cambiar de situaci&oacute;n autom&aacute;ticamente.
            arOfertasLocalizadas = ejbFachadaOfe.getCambioSituacionAutomatico(isu, "OFE",
                    "CAMBIO_SITUACION_AUTOMATICO");

            if ((arOfertasLocalizadas == null) || (arOfertasLocalizadas.isEmpty())) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No existen ofertas que deban cambiar automáticamente " +
                            "su situación.");
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("El numero de ofertas localizadas es: " +
                            arOfertasLocalizadas.size());
                }
            }

            // Se tratan las ofertas localizadas, cambiandoles de situaci&oacute;n.
            cambiarSituacion(arOfertasLocalizadas);

            if (logger.isDebugEnabled()) {
                logger.debug("Salida de procesarCambioSituacionAutomatico");
            }
        } catch (Exception e) {
            logger.fatal("procesarCambioSituacionAutomatico()", e);
            // Se rellena el mapa de errores y los datos que se devolver&aacute;n
            // a la p&aacute;gina (iip).
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
        } finally {
            ejbFachadaOfe.remove();
        }
        return iip;
    }


    /**
     * Procesa el cambio de situaci&oacute;n autom&aacute;tico de las ofertas.
     *
     * @return La Interface de datos <code> InterfaceInfoProceso </code> con la respuesta al
     *         proceso.
     * @exception Exception con mensaje asociado si ocurre algo durante el tratamiento.
     */
    private InterfaceInfoProceso procesarCambioSituacionAutomaticoXTramos() throws Exception {
        // The counters are declared outside the try so the outer catch can report them.
        List arOfertasLocalizadas = new ArrayList();
        int iTotal = 0;
        int iDemOK = 0;
        int iDemNoOK = 0;


        try {

            // Comprobamos que existe conexi&oacute;n con los servicios de Tuxedo.
            if (UtilesReglas.conexionTuxedo() && !SicasWatchDog.getTuxedo()) {
                // The run stops before any offer is read and before any agenda message is deleted.
                // The result carries only the batch error, with no TOTAL/OK data.
                iip.getMapaMsgErrores().addError("ERR_BATCH_SENSE_COMUNIC");
                return iip;
            }

            if (ejbFachadaOfe == null) {
                ejbFachadaOfe = getFachadaOfe();
            }



            // Se obtiene del EJB una Lista con las ofertas localizadas, que
            // deben cambiar de situaci&oacute;n autom&aacute;ticamente.
            arOfertasLocalizadas = ejbFachadaOfe.getCambioSituacionAutomaticoXTramos(isu, "OFE",
                    "CAMBIO_SITUACION_AUTOMATICO");

            // A null list is only logged here. The loop below then fails on size() and ends in the
            // outer catch.
            if ((arOfertasLocalizadas == null) || (arOfertasLocalizadas.isEmpty())) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No existen ofertas que deban cambiar automáticamente " +
                            "su situación.");
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("El numero de ofertas localizadas es: " +
                            arOfertasLocalizadas.size());
                }
            }


            List tramo = null;   //Tramo de ofertas a procesar
            // Slice size comes from a system parameter and must be a positive integer. A missing
            // or non-numeric value throws NumberFormatException, which ends in the outer catch.
            // With 0 the loop index never advances.
            int t = Integer.parseInt(isu.getValor("OFE_CMB_AUT_SIT_OFE_MAX"));
            int cont = 0;
            // Se tratan las ofertas localizadas, cambiandoles de situaci&oacute;n.
            HashMap mOfeErr = new HashMap();
            // The keys "0" to "5" must match the iOperacion values used in cambiarSituacion. Its
            // finally block picks the error list with Integer.toString(iOperacion) and appends
            // lines of the form "identifier --- CAM_ERR".
            mOfeErr.put("0", new ArrayList()); //Ofertas que han generado error al pasarlas a Baja
            mOfeErr.put("1", new ArrayList()); //Ofertas que han generado error al pasarlas Concluidas
            mOfeErr.put("2", new ArrayList()); //Ofertas que han generado error al enviar mensaje proxima conclusi&oacute;n
            mOfeErr.put("3", new ArrayList()); //Ofertas que han generado error al pasarlas a Concluidas las de Eures
            mOfeErr.put("4", new ArrayList()); //Ofertas que han generado error al pasarlas a Concluidas por caducidad
            mOfeErr.put("5", new ArrayList()); //Ofertas que han generado error al enviar mensaje proxima conclusi&oacute;n por caducidad


            // These counters pass from one slice to the next through this map. cambiarSituacion
            // reads them at the start and writes back the new values, so they must be Integer
            // objects.
            mOfeErr.put("numOfe_total_msj_fi", new Integer(0));
            mOfeErr.put("numOfe_ok_msj_fi", new Integer(0));
            mOfeErr.put("numOfe_ko_msj_fi", new Integer(0));

            // borrar mensajes automaticos de una agenda (por tipo mensaje de dicha agenda)
            if (fachadaAgenda == null) {
                fachadaAgenda = new FachadaAgenda(isu);
            }

            // Automatic agenda messages of type 306 are cleared before any slice runs. Case 2 of
            // cambiarSituacion sends this type again, so clearing after the loop would also delete
            // the messages this run sends.
            fachadaAgenda.borrarMensajeAutomatico(new BigDecimal("306"));
            if (logger.isDebugEnabled()) {
                logger.debug("Borramos los mensajes que informan de próxima " +
                        "conclusion de oferta.");
            }

            // Same as above for type 307, which case 5 sends again.
            fachadaAgenda.borrarMensajeAutomatico(new BigDecimal("307"));
            if (logger.isDebugEnabled()) {
                logger.debug("Borramos los mensajes que informan de próxima " +
                        "conclusion por caducidad de oferta.");
            }


            // Works through the list in slices of t. For example, 25 offers with t = 10 give the
            // ranges [0,10), [10,20) and [20,25).
            for (cont = 0; cont < arOfertasLocalizadas.size(); cont = cont + t) {
                tramo = null;

                // Montamos el tramo de ofertas con las que trabajar&aacute; actualmente.
                // de t en t ...
                if (cont + t > arOfertasLocalizadas.size()) {
                    // The last slice may be shorter, so its end is clamped to the list size to
                    // keep subList in range.
                    tramo = arOfertasLocalizadas.subList(cont, arOfertasLocalizadas.size());
                } else {
                    tramo = arOfertasLocalizadas.subList(cont, cont + t);
                }


                // Se completan los datos de las ofertas del tramo.
                tramo = ejbFachadaOfe.getCambioSituacionAutomaticoCompletar(isu, tramo, "OFE",
                        "CAMBIO_SITUACION_AUTOMATICO");

                //Tratamos el tramo
                mOfeErr = cambiarSituacion(tramo, mOfeErr);

            }        //Fin del iterador


            /* ARRAY DE LAS OFERTAS QUE FALLAN -----------------------------------------------
             	0- Ofertas que han generado error al pasarlas a Baja
         	   	1- Ofertas que han generado error al pasarlas Concluidas
         		2- Ofertas que han generado error al enviar mensaje proxima conclusi&oacute;n
         		3- Ofertas que han generado error al pasarlas a Concluidas las de Eures
         		4- Ofertas que han generado error al pasarlas a Concluidas por caducidad
          		5- Ofertas que han generado error al enviar mensaje proxima conclusi&oacute;n por caducidad .

             --------------------------------------------------------------------------------*/

            // Creamos el mensaje a enviar !
            iTotal = ((Integer) mOfeErr.get("numOfe_total_msj_fi")).intValue();
            iDemOK = ((Integer) mOfeErr.get("numOfe_ok_msj_fi")).intValue();
            iDemNoOK = ((Integer) mOfeErr.get("numOfe_ko_msj_fi")).intValue();

            // Both counters grow only for offers that have an operation, and OK never exceeds
            // TOTAL. Zero offers therefore also ends here, with TOTAL and OK equal to 0.
            if (iTotal == iDemOK) {
                if (logger.isDebugEnabled()) {
                    logger.debug("procesarCambioSituacionAutomaticoXTramos(), han ido todas bien");
                }

                //MENSAJE SIN ADJUNTO,  TODO OK
                iip.getMapaMsgInformativos().addError("INFO_BATCH_OK");
                HashMap hmFi = new HashMap();
                hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
                hmFi.put("TOTAL", iTotal + "");
                hmFi.put("OK", iTotal + "");
                iip.addDatos(hmFi);

            } else if (iTotal > iDemOK) {
                // Reached when at least one counted offer failed. A report file listing the failed
                // offers is written and referenced in the result.
                if (logger.isDebugEnabled()) {
                    logger.debug("procesarCambioSituacionAutomaticoXTramos(), NO han ido todas " +
                            "bien");
                }

                // One file name per day, built from the short date. For example,
                // REPORTE_CAMBIO_SITUACION_OFERTA_ followed by the date and ".txt".
                String fichero = "REPORTE_CAMBIO_SITUACION_OFERTA_" + new Fecha().getFechaCorta() +
                        ".txt";
                String camino = isu.getPath() + "/" + fichero;

                // Fichero con las ofertas que han generado errores !!

                try {

                    StringBuffer sb = new StringBuffer();

                    sb.append("PROCESO AUTOMÁTICO CON FECHA ");
                    sb.append(new Fecha().toString() + "\n");
                    sb.append("OFERTAS QUE HAN GENERADO ERRORES...\n");

                    ArrayList l = ((ArrayList) mOfeErr.get("0"));
                    sb.append("\n\n- PASO A SITUACIÓN DE BAJA : " + l.size() + " OFERTAS\n");
                    for (int i = 0; i < l.size(); i++) {
                        sb.append(l.get(i) + "\n");
                    }

                    l = ((ArrayList) mOfeErr.get("1"));
                    sb.append("\n\n- PASO A SITUACIÓN DE CONCLUIDA : " + l.size() + " OFERTAS\n");
                    for (int i = 0; i < l.size(); i++) {
                        sb.append(l.get(i) + "\n");
                    }

                    l = ((ArrayList) mOfeErr.get("2"));
                    sb.append("\n\n- PASO A SITUACIÓN DE PRÓXIMA CONCLUSIÓN : " + l.size() +
                            " OFERTAS\n");
                    for (int i = 0; i < l.size(); i++) {
                        sb.append(l.get(i) + "\n");
                    }

                    l = ((ArrayList) mOfeErr.get("3"));
                    sb.append("\n\n- PASO A SITUACIÓN DE CONCLUIDA (EURES) : " + l.size() +
                            " OFERTAS\n");
                    for (int i = 0; i < l.size(); i++) {
                        sb.append(l.get(i) + "\n");
                    }

                    l = ((ArrayList) mOfeErr.get("4"));
                    sb.append("\n\n- PASO A SITUACIÓN DE CONCLUSIÓN POR CADUCIDAD : " + l.size() +
                            " OFERTAS\n");
                    for (int i = 0; i < l.size(); i++) {
                        sb.append(l.get(i) + "\n");
                    }


                    l = ((ArrayList) mOfeErr.get("5"));
                    sb.append("\n\n- PASO A SITUACIÓN DE PRÓXIMA CONCLUSIÓN POR CADUCIDAD : " +
                            l.size() + " OFERTAS\n");
                    for (int i = 0; i < l.size(); i++) {
                        sb.append(l.get(i) + "\n");
                    }


                    // A write failure is only logged. ADJUNTO and PATH are still put into the
                    // result below.
                    T3Util.escribeFichero("usuarios", camino, sb.toString());
                } catch (NamingException ne) {
                    logger.error(ne);
                } catch (IOException ie) {
                    logger.error(ie);
                } catch (Exception e) {
                    logger.error(e);
                }

                HashMap hmFi = new HashMap();
                hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
                hmFi.put("TOTAL", iTotal + "");
                hmFi.put("ADJUNTO", fichero);
                hmFi.put("PATH", camino);
                hmFi.put("OK", Integer.toString(iDemOK));
                // KO is derived as TOTAL minus OK, not read from numOfe_ko_msj_fi. For example, 12
                // counted and 9 OK give KO "3".
                hmFi.put("KO", Integer.toString((iTotal - iDemOK)));
                hmFi.put("ATTACH",
                        ".El llistat d'aquests registres està disponible en el fitxer adjunt a aquest missatge");
                iip.addDatos(hmFi);

                iip.getMapaMsgInformativos().addError("INFO_BATCH_REGISTRESKO");
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Salida de procesarCambioSituacionAutomatico");
            }
        } catch (Exception e) {
            logger.fatal("procesarCambioSituacionAutomaticoXTramos()", e);
            // Se rellena el mapa de errores y los datos que se devolver&aacute;n
            // a la p&aacute;gina (iip).
            iip.addDatos(new HashMap());
            iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0005");
            iip.getMapaMsgErrores().addError("ERR_BATCH_GENERAL");

            // iTotal is only read after all slices finish. A failure inside the loop therefore
            // reports TOTAL and KO as 0.
            HashMap hmFi = new HashMap();
            hmFi.put("MISS_FINALITZACIO", "MISS_FINALITZACIO");
            hmFi.put("TOTAL", iTotal + "");
            hmFi.put("KO", iTotal + "");
            iip.addDatos(hmFi);
        } finally {
            // The offer facade is released on every exit path of this method where it was obtained;
            // on the early return it is still null.
            if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
        }
        return iip;
    }


    /**
     * M&eacute;todo auxiliar que cambia la situaci&oacute;n de una oferta dependiendo de la
     * situaci&oacute;n actual de esta y los par&aacute;metros del sistema.
     *
     * @param alOfertasLocalizadas Lista con las ofertas localizadas que deben cambiar de
     *                             situaci&oacute;n.
     */
    private void cambiarSituacion(List alOfertasLocalizadas) {
        // Starts with an empty map, so every counter begins at 0. The returned map is not used.
        cambiarSituacion(alOfertasLocalizadas, new HashMap());
    }


    /**
     * M&eacute;todo auxiliar que cambia la situaci&oacute;n de una oferta dependiendo de la
     * situaci&oacute;n actual de esta y los par&aacute;metros del sistema.
     *
     * @param alOfertasLocalizadas Lista con las ofertas localizadas que deben cambiar de
     *                             situaci&oacute;n.
     */
    private HashMap cambiarSituacion(List alOfertasLocalizadas, HashMap mOfeErr) {

        if (logger.isDebugEnabled()) {
            logger.debug("<cambiarSituacion(List arOfertasLocalizadas)");
        }

        // ifRealizarBajaOferta and ifConcluirOferta use this instance, so it must exist before the
        // loop starts.
        m_auxiliaresOfe = new AuxiliaresOfe();


        // A missing key, as with the empty map from the one-argument overload, starts that counter
        // at 0.
        Integer numOfeTotalMsjFi = (Integer) mOfeErr.get("numOfe_total_msj_fi");
        Integer numOfeOkMsjFi = (Integer) mOfeErr.get("numOfe_ok_msj_fi");
        Integer numOfeKoMsjFi = (Integer) mOfeErr.get("numOfe_ko_msj_fi");

        int numOfeATratar = 0;
        if (numOfeTotalMsjFi != null) {
            numOfeATratar = numOfeTotalMsjFi.intValue();
        }
        int numOfeOk = 0;
        if (numOfeOkMsjFi != null) {
            numOfeOk = numOfeOkMsjFi.intValue();
        }
        int numOfeKO = 0;
        if (numOfeKoMsjFi != null) {
            numOfeKO = numOfeKoMsjFi.intValue();
        }


        try {
            for (int i = 0; i < alOfertasLocalizadas.size(); i++) {

                boolean error = false;

                //Actua como flag de si se esta tratando una oferta o la variable no vale.
                int iOperacion = -1;

                // Every element must be an InfoOfe, or the cast throws and the outer catch ends
                // this slice.
                InfoOfe ofertaEvaluada = (InfoOfe) alOfertasLocalizadas.get(i);

                if (logger.isDebugEnabled()) {
                    logger.debug("\nOferta evaluda, " + Integer.toString(i + 1));
                    logger.debug(" con OFE_SEC: " + ofertaEvaluada.get("CAM_OFE_IDE_OFE_BDA"));
                    logger.debug("Identificador Oferta evaluada: " +
                            ofertaEvaluada.get("CAM_OFE_IDE_OFE"));
                    logger.debug("\n\n*** Oferta evaluada ***\n" + ofertaEvaluada);
                }


                // Comprobaci&oacute;n de operaciones a efectuar con la Oferta:
                //      Baja, conclusi&oacute;n, env&iacute;o de mensaje de pr&oacute;xima
                // conclusi&oacute;n o no realizar ninguna operaci&oacute;n.

                try {
                    // Obtenemos un objeto en el que se guardan los errores en su interior.
                    InfoError oInfoError = iip.getMapaMsgErrores();

                    // Asociamos el objeto isu en la interface de error.
                    oInfoError.setInterfaceTV(isu);

                    // The order of these checks sets the priority, and each offer gets at most one
                    // operation. Baja is tested first, then situation 06 (conclusion or notice),
                    // then situations 03/04/05 (expiry or expiry notice).
                    if (ifRealizarBajaOferta(ofertaEvaluada, oInfoError)) {
                        iOperacion = 0;
                    } else if (isOfertaConcluible(ofertaEvaluada)) {
                        if (ifConcluirOferta(ofertaEvaluada, oInfoError)) {
                            iOperacion = 1;
                        } else {
                            // Situation 06 with state 4 that has not yet reached
                            // OFE_TIM_MAX_SIT_CON_COB gets a notice (type 306) instead of being
                            // concluded.
                            iOperacion = 2;
                        }
                    } else if (isOfertaConcluibleCaducidad(ofertaEvaluada)) {
                        if (ifConcluirCaducidadOferta(ofertaEvaluada)) {
                            iOperacion = 4;
                        } else {
                            if (ifMensajeConcluirCaducidad(ofertaEvaluada)) {
                                iOperacion = 5;
                            }
                        }
                    }

                } catch (Exception e) {
                    // If classifying the offer fails, iOperacion stays -1. The offer is then not
                    // counted in the totals, and the transaction below still opens and commits
                    // through the default branch.
                    logger.error("cambiarSituacion()", e);

                    // Se rellena el mapa de errores y los datos que se devolver&aacute;n
                    // a la p&aacute;gina (iip).
                    iip.addDatos(new HashMap());
                    if (!iip.getMapaMsgErrores().contieneError("EROFE0200")) {
                        iip.getMapaMsgErrores().addError("EROFE0200");
                    }
                }


                // Only offers with an operation count toward TOTAL. Offers that match no rule
                // leave the counters unchanged.
                if (iOperacion != -1) {
                    //Entonces es porque la oferta pasa por alguno de los casos a tratar
                    //y por tanto se tabula para lanzar al final el mensaje correspondiente
                    //con el total de ofertas en las que se ha trabajado.
                    numOfeATratar++;
                    mOfeErr.put("numOfe_total_msj_fi", new Integer(numOfeATratar));
                }



                // Each offer gets its own UserTransaction. A failure rolls back only that offer,
                // and the loop goes on with the next one.
                UserTransaction ut = FactoriaConexiones.getUserTransaction();

                m_auxiliaresOfe = new AuxiliaresOfe();

                // Copia de la oferta para recuperar despues sus datos de difusion
                InfoOfe ofertaEvaluadaClone = (InfoOfe) DeepClone.clone(ofertaEvaluada);

                // The transaction begins only after the copy is made, so the copy holds the offer
                // exactly as loaded. Every call from here down to the commit or rollback belongs
                // to this one offer's unit of work.
                ut.begin();


                try {
                    if (ejbFachadaOfe == null) {
                        ejbFachadaOfe = getFachadaOfe();
                    }


                    // Dependiendo de la operaci&oacute;n obtenida anteriormente se realizar&aacute;n
                    // unas acciones,etc..
                    switch (iOperacion) {
                        case 0:
                            if (logger.isDebugEnabled()) {
                                logger.debug("PASAMOS A BAJA LA OFERTA CON OFESEC: " +
                                        ofertaEvaluada.get("CAM_OFE_IDE_OFE_BDA"));
                            }


                            if (logger.isDebugEnabled()) {
                                logger.debug("LA OFERTA EVALUADA LLEVA: " + ofertaEvaluada);
                            }

                            // Fecha de la situacion actual de la oferta
                            Fecha ffecha_conclusion = new Fecha(
                                    (String) ofertaEvaluada.get("CAM_OFE_FEC_SIT_OFE"));

                            // Returns the offer after the baja. The special case below builds its
                            // changes on this returned object, not on ofertaEvaluada.
                            InfoOfe ofertaModificada = ejbFachadaOfe.bajaAutomatica(isu,
                                    ofertaEvaluada);


                            // caso especial: ISE para realizar como la conclusion automatica
                            if ("09".equals(ofertaEvaluada.get("CAM_OFE_COD_SIT_OFE"))
                                    &&
                                    ("4".equals(ofertaEvaluada.get("CAM_OFE_EST_OFE")) || "0".equals(
                                            ofertaEvaluada.get("CAM_OFE_EST_OFE")))) {

                                // This is the same situation 09, state 4 or 0 condition that gives
                                // baja priority in ifRealizarBajaOferta.
                                boolean cierreestadistico = m_auxiliaresOfe.isCierreEstadistico(isu,
                                        (String) ofertaModificada.get("CAM_OFE_FEC_REG"));

                                Fecha ffecha_registro = new Fecha(
                                        (String) ofertaModificada.get("CAM_OFE_FEC_REG"));

                                if (logger.isDebugEnabled()) {
                                    logger.debug(
                                            "************* Baja por conclusión por error ");
                                }
                                if (logger.isDebugEnabled()) {
                                    logger.debug(
                                            "************* Baja por conclusión por error: Ha participado en cierre " +
                                                    cierreestadistico);
                                }
                                if (logger.isDebugEnabled()) {
                                    logger.debug(
                                            "************* Baja por conclusión por error: Fecha registro " +
                                                    (String) ofertaModificada.get("CAM_OFE_FEC_REG"));
                                }
                                if (logger.isDebugEnabled()) {
                                    logger.debug(
                                            "************* Baja por conclusión por error: Fecha conclusión " +
                                                    (String) ofertaEvaluada.get("CAM_OFE_FEC_SIT_OFE"));
                                }

                                // Year times 100 plus month gives one number per month, so only
                                // year and month are compared. For example, year 7 month 3 gives
                                // 703, and year 7 month 12 gives 712.
                                if (ffecha_registro.getAgno() * 100 + ffecha_registro.getMes() ==
                                        ffecha_conclusion.getAgno() * 100 +
                                                ffecha_conclusion.getMes()) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(
                                                "************* Baja por conclusión por error: Mismo mes, está en su primer periodo ");
                                    }
                                    // Registered and concluded in the same month means the offer
                                    // is still in its first period, and offered posts are set to
                                    // "0".
                                    ofertaModificada.put("CAM_OFE_NUM_PUE_OFE", "0");
                                } else if (!cierreestadistico) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(
                                                "************* Baja por conclusión por error: No hay un cierre posteiror a la fecha de registro, está en su primer periodo ");
                                    }
                                    // No statistical close after the registration date also counts
                                    // as the first period.
                                    ofertaModificada.put("CAM_OFE_NUM_PUE_OFE", "0");

                                } else {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(
                                                "************* Baja por conclusión por error: Mes distinto, NO está en su primer periodo ");
                                    }
                                    String numPueOfe = (String) ofertaEvaluada.get(
                                            "CAM_OFE_NUM_PUE_OFE");
                                    String numPueAmp = (String) ofertaEvaluada.get(
                                            "CAM_OFE_NUM_PUE_AMP");

                                    // Missing post counts are treated as 0. A non-numeric value
                                    // throws, goes to the generic catch and rolls back this offer.
                                    if (numPueAmp == null) {
                                        numPueAmp = "0";
                                    }
                                    if (numPueOfe == null) {
                                        numPueOfe = "0";
                                    }

                                    if (logger.isDebugEnabled()) {
                                        logger.debug(
                                                "************* Número de puestos ofertados " +
                                                        (String) ofertaEvaluada.get(
                                                                "CAM_OFE_NUM_PUE_OFE"));
                                    }
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(
                                                "************* Número de puestos ampliados " +
                                                        (String) ofertaEvaluada.get(
                                                                "CAM_OFE_NUM_PUE_AMP"));
                                    }

                                    // For example, 3 offered plus 2 extended posts store "5" as
                                    // annulled posts, with today as the annulment date.
                                    int iSuma = Integer.parseInt(numPueOfe) +
                                            Integer.parseInt(numPueAmp);
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("************* La suma " + iSuma);
                                    }
                                    ofertaModificada.put("CAM_OFE_NUM_PUE_ANU",
                                            Integer.toString(iSuma));
                                    ofertaModificada.put("CAM_OFE_FEC_ANU",
                                            (new Fecha()).fechaAString());
                                }
                                // The result replaces ofertaEvaluada, so the difusion and message
                                // steps below use the modified offer.
                                ofertaEvaluada = ejbFachadaOfe.modificarOferta(isu, ofertaModificada);
                                ArrayList errores =
                                        (java.util.ArrayList) ofertaEvaluada.getErrores();
                                // OFE0002 in the returned errors is turned into a DatosException.
                                // That rolls back the baja as well, and the message is handled
                                // through tratarErroresServidorInfraestructura.
                                if (errores.contains("OFE0002")) {
                                    throw new DatosException("ERROR GENERAL DATOS");
                                }

                                //Si la oferta tiene intermediacion, cambiar su situacion de envio del resultado y enviar el mensaje oportuno
                                SrvUtilidadesIntermediacion auxInter =
                                        new SrvUtilidadesIntermediacion();

                                // This runs inside the same transaction, so a failure here also
                                // undoes the baja and the modification.
                                auxInter.pasoSitEnvSinResOferBaja(iip, isu,
                                        (String) ofertaEvaluada.get("CAM_OFE_IDE_OFE_BDA"));

                            }


                            break;

                        case 1:
                            if (logger.isDebugEnabled()) {
                                logger.debug("PASAMOS A CONCLUIDA LA OFERTA CON OFESEC: " +
                                        ofertaEvaluada.get("CAM_OFE_IDE_OFE_BDA"));
                            }

                            // Motivo de conclusi&oacute;n "4" para la conclusi&oacute;n autom&aacute;tica.
                            ofertaEvaluada.put("CAM_OFE_MOT_CON", CtesServidorOfe.MOTIVO_CONCLUSION_AUTOMATICA);

                            // Runs after CAM_OFE_MOT_CON is set to "4" on the offer passed in.
                            ejbFachadaOfe.conclusionAutomatica(isu, ofertaEvaluada);
                            break;


                        case 2:
                            if (logger.isDebugEnabled()) {
                                logger.debug(
                                        "ENVIAMOS MENSAJE DE PROXIMA CONCLUSION PARA LA OFERTA CON OFESEC: " +
                                                ofertaEvaluada.get("CAM_OFE_IDE_OFE_BDA"));
                            }
                            // Type 306 is the same type cleared at the start of the run.
                            enviarMensaje(isu, ofertaEvaluada, new BigDecimal("306"));
                            break;


                        case 4:
                            if (logger.isDebugEnabled()) {
                                logger.debug(
                                        "PASAMOS A CONCLUIDA POR CADUCIDAD LA OFERTA CON OFESEC: " +
                                                ofertaEvaluada.get("CAM_OFE_IDE_OFE_BDA"));
                            }

                            // Motivo de conclusi&oacute;n "4" para la conclusi&oacute;n autom&aacute;tica.
                            ofertaEvaluada.put("CAM_OFE_MOT_CON", CtesServidorOfe.MOTIVO_CONCLUSION_AUTOMATICA);

                            ejbFachadaOfe.conclusionAutomaticaCaducidad(isu, ofertaEvaluada);
                            break;

                        case 5:
                            if (logger.isDebugEnabled()) {
                                logger.debug(
                                        "ENVIAMOS MENSAJE DE PROXIMA CONCLUSION POR CADUCIDAD PARA LA OFERTA CON OFESEC: " +
                                                ofertaEvaluada.get("CAM_OFE_IDE_OFE_BDA"));
                            }

                            // Type 307 is the same type cleared at the start of the run.
                            enviarMensaje(isu, ofertaEvaluada, new BigDecimal("307"));
                            break;

                        default:
                            if (logger.isDebugEnabled()) {
                                logger.debug("NO CUMPLE CONDICIONES PARA CAMBIO AUTOMATICO DE SITUACION");
                            }

                            break;
                    }

                    // Anotacion de facturacion de las ofertas concluidas
                    switch (iOperacion) {
                        case 1:
                            // Billing is annotated only for concluded offers (1, 3, 4), inside the
                            // same transaction as the conclusion.
                            if (m_auxiliaresOfe.ifAnotarFacturacion(isu)) {

                                java.util.List arParametrosError = m_auxiliaresOfe.actualizarDatosDeFacturacion(
                                        isu, "CONCLUSION_AUTOMATICA", ofertaEvaluada);

                                if (!arParametrosError.isEmpty()) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("************** arParametrosError: " +
                                                arParametrosError);
                                    }
                                    //Envio de mensaje de error en la facturacion
                                    HashMap hDatos = new HashMap();
                                    hDatos.putAll(ofertaEvaluada);
                                    // A non-empty error list must hold at least two elements.
                                    // Index 0 goes to ADM_AF_FEC_ACC and index 1 to
                                    // ADM_AF_ACC_FAC.
                                    hDatos.put("ADM_AF_FEC_ACC", arParametrosError.get(0));
                                    hDatos.put("ADM_AF_ACC_FAC", arParametrosError.get(1));

                                    // Sending the billing error message (type 310) is part of the
                                    // transaction. If the send throws, the conclusion is rolled
                                    // back too.
                                    enviarMensaje(isu, hDatos, new BigDecimal("310"));
                                }
                            }
                            break;
                        case 3://Se refiere a la parte de EURES
                            if (m_auxiliaresOfe.ifAnotarFacturacion(isu)) {

                                java.util.List arParametrosError = m_auxiliaresOfe.actualizarDatosDeFacturacion(
                                        isu, "CONCLUSION_AUTOMATICA",
                                        ofertaEvaluada);

                                if (!arParametrosError.isEmpty()) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("************** arParametrosError: " +
                                                arParametrosError);
                                    }
                                    //Envio de mensaje de error en la facturacion
                                    HashMap hDatos = new HashMap();
                                    hDatos.putAll(ofertaEvaluada);
                                    hDatos.put("ADM_AF_FEC_ACC", arParametrosError.get(0));
                                    hDatos.put("ADM_AF_ACC_FAC", arParametrosError.get(1));
                                    enviarMensaje(isu, hDatos, new BigDecimal("310"));
                                }
                            }
                            break;
                        case 4:
                            if (m_auxiliaresOfe.ifAnotarFacturacion(isu)) {

                                java.util.List arParametrosError = m_auxiliaresOfe.actualizarDatosDeFacturacion(
                                        isu, "CONCLUSION_AUTOMATICA_CADUCIDAD", ofertaEvaluada);

                                if (!arParametrosError.isEmpty()) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("************** arParametrosError: " +
                                                arParametrosError);
                                    }
                                    //Envio de mensaje de error en la facturacion
                                    HashMap hDatos = new HashMap();
                                    hDatos.putAll(ofertaEvaluada);
                                    hDatos.put("ADM_AF_FEC_ACC", arParametrosError.get(0));
                                    hDatos.put("ADM_AF_ACC_FAC", arParametrosError.get(1));
                                    enviarMensaje(isu, hDatos, new BigDecimal("310"));
                                }
                            }
                            break;

                        default:
                            break;
                    }

                    // Ofertas concluidas: se gestiona la conclusion de sus difusiones
                    if (iOperacion == 1 || iOperacion == 3 || iOperacion == 4) {
                        // Se recuperan los datos de difusion de la copia de la oferta


                        ofertaEvaluada.putAll(ofertaEvaluadaClone.getDifusionEstatal());
                        // Difusion data is taken from the copy made before this transaction, then
                        // merged over the current offer before its difusions are concluded.
                        ofertaEvaluada.putAll(ofertaEvaluadaClone.getDifusionEURES());

                        ofertaEvaluada = m_auxiliaresOfe.gestionarConclusionOfertaDifusion(isu,
                                ofertaEvaluada);

                        //Despues de las operaciones auxiliares averiguo si hubo o no fallo en alguna rollbacando o commiteando
                        if (ofertaEvaluada.getErrores().isEmpty()) {
                            // Commits only if managing the difusions left no errors on the offer.
                            // Otherwise this offer's work is rolled back by the catch below, which
                            // lists it as failed.
                            ut.commit();
                        } else {
                            throw new DatosException("ERROR GENERAL DATOS");
                        }
                    } else {
                        // Operations other than conclusion commit without further checks,
                        // including the default branch.
                        ut.commit();
                    }


                    error = false;
                    if (iOperacion != -1) {
                        // Counted only for offers that have an operation, matching TOTAL.
                        numOfeOk++;
                        mOfeErr.put("numOfe_ok_msj_fi", new Integer(numOfeOk));
                    }
                } catch (net.intermediacion.agenda.util.EJBAgendaException agex) {
                    // Undoes only this offer. The loop goes on with the next one.
                    ut.rollback();
                    error = true;

                    logger.error("cambiarSituacion()2", agex);
                    logger.fatal("cambiarSituacion EJBAgendaException: " + agex.getMessage() +
                            " con la Oferta: " + ofertaEvaluada.get("CAM_OFE_IDE_OFE"));
                    // Se rellena el mapa de errores y los datos que se devolver&aacute;n
                    // a la p&aacute;gina (iip).
                    iip.addDatos(new HashMap());
                    // The error map is cleared first, so the CAM_ERR read in the finally block
                    // belongs to this offer alone.
                    iip.getMapaMsgErrores().clear();
                    if (!iip.getMapaMsgErrores().contieneError("EROFE0200")) {
                        iip.getMapaMsgErrores().addError("EROFE0200");
                    }

                } catch (DatosException de) {
                    ut.rollback();
                    error = true;

                    logger.warn("cambiarSituacion()2", de);
                    logger.fatal("cambiarSituacion DatosException: " + de.getMessage() +
                            " con la Oferta: " + ofertaEvaluada.get("CAM_OFE_IDE_OFE"));

                    // Se rellena el mapa de errores y los datos que se devolver&aacute;n
                    // a la p&aacute;gina (iip).
                    iip.addDatos(new HashMap());
                    iip.getMapaMsgErrores().clear();
                    // Turns the DatosException message into infrastructure errors in the error
                    // map. The finally block then reads them from CAM_ERR.
                    m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());

                } catch (Exception e) {
                    // Rolled back only while active: a failed commit has already ended it.
                    if (FactoriaConexiones.transaccionActiva(ut)) ut.rollback();
                    error = true;

                    logger.error("cambiarSituacion()3", e);
                    logger.fatal("cambiarSituacion Exception: " + e.getMessage() +
                            " con la Oferta: " + ofertaEvaluada.get("CAM_OFE_IDE_OFE"));

                    // Se rellena el mapa de errores y los datos que se devolver&aacute;n
                    // a la p&aacute;gina (iip).
                    iip.addDatos(new HashMap());
                    iip.getMapaMsgErrores().clear();
                    if (!iip.getMapaMsgErrores().contieneError("EROFE0200")) {
                        iip.getMapaMsgErrores().addError("EROFE0200");
                    }
                } finally {
                    // Only offers whose work raised an exception are listed. The list is chosen by
                    // iOperacion, and KO grows only when an operation was assigned.
                    if (error) {
                        ((ArrayList) mOfeErr.get(Integer.toString(iOperacion))).add(
                                (String) ofertaEvaluada.get("CAM_OFE_IDE_OFE") + " --- " +
                                        iip.getMapaMsgErrores().get("CAM_ERR"));

                        if (iOperacion != -1) {
                            numOfeKO++;
                            mOfeErr.put("numOfe_ko_msj_fi", new Integer(numOfeKO));
                        }

                    }
                    // Clearing after every offer stops one offer's errors from showing up in the
                    // next offer's report line.
                    iip.getMapaMsgErrores().clear();
                }

            }
        } catch (net.intermediacion.agenda.util.EJBAgendaException agex) {
            // Reached when a step outside the per-offer handling throws, for example getting or
            // beginning the transaction or copying the offer. The rest of this slice is skipped,
            // and the counters gathered so far stay in the map.
            logger.error("cambiarSituacion()4", agex);
            // Se rellena el mapa de errores y los datos que se devolver&aacute;n
            // a la p&aacute;gina (iip).
            iip.addDatos(new HashMap());
            if (!iip.getMapaMsgErrores().contieneError("EROFE0200")) {
                iip.getMapaMsgErrores().addError("EROFE0200");
            }
        } catch (Exception e) {
            logger.error("cambiarSituacion()4", e);
            // Se rellena el mapa de errores y los datos que se devolver&aacute;n
            // a la p&aacute;gina (iip).
            iip.addDatos(new HashMap());
            if (!iip.getMapaMsgErrores().contieneError("EROFE0200")) {
                iip.getMapaMsgErrores().addError("EROFE0200");
            }
        }

        // Returns the same map instance that was passed in, with the counters updated.
        return mOfeErr;
    }

    /**
     * M&eacute;todo auxiliar que nos indica si una oferta pasa autom&aacute;ticamente a
     * <b>Baja</b>.
     * <p>
     * Criterio:
     *
     * <li>
     * Situaci&oacute;n 09 con estado 4 o 0.
     *
     * <li>
     * Situaci&oacute;n 07 u 08 con estado 4, una vez superado el tiempo m&aacute;ximo en la
     * situaci&oacute;n.
     *
     * @param oferta    Oferta que quiere comprobarse si tiene la situaci&oacute;n antigua y se
     *                  encuentra de alta.
     * @param oInfoError Objeto <code>oInfoError</code> que contiene los errores producidos.
     * @return <code>true</code> si la oferta cumple las condiciones para pasar a Baja,
     *         <code>false</code> para el caso contrario.
     */
    private boolean ifRealizarBajaOferta(InfoOfe oferta, InfoError oInfoError) throws Exception {
        try {
            //************* Baja por conclusión por error tendra prioridad
            if (("09".equals(oferta.get("CAM_OFE_COD_SIT_OFE"))) &&
                    ("4".equals(oferta.get("CAM_OFE_EST_OFE")) || "0".equals(
                            oferta.get("CAM_OFE_EST_OFE")))) {
                // Situation 09 with state 4 or 0 goes to baja without any time check.
                return true;
            }

            if ((("07".equals(oferta.get("CAM_OFE_COD_SIT_OFE")) ||
                    "08".equals(oferta.get("CAM_OFE_COD_SIT_OFE"))) &&
                    "4".equals(oferta.get("CAM_OFE_EST_OFE")))) {
                // Situations 07 and 08 go to baja only after the time limit in
                // OFE_TIM_MAX_SIT_CON.
                String sPeriodoMaximo = isu.getValor("OFE_TIM_MAX_SIT_CON");

                if (m_auxiliaresOfe.isTiempoMaximoEnSituacion(oInfoError, oferta, sPeriodoMaximo)) {
                    return true;
                }
                // Any other situation or state means no baja.
                return false;

            }


        } catch (Exception e) {
            logger.error("ifRealizarBajaOferta()", e);
            throw e;
        }

        return false;
    }

    /**
     * M&eacute;todo auxiliar que nos indica si la oferta evaluada es concluible, es decir, está
     * cubierta.
     *
     * @param oferta Oferta que se evalua
     * @return <code>true</code> si la oferta es concluible, <code>false</code> en caso
     *         contrario.
     */
    private boolean isOfertaConcluible(InfoOfe oferta) throws Exception {
        if ("06".equals(oferta.get("CAM_OFE_COD_SIT_OFE")) &&
                "4".equals(oferta.get("CAM_OFE_EST_OFE"))) {
            return true;
        }
        return false;
    }

    /**
     * M&eacute;todo auxiliar que nos indica si pasado un plazo de tiempo una oferta, que est&aacute;
     * cubierta, pasa autom&aacute;ticamente a <b>Concluida</b>.
     *
     * @param oferta     Oferta que quiere comprobarse si tiene la situaci&oacute;n antigua y
     *                   se encuentra de alta.
     * @param oInfoError Objeto <code>oInfoError</code> que contiene los errores producidos.
     * @return <code>true</code> si la oferta cumple las condiciones para pasar a Concluida,
     *         <code>false</code> para el caso contrario.
     */
    private boolean ifConcluirOferta(InfoOfe oferta, InfoError oInfoError) throws net.util.SicasException {
        try {
            // The limit for covered offers is read from OFE_TIM_MAX_SIT_CON_COB.
            String sPeriodoMaximo = isu.getValor("OFE_TIM_MAX_SIT_CON_COB");

            if (m_auxiliaresOfe.isTiempoMaximoEnSituacion(oInfoError, oferta, sPeriodoMaximo)) {
                return true;
            }
        } catch (net.util.SicasException e) {
            logger.error("ifConcluirOferta()", e);
            throw e;
        }

        return false;
    }

    /**
     * M&eacute;todo auxiliar que nos indica si la oferta evaluada, siendo un oferta de Eures,
     * ha superado su fecha de conclusi&oacute;n Eures, y por tanto, hay que concluirla.
     *
     * @param oferta <code>InfoOfe</code> Oferta que se evalua para ver su fecha de caducidad.
     * @return <code>true</code> si la oferta es concluible, <code>false</code> en caso
     *         contrario.
     */
    private boolean ifConcluirOfertaEures(InfoOfe oferta) throws FechaException {
        try {
            if ((("03".equals(oferta.get("CAM_OFE_COD_SIT_OFE")) ||
                    "04".equals(oferta.get("CAM_OFE_COD_SIT_OFE")) ||
                    "05".equals(oferta.get("CAM_OFE_COD_SIT_OFE"))))

                    && "X".equals(oferta.get("CAM_OFE_TIP_OFE"))) {

                //recojemos la fecha del sistema
                Fecha fFechaSistema = new Fecha();
                if (logger.isDebugEnabled()) {
                    logger.debug("FECHA SISTEMA: " + fFechaSistema.toString());
                }

                //recogemos la fecha de concluir oferta Eures
                Fecha fFechaConclusionEures = new Fecha(
                        (String) oferta.get("CAM_OFE_FEC_CON_EUR_REC"));
                if (logger.isDebugEnabled()) {
                    logger.debug(
                            "FECHA ULTIMA MODIFICACION: " + fFechaConclusionEures.toString());
                }

                //se comprueba que la fecha de conclusion Eures sea anterior a la del sistema
                if (fFechaConclusionEures != null &&
                        fFechaConclusionEures.comparaFechas(fFechaSistema, false) == -1) {
                    return true;
                }


            }

        } catch (FechaException e) {
            logger.error(" ifConcluirOfertaEures()", e);
            throw e;
        }
        return false;
    }

    /**
     * M&eacute;todo auxiliar que nos indica si la oferta evaluada tiene situaci&oacute;n 03, 04 o
     * 05 y estado 4.
     *
     * @param oferta <code>InfoOfe</code> Oferta que se evalua para ver su fecha de caducidad.
     * @return <code>true</code> si la oferta es concluible, <code>false</code> en caso
     *         contrario.
     */
    private boolean isOfertaConcluibleCaducidad(InfoOfe oferta) throws Exception {
        if ((("03".equals(oferta.get("CAM_OFE_COD_SIT_OFE")) ||
                "04".equals(oferta.get("CAM_OFE_COD_SIT_OFE")) ||
                "05".equals(oferta.get("CAM_OFE_COD_SIT_OFE"))))
                && "4".equals(oferta.get("CAM_OFE_EST_OFE"))) {
            return true;
        }
        return false;
    }

    /**
     * M&eacute;todo auxiliar que nos indica si la oferta evaluada caduca, y por tanto, hay que
     * concluirla.
     *
     * @param oferta <code>InfoOfe</code> Oferta que se evalua para ver su fecha de caducidad.
     * @return <code>true</code> si la oferta es concluible, <code>false</code> en caso
     *         contrario.
     */
    private boolean ifConcluirCaducidadOferta(InfoOfe oferta) throws Exception {
        try {

            //recojemos la fecha del sistema
            Fecha fFechaSistema = new Fecha();
            if (logger.isDebugEnabled()) {
                logger.debug("FECHA SISTEMA: " + fFechaSistema.toString());
            }

            //recogemos la fecha de última modificación de la oferta
            Fecha fFechaUltimaModif = new Fecha((String) oferta.get("CAM_OFE_FEC_ULT_MOD"));
            if (logger.isDebugEnabled()) {
                logger.debug("FECHA ULTIMA MODIFICACION: " + fFechaUltimaModif.toString());
            }

            //recojemos el tiempo en días que tienen de caducidad según los parametros del sistema
            String sPeriodoCaducidad;

            String tipoOferta = (String) oferta.get("CAM_OFE_TIP_OFE");
            if ("O".equals(tipoOferta)) {
                // Offers of type "O" use their own expiry period. All other types use
                // OFE_PER_CAD_OFE.
                sPeriodoCaducidad = isu.getValor("OFE_PER_CAD_OFE_ORI");
            } else {
                sPeriodoCaducidad = isu.getValor("OFE_PER_CAD_OFE");
            }

            int iDiasCaducidad = Integer.parseInt(sPeriodoCaducidad);

            //obtenemos la fecha en la que caducará la oferta
            fFechaUltimaModif.sumaDias(iDiasCaducidad);
            // sumaDias changes the date in place, so this name refers to the same object, which
            // now holds the expiry date. For example, a last change plus 30 days.
            Fecha fFechaConclusionCaducidad = fFechaUltimaModif;
            if (logger.isDebugEnabled()) {
                logger.debug(
                        "FECHA DE CONCLUSION POR CADUCIDAD: " + fFechaConclusionCaducidad.toString());
            }


            //nos fijamos si la fecha actual es mayor o igual a la fecha de caducidad dada a la oferta
            if (fFechaSistema.comparaFechas(fFechaConclusionCaducidad, false) == -1) {
                // A system date before the expiry date means the offer has not expired. The same
                // day or later returns true.
                return false;
            }
            return true;

        } catch (Exception e) {
            logger.error(" ifConcluirCaducidadOferta()", e);
            throw e;
        }
    }

    /**
     * M&eacute;todo auxiliar que nos indica si la oferta evaluada caducará dentro del plazo de
     * aviso establecido en los parámetros del sistema.
     *
     * @param oferta <code>InfoOfe</code> Oferta que se evalua para ver su fecha de caducidad.
     * @return <code>true</code> si debe avisarse de la próxima caducidad de la oferta,
     *         <code>false</code> en caso contrario.
     */
    private boolean ifMensajeConcluirCaducidad(InfoOfe oferta) throws Exception {
        try {

            //recojemos la fecha del sistema
            Fecha fFechaSistema = new Fecha();
            if (logger.isDebugEnabled()) {
                logger.debug("FECHA SISTEMA: " + fFechaSistema.toString());
            }

            //recogemos la fecha de última modificación de la oferta
            Fecha fFechaUltimaModif = new Fecha((String) oferta.get("CAM_OFE_FEC_ULT_MOD"));
            if (logger.isDebugEnabled()) {
                logger.debug("FECHA ULTIMA MODIFICACION: " + fFechaUltimaModif.toString());
            }

            //recojemos el tiempo en días que tienen de caducidad según los parametros del sistema
            String sPeriodoCaducidad;

            String tipoOferta = (String) oferta.get("CAM_OFE_TIP_OFE");
            if ("O".equals(tipoOferta)) {
                // This uses the same period choice as ifConcluirCaducidadOferta, so both methods
                // compute the same expiry date.
                sPeriodoCaducidad = isu.getValor("OFE_PER_CAD_OFE_ORI");
            } else {
                sPeriodoCaducidad = isu.getValor("OFE_PER_CAD_OFE");
            }

            int iDiasCaducidad = Integer.parseInt(sPeriodoCaducidad);

            //obtenemos la fecha en la que caducará la oferta
            fFechaUltimaModif.sumaDias(iDiasCaducidad);
            Fecha fFechaConclusionCaducidad = fFechaUltimaModif;
            if (logger.isDebugEnabled()) {
                logger.debug(
                        "FECHA DE CONCLUSION POR CADUCIDAD: " + fFechaConclusionCaducidad.toString());
            }

            //nos fijamos si la fecha actual es menor a la fecha de caducidad dada a la oferta
            if (fFechaSistema.comparaFechas(fFechaConclusionCaducidad) != -1) {
                // An offer that has already expired gets no notice here.
                return false;
            }

            //sumamos a la fecha actual el plazo de aviso que establecen
            //los parametros del sistema
            String sPlazoAvisoCaducidad = isu.getValor("OFE_PLA_AVI_GES_CON_CAD");
            // This also changes fFechaSistema in place.
            fFechaSistema.sumaDias(Integer.parseInt(sPlazoAvisoCaducidad));
            Fecha fFechaSistemaMasPlazo = fFechaSistema;
            // A notice goes out only when today plus the notice window reaches the expiry date.
            // For example, expiry in 10 days gives true with a 15-day window and false with a
            // 5-day window.
            if (fFechaSistemaMasPlazo.comparaFechas(fFechaConclusionCaducidad) == -1) {
                return false;
            }
            return true;

        } catch (Exception e) {
            logger.error(" ifMensajeConcluirCaducidad()", e);
            throw e;
        }
    }

    /**
     * Rellenamos el InfoMensaje .
     *
     * @param infoMensaje <code>InfoMensaje</code>
     * @param hDatos      <code>HashMap</code>
     * @param sIdMensaje  tipo de mensaje
     * @throws Exception .
     */
    private void rellenaInfoMensaje(InfoMensaje infoMensaje, HashMap hDatos, BigDecimal sIdMensaje)
            throws Exception {
        List alEntGestDest = new ArrayList();
        try {
            String sEntidadGestora = new String();

            // salvo para el mensaje 308, el destinatario es la entidad gestora de la oferta
            if (!"308".equals(sIdMensaje)) {
                sEntidadGestora = (String) hDatos.get("CAM_OFE_ENT_GES_GES");
            }

            // The recipient list always holds exactly one entry.
            alEntGestDest.add(sEntidadGestora);

            if (logger.isDebugEnabled()) {
                logger.debug(
                        "Las Entidades gestoras a las que se notifica la próxima conclusión: " +
                                alEntGestDest);
            }

            // Objeto asunto, con elementos del mensaje

            Map asunto = new HashMap();

            // The identifier is COD_AUT-ANO_REG-NUM_SEC. A missing part shows up as "null" through
            // string concatenation.
            String identificadorOferta =
                    (String) hDatos.get("CAM_OFE_COD_AUT") + "-" + (String) hDatos.get(
                            "CAM_OFE_ANO_REG") + "-" + (String) hDatos.get("CAM_OFE_NUM_SEC");

            asunto.put("CAM_OFE_IDE_OFE", identificadorOferta);


            //Datos del error en la facturacion
            asunto.put("ADM_AF_FEC_ACC", hDatos.get("ADM_AF_FEC_ACC"));
            // For messages 306 and 307 these billing keys are absent, and null values are put
            // instead.
            asunto.put("ADM_AF_ACC_FAC", hDatos.get("ADM_AF_ACC_FAC"));

            if (logger.isDebugEnabled()) {
                logger.debug("Id Oferta en asunto: " + identificadorOferta);
            }

            AuxiliaresOfe auxiliaresOfe = new AuxiliaresOfe();

            // CAM_OFE_IDE_OFE_BDA must hold a numeric string, or the BigDecimal constructor
            // throws.
            auxiliaresOfe.setInfoMensaje(infoMensaje, alEntGestDest, asunto, sIdMensaje,
                    new BigDecimal((String) hDatos.get("CAM_OFE_IDE_OFE_BDA")));
        } catch (Exception e) {
            logger.error("rellenaInfoMensaje()", e);
            throw e;
        }
    }

    /**
     * Recojer los datos de la Oferta que se le pasan como par&aacute;metro. A continuaci&oacute;n
     * pedir la conexi&oacute;n de Agenda y realizar el env&iacute;o propiamente dicho.
     *
     * @throws Exception con mensaje asociado si ocurre algo durante el tratamiento.
     */
    private void enviarMensaje(InterfaceSesionUsuario isu, HashMap hDatos, BigDecimal sIdMensaje)
            throws Exception {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("enviarMensaje(HashMap oferta)");
            }
            InfoMensaje infoMensaje = new InfoMensaje();
            rellenaInfoMensaje(infoMensaje, hDatos, sIdMensaje);

            // Each message gets its own agenda facade, separate from the one kept in the field for
            // deletions.
            FachadaAgenda agenda = new FachadaAgenda(isu, infoMensaje);
            agenda.enviarMensaje();

            if (logger.isDebugEnabled()) {
                logger.debug("enviarMensaje(HashMap oferta)");
            }
        } catch (Exception e) {
            logger.error("enviarMensaje()", e);
            throw e;
        }
    }

    /**
     * M&eacute;todo auxiliar que nos permite obtener una instancia del bean fachada oferta.
     *
     * @return <code>EJBFachadaOferta</code> Bean que funciona como fachada de la aplicaci&oacute;n.
     */
    private EJBFachadaOferta getFachadaOfe() throws Exception {
        // Each call does a new lookup. Callers keep the result in ejbFachadaOfe and reuse it.
        return FactoriaOferta.getFachadaOferta();
    }

}
