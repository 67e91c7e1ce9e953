package net.zalritra.reglas.ofe;
import java.util.HashMap;
import java.util.List;

import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.interfaces.InterfaceRelacionTipoDifusionCampos;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.util.Debug;

/**
 * Static validators, one per block of an offer. Each appends errors keyed by field name to
 * ip.getMapaMsgErrores(). They keep going after a failure so all errors are collected, and they
 * return false when any rule that clears isOK fails.
 */
public class ValidacionesReglasOfe implements
        InterfaceGenericaEntidades,
        InterfaceOferta,
        InterfaceRelacionTipoDifusionCampos {

    /**
     * Validates the regional level and every language item against their value lists, then applies
     * the rules between fields. A null listaIdiomas throws at the first loop and ends in the catch
     * below.
     */
    private static boolean validaDatosIdiomas(InterfaceInfoProceso ip, InterfaceTV oTV, String nivelPropioCA, List listaIdiomas) {
        HashMap idioma = null;
        boolean isOK = true;
        try {
            //Si viene definido nivel propio comunidad autonoma debe estar en la lista de valores
            if (nivelPropioCA != null) {
                if (!validaLista(oTV, "NIVPROIDICA", nivelPropioCA, "CAM_OFE_NIV_PRO_COM")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_COM", "EROFE0003");
                    isOK = false;
                }
            }
            for (int i = 0; i < listaIdiomas.size(); i++) {
                idioma = (HashMap) listaIdiomas.get(i);
                if (idioma.get("CAM_OFE_COD_IDI") != null) {
                    if (!validaLista(oTV, "TBFIDIOM", (String) idioma.get("CAM_OFE_COD_IDI"), "CAM_OFE_COD_IDI")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_NIV_GLO") != null) {
                    if (!validaLista(oTV, "TBQNVIDI", (String) idioma.get("CAM_OFE_NIV_GLO"), "CAM_OFE_NIV_GLO")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_NIV_GLO", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_NIV_LEC") != null) {
                    if (!validaLista(oTV, "TBQNVIDI", (String) idioma.get("CAM_OFE_NIV_LEC"), "CAM_OFE_NIV_LEC")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_NIV_LEC", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_NIV_ESC") != null) {
                    if (!validaLista(oTV, "TBQNVIDI", (String) idioma.get("CAM_OFE_NIV_ESC"), "CAM_OFE_NIV_ESC")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_NIV_ESC", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_NIV_HAB") != null) {
                    if (!validaLista(oTV, "TBQNVIDI", (String) idioma.get("CAM_OFE_NIV_HAB"), "CAM_OFE_NIV_HAB")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_NIV_HAB", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_IND_INT_IDI") != null) {
                    if (!validaLista(oTV, "TBIINETT", (String) idioma.get("CAM_OFE_IND_INT_IDI"), "CAM_OFE_IND_INT_IDI")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_IND_INT_IDI", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_COD_IDI_INT") != null) {
                    if (!validaLista(oTV, "TBFIDIOM", (String) idioma.get("CAM_OFE_COD_IDI_INT"), "CAM_OFE_COD_IDI_INT")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI_INT", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_IND_TRA_IDI") != null) {
                    if (!validaLista(oTV, "TBIINETT", (String) idioma.get("CAM_OFE_IND_TRA_IDI"), "CAM_OFE_IND_TRA_IDI")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_IND_TRA_IDI", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_COD_IDI_TRA") != null) {
                    if (!validaLista(oTV, "TBFIDIOM", (String) idioma.get("CAM_OFE_COD_IDI_TRA"), "CAM_OFE_COD_IDI_TRA")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI_TRA", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_IND_DOC") != null) {
                    if (!validaLista(oTV, "TBIINETT", (String) idioma.get("CAM_OFE_IND_DOC"), "CAM_OFE_IND_DOC")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_IND_DOC", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_LEN_PRO") != null) {
                    if (!validaLista(oTV, "TBIINETT", (String) idioma.get("CAM_OFE_LEN_PRO"), "CAM_OFE_LEN_PRO")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_LEN_PRO", "EROFE0003");
                        isOK = false;
                    }
                }
                if (idioma.get("CAM_OFE_CON_IDI") != null) {
                    if (!validaLista(oTV, "TBIINETT", (String) idioma.get("CAM_OFE_CON_IDI"), "CAM_OFE_CON_IDI")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_CON_IDI", "EROFE0003");
                        isOK = false;
                    }
                }
            }
            // These cross-field rules run in a second pass, after every item's list values have
            // been checked, so list errors for all items are recorded first.
            for (int i = 0; i < listaIdiomas.size(); i++) {
                idioma = (HashMap) listaIdiomas.get(i);
                //Si hay idioma debe haber algun nivel
                if (idioma.get("CAM_OFE_NIV_LEC") == null && idioma.get("CAM_OFE_NIV_ESC") == null && idioma.get("CAM_OFE_NIV_HAB") == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI", "EROFE0004");
                    isOK = false;
                }
                //Si el indicador de idioma internacional = S debe tener idioma internacional informado.
                if (idioma.get("CAM_OFE_IND_INT_IDI") != null && "S".equalsIgnoreCase((String) idioma.get("CAM_OFE_IND_INT_IDI")) && idioma.get("CAM_OFE_COD_IDI_INT") == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI_INT", "EROFE0002");
                    isOK = false;
                } else if ((idioma.get("CAM_OFE_IND_INT_IDI") == null || !"S".equalsIgnoreCase((String) idioma.get("CAM_OFE_IND_INT_IDI"))) && idioma.get("CAM_OFE_COD_IDI_INT") != null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI_INT", "EROFE0016");
                    isOK = false;
                }
                //Si indicador de idiomas para trabajar = S debe tener idioma de trabajo informado
                if (idioma.get("CAM_OFE_IND_TRA_IDI") != null && "S".equalsIgnoreCase((String) idioma.get("CAM_OFE_IND_TRA_IDI")) && idioma.get("CAM_OFE_COD_IDI_TRA") == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_COD_IDI_TRA", "EROFE0002");
                    isOK = false;
                }
            }

        } catch (Exception e) {
            // Any runtime failure adds the generic EROFE0005 with no field, for example an item
            // that is not a HashMap or a value that is not a String. Errors already added stay,
            // and isOK is not cleared, so the method can return true after this.
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaFormacionOfe.validaDatosIdiomas ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    private static boolean validaDatosConocimientosInformaticos(InterfaceInfoProceso ip, InterfaceTV oTV, List listaConInf, String todosAlguno) {
        boolean isOK = true;
        try {
            HashMap conInf = null;
            for (int i = 0; i < listaConInf.size(); i++) {
                conInf = (HashMap) listaConInf.get(i);
                if (conInf.get("CAM_OFE_CON_INF") != null) {
                    if (!validaLista(oTV, "TFXCONIN", (String) conInf.get("CAM_OFE_CON_INF"), "CAM_OFE_CON_INF")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_CON_INF", "EROFE0003");
                        isOK = false;
                    }
                }
                if (conInf.get("CAM_OFE_NIV_CON_INF") != null) {
                    if (!validaLista(oTV, "NIVCONINFO", (String) conInf.get("CAM_OFE_NIV_CON_INF"), "CAM_OFE_NIV_CON_INF")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_NIV_CON_INF", "EROFE0003");
                        isOK = false;
                    }
                }
                if (conInf.get("CAM_OFE_TIP_ACR_INF") != null) {
                    if (!validaLista(oTV, "ACRCONINF", (String) conInf.get("CAM_OFE_TIP_ACR_INF"), "CAM_OFE_TIP_ACR_INF")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ACR_INF", "EROFE0003");
                        isOK = false;
                    }
                }
            }
            if (todosAlguno != null) {
                if (!validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_CON_INF")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CON_INF", "EROFE0003");
                    isOK = false;
                }
            }
            if (listaConInf != null) {
                List listaInfEfectiva = obtenerItemsNoBorrados(listaConInf);
                if (listaInfEfectiva.size() >= 2 && todosAlguno == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CON_INF", "EROFE0002");
                    isOK = false;
                }
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaFormacionOfe.validaDatosConocimientosInformaticos ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    private static boolean validaDatosCarnesProfesionales(InterfaceInfoProceso ip, InterfaceTV oTV, List listaCarnes, String todosAlguno) {
        boolean isOK = true;
        try {
            HashMap carnet = null;
            for (int i = 0; i < listaCarnes.size(); i++) {
                carnet = (HashMap) listaCarnes.get(i);
                if (carnet.get("CAM_OFE_CAR_CER_PRO") != null) {
                    if (!validaLista(oTV, "TFMCARNE", (String) carnet.get("CAM_OFE_CAR_CER_PRO"), "CAM_OFE_CAR_CER_PRO")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_CAR_CER_PRO", "EROFE0003");
                        isOK = false;
                    }
                }
            }
            if (todosAlguno != null) {
                if (!validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_CAR_CER_PRO")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CAR_CER_PRO", "EROFE0003");
                    isOK = false;
                }
            }
            if (listaCarnes != null) {
                List listaCarEfectiva = obtenerItemsNoBorrados(listaCarnes);
                // Same two-or-more rule as for computer skills, counted over the items
                // obtenerItemsNoBorrados keeps.
                if (listaCarEfectiva.size() >= 2 && todosAlguno == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CAR_CER_PRO", "EROFE0002");
                    isOK = false;
                }
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaOtrosRequisitos.validaDatosCarnesProfesionales ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    private static boolean validaDatosConocimientosEspecificos(InterfaceInfoProceso ip, InterfaceTV oTV, List listaConEsp, String todosAlguno) {
        boolean isOK = true;
        try {
            HashMap carnet = null;
            for (int i = 0; i < listaConEsp.size(); i++) {
                carnet = (HashMap) listaConEsp.get(i);
                if (carnet.get("CAM_OFE_CON_ESP") != null) {
                    if (!validaLista(oTV, "TAVCONES", (String) carnet.get("CAM_OFE_CON_ESP"), "CAM_OFE_CON_ESP")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_CON_ESP", "EROFE0003");
                        isOK = false;
                    }
                }
            }
            if (todosAlguno != null) {
                if (!validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_CON_ESP")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CON_ESP", "EROFE0003");
                    isOK = false;
                }
            }
            if (listaConEsp != null) {
                List listaConEfectiva = obtenerItemsNoBorrados(listaConEsp);
                // Same two-or-more rule, counted over the items obtenerItemsNoBorrados keeps.
                if (listaConEfectiva.size() >= 2 && todosAlguno == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_CON_ESP", "EROFE0002");
                    isOK = false;
                }
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaFormacionOfe.validaDatosConocimientosEspecificos ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Validates the occupation and the CNAE against their lists and requires one of them whenever
     * experience is given.
     */
    private static boolean validaDatosExperienciaOtraOcupacion(InterfaceInfoProceso ip, InterfaceTV oTV, String experiencia, String ocupacion, String cnae) {
        boolean isOK = true;
        try {
            if (ocupacion != null) {
                if (!validaLista(oTV, "TAICLAOC-PARAOFER", ocupacion, "CAM_OFE_COD_OCU_EXP")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_COD_OCU_EXP", "EROFE0003");
                    isOK = false;
                }
            }

            //Cuando proceda
            if (experiencia != null && cnae == null && ocupacion == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_CNA_EXP", "EROFE0004");
                ip.getMapaMsgErrores().addError("CAM_OFE_COD_OCU_EXP", "EROFE0004");
                isOK = false;
            }

            if (cnae != null) {
                if (!validaLista(oTV, "TABCCNAE", cnae, "CAM_OFE_CNA_EXP")) {
                    // An unknown CNAE is reported with EROFE0116, not the EROFE0003 used for the
                    // other list checks.
                    ip.getMapaMsgErrores().addError("CAM_OFE_CNA_EXP", "EROFE0116");
                    isOK = false;
                }
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaOtrosRequisitos.validaDatosExperienciaOtraOcupacion ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Validates the physical-effort indicator and the time that depends on it.
     */
    private static boolean validaDatosExperienciaEsfuerzoFisico(InterfaceInfoProceso ip, InterfaceTV oTV, String indicador, String tiempo) {
        boolean isOK = true;
        try {
            if (indicador != null) {
                if (!validaLista(oTV, "TBIINETT", indicador, "CAM_OFE_EXP_ESF_FIS")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_EXP_ESF_FIS", "EROFE0003");
                    isOK = false;
                }
            }
            // A time is accepted only when the indicator is present and is not N. This runs even
            // if the indicator failed the list check above, so an unknown indicator other than N
            // still lets the time through.
            if (tiempo != null && (indicador == null || "N".equalsIgnoreCase(indicador))) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TMP_EEF", "EROFE0016");
                isOK = false;
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaOtrosRequisitos.validaDatosExperienciaEsfuerzoFisico ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Validates the dealing-with-the-public indicator and the time that depends on it.
     */
    private static boolean validaDatosExperienciaCaraPublico(InterfaceInfoProceso ip, InterfaceTV oTV, String indicador, String tiempo) {
        boolean isOK = true;
        try {
            if (indicador != null) {
                if (!validaLista(oTV, "TBIINETT", indicador, "CAM_OFE_EXP_CAR_PUB")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_EXP_CAR_PUB", "EROFE0003");
                    isOK = false;
                }
            }
            // Same rule as for physical effort: a time needs an indicator that is present and not
            // N.
            if (tiempo != null && (indicador == null || "N".equalsIgnoreCase(indicador))) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TMP_EXP_CAR_PUB", "EROFE0016");
                isOK = false;
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidaOtrosRequisitos.validaDatosExperienciaCaraPublico ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    private static boolean validaDatosServiciosRequeridos(InterfaceInfoProceso ip, InterfaceTV oTV, List listaSerReq, String todosAlguno) {
        boolean isOK = true;
        try {
            HashMap serReq = null;
            for (int i = 0; i < listaSerReq.size(); i++) {
                serReq = (HashMap) listaSerReq.get(i);

                String codSer = (String) serReq.get("CAM_OFE_COD_SER_REQ");
                String formaReq = (String) serReq.get("CAM_OFE_FOR_REQ_SER_REQ");
                String areaCon = (String) serReq.get("CAM_OFE_ARE_CON_SER_REQ");
                String espe = (String) serReq.get("CAM_OFE_ESP_SER_REQ");
                String familia = (String) serReq.get("CAM_OFE_FAM_PRO_SER_REQ");

                if (codSer != null) {
                    if (!validaLista(oTV, "SERVICIO", codSer, "CAM_OFE_COD_SER_REQ")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_COD_SER_REQ", "EROFE0003");
                        isOK = false;
                    }
                }
                if (familia != null) {
                    if (!validaLista(oTV, "TBGFPINT-PARADEMA", familia, "CAM_OFE_FAM_PRO_SER_REQ")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_FAM_PRO_SER_REQ", "EROFE0003");
                    }
                }
                if (formaReq != null) {
                    if (!validaLista(oTV, "FORREQSER", formaReq, "CAM_OFE_FOR_REQ_SER_REQ")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REQ_SER_REQ", "EROFE0003");
                        isOK = false;
                    }
                }
                if (areaCon != null) {
                    if (!validaLista(oTV, "TFKARECO-PARADEMA", areaCon, "CAM_OFE_ARE_CON_SER_REQ")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_ARE_CON_SER_REQ", "EROFE0003");
                    }
                }

                if (espe != null) {
                    String origenDato = null;

                    //Controlar presencia de espe. Se debe buscar primero por servicio para ver si es de academicas ...
                    int tipoServ = tipoServicio(codSer);
                    if (tipoServ == 1) {
                        origenDato = "ESPEFORM";
                    } else if (tipoServ == 2) {
                        origenDato = "TGBESPFO";
                    }

                    if (tipoServ == 0) {
                        isOK = false;
                        ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_REQ", "EROFE0003");
                    } else if (areaCon != null) {
                        // With an area given, the specialty is looked up in the combined list, for
                        // example "ESPEFORM-TFKARECO", keyed by both area and specialty. It must
                        // therefore belong to that area, not just exist.
                        origenDato = origenDato + "-TFKARECO";
                        if (oTV.getElemento(origenDato, areaCon, espe, "CAM_OFE_ESP_SER_REQ") == null) {
                            ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_REQ", "EROFE0003");
                            Debug.mensaje("Especialidad no valida");
                            isOK = false;
                        }
                    } else if (!validaLista(oTV, origenDato, espe, "CAM_OFE_ESP_SER_REQ")) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_REQ", "EROFE0003");
                        isOK = false;
                    }
                }

                String periodo_fecha_inicial = (String) serReq.get("CAM_OFE_PER_FEC_INI_SER_REQ");
                String periodo_fecha_final = (String) serReq.get("CAM_OFE_PER_FEC_FIN_SER_REQ");

                // A period needs both dates or neither, and a whitespace-only value counts as
                // missing. When only one is filled in, EROFE0423 is recorded on the start-date
                // field, whichever of the two is absent.
                if (((periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim())) && (periodo_fecha_final == null || "".equals(periodo_fecha_final.trim())))
                        || ((periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())) && (periodo_fecha_inicial == null || "".equals(periodo_fecha_inicial.trim())))) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_REQ", "EROFE0423");
                    isOK = false;
                }

                if ((periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim()))
                        && (periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim()))) {

                    Fecha fecha1 = new Fecha(periodo_fecha_inicial);
                    Fecha fecha2 = new Fecha(periodo_fecha_final);
                    // Only a result of exactly 1 from comparaFechas is rejected with EROFE0424;
                    // any other result passes. This is reached only when both dates are non-blank,
                    // so Fecha is never built from an empty string here.
                    if (fecha1.comparaFechas(fecha2) == 1) {
                        ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_REQ", "EROFE0424");
                        isOK = false;
                    }
                }
            }// for

            if (todosAlguno != null) {
                if (!validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_SER_REQ")) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_REQ", "EROFE0003");
                    isOK = false;
                }
            }

            if (listaSerReq != null) {
                List listaSerReqEfectiva = obtenerItemsNoBorrados(listaSerReq);
                // Same two-or-more rule, counted over the items obtenerItemsNoBorrados keeps.
                if (listaSerReqEfectiva.size() >= 2 && todosAlguno == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_REQ", "EROFE0002");
                    isOK = false;
                }
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) Debug.error("Execption en ValidacionesServicios.validaDatosServiciosRequeridos ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

}
