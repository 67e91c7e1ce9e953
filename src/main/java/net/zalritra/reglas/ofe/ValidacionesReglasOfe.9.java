package net.zalritra.reglas.ofe;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.interfaces.InterfaceRelacionTipoDifusionCampos;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoProceso;
import net.zalritra.ofe.SrvOferta;
import net.util.Debug;
import net.util.ofe.UtilesOfe;

import org.apache.log4j.Logger;

/**
 * Private static checks on offer data. Most return false instead of throwing, but validaCVsPuesto
 * rethrows and validaCVsPuestoConvenio lets NumberFormatException through.
 */
public class ValidacionesReglasOfe implements InterfaceGenericaEntidades, InterfaceOferta, InterfaceRelacionTipoDifusionCampos {

    /**
     * Null returns true. The separator comes from system property sicas.web.decimal, or "." when
     * unset. Each part is length-checked and must parse as an int. A sign counts as a digit, and
     * values beyond int range fail. Example with limits 3 and 2: "123.45" and "12." pass;
     * "1234.5", "12.345" and ".5" fail.
     */
    private static boolean validaFormatoDecimal(String sNumero, int numMaxDigitosEnteros, int numMaxDigitosDecimales) {
        boolean resultado = true;

        if (sNumero != null) {

            String entero = null, decimal = null;
            int intEntero = 0, intDecimal = 0, posPunto = -1;
            String caracterDecimal = System.getProperty("sicas.web.decimal");

            if (caracterDecimal == null || caracterDecimal.equals("")) {
                caracterDecimal = ".";
            }

            posPunto = sNumero.indexOf(caracterDecimal);

            if (posPunto != -1 && ((posPunto + 1) < sNumero.length())) {
                entero = sNumero.substring(0, posPunto);
                decimal = sNumero.substring(posPunto + 1);

                try {
                    if ((entero.length() > numMaxDigitosEnteros) || (decimal.length() > numMaxDigitosDecimales)) {
                        resultado = false;
                    } else {
                        // The parsed values are only logged; parsing is what rejects non-numeric
                        // parts.
                        intEntero = Integer.parseInt(entero);
                        if (Debug.isMensajeEnabled()) {
                            Debug.mensaje("intEntero:" + intEntero);
                        }
                        intDecimal = Integer.parseInt(decimal);
                        if (Debug.isMensajeEnabled()) {
                            Debug.mensaje("intDecimal:" + intDecimal);
                        }
                    }
                } catch (Exception e) {
                    if (Debug.isErrorEnabled()) {
                        Debug.error(e, "validaFormatoDecimal(String sNumero, int numMaxDigitosEnteros, int numMaxDigitosDecimales). Excepción(1).\n sNumero:" + sNumero + "\n numMaxDigitosEnteros:" + numMaxDigitosEnteros + "\n numMaxDigitosDecimales:" + numMaxDigitosDecimales + "\n entero:" + entero + "\n decimal:" + decimal);
                    }
                    resultado = false;
                }
            } else if ((posPunto + 1) == sNumero.length()) {
                entero = sNumero.substring(0, posPunto);

                try {
                    if (entero.length() > numMaxDigitosEnteros) {
                        resultado = false;
                    } else {
                        intEntero = Integer.parseInt(entero);
                        if (Debug.isMensajeEnabled()) {
                            Debug.mensaje("intEntero:" + intEntero);
                        }
                    }
                } catch (Exception e) {
                    if (Debug.isErrorEnabled()) {
                        Debug.error(e, "validaFormatoDecimal(String sNumero, int numMaxDigitosEnteros, int numMaxDigitosDecimales). Excepción(2).\n sNumero:" + sNumero + "\n numMaxDigitosEnteros:" + numMaxDigitosEnteros + "\n numMaxDigitosDecimales:" + numMaxDigitosDecimales + "\n entero:" + entero);
                    }
                    resultado = false;
                }
            } else {
                try {
                    if (sNumero.length() > numMaxDigitosEnteros) {
                        resultado = false;
                    } else {
                        intEntero = Integer.parseInt(sNumero);
                        if (Debug.isMensajeEnabled()) {
                            Debug.mensaje("intEntero:" + intEntero);
                        }
                    }
                } catch (Exception e) {
                    if (Debug.isErrorEnabled()) {
                        Debug.error(e, "validaFormatoDecimal(String sNumero, int numMaxDigitosEnteros, int numMaxDigitosDecimales). Excepción(3).\n sNumero:" + sNumero + "\n numMaxDigitosEnteros:" + numMaxDigitosEnteros + "\n numMaxDigitosDecimales:" + numMaxDigitosDecimales);
                    }
                    resultado = false;
                }
            }

        }

        return resultado;
    }

