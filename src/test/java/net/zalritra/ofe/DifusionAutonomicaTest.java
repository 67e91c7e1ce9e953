/*
 * Drives the regional diffusion procesos (request, modify, manage) and checks how the state
 * diffusion dates move with them. Dates are built relative to today by dia and compared as
 * formatted strings, so the expectations hold on any run day; a few fixed dates belong to offer
 * 301's stored data. Results are read back through guardada and its AGR_OFE_DAT_DIF_AUT list.
 * usuario replaces the session to set which OFE actions the user holds, and that choice changes
 * whether the state diffusion is optional.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import local.Lanzador;
import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.fecha.Fecha;

import org.json.JSONObject;
import org.junit.Test;

/** Request, modify and manage regional diffusions together with the state diffusion. */
public class DifusionAutonomicaTest extends Peticiones {

    /** A day counted from today, at the given time. */
    static String dia(int dias, int hora, int minuto) {
        // Fecha starts at the current moment, and days are added before the time is set: dia(1, 9,
        // 0) is tomorrow at 09:00, and negative days count back.
        Fecha f = new Fecha();
        f.sumaDias(dias);
        f.ponerHoraMinuto(hora, minuto);
        return f.fechaAString();
    }

    static String hoyMas(int dias) {
        // Keeps the first 10 characters, the date part of the formatted string, for prefix checks
        // such as startsWith(hoyMas(3)).
        return dia(dias, 0, 0).substring(0, 10);
    }

    /** A user of entity 1 whose OFE actions are the given ones. */
    void usuario(String acciones) throws Exception {
        // Always entity 1 with code 08001. acciones is inserted raw into the JSON array, so pass
        // quoted names such as 'DIFUSIO_ESTATAL_OPCIONAL', or an empty string for none.
        isu = Lanzador.sesion((Map) Almacen.aJava(new JSONObject("{idUsuario: 'U100', idEntidadGestora: '1',"
                + " codigoEntidadGestora: '08001', accionesVigentes: {OFE: [" + acciones + "]}}")));
    }


    /**
     * Scans the stored list in order for the given medium. It returns null when the offer has no
     * list or no such medium, which tests use to show that a diffusion was removed.
     */
    static Map difusion(String bda, String medio) {
        List l = (List) guardada(bda).get("AGR_OFE_DAT_DIF_AUT");
        for (int i = 0; l != null && i < l.size(); i++)
            if (medio.equals(((Map) l.get(i)).get("CAM_OFE_MED_DIF_AUT"))) return (Map) l.get(i);
        return null;
    }

    /**
     * One diffusion entry as JSON text. estado becomes the row's CAM_ESTADO: '3' for the new rows
     * in altaDifusiones, '1' or '2' in the modification tests; an empty string sends it blank.
     */
    static String difAut(String medio, String ini, String fin, String estado) {
        return "{CAM_OFE_MED_DIF_AUT: '" + medio + "', CAM_OFE_FEC_INI_DIF_AUT: '" + ini + "', CAM_OFE_FEC_FIN_DIF_AUT: '" + fin
                + "', CAM_ESTADO: '" + estado + "'}";
    }

    /**
     * Requests two new regional diffusions along with the given state dates: medium 1 from
     * tomorrow to day 20 and medium 3 from tomorrow to day 7. The offer goes under InfoOfe.
     */
    InterfaceInfoProceso altaDifusiones(String bda, String iniEst, String limEst) throws Exception {
        return pide("{despachador: 'O', proceso: 'DIFUSION_AUTONOMICA', clave: 'altaDifuAut', datos: [{InfoOfe: {"
                + "CAM_OFE_IDE_OFE_BDA: '" + bda + "', CAM_OFE_FEC_INI_DIF_EST_OFE: '" + iniEst + "', CAM_OFE_FEC_LIM_DIF_EST_OFE: '" + limEst
                + "', AGR_OFE_DAT_DIF_AUT: [" + difAut("1", dia(1, 9, 0), dia(20, 23, 59), "3") + ", "
                + difAut("3", dia(1, 9, 0), dia(7, 23, 59), "3") + "]}}]}");
    }

    InterfaceInfoProceso modificar(String clave, String iniEst, String limEst, String difusiones) throws Exception {
        // Always targets offer 301; difusiones is the comma-joined text of difAut entries, or
        // empty for none.
        return pide("{despachador: 'O', proceso: 'MODIFICAR_DIFUSION_AUTONOMICA', clave: '" + clave + "', datos: [{InfoOfe: {"
                + "CAM_OFE_IDE_OFE_BDA: '301', CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '301',"
                + " CAM_OFE_FEC_INI_DIF_EST_OFE: '" + iniEst + "', CAM_OFE_FEC_LIM_DIF_EST_OFE: '" + limEst + "',"
                + " AGR_OFE_DAT_DIF_AUT: [" + difusiones + "]}}]}");
    }

