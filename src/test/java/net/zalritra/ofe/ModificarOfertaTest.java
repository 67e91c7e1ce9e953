/*
 * Drives the 'T' dispatcher's MODIFICAR process through its keys: search by criteria, open one
 * offer and save changes. Checks look at both the response and the stored offer read back through
 * guardada. Two tests cover side effects of saving: renewing the state diffusion when the EURES id
 * changes, and closing the regional diffusion together with the state one. Most tests work on
 * offer 102, and one of them edits that offer's stored AGR_OFE_DAT_DIF_AUT directly before the
 * request.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.fecha.Fecha;

import org.junit.Test;

/** Find, open and modify a registered offer. */
public class ModificarOfertaTest extends Peticiones {


    /** Opening an offer whose employer got a new id in the remote system takes the new id in as the offer's employer id. */
    @Test
    public void modificarBuscaAbreYGuardaOferta() throws Exception {
        // Searching by managing entity 1 must return 100 and 102 but not 101.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'MODIFICAR', clave: 'consultaCriteriosModificacion', datos: [{CAM_OFE_ENT_GES_GES: '1'}]}");
        List bdas = new ArrayList();
        for (Iterator it = r.getDatos().iterator(); it.hasNext();) bdas.add(((Map) it.next()).get("CAM_OFE_IDE_OFE_BDA"));
        assertTrue(bdas.toString(), bdas.contains("100") && bdas.contains("102") && !bdas.contains("101"));
        r = pide("{despachador: 'T', proceso: 'MODIFICAR', clave: 'consultaModificacion', datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '102'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals("A08000002", ((Map) dato0(r).get("infoOfe")).get("CAM_EPR_IDE"));
        // The stored offer also holds the new employer id after the open, so opening writes it
        // back.
        assertEquals("A08000002", guardada("102").get("CAM_EPR_IDE"));
        // Only the id and the changed field are sent.
        r = pide("{despachador: 'T', proceso: 'MODIFICAR', clave: 'modificarOferta', datos: [{infoOfe: {CAM_OFE_IDE_OFE_BDA: '102', CAM_OFE_NUM_PUE_OFE: '4'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals("4", guardada("102").get("CAM_OFE_NUM_PUE_OFE"));
    }

    @Test
    public void modificarTipoFueraDelAmbitoDaERCAN0227() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'MODIFICAR', clave: 'consultaModificacion', datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '901'}}]}");
        assertTrue(codigos(r).contains("ERCAN0227"));
    }

    /** A changed EURES id of an offer from abroad in state diffusion renews that diffusion with id and occupation. */
    @Test
    public void modificarOfertaEuresExtranjeraRenuevaDifusionEstatal() throws Exception {
        // infoOfeAnt carries the previous EURES id EU-98, which differs from the new EU-99.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'MODIFICAR', clave: 'modificarOferta', datos: [{infoOfe: {CAM_OFE_IDE_OFE_BDA: '102',"
                + " CAM_OFE_TIP_OFE_EUR: '2', CAM_OFE_IDE_EUR: 'EU-99', CAM_OFE_FEC_INI_DIF_EST_OFE: '01/12/2026 00:00:00',"
                + " CAM_OFE_FEC_LIM_DIF_EST_OFE: '31/01/2099 00:00:00'}, infoOfeAnt: {CAM_OFE_IDE_EUR: 'EU-98'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        // The state diffusion job description is made of the new EURES id, ' - ' and the
        // occupation description.
        assertEquals("EU-99 - Mozos de almacen", guardada("102").get("CAM_OFE_DES_PUE_DIF_EST_OFE"));
        // Exactly one state diffusion row remains for offer 102 after the renewal.
        assertEquals(1, Almacen.buscar("DIFUSIONES_ESTATALES", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "102")).size());
    }

    /** Closing the state diffusion today closes the network-wide regional one too, but not before its own future start. */
    @Test
    public void cierreDifusionAutonomicaFuturaNoAcabaAntesDeEmpezar() throws Exception {
        // Three dates counted from now: today, a start 5 days ahead and an end 20 days ahead.
        Fecha hoy = new Fecha(), ini = new Fecha(), fin = new Fecha();
        ini.sumaDias(5);
        fin.sumaDias(20);
        hoy.ponerHoraMinuto(0, 0);
        ini.ponerHoraMinuto(0, 0);
        fin.ponerHoraMinuto(23, 59);
        List difs = new ArrayList();
        difs.add(Almacen.mapa("CAM_OFE_MED_DIF_AUT", "1", "CAM_OFE_FEC_INI_DIF_AUT", ini.fechaAString(), "CAM_OFE_FEC_FIN_DIF_AUT", fin.fechaAString()));
        // The future regional diffusion is put straight into the stored offer, so the save finds
        // it open.
        guardada("102").put("AGR_OFE_DAT_DIF_AUT", difs);
        // Setting the state diffusion limit to today triggers the closing of the regional
        // diffusion.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'MODIFICAR', clave: 'modificarOferta', datos: [{infoOfe: {CAM_OFE_IDE_OFE_BDA: '102',"
                + " CAM_OFE_TIP_OFE_EUR: '1', CAM_OFE_FEC_INI_DIF_EST_OFE: '01/01/2026 00:00:00', CAM_OFE_FEC_LIM_DIF_EST_OFE: '" + hoy.fechaAString() + "',"
                + " CAM_OFE_FEC_REG_EUR: '01/01/2026 00:00:00', CAM_OFE_FEC_FIN_GES_EUR: '31/01/2099 00:00:00'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        // The expected end is the start day at 23:59, not today; with the start 5 days ahead, the
        // end moves from day 20 back to day 5.
        ini.ponerHoraMinuto(23, 59);
        assertEquals(ini.fechaAString(), ((Map) ((List) guardada("102").get("AGR_OFE_DAT_DIF_AUT")).get(0)).get("CAM_OFE_FEC_FIN_DIF_AUT"));
    }
}