    /**
     * The "A" prefix always passes the type check, so idOtros must be 8 characters: digits at
     * indexes 0 to 6 and the control character last.
     */
    private static boolean validaIdOtros(String idOtros) {
        return validaCIF("A" + idOtros);
    }

    /**
     * Checksum over a 9-character code: index 0 is the type letter, indexes 1 to 7 are digits and
     * index 8 is the control character. Short or non-numeric input throws inside the try and
     * yields false.
     */
    private static boolean validaCIF(String sCIF) {
        BigInteger bi1 = null, bi2 = null;
        String sLetrasCIF = "JABCDEFGHI", sAux, sNumerosCIF = "0123456789", t, c;

        try {
            // Digits at indexes 1, 3, 5 and 7 are joined into one number and doubled as a whole.
            // Example "A12345678": 1357 * 2 = 2714.
            bi1 = new BigInteger(sCIF.substring(1, 2).concat(sCIF.substring(3, 4).concat(sCIF.substring(5, 6).concat(sCIF.substring(7, 8)))));

            //Multiplicar por dos el valor
            bi1 = bi1.multiply(new BigInteger("2"));

            sAux = bi1.toString();

            // Left-padding to 5 digits lets the sum read fixed positions; 9999 * 2 = 19998 is the
            // largest value, so 5 digits always suffice.
            while (sAux.length() < 5) {
                sAux = "0".concat(sAux);
            }

            // Adds those five digits plus the digits at indexes 2, 4 and 6. Example: 0+2+7+1+4 +
            // 2+4+6 = 26.
            bi1 = new BigInteger((new BigInteger(sAux.substring(0, 1))).add((new BigInteger(sAux.substring(1, 2))).
                    add((new BigInteger(sAux.substring(2, 3))).add((new BigInteger(sAux.substring(3, 4)))
                            .add(((new BigInteger(sAux.substring(4, 5)))).add(((new BigInteger(sCIF.substring(2, 3)))
                                            .add(new BigInteger(sCIF.substring(4, 5)).add(new BigInteger(sCIF.substring(6, 7)))))))))).toString());

            sAux = bi1.toString();
            if (sAux.length() == 1) {
                sAux = "0" + sAux;
            }
            // Rounds the sum up to the next multiple of ten and keeps the difference, so bi2 is
            // always 0 to 9. Example: 26 gives 30 - 26 = 4; a sum of 30 gives 0.
            if (sAux.charAt(1) == ("0").charAt(0)) {
                bi2 = new BigInteger(sAux.substring(0, 1));
            } else {
                bi2 = (new BigInteger(sAux.substring(0, 1))).add(new BigInteger("1"));
            }

            bi2 = bi2.multiply(new BigInteger("10"));

            bi2 = bi2.subtract(bi1);

            c = sCIF.substring(8, 9);
            t = sCIF.substring(0, 1);

            // The type letter is checked only after the checksum, so a bad digit returns false
            // whatever the type.
            if (!t.equalsIgnoreCase("A") && !t.equalsIgnoreCase("B") && !t.equalsIgnoreCase("C")
                    && !t.equalsIgnoreCase("D") && !t.equalsIgnoreCase("E") && !t.equalsIgnoreCase("F")
                    && !t.equalsIgnoreCase("G") && !t.equalsIgnoreCase("H") && !t.equalsIgnoreCase("N")
                    && !t.equalsIgnoreCase("P") && !t.equalsIgnoreCase("Q") && !t.equalsIgnoreCase("R")
                    && !t.equalsIgnoreCase("S")) {
                return false;
            } else {
                // The control character may be either the letter or the digit at index bi2.
                // Example: index 4 accepts "D" or "4", so "A12345678" fails.
                if (c.equalsIgnoreCase(sLetrasCIF.substring(bi2.intValue(), bi2.intValue() + 1))
                        || c.equalsIgnoreCase(sNumerosCIF.substring(bi2.intValue(), bi2.intValue() + 1))) {
                    return true;
                } else {
                    return false;
                }

            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(e, "validaCIF(String sCIF). Excepción.\n sCIF:" + sCIF);
            }
            return false;
        }
    }

