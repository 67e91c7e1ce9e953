/*
 * Exercises the validation rules for loading an external offer. Each test starts from the valid
 * offer built by PeticionesFA.ofertaFA, changes a few fields, and inspects the per-field error map
 * that rechazada returns after confirming that nothing was stored. error only checks that a
 * field's text contains a code, so one field can be asserted against several codes, and other
 * errors may be present too. Lists of sub-rows are passed as JSON text starting with '[', which
 * ofertaFA turns into lists.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** The rules of ValidacionesReglasOfe.validaDatosAlta, reached through the load of an external offer. */
public class ValidacionesReglasOfeTest extends PeticionesFA {

    @Test
    public void camposObligatorios() throws Exception {
        // A null value drops a field. Each of the nine missing fields must get EROFE0002 under its
        // own key, so a single request checks all of them.
        Map e = rechazada(ofertaFA("CAM_OFE_TIP_OFE", null, "CAM_OFE_EMP_OCU_TIT", null, "CAM_OFE_PER_CON", null, "CAM_OFE_ENT_SEL", null,
                "CAM_OFE_TIP_ENV_PRE_CAN", null, "CAM_OFE_PAI", null, "CAM_OFE_COD_POS_UBI", null, "CAM_OFE_NIV_PRO_PRI", null, "CAM_OFE_NUM_PUE_OFE", null));
        for (String campo : new String[] {"CAM_OFE_TIP_OFE", "CAM_OFE_EMP_OCU_TIT", "CAM_OFE_PER_CON", "CAM_OFE_ENT_SEL", "CAM_OFE_TIP_ENV_PRE_CAN",
                "CAM_OFE_PAI", "CAM_OFE_COD_POS_UBI", "CAM_OFE_NIV_PRO_PRI", "CAM_OFE_NUM_PUE_OFE"})
            error(e, campo, "EROFE0002");
        // Selecting entity '3' makes the company name required, and the error lands on
        // CAM_OFE_RAZ_SOC_EMP_SEL, a field the base offer never sends.
        error(rechazada(ofertaFA("CAM_OFE_ENT_SEL", "3")), "CAM_OFE_RAZ_SOC_EMP_SEL", "EROFE0013");
    }

    @Test
    public void listasDeCodigos() throws Exception {
        // Values outside their lists get EROFE0003, including the speciality inside a service row.
        // Level '1' with this occupation gets EROFE0023 instead.
        Map e = rechazada(ofertaFA("CAM_OFE_TIP_OFE", "Z", "CAM_OFE_PAI", "999", "CAM_OFE_TIP_REL_CON", "7", "CAM_OFE_CAN_PRE", "X",
                "CAM_OFE_COD_OCU_PRI", "41111017", "CAM_OFE_NIV_PRO_PRI", "1",
                "AGR_OFE_SER_OFR", "[{CAM_OFE_COD_SER_OFR: '301', CAM_OFE_ESP_SER_OFR: 'ESP02', CAM_ESTADO: '3'}]"));
        for (String campo : new String[] {"CAM_OFE_TIP_OFE", "CAM_OFE_PAI", "CAM_OFE_TIP_REL_CON", "CAM_OFE_CAN_PRE", "CAM_OFE_ESP_SER_OFR"})
            error(e, campo, "EROFE0003");
        error(e, "CAM_OFE_NIV_PRO_PRI", "EROFE0023");
        // Neither CAM_OFE_CAN_PON_VIN_DIF nor CAM_OFE_ESP_SER_REQ may appear in the map, since the
        // offer sends neither field.
        assertFalse(e.toString(), e.containsKey("CAM_OFE_CAN_PON_VIN_DIF") || e.containsKey("CAM_OFE_ESP_SER_REQ"));
        error(rechazada(ofertaFA("AGR_OFE_SER_REQ", "[{CAM_OFE_COD_SER_REQ: '101', CAM_OFE_FAM_PRO_SER_REQ: 'ZZ', CAM_ESTADO: '3'}]")), "CAM_OFE_FAM_PRO_SER_REQ", "EROFE0003");
    }

    @Test
    public void fechas() throws Exception {
        // The first service row ends four days before it starts (dia(-9) against dia(-5)), and the
        // second has no end date. Both errors fall on the same start-date key, so that key must
        // carry both EROFE0424 and EROFE0423.
        Map e = rechazada(ofertaFA("CAM_OFE_FEC_PRE_INC", dia(-1), "CAM_OFE_NUM_DIA_MIN", "10", "CAM_OFE_FEC_DES_PER_DES", dia(1),
                "AGR_OFE_SER_REQ", "[{CAM_OFE_COD_SER_REQ: '101', CAM_OFE_PER_FEC_INI_SER_REQ: '" + dia(-5) + "', CAM_OFE_PER_FEC_FIN_SER_REQ: '" + dia(-9) + "', CAM_ESTADO: '3'},"
                + " {CAM_OFE_COD_SER_REQ: '101', CAM_OFE_PER_FEC_INI_SER_REQ: '" + dia(-5) + "', CAM_ESTADO: '3'}]", "CAM_OFE_TOD_ALG_SER_REQ", "T"));
        error(e, "CAM_OFE_FEC_PRE_INC", "EROFE0082");
        error(e, "CAM_OFE_FEC_DES_PER_DES", "EROFE0045");
        error(e, "CAM_OFE_PER_FEC_INI_SER_REQ", "EROFE0424");
        error(e, "CAM_OFE_PER_FEC_INI_SER_REQ", "EROFE0423");
    }

