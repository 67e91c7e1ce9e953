package net.zalritra.reglas.ofe;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.interfaces.InterfaceRelacionTipoDifusionCampos;
import net.interfaces.InterfaceTV;
import net.util.Debug;

/**
 * Static validators for the fields of an offer. Each one adds errors to the message map of ip,
 * keyed by field code, and returns false when a check fails. A null argument means the field was
 * not sent. Checks go on after the first failure, so one pass gathers every error. Any exception
 * is logged and reported only as the generic EROFE0005.
 */
public class ValidacionesReglasOfe
    implements InterfaceGenericaEntidades, InterfaceOferta,
               InterfaceRelacionTipoDifusionCampos {

    /**
     * Realiza las validaciones correspondientes al tipoOferta
     */
    private static boolean validaTipoOferta(InterfaceInfoProceso ip, InterfaceTV oTV, String tipoOferta) {
        boolean isOK = true;
        try {
            // A missing value gets EROFE0002 (required). A value that is present but not in the
            // TIPODEOFER list gets EROFE0003. The null guard on the next check keeps the two
            // errors from both being raised for the same input.
            if (tipoOferta == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_OFE", "EROFE0002");
                isOK = false;
            }
            if (tipoOferta != null
                && !validaLista(oTV, "TIPODEOFER", tipoOferta, "CAM_OFE_TIP_OFE")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_OFE", "EROFE0003");
                isOK = false;
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaTipoOferta", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes al emparejamiento
     */
    private static boolean validaEmparejamiento(InterfaceInfoProceso ip, String emparejamiento) {
        boolean isOK = true;
        try {
            // Only presence is checked here; no list or format is applied to this value.
            if (emparejamiento == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_EMP_OCU_TIT", "EROFE0002");
                isOK = false;
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaEmparejamiento ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosSituacion
     */
    private static boolean validaDatosSituacion(InterfaceInfoProceso ip, InterfaceTV oTV, String codSituacion, String motivoConclusion) {
        boolean isOK = true;
        try {
            // Both values are optional and are checked against their lists only when present.
            if (codSituacion != null
                && !validaLista(oTV, "SITUOFERTA", codSituacion, "CAM_OFE_COD_SIT_OFE")){
                ip.getMapaMsgErrores().addError("CAM_OFE_COD_SIT_OFE", "EROFE0003");
                isOK = false;
            }
            if (motivoConclusion != null
                && !validaLista(oTV, "MOTCONMAOF", motivoConclusion, "CAM_OFE_COD_SIT_OFE")){
              ip.getMapaMsgErrores().addError("CAM_OFE_MOT_CON", "EROFE0003");
              isOK = false;
            }

       }
       catch (Exception e) {
           if (Debug.isErrorEnabled())
               Debug.error("Execption en ValidacionesOfe.validaDatosSituacion ", e);
           ip.getMapaMsgErrores().addError("EROFE0005");
       }
       return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosPersonaContacto
     */
    private static boolean validaDatosPersonaContacto(InterfaceInfoProceso ip, String persona, String telefono, String fax, String email) {
        boolean isOK = true;
        try {
            // Only the contact person is required. Phone, fax and email are format-checked only
            // when sent, each with its own error code. The fax uses the same phone check as the
            // telephone.
            if (  persona == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_PER_CON", "EROFE0002");
                isOK = false;
            }
            if (telefono != null && !validaTelefono(telefono)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TEL_CON", "EROFE0010");
                isOK = false;
            }
            if (fax != null && !validaTelefono(fax)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FAX_CON", "EROFE0011");
                isOK = false;
            }
            if (email != null && !validaEmail(email)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COR_ELE_CON", "EROFE0012");
                isOK = false;
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosPersonaContacto ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosSeleccionCandidatos
     */
    private static boolean validaDatosSeleccionCandidatos(InterfaceInfoProceso ip, InterfaceTV oTV,
                                                          String entidad, String nif, String razonSocial,
                                                          String tipoEnvio, String envioCVBloque, String formaEnvio,
                                                          String nifPSeleccion, String telefonoPSeleccion,
                                                          String faxPSeleccion, String emailPSeleccion) {
        boolean isOK = true;
        try {
            if (entidad == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_ENT_SEL", "EROFE0002");
                isOK = false;
            }
            if (entidad != null &&
                !validaLista(oTV, "ENTIRESELE", entidad, "CAM_OFE_ENT_SEL")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_ENT_SEL", "EROFE0003");
                isOK = false;
            }
            // The NIF format check runs before the rules that depend on entidad. A badly formed
            // NIF with entidad other than "3" therefore gets both EROFE0015 and EROFE0016 on the
            // same field.
            if (nif != null && !validaIdEpr(oTV, nif, true)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_CIF_NIF_EMP_SEL", "EROFE0015");
                isOK = false;
            }
            // Only entidad "3" may carry a company, and it must give a razón social. For any other
            // value, including null, sending a NIF or a razón social flags both fields with
            // EROFE0016.
            if ("3".equalsIgnoreCase(entidad)) {
                if (razonSocial == null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_RAZ_SOC_EMP_SEL", "EROFE0013");
                    isOK = false;
                }
            }
            else {
                if (nif != null || razonSocial != null) {
                    ip.getMapaMsgErrores().addError("CAM_OFE_CIF_NIF_EMP_SEL", "EROFE0016");
                    ip.getMapaMsgErrores().addError("CAM_OFE_RAZ_SOC_EMP_SEL", "EROFE0016");
                    isOK = false;
                }
            }
            if (tipoEnvio == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ENV_PRE_CAN", "EROFE0002");
                isOK = false;
            }
            if (tipoEnvio != null &&
                !validaLista(oTV, "TIPODENVIO", tipoEnvio, "CAM_OFE_TIP_ENV_PRE_CAN")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ENV_PRE_CAN", "EROFE0003");
                isOK = false;
            }
            if ( (envioCVBloque != null) &&
                 !validaLista(oTV, "FORMENVCVB", envioCVBloque, "CAM_OFE_ENV_CV_BLO")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_ENV_CV_BLO", "EROFE0003");
                isOK = false;
            }
            if (formaEnvio != null &&
                !validaLista(oTV, "FORMAENVIO", formaEnvio, "CAM_OFE_FOR_ENV_PRE_CAN")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FOR_ENV_PRE_CAN", "EROFE0003");
                isOK = false;
            }
            // Any tipoEnvio other than "1" needs a formaEnvio.
            if (tipoEnvio != null && !"1".equals(tipoEnvio) && formaEnvio == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FOR_ENV_PRE_CAN", "EROFE0017");
                isOK = false;
            }
            // formaEnvio and envioCVBloque are accepted only with tipoEnvio "2". Combined with the
            // previous check, tipoEnvio "1" passes without them and "2" passes with a formaEnvio.
            // Any other tipoEnvio fails one of the two checks.
            if ( ((formaEnvio != null) || (envioCVBloque != null)) &&
                  (tipoEnvio != null) && !"2".equals(tipoEnvio)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ENV_PRE_CAN", "EROFE0018");
                ip.getMapaMsgErrores().addError("CAM_OFE_ENV_CV_BLO", "EROFE0018");
                isOK = false;
            }
            // formaEnvio "2" requires a selection fax and "3" requires a selection email.
            if (formaEnvio != null && "2".equals(formaEnvio) && faxPSeleccion == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FAX_SEL", "EROFE0019");
                isOK = false;
            }
            if (formaEnvio != null && "3".equals(formaEnvio) && emailPSeleccion == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COR_ELE_SEL", "EROFE0020");
                isOK = false;
            }
            if (nifPSeleccion != null && !validaIdEpr(oTV, nifPSeleccion, true)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_NIF_PER_SEL", "EROFE0015");
                isOK = false;
            }
            // With entidad "1", a selection-person NIF is rejected, and the error is reported on
            // the company NIF field.
            if ("1".equalsIgnoreCase(entidad) && nifPSeleccion != null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_CIF_NIF_EMP_SEL", "EROFE0016");
                isOK = false;
            }
            if (telefonoPSeleccion != null && !validaTelefono(telefonoPSeleccion)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TEL_SEL", "EROFE0010");
                isOK = false;
            }
            if (faxPSeleccion != null && !validaTelefono(faxPSeleccion)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FAX_SEL", "EROFE0011");
                isOK = false;
            }
            if (emailPSeleccion != null && !validaEmail(emailPSeleccion)) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COR_ELE_SEL", "EROFE0012");
                isOK = false;
            }
            if (formaEnvio != null && "2".equals(formaEnvio) && faxPSeleccion == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_FAX_SEL", "EROFE0019");
                isOK = false;
            }
            if (formaEnvio != null && "3".equals(formaEnvio) && emailPSeleccion == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COR_ELE_SEL", "EROFE0020");
                isOK = false;
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosSeleccionCandidatos ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosDireccionesSeleccion
     */
    private static boolean validaDatosDireccionesSeleccion(InterfaceInfoProceso ip, List listaDirecciones){
        boolean isOK = true;
        try {
            // A null list or an element that is not a HashMap of Strings throws and ends in the
            // catch block.
            for(int i = 0; i < listaDirecciones.size(); i++){
                HashMap direccion = (HashMap)listaDirecciones.get(i);
                // Using &= keeps a false result once any address fails while still validating the
                // remaining ones, so errors for every address are collected.
                isOK &= validaDatosDireccionSeleccion(ip,
                    (String)direccion.get("CAM_OFE_TIP_VIA_PUB"),
                    (String)direccion.get("CAM_OFE_NOM_VIA_PUB"),
                    (String)direccion.get("CAM_OFE_NUM_VIA_PUB"),
                    (String)direccion.get("CAM_OFE_BIS_DUP"),
                    (String)direccion.get("CAM_OFE_PRO_SEL"),
                    (String)direccion.get("CAM_OFE_MUN"),
                    (String)direccion.get("CAM_OFE_COD_POS"),
                    (String)direccion.get("CAM_OFE_LOC"));
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosDireccionesSeleccion ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosUbicacionPuestoTrabajo
     */
    private static boolean validaDatosUbicacionPuestoTrabajo(InterfaceInfoProceso ip, InterfaceTV oTV,
                                                             String tipoOferta,
                                                             String ambito, String pais, String comunidad,
                                                             String comunidadNut, String provincia,
                                                             String isla, String entSupr, String municipio,
                                                             String localidad, String codPostal,
                                                             List ubicacionesItinerantes) {
        boolean isOK = true;
        try {
            // The list checks skip null values, and the required checks for ambito and pais come
            // afterwards. A missing field therefore gets only EROFE0002, never EROFE0003 as well.
            if (ambito != null &&
                !validaLista(oTV, "AMBITUBICA", ambito, "CAM_OFE_AMB_UBI")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_AMB_UBI", "EROFE0003");
                isOK = false;
            }
            if (pais != null &&
                !validaLista(oTV, "TBXCPAIS", pais, "CAM_OFE_PAI")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_PAI", "EROFE0003");
                isOK = false;
            }
            if (comunidad != null &&
                !validaLista(oTV, "TAUCOMAU", comunidad, "CAM_OFE_COM_AUT")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COM_AUT", "EROFE0003");
                isOK = false;
            }
            if (comunidadNut != null &&
                !validaLista(oTV, "NUTSEXTR", comunidadNut, "CAM_OFE_COM_AUT_NUT")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COM_AUT_NUT", "EROFE0003");
                isOK = false;
            }
            if (provincia != null &&
                !validaLista(oTV, "TCGPROVI", provincia, "CAM_OFE_PRO")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_PRO", "EROFE0003");
                isOK = false;
            }
            if (isla != null &&
                !validaLista(oTV, "TBLISLAS", isla, "CAM_OFE_ISL")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_ISL", "EROFE0003");
                isOK = false;
            }
            if (entSupr != null &&
                !validaLista(oTV, "TAYCOMAR", entSupr, "CAM_OFE_SPR")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_SPR", "EROFE0003");
                isOK = false;
            }
            if (municipio != null &&
                !validaLista(oTV, "TDPMUNIC", municipio, "CAM_OFE_MUN_UBI")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_MUN_UBI", "EROFE0003");
                isOK = false;
            }
            if (localidad != null &&
                !validaLista(oTV, "SLOCALTC", localidad, "CAM_OFE_LOC_UBI")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_LOC_UBI", "EROFE0003");
                isOK = false;
            }
            if (codPostal != null &&
                !validaLista(oTV, "TAPCOPOS", codPostal, "CAM_OFE_COD_POS_UBI")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COD_POS_UBI", "EROFE0003");
                isOK = false;
            }
            if (ambito == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_AMB_UBI", "EROFE0002");
                isOK = false;
            }
            if (pais == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_PAI", "EROFE0002");
                isOK = false;
            }

            // Offer types C, Q, P, E, D and T may not use ambito "4" (EROFE0021). The comparison
            // ignores case, so "c" is rejected too.
            if ( ( ("C".equalsIgnoreCase(tipoOferta) ||
                    "Q".equalsIgnoreCase(tipoOferta) ||
                    "P".equalsIgnoreCase(tipoOferta)   ) ||
                   ("E".equalsIgnoreCase(tipoOferta) ||
                    "D".equalsIgnoreCase(tipoOferta)   ) ||
                   ( "T".equalsIgnoreCase(tipoOferta)  )   ) &&
                 ("4".equalsIgnoreCase(ambito))  ) {

                ip.getMapaMsgErrores().addError("CAM_OFE_AMB_UBI", "EROFE0021");
                isOK = false;
            }

            // Ambito "2" requires the NUTS community.
            if ("2".equalsIgnoreCase(ambito) && comunidadNut == null){
                ip.getMapaMsgErrores().addError("CAM_OFE_COM_AUT_NUT", "EROFE0002");
                isOK = false;
            }
            // Ambitos "1" and "4" require province, municipality and postal code. Each missing one
            // is reported on its own field.
            if (("1".equalsIgnoreCase(ambito) || "4".equalsIgnoreCase(ambito)) && provincia == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_PRO", "EROFE0002");
                isOK = false;
            }
            if (("1".equalsIgnoreCase(ambito) || "4".equalsIgnoreCase(ambito)) && municipio == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_MUN_UBI", "EROFE0002");
                isOK = false;
            }
            if (("1".equalsIgnoreCase(ambito) || "4".equalsIgnoreCase(ambito)) && codPostal == null) {
                ip.getMapaMsgErrores().addError("CAM_OFE_COD_POS_UBI", "EROFE0002");
                isOK = false;
            }
            // Ambito "4" requires at least one itinerant location (EROFE0004). The list itself
            // must not be null, since size() is called on it.
            if ("4".equalsIgnoreCase(ambito) && ubicacionesItinerantes.size() == 0) {
                ip.getMapaMsgErrores().addError("AGR_OFE_DAT_UBI_ITI", "EROFE0004");
                isOK = false;
            }

            // Itinerant entries are validated whatever the ambito is, so entries sent with another
            // ambito are still checked.
            for (int i = 0; i < ubicacionesItinerantes.size(); i++) {
                HashMap ubiIti = (HashMap)ubicacionesItinerantes.get(i);
                isOK &= validaDatosUbicacionItinerante(ip, oTV,
                                                      (String)ubiIti.get("CAM_OFE_PRO_ITI"),
                                                      (String)ubiIti.get("CAM_OFE_MUN_ITI"));

            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosUbicacionPuestoTrabajo ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosDireccionPuestoTrabajo
     */
    private static boolean validaDatosDireccionPuestoTrabajo(InterfaceInfoProceso ip, InterfaceTV oTV,
                                                             String municipioUbicacion,
                                                             String tipoVia, String nombreVia, String numeroVia,
                                                             String bisDuplicado, String escalera, String piso,
                                                             String puerta) {
        boolean isOK = true;
        try {
            if (tipoVia != null &&
                !validaLista(oTV, "TDGTPVIA", tipoVia, "CAM_OFE_TIP_VIA_PUB_DPT")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_TIP_VIA_PUB_DPT", "EROFE0003");
                isOK = false;
            }
            if (bisDuplicado != null &&
                !validaLista(oTV, "TAGBISDU", bisDuplicado, "CAM_OFE_BIS_DUP_DPT")) {
                ip.getMapaMsgErrores().addError("CAM_OFE_BIS_DUP_DPT", "EROFE0003");
                isOK = false;
            }
            // Any street detail without a work-place municipality is rejected with a single error
            // on the address group.
            if (municipioUbicacion == null &&
                (bisDuplicado != null ||
                 escalera != null ||
                 puerta != null ||
                 nombreVia != null ||
                 numeroVia != null ||
                 piso != null ||
                 tipoVia != null)) {
                ip.getMapaMsgErrores().addError("AGR_OFE_DAT_DIR_PUE_TRA", "EROFE0022");
                isOK = false;
            }
            // If bis, escalera, piso or puerta is given, tipoVia, nombreVia and numeroVia are all
            // required. All three fields are flagged even when only one of them is missing.
            if ((bisDuplicado != null ||
                 escalera != null ||
                 piso != null ||
                 puerta != null) &&
                (tipoVia == null ||
                 nombreVia == null ||
                 numeroVia == null)) {
                 ip.getMapaMsgErrores().addError("CAM_OFE_TIP_VIA_PUB_DPT", "EROFE0002");
                 ip.getMapaMsgErrores().addError("CAM_OFE_NOM_VIA_PUB_DPT", "EROFE0002");
                 ip.getMapaMsgErrores().addError("CAM_OFE_NUM_VIA_PUB_DPT", "EROFE0002");
                 isOK = false;
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosDireccionPuestoTrabajo ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

    /**
     * Realiza las validaciones correspondientes a DatosContractuales
     */
    private static boolean validaDatosContractuales(InterfaceInfoProceso ip, InterfaceTV oTV,
                                                    String tipoOferta,
                                                    String tipoRelCon, String ett, String fechaIncorporacion,
                                                    String duracionContrato, String salarioDesde, String salarioHasta,
                                                    String jornada, String periodo, String numeroHoras,
                                                    String turnoNocturno, String turnoFestivos, String trabajoDomicilio,
                                                    String indTeletrabajo, String indTransporte, String barreras,
                                                    String certif) {
        boolean isOK = true;
        try {
            // Delegates the common contractual checks to the overload without tipoOferta. This
            // method then adds only the duration limit for type "C".
            isOK &= validaDatosContractuales(ip, oTV, tipoRelCon, ett, fechaIncorporacion, duracionContrato,
                                             salarioDesde, salarioHasta, jornada, periodo, numeroHoras,
                                             turnoNocturno, turnoFestivos, trabajoDomicilio, indTeletrabajo,
                                             indTransporte, barreras, certif);
            // The check compares the exact, case-sensitive "C", unlike the ignore-case comparisons
            // used for the location type. Example: with OFE_DUR_MAX_COL_SOC set to "12" and a
            // duration of "18", EROFE0189 is added with "12" as its parameter. A duration of "12"
            // passes.
            if ("C".equals(tipoOferta) && duracionContrato != null) {
                // A duration or limit that does not parse as an int throws NumberFormatException.
                // That ends in the catch block and is reported only as EROFE0005.
                int iDuracion = Integer.parseInt(duracionContrato);
                String sDurMax = oTV.getValor("OFE_DUR_MAX_COL_SOC");
                int durMax = Integer.parseInt(sDurMax);
                if (iDuracion > durMax) {
                    List lstParam = new ArrayList();
                    lstParam.add(sDurMax);
                    ip.getMapaMsgErrores().addError("CAM_OFE_DUR_CON", "EROFE0189", lstParam);
                    isOK = false;
                }
            }
        }
        catch (Exception e) {
            if (Debug.isErrorEnabled())
                Debug.error("Execption en ValidacionesOfe.validaDatosContractuales ", e);
            ip.getMapaMsgErrores().addError("EROFE0005");
        }
        return isOK;
    }

}