    /**
     * Null type, number or letter returns false. For U and W the number must have 8 characters. If
     * name, surname and birth date are all present, validaNIE checks it and sLetra is ignored;
     * otherwise only the letter check runs.
     */
    private static boolean validaIdPfs(InterfaceTV oTV, String sTipo, String sNumero, String sLetra, String sNombre, String sApellido, String sNacimiento) {
        if ((sTipo == null) || (sNumero == null) || (sLetra == null)) {
            return false;
        }

        if (sTipo.equals("U") || sTipo.equals("W")) {
            if (sNumero.length() != 8) {
                return false;
            }

            if ((sNombre == null) || sNombre.equals("") || (sApellido == null) || sApellido.equals("") || (sNacimiento == null) || sNacimiento.equals("")) {
                return validaIdPfs(oTV, sTipo, sNumero, sLetra);
            }

            return validaNIE(oTV, sNumero, sNombre, sApellido, sNacimiento);
        } else {
            return validaIdPfs(oTV, sTipo, sNumero, sLetra);
        }
    }

    /**
     * Rebuilds the expected number from the person's data and compares it as a string, so
     * sNumeroNIE must match exactly. Any exception, such as an empty name or a date Fecha cannot
     * parse, returns false.
     */
    private static boolean validaNIE(InterfaceTV oTV, String sNumeroNIE, String sNombre, String sApellido, String sNacimiento) {
        Fecha oFecha;
        String sParte1, sParte2, sVal1, sVal2, sValAux, sNumero = null;

        sParte1 = null;
        sParte2 = null;
        sVal1 = null;
        sVal2 = null;

        try {
            sVal1 = sNombre.substring(0, 1).toUpperCase();
            sVal2 = sApellido.substring(0, 1).toUpperCase();

            // Initials pass through soloLetrasValidas to fold accented vowels and drop
            // non-letters; the empty particle map skips nothing.
            String cadena = soloLetrasValidas(sVal1 + sVal2, new HashMap());

            // A "/" initial is not a letter and is dropped above, so it is put back: in front for
            // the name, at the end for the surname.
            if ((sVal1 != null) && sVal1.equals("/")) {
                cadena = sVal1 + cadena;
            }

            if ((sVal2 != null) && sVal2.equals("/")) {
                cadena = cadena + sVal2;
            }

            // The filtered initials key the THTIDEXT-CORRENUM table; the value found is the prefix
            // of the expected number.
            sParte1 = oTV.getElemento("THTIDEXT-CORRENUM", cadena.toUpperCase(), null);
            oFecha = null;

            oFecha = new Fecha(sNacimiento);

            sValAux = "";

            sVal1 = String.valueOf(oFecha.getAgno());
            sVal2 = String.valueOf(oFecha.getDiaAgno());

            // The last two digits of the birth year, then the day of the year padded to three
            // digits. Example: year 1985, day 42 gives "85042".
            sVal1 = sVal1.substring(sVal1.length() - 2, sVal1.length());

            for (int i = 0; i < (3 - sVal2.length()); i++) {
                sValAux = sValAux + "0";
            }

            sVal2 = sValAux + sVal2;
            sParte2 = sVal1 + sVal2;
            sNumero = sParte1 + sParte2;

            if (sNumero.equals(sNumeroNIE)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(e, "validaNIE(InterfaceTV oTV, String sNumeroNIE, String sNombre, String sApellido, String sNacimiento). Excepción.\n sNumeroNIE:" + sNumeroNIE + "\n sNombre:" + sNombre + "\n sApellido:" + sApellido + "\n sNacimiento:" + sNacimiento);
            }
            return false;
        }
    }

    /**
     * Devuelve la cadena compuesta solamente por letras válidas.
     *
     * @param cad cadena.
     * @param hParticulas hash de partículas.
     */
    private static String soloLetrasValidas(String cad, Map hParticulas) {
        return soloLetrasValidas(cad, hParticulas, -1);
    }

    /**
     * Devuelve la cadena compuesta solamente por letras válidas.
     *
     * @param cad cadena.
     * @param hParticulas hash de partículas.
     * @param longitud longitud.
     */
    private static String soloLetrasValidas(String cad, Map hParticulas, int longitud) {
        // Splits on spaces and skips tokens that are keys of hParticulas, matched before
        // upper-casing. Accented A, E, I, O, U become plain vowels, other letters are kept and
        // everything else is dropped. longitud -1 means no limit; otherwise at most longitud
        // letters are kept. Example: "José María" gives "JOSEMARIA", or "JOS" with longitud 3.
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje("soloLetrasValidas:" + cad);
        }
        String ret = new String();
        StringTokenizer st = new StringTokenizer(cad, " ");
        String token;