    @Test
    public void salariosYJornada() throws Exception {
        // A "from" salary of 1500 above a "to" of 1200 gives EROFE0028. Relation type '2' without
        // a duration gives EROFE0027. Working-day type '2' with 40 hours gives EROFE0033.
        Map e = rechazada(ofertaFA("CAM_OFE_SAL_MEN_DES", "1500", "CAM_OFE_SAL_MEN_HAS", "1200", "CAM_OFE_TIP_REL_CON", "2",
                "CAM_OFE_JOR_TRA", "2", "CAM_OFE_PER", "S", "CAM_OFE_NUM_HOR", "40"));
        error(e, "CAM_OFE_SAL_MEN_DES", "EROFE0028");
        error(e, "CAM_OFE_DUR_CON", "EROFE0027");
        error(e, "CAM_OFE_NUM_HOR", "EROFE0033");
        // A "to" salary alone makes the "from" salary required (EROFE0002). A duration sent with
        // the base relation type '1' gives EROFE0016.
        e = rechazada(ofertaFA("CAM_OFE_SAL_MEN_HAS", "1200", "CAM_OFE_DUR_CON", "6"));
        error(e, "CAM_OFE_SAL_MEN_DES", "EROFE0002");
        error(e, "CAM_OFE_DUR_CON", "EROFE0016");
    }

    @Test
    public void edades() throws Exception {
        // A minimum age of 15 gives EROFE0236. A minimum of 40 with a maximum of 30 gives
        // EROFE0108, reported on the maximum field.
        error(rechazada(ofertaFA("CAM_OFE_EDA_MIN_REC", "15")), "CAM_OFE_EDA_MIN_REC", "EROFE0236");
        error(rechazada(ofertaFA("CAM_OFE_EDA_MIN_REC", "40", "CAM_OFE_EDA_MAX_REC", "30")), "CAM_OFE_EDA_MAX_REC", "EROFE0108");
        // Minimum age 18 together with experience 60 and permit 11 puts two separate codes on the
        // minimum-age field.
        Map e = rechazada(ofertaFA("CAM_OFE_EDA_MIN_REC", "18", "CAM_OFE_EXP_OCU_PRI", "60", "AGR_OFE_PRM_CON", "[{CAM_OFE_PRM_CON: '11', CAM_ESTADO: '3'}]"));
        error(e, "CAM_OFE_EDA_MIN_REC", "EROFE0229");
        error(e, "CAM_OFE_EDA_MIN_REC", "EROFE0182");
    }

    @Test
    public void idiomas() throws Exception {
        // Row '01' gets EROFE0004, reading level '9' gets EROFE0003, and interpreter flag 'S'
        // without CAM_OFE_COD_IDI_INT gets EROFE0002. Row '99', in CAM_ESTADO '2', must not add
        // EROFE0003 to the code field.
        Map e = rechazada(ofertaFA("AGR_OFE_DAT_IDI", "[{CAM_OFE_COD_IDI: '01', CAM_ESTADO: '3'},"
                + " {CAM_OFE_COD_IDI: '03', CAM_OFE_NIV_LEC: '9', CAM_OFE_IND_INT_IDI: 'S', CAM_ESTADO: '3'}, {CAM_OFE_COD_IDI: '99', CAM_ESTADO: '2'}]"));
        error(e, "CAM_OFE_COD_IDI", "EROFE0004");
        error(e, "CAM_OFE_NIV_LEC", "EROFE0003");
        error(e, "CAM_OFE_COD_IDI_INT", "EROFE0002");
        assertFalse(e.toString(), String.valueOf(e.get("CAM_OFE_COD_IDI")).contains("EROFE0003"));
    }

    @Test
    public void curriculumsPorPuestoYNivelesFormativos() throws Exception {
        // Six CVs per post gives EROFE0086, and training levels from 41 down to 32 give EROFE0035.
        error(rechazada(ofertaFA("CAM_OFE_NUM_CVS_PUE", "6")), "CAM_OFE_NUM_CVS_PUE", "EROFE0086");
        error(rechazada(ofertaFA("CAM_OFE_NIV_FOR_MIN_REQ", "41", "CAM_OFE_NIV_FOR_HAS", "32")), "CAM_OFE_NIV_FOR_HAS", "EROFE0035");
        // Seven posts and levels 41 to 61 are accepted. The stored offer is found under id
        // FA00004521, made from the sent '4521', and holds CAM_OFE_NUM_CVS_PUE "4", which was
        // never sent.
        InterfaceInfoProceso r = altaFA(ofertaFA("CAM_OFE_NUM_PUE_OFE", "7", "CAM_OFE_NIV_FOR_MIN_REQ", "41", "CAM_OFE_NIV_FOR_HAS", "61"));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals("4", Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_ID_OFE_FA", "FA00004521")).get("CAM_OFE_NUM_CVS_PUE"));
    }

    /** An empty job-bank score is a score in the wrong format, not a general error. */
    @Test
    public void puntuacionBolsaEmpleoVacia() throws Exception {
        // An empty string is kept by ofertaFA, since only null drops a field, so the score reaches
        // validation as an empty value.
        Map e = rechazada(ofertaFA("CAM_OFE_PUN_BEM", ""));
        error(e, "CAM_OFE_PUN_BEM", "EROFE0234");
        assertFalse(e.toString(), e.toString().contains("EROFE0005"));
    }
}
