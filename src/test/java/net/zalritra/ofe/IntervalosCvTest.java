/*
 * Tests the CV-count intervals kept at three scopes (global, per offer type and per offer), each
 * stored in its own Almacen table. pideIntervalos builds each request from a process, a key and
 * one datos element. rangos renders the returned intervals as ordered posts ranges, and most
 * checks compare stored state this way. The expected ranges show seeded intervals already present,
 * such as global 1-2 and 3-10, type A 1-5 and offer 350 1-3, which the calls add to or change.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** CV-count intervals per number of posts: global, per offer type, per offer. */
public class IntervalosCvTest extends Peticiones {

    /**
     * All four values are sent as strings, in the order posts minimum, posts maximum, CV minimum,
     * CV maximum.
     */
    private static String intervalo(String min, String max, String cvMin, String cvMax) {
        return "{CAM_OFE_NUM_PUE_MIN: '" + min + "', CAM_OFE_NUM_PUE_MAX: '" + max + "', CAM_OFE_VAL_MIN_CVS_PER: '" + cvMin
                + "', CAM_OFE_VAL_MAX_CVS_PER: '" + cvMax + "'}";
    }

    /**
     * A null clave is concatenated as the text null inside quotes, so the request always carries a
     * clave member.
     */
    private InterfaceInfoProceso pideIntervalos(String proceso, String clave, String datos) throws Exception {
        return pide("{despachador: 'O', proceso: '" + proceso + "', clave: '" + clave + "', datos: [" + datos + "]}");
    }

    /** The posts ranges (min-max) of a result list. */
    private static String rangos(InterfaceInfoProceso r) {
        StringBuilder s = new StringBuilder();
        // Rows are read in the order returned, so the checks rely on the service returning
        // intervals sorted by posts minimum; trim drops the trailing space.
        for (Object o : (List) r.getDatos(0)) s.append(((Map) o).get("CAM_OFE_NUM_PUE_MIN")).append('-').append(((Map) o).get("CAM_OFE_NUM_PUE_MAX")).append(' ');
        return s.toString().trim();
    }

    @Test
    public void intervalosGlobalesAltaModificacionYBorrado() throws Exception {
        // The new intervals are sent out of order, 21-50 before 11-20, and come back sorted after
        // the seeded 1-2 and 3-10.
        InterfaceInfoProceso r = pideIntervalos("ALTA_INTERVALO_CV_PUESTO", null,
                "{AGR_OFE_INT_CVS: [" + intervalo("21", "50", "1", "2") + ", " + intervalo("11", "20", "2", "3") + "]}");
        assertEquals("1-2 3-10 11-20 21-50", rangos(r));
        // Interval 2 is the seeded 3-10 row; posts max 9 turns it into 3-9.
        pideIntervalos("MODIFICAR_INTERVALO_CV_PUESTO", null, "{AGR_OFE_INT_CVS: [{CAM_OFE_IDE_INT: '2', CAM_OFE_NUM_PUE_MAX: '9'}]}");
        // Id 1 drops 1-2 and id 101 drops 21-50, so the list then reads 3-9 11-20.
        pideIntervalos("BORRADO_INTERVALO_CV_PUESTO", null, "{AGR_OFE_INT_CVS: [{CAM_OFE_IDE_INT: '1'}, {CAM_OFE_IDE_INT: '101'}]}");
        r = pideIntervalos("MANT_INTERVALO_CV_PUESTO", null, "{}");
        assertEquals("3-9 11-20", rangos(r));
    }

    @Test
    public void intervaloConMinimoMayorQueMaximoDaEROFE0003SinCambios() throws Exception {
        // The second interval has a CV minimum of 5, above its maximum of 2. The whole batch is
        // refused with EROFE0003 under CAM_ERR, and the valid first interval is not kept either.
        InterfaceInfoProceso r = pideIntervalos("ALTA_INTERVALO_CV_PUESTO", null,
                "{AGR_OFE_INT_CVS: [" + intervalo("11", "20", "2", "3") + ", " + intervalo("30", "40", "5", "2") + "]}");
        assertEquals("EROFE0003", r.getMapaMsgErrores().get("CAM_ERR"));
        assertEquals(2, Almacen.tabla("INTERVALOS_CV_PUESTO").size());
    }