        ret = "";
        int lon = 0;
        while (st.hasMoreTokens() && ((longitud == -1) || (lon < longitud))) {
            token = st.nextToken();

            if (hParticulas.containsKey(token)) {
                continue;
            }
            token = token.toUpperCase();
            for (int i = 0; (i < token.length()) && ((longitud == -1) || (lon < longitud)); i++) {
                char ch = token.charAt(i);
                if (Character.isLetter(ch)) {
                    if (!(ch == 'Á' || ch == 'À' || ch == 'Ä' || ch == 'Â')) {
                        if (!(ch == 'É' || ch == 'È' || ch == 'Ë' || ch == 'Ê')) {
                            if (!(ch == 'Í' || ch == 'Ì' || ch == 'Ï' || ch == 'Î')) {
                                if (!(ch == 'Ó' || ch == 'Ò' || ch == 'Ö' || ch == 'Ô')) {
                                    if (!(ch == 'Ú' || ch == 'Ù' || ch == 'Ü' || ch == 'Û')) {
                                        ret = ret + ch;
                                    } else {
                                        ret = ret.concat("U");
                                    }
                                } else {
                                    ret = ret.concat("O");
                                }
                            } else {
                                ret = ret.concat("I");
                            }
                        } else {
                            ret = ret.concat("E");
                        }
                    } else {
                        ret = ret.concat("A");
                    }
                    lon++;
                }
            }
        }
        if (Debug.isMensajeEnabled()) {
            Debug.mensaje("soloLetrasValidas retorna:" + ret);
        }