    /**
     * When medio is not null, it is added to narrow the lookup to one medium.
     */
    InterfaceInfoProceso consulta(String proceso, String sec, String medio) throws Exception {
        return pide("{despachador: 'O', proceso: '" + proceso + "', clave: 'consultaDifuAut', datos: [{infoOfe: {"
                + "CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '" + sec + "'"
                + (medio == null ? "" : ", CAM_OFE_MED_DIF_AUT: '" + medio + "'") + "}}]}");
    }

    // ---------- request regional diffusions with the state diffusion

    @Test
    public void solicitaVariasDifusionesAutonomicasYLaEstatal() throws Exception {
        assertTrue(consulta("DIFUSION_AUTONOMICA", "300", null).getMapaMsgErrores().isEmpty());
        InterfaceInfoProceso r = altaDifusiones("300", dia(2, 9, 0), dia(30, 23, 59));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        // Each medium keeps its own end date, and the state limit is stored as sent.
        assertEquals(dia(7, 23, 59), difusion("300", "3").get("CAM_OFE_FEC_FIN_DIF_AUT"));
        assertEquals(dia(20, 23, 59), difusion("300", "1").get("CAM_OFE_FEC_FIN_DIF_AUT"));
        assertEquals(dia(30, 23, 59), guardada("300").get("CAM_OFE_FEC_LIM_DIF_EST_OFE"));
    }

    @Test
    public void estatalQueAcabaAntesDeEmpezarDeshaceLaAutonomica() throws Exception {
        // The state diffusion starts on day 10 but ends on day 5.
        InterfaceInfoProceso r = altaDifusiones("300", dia(10, 9, 0), dia(5, 23, 59));
        assertEquals("[EROFE0429]", codigos(r).toString());
        // Both the regional rows and the state limit stay unset, so the whole request is undone,
        // not only its state part.
        assertEquals(null, guardada("300").get("AGR_OFE_DAT_DIF_AUT"));
        assertEquals(null, guardada("300").get("CAM_OFE_FEC_LIM_DIF_EST_OFE"));
    }

    // ---------- modify regional diffusions, modify or close the state diffusion

    @Test
    public void modificaVariasDifusionesAutonomicas() throws Exception {
        usuario("'DIFUSIO_ESTATAL_OPCIONAL'");
        InterfaceInfoProceso r = modificar("modificarDifuAut", dia(-2, 9, 0), dia(40, 23, 59),
                difAut("1", dia(-3, 9, 0), dia(15, 23, 59), "1") + ", " + difAut("3", dia(-3, 9, 0), dia(3, 23, 59), "2"));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals(dia(15, 23, 59), difusion("301", "1").get("CAM_OFE_FEC_FIN_DIF_AUT"));
        assertEquals(null, difusion("301", "3"));
        assertEquals("31/01/2027 23:59:00", guardada("301").get("CAM_OFE_FEC_LIM_DIF_EST_OFE")); // optional: not requested
    }

    @Test
    public void estatalQueAcabaAntesDeEmpezarNoSeModifica() throws Exception {
        // The stored start, 02/12/2026 09:00, must survive both refused changes.
        InterfaceInfoProceso r = modificar("CMD_MODIFICAR_DIFUSION_ESTATAL", dia(3, 9, 0), dia(1, 23, 59), "");
        assertEquals("[EROFE0429]", codigos(r).toString());
        assertEquals("02/12/2026 09:00:00", guardada("301").get("CAM_OFE_FEC_INI_DIF_EST_OFE"));
        r = modificar("CMD_MODIFICAR_DIFUSION_ESTATAL", dia(3, 9, 0), "", ""); // no limit: the request is undone
        assertEquals("[EROFE0005]", codigos(r).toString());
        assertEquals("02/12/2026 09:00:00", guardada("301").get("CAM_OFE_FEC_INI_DIF_EST_OFE"));
    }

    // ---------- track the management of regional diffusions