    @Test
    public void intervalosPorTipoDeOferta() throws Exception {
        // Type A starts with 1-5, and the two new intervals follow it.
        InterfaceInfoProceso r = pideIntervalos("MANT_INTERVALO_CV_PUESTO_TPO", "CMD_ALTA_INTERVALOS_CV",
                "{CAM_OFE_TIP_OFE: 'A', AGR_OFE_INT_CVS: [" + intervalo("6", "10", "1", "2") + ", " + intervalo("11", "99", "1", "1") + "]}");
        assertEquals("1-5 6-10 11-99", rangos(r));
        // Id 3 is the seeded 1-5 row, which the check at the end later reads as the first row with
        // CV max 4.
        pideIntervalos("MANT_INTERVALO_CV_PUESTO_TPO", "CMD_MODIFICAR_INTERVALOS_CV", "{CAM_OFE_TIP_OFE: 'A', AGR_OFE_INT_CVS: [{CAM_OFE_IDE_INT: '3', CAM_OFE_VAL_MAX_CVS_PER: '4'}]}");
        // Id 102 is the 11-99 interval added above, so only 1-5 and 6-10 remain.
        pideIntervalos("MANT_INTERVALO_CV_PUESTO_TPO", "CMD_BORRAR_INTERVALOS_CV", "{CAM_OFE_TIP_OFE: 'A', AGR_OFE_INT_CVS: [{CAM_OFE_IDE_INT: '102'}]}");
        r = pideIntervalos("MANT_INTERVALO_CV_PUESTO_TPO", "consulta", "{CAM_OFE_TIP_OFE: 'A'}");
        assertEquals("1-5 6-10", rangos(r));
        assertEquals("4", ((Map) ((List) r.getDatos(0)).get(0)).get("CAM_OFE_VAL_MAX_CVS_PER"));
        r = pideIntervalos("MANT_INTERVALO_CV_PUESTO_TPO", "CMD_BORRAR_TODOS_INTERVALOS_CV", "{CAM_OFE_TIP_OFE: 'A'}");
        assertTrue(((List) r.getDatos(0)).isEmpty());
        // Deleting all of type A empties its list, but one row is left in the table, so the table
        // also holds a row of another type.
        assertEquals(1, Almacen.tabla("INTERVALOS_CV_PUESTO_TPO").size());
    }

    @Test
    public void intervalosDeUnaOferta() throws Exception {
        InterfaceInfoProceso r = pideIntervalos("MANT_INTERVALO_CV_PUESTO_OFE", "consultaCriterios", "{CAM_OFE_IDE_OFE_BDA: ['350', '354']}");
        // Asking for ids 350 and 354 returns a single row.
        assertEquals(1, r.getDatos().size());
        r = pideIntervalos("MANT_INTERVALO_CV_PUESTO_OFE", "consulta", "{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '350'}}");
        assertEquals("Cocinero", ((Map) dato0(r).get("infoOfe")).get("CAM_OFE_DES_PUE_TRA"));
        // Offer 350 already has 1-3, and the new 4-8 and 9-12 follow it.
        pideIntervalos("MANT_INTERVALO_CV_PUESTO_OFE", "CMD_ALTA_INTERVALOS_CV",
                "{CAM_OFE_IDE_OFE_BDA: '350', AGR_OFE_INT_CVS: [" + intervalo("4", "8", "2", "4") + ", " + intervalo("9", "12", "1", "3") + "]}");
        r = pideIntervalos("MANT_INTERVALO_CV_PUESTO_OFE", "CMD_CONSULTA_INTERVALOS_CV", "{CAM_OFE_IDE_OFE_BDA: '350'}");
        assertEquals("1-3 4-8 9-12", rangos(r));
        pideIntervalos("MANT_INTERVALO_CV_PUESTO_OFE", "CMD_BORRAR_TODOS_INTERVALOS_CV", "{CAM_OFE_IDE_OFE_BDA: '350'}");
        // Deleting all intervals of offer 350 empties the per-offer table, so it held rows of that
        // offer only.
        assertTrue(Almacen.tabla("INTERVALOS_CV_PUESTO_OFE").isEmpty());
    }