        return ret;
    }

    /**
     * An empty letter, an empty type or a number that is not an integer returns false. For "E" the
     * first character is dropped before parsing, so "X1234567" parses as 1234567.
     */
    private static boolean validaIdPfs(InterfaceTV oTV, String sTipo, String sNumero, String sLetra) {
        boolean bCorrecto = true;
        BigInteger bi;
        String sPrimer, sValor;
        Map hValores;

        // Chequeos básicos
        if ((sLetra == null) || sLetra.equals("")) {
            bCorrecto = false;
        }

        if ((sTipo != null) && !sTipo.equals("")) {
            try {
                bi = null;

                if (sTipo.equals("E")) {
                    bi = new BigInteger(sNumero.substring(1, sNumero.length()));
                } else {
                    bi = new BigInteger(sNumero);
                }

                if (Debug.isMensajeEnabled()) {
                    Debug.mensaje("bi", bi);
                }
            } catch (Exception e) {
                if (Debug.isErrorEnabled()) {
                    Debug.error(e, "validaIdPfs(InterfaceTV oTV, String sTipo, String sNumero, String sLetra). Excepción.\n sNumero:" + sNumero + "\n sTipo:" + sTipo);
                }

                bCorrecto = false;
            }
        } else {
            bCorrecto = false;
        }

        // Each branch needs bCorrecto still true; any other type returns false.
        if (bCorrecto && sTipo.equals("D")) {
            if (sNumero.length() != 8) {
                bCorrecto = false;
            } else {
                bCorrecto = validaLetraNIF(sNumero, sLetra);
            }
        } else if (bCorrecto && sTipo.equals("E")) {
            sPrimer = sNumero.substring(0, 1);

            // Type E needs X, Y or Z first and 8 characters in all; the letter is checked against
            // the remaining seven digits.
            if (isLetterCorrect(sPrimer, sNumero.substring(1)) && (sNumero.length() == 8)) {
                bCorrecto = validaLetraNIF(sNumero.substring(1, sNumero.length()), sLetra);
            } else {
                bCorrecto = false;
            }
        } else if (bCorrecto && (sTipo.equals("U") || sTipo.equals("W"))) {
            if (sNumero.length() != 8) {
                bCorrecto = false;
            } else {
                // The first three characters must appear among the values of THTIDEXT-CORRENUM,
                // the table validaNIE reads.
                sValor = sNumero.substring(0, 3);

                hValores = oTV.getElementos("THTIDEXT-CORRENUM", null);
                if (!hValores.containsValue(sValor)) {
                    bCorrecto = false;
                } else {
                    bCorrecto = validaLetraNIF(sNumero, sLetra);
                }
            }
        } else if (bCorrecto && sTipo.equals("G")) {
            if (sNumero.length() != 8) {
                bCorrecto = false;
            } else {
                // The first two characters are checked against the TAUCOMAU list before the
                // letter.
                sValor = sNumero.substring(0, 2);

                bCorrecto = validaLista(oTV, "TAUCOMAU", sValor, null);
                if (bCorrecto) {
                    bCorrecto = validaLetraNIF(sNumero, sLetra);
                }
            }
        } else if (bCorrecto && sTipo.equals("H")) {
            // Type H is accepted once the number parses and a letter is present.
            bCorrecto = true;
        } else {
            bCorrecto = false;
        }

        return bCorrecto;
    }

    private static boolean isLetterCorrect(String sPrimer, String sNumero) {
        if (!sPrimer.equalsIgnoreCase("X") && !sPrimer.equalsIgnoreCase("Y") && !sPrimer.equalsIgnoreCase("Z")) {
            return false;
        }

        return true;
    }

    /**
     * A null or unparsable number returns false; after that a null letter returns true.
     */
    private static boolean validaLetraNIF(String sNumero, String sLetra) {
        BigInteger bi;
        String sLetrasNif;
        int iVal;

        if (sNumero == null) {
            return false;
        }

        try {
            bi = new BigInteger(sNumero);
        } catch (NumberFormatException e) {
            if (Debug.isErrorEnabled()) {
                Debug.error(e, "validaLetraNIF(String sNumero, String sLetra). Excepción.\n sNumero:" + sNumero);
            }

            return false;
        }

        if (sLetra == null) {
            return true;
        }

        // Callers pass at most 8 digits here, so the value fits in an int.
        iVal = bi.intValue();
        // Position is n mod 23 plus one, matched to the letter's place in the table. Example:
        // 12345678 mod 23 = 14, position 15, letter "Z".
        iVal = (iVal % 23) + 1;

        sLetrasNif = "TRWAGMYFPDXBNJZSQVHLCKEU";

        // Only the first 23 characters are searched, so the table's last character never matches
        // and gives false.
        for (int i = 0; i < 23; i++) {
            if (sLetra.equalsIgnoreCase(sLetrasNif.substring(i, i + 1))) {
                if (iVal != (i + 1)) {
                    return false;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Null counts as 0 and fails; only 1 or 2 pass. A non-numeric value throws
     * NumberFormatException to the caller.
     */
    private static boolean validaCVsPuestoConvenio(String numCVsPuesto) {
        int numCVs = 0;

        if (numCVsPuesto != null) {
            numCVs = Integer.parseInt(numCVsPuesto);
        }

        int valorMin = 1;
        int valorMax = 2;

        return (numCVs >= valorMin && numCVs <= valorMax);
    }

    /**
     * A missing CAM_OFE_NUM_CVS_PUE returns false before the facade is created. The range defaults
     * to 1..1 when the facade returns no map. Exceptions are logged and rethrown.
     */
    private static boolean validaCVsPuesto(InterfaceSesionUsuario isu, Map datos) throws Exception {
        String valorMin;
        String valorMax;
        String numPuestosGestion = null;
        String numCVsPuesto = null;
        Map hDatosOutput;
        EJBFachadaOferta ejbOfe = null;

        try {
            numPuestosGestion = (String) datos.get("CAM_OFE_NUM_PUE_OFE");

            numCVsPuesto = (String) datos.get("CAM_OFE_NUM_CVS_PUE");

            int numCVs = 0;
            if (numCVsPuesto != null) {
                numCVs = Integer.parseInt(numCVsPuesto);
            } else {
                return false;
            }

            ejbOfe = FactoriaOferta.getFachadaOferta();
            hDatosOutput = ejbOfe.getIntervaloCurriculums(isu, datos);

            valorMin = "1";
            valorMax = "1";

            if (hDatosOutput != null) {
                valorMin = (String) hDatosOutput.get("CAM_OFE_VAL_MIN_CVS_PER");
                valorMax = (String) hDatosOutput.get("CAM_OFE_VAL_MAX_CVS_PER");
            }

            return UtilesOfe.validaCVsPorPuesto(valorMin, valorMax, numCVs);

        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error("Execption en ValidacionesOfe.validaCVsPuesto ", e);
            }
            throw e;
        } finally {
            // The facade is removed on every path; a failure there is only logged, so it cannot
            // replace the result or the original exception.
            try {
                if (ejbOfe != null) {
                    ejbOfe.remove();
                }
            } catch (Exception e) {
                logger.error(e);
            }

        }
    }

    /**
     * A blank edadMinima returns false and a blank expOcu counts as 0. Passes when expOcu / 12,
     * rounded half-even to a whole number, plus OFE_EDA_REF_EXP is at most edadMinima. Example
     * with reference 16: 30 gives 2 + 16 = 18, 42 gives 4 + 16 = 20. A parse failure adds
     * EROFE0005 to ip and returns false.
     */
    private static boolean validaExperienciaOcupacion(InterfaceInfoProceso ip, InterfaceTV oTV, String expOcu, String edadMinima) {
        try {
            if (edadMinima == null || "".equals(edadMinima)) {
                return false;
            } else {
                if (expOcu == null || "".equals(expOcu)) {
                    expOcu = "0";
                }

                int edadMin = Integer.parseInt(edadMinima);
                int edadRef = Integer.parseInt(oTV.getValor("OFE_EDA_REF_EXP"));

                BigDecimal expOcuBD = new BigDecimal(expOcu);
                BigDecimal doceBD = new BigDecimal(12);
                int valor = expOcuBD.divide(doceBD, 0, BigDecimal.ROUND_HALF_EVEN).intValue();

                valor += edadRef;

                return valor <= edadMin;
            }
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error("Execption en ValidaOtrosRequisitos.validaExperienciaOcupacion ", e);
            }

            ip.getMapaMsgErrores().addError("EROFE0005");
        }

        return false;
    }

    /**
     * Changes datos in place. A missing CVs count is computed through a separate InfoProceso, so
     * its errors stay out of the caller's. The count, given or computed, is copied to the _AUT
     * field and the flag is set to "S".
     */
    private static void recalculoCVCporPuesto(InterfaceSesionUsuario isu, SessionContext sc, InterfaceTV oTV, HashMap datos) {
        String sTipoOferta = (String) datos.get("CAM_OFE_TIP_OFE");
        String numCVCalculado = (String) datos.get("CAM_OFE_NUM_CVS_PUE");

        if (numCVCalculado == null) {
            InfoProceso tmpIp = new InfoProceso("OFE", "CONSULTAR", null, "obtenerIntervaloCVs", oTV);
            numCVCalculado = inicializaCVsPuesto(tmpIp, isu, sc, (String) datos.get("CAM_OFE_NUM_PUE_OFE"), sTipoOferta);
        }
        datos.put("CAM_OFE_NUM_CVS_PUE", numCVCalculado);
        datos.put("CAM_OFE_NUM_CVS_PUE_AUT", numCVCalculado);
        datos.put("CAM_OFE_IND_MOD_APL_NUM_CVS", "S");
    }

    /**
     * Returns "0" on any error and "1" when the service returns an empty map. For offer type "P"
     * the maximum is capped at 2: a maximum of "5" gives "2". Exceptions add EROFE0005 to ip.
     */
    private static String inicializaCVsPuesto(InterfaceInfoProceso ip, InterfaceSesionUsuario isu, SessionContext sc, String numPuestosGestion, String tipoOferta) {
        try {
            HashMap hDatosInput = new HashMap();
            hDatosInput.put("CAM_OFE_NUM_PUE_GES", numPuestosGestion);
            ip.addDatos(hDatosInput);

            // ip now refers to the service result, and errors are read from it.
            ip = new SrvOferta(ip, isu, sc).realizaAccion();

            if (!ip.getMapaMsgErrores().isEmpty()) {
                return "0";
            }

            HashMap hDatosOutput = (HashMap) ip.getDatos(0);

            String numMaxCV = hDatosOutput.isEmpty() ? "1" : (String) hDatosOutput.get("CAM_OFE_VAL_MAX_CVS_PER");
            if ("P".equals(tipoOferta) && numMaxCV != null) {
                int iNumMaxCV = Integer.parseInt(numMaxCV);
                if (iNumMaxCV > 2) {
                    numMaxCV = "2";
                }
            }
            return numMaxCV;
        } catch (Exception e) {
            if (Debug.isErrorEnabled()) {
                Debug.error("Execption en ValidacionesOfe.inicializaCVsPuesto(2) ", e);
            }
            ip.getMapaMsgErrores().addError("EROFE0005");
            return "0";
        }
    }

    static Logger logger = Logger.getLogger(ValidacionesReglasOfe.class.getName());
}