    @Test
    public void gestionaLasDifusionesDeUnMedio() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'GESTION_DIFUSION_AUTONOMICA', clave: 'consultaCriteriosDifuAut',"
                + " datos: [{CAM_OFE_MED_DIF_AUT: '1'}]}");
        assertEquals(2, r.getDatos().size()); // offers 301 and 302
        // Asking for medium 3 returns only that diffusion, with offer 301's stored end date.
        r = consulta("GESTION_DIFUSION_AUTONOMICA", "301", "3");
        List difusiones = (List) ((Map) dato0(r).get("infoOfe")).get("AGR_OFE_DAT_DIF_AUT");
        assertEquals(1, difusiones.size());
        assertEquals("15/12/2026 23:59:00", ((Map) difusiones.get(0)).get("CAM_OFE_FEC_FIN_DIF_AUT"));
        r = pide("{despachador: 'O', proceso: 'GESTION_DIFUSION_AUTONOMICA', clave: 'marcarIniciadaGestion', datos: [{infoOfe: {"
                + "CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '301', CAM_OFE_MED_DIF_AUT: '3'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        // Marking medium 3 as started sets only its management start date; medium 1 stays unset.
        assertNotNull(difusion("301", "3").get("CAM_OFE_FEC_INI_GES_DIF_AUT"));
        assertEquals(null, difusion("301", "1").get("CAM_OFE_FEC_INI_GES_DIF_AUT"));
    }

    @Test
    public void ofertaConcluidaNoSeGestiona() throws Exception {
        // The string compare fixes both codes and their order.
        assertEquals("[EROFE0158, EROFE0063]", codigos(consulta("GESTION_DIFUSION_AUTONOMICA", "302", null)).toString());
    }

    // ---------- rules

    /** Which offers may be diffused: situation, type scope, EURES origin. */
    @Test
    public void ofertasQueNoSeDifunden() throws Exception {
        // Each offer yields exactly one code; the string compare also rules out any extra code.
        assertEquals("[EROFE0063]", codigos(consulta("DIFUSION_AUTONOMICA", "302", null)).toString());
        assertEquals("[EROFE0250]", codigos(consulta("DIFUSION_AUTONOMICA", "901", null)).toString());
        assertEquals("[EROFE0434]", codigos(consulta("DIFUSION_AUTONOMICA", "303", null)).toString());
    }

    /** The state diffusion follows a changed whole-network diffusion, and ends with it. */
    @Test
    public void laEstatalSigueALaAutonomicaATodaLaRed() throws Exception {
        usuario("");
        // With no actions, the sent state dates (day 5 and day 40) are replaced. The state start
        // becomes day 3 and its limit day 21 at 23:59, each one day after medium 1's regional
        // start (day 2) and end (day 20).
        InterfaceInfoProceso r = modificar("modificarDifuAut", dia(5, 9, 0), dia(40, 23, 59), difAut("1", dia(2, 9, 0), dia(20, 23, 59), "1"));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertTrue(((String) guardada("301").get("CAM_OFE_FEC_INI_DIF_EST_OFE")).startsWith(hoyMas(3)));
        assertEquals(dia(21, 23, 59), guardada("301").get("CAM_OFE_FEC_LIM_DIF_EST_OFE"));
        assertEquals(dia(20, 23, 59), difusion("301", "1").get("CAM_OFE_FEC_FIN_DIF_AUT"));

        usuario("'DIFUSIO_ESTATAL_OPCIONAL'"); // ending today: requested all the same, its limit today
        // Medium 1 now ends today (day 0); only the date part of the resulting limit is checked.
        modificar("modificarDifuAut", dia(-2, 9, 0), dia(40, 23, 59), difAut("1", dia(-3, 9, 0), dia(0, 23, 59), "1"));
        assertTrue(((String) guardada("301").get("CAM_OFE_FEC_LIM_DIF_EST_OFE")).startsWith(hoyMas(0)));
    }

    /** A state diffusion that ends today closes the whole-network diffusion today at 23:59. */
    @Test
    public void laEstatalQueAcabaCierraLaAutonomicaATodaLaRed() throws Exception {
        // Medium 1 is sent with end day 10 and a blank estado. Because the state diffusion ends
        // today, medium 1 is stored ending today at 23:59, while medium 3 keeps its stored end.
        InterfaceInfoProceso r = modificar("CMD_MODIFICAR_DIFUSION_ESTATAL", dia(-10, 9, 0), dia(0, 23, 59),
                difAut("1", dia(-5, 9, 0), dia(10, 23, 59), ""));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals(dia(0, 23, 59), difusion("301", "1").get("CAM_OFE_FEC_FIN_DIF_AUT"));
        assertEquals("15/12/2026 23:59:00", difusion("301", "3").get("CAM_OFE_FEC_FIN_DIF_AUT"));
    }
}