    @Test
    public void ofertaDeOtraEntidadNoSeCargaEROFE0056() throws Exception {
        InterfaceInfoProceso r = pideIntervalos("MANT_INTERVALO_CV_PUESTO_OFE", "consulta",
                "{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '354'}}");
        // As in the remote full-offer case, the code is filed under CAM_OFE_ANO_REG.
        assertEquals("EROFE0056", r.getMapaMsgErrores().get("CAM_OFE_ANO_REG"));
    }

    /** Within a scope the posts of two intervals may not overlap (touching is fine); a failed write keeps nothing. */
    @Test
    public void losIntervalosDeUnAmbitoNoSeSolapan() throws Exception {
        // 10-12 shares post 10 with the global 3-10, so it is refused.
        InterfaceInfoProceso r = pideIntervalos("ALTA_INTERVALO_CV_PUESTO", null, "{AGR_OFE_INT_CVS: [" + intervalo("10", "12", "1", "2") + "]}");
        assertEquals("EROFE0243", r.getMapaMsgErrores().get("CAM_ERR"));
        // Here 6-10 and 9-12 overlap each other inside the same batch, and neither is stored, so
        // the table keeps its two rows.
        r = pideIntervalos("MANT_INTERVALO_CV_PUESTO_TPO", "CMD_ALTA_INTERVALOS_CV",
                "{CAM_OFE_TIP_OFE: 'A', AGR_OFE_INT_CVS: [" + intervalo("6", "10", "1", "2") + ", " + intervalo("9", "12", "1", "2") + "]}");
        assertEquals("EROFE0243", r.getMapaMsgErrores().get("CAM_ERR"));
        assertEquals(2, Almacen.tabla("INTERVALOS_CV_PUESTO_TPO").size());
        // Raising interval 1, which is 1-2, to max 3 would overlap 3-10, so the stored max stays
        // '2'.
        r = pideIntervalos("MODIFICAR_INTERVALO_CV_PUESTO", null, "{AGR_OFE_INT_CVS: [{CAM_OFE_IDE_INT: '1', CAM_OFE_NUM_PUE_MAX: '3'}]}");
        assertEquals("EROFE0243", r.getMapaMsgErrores().get("CAM_ERR"));
        assertEquals("2", Almacen.primera("INTERVALOS_CV_PUESTO", Almacen.mapa("CAM_OFE_IDE_INT", "1")).get("CAM_OFE_NUM_PUE_MAX"));

        // Type P accepts 1-5 although global 1-2 and 3-10 cover those posts, because overlap is
        // checked within one scope only.
        r = pideIntervalos("MANT_INTERVALO_CV_PUESTO_TPO", "CMD_ALTA_INTERVALOS_CV", "{CAM_OFE_TIP_OFE: 'P', AGR_OFE_INT_CVS: [" + intervalo("1", "5", "1", "2") + "]}");
        assertTrue(r.getMapaMsgErrores().isEmpty());
        // 11-11 starts just after 3-10 ends, so a single-post interval that touches but does not
        // overlap is accepted.
        r = pideIntervalos("ALTA_INTERVALO_CV_PUESTO", null, "{AGR_OFE_INT_CVS: [" + intervalo("11", "11", "1", "1") + "]}");
        assertEquals("1-2 3-10 11-11", rangos(r));
    }

    /** A handler that throws (here: delete all of a type, sent with no data) ends in the general error, not in a success. */
    @Test
    public void borrarTodosSinDatosDaEROFE0005() throws Exception {
        // The row count is taken before the request so the check can show the failing call changed
        // nothing.
        int filas = Almacen.tabla("INTERVALOS_CV_PUESTO_TPO").size();
        // The request has no datos member at all.
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'MANT_INTERVALO_CV_PUESTO_TPO', clave: 'CMD_BORRAR_TODOS_INTERVALOS_CV'}");
        assertEquals("EROFE0005", r.getMapaMsgErrores().get("CAM_ERR"));
        assertEquals(filas, Almacen.tabla("INTERVALOS_CV_PUESTO_TPO").size());
    }
}
