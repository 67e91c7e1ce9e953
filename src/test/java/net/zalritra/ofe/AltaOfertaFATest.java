/*
 * Drives external-offer requests through PeticionesFA and checks the rows left in the Almacen
 * tables. One request loads an FA offer, which is validated, registered and sent for state
 * diffusion. The other, ALTA_DIFUSIO_FA, only asks for the state diffusion of an offer that is
 * already stored.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** Load an external offer (validate, register, request its state diffusion); request the state diffusion only. */
public class AltaOfertaFATest extends PeticionesFA {

    @Test
    public void altaFARegistraYDifunde() throws Exception {
        // Both language rows carry CAM_ESTADO '0', and both are expected to be stored in the order
        // sent.
        InterfaceInfoProceso r = altaFA(ofertaFA("AGR_OFE_DAT_IDI", "[{CAM_OFE_COD_IDI: '01', CAM_OFE_NIV_HAB: '2', CAM_ESTADO: '0'},"
                + " {CAM_OFE_COD_IDI: '03', CAM_OFE_NIV_LEC: '1', CAM_ESTADO: '0'}]"));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        // The stored external id is prefixed with FA and zero-padded, as the '777' to "FA00000777"
        // check below also shows.
        Map o = Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_ID_OFE_FA", "FA00004521"));
        assertEquals("4", o.get("CAM_OFE_EST_OFE"));
        // The employer and account resolve to the fixture codes 7001 and 8001.
        assertEquals("7001", o.get("CAM_OFE_IDE_EMP"));
        assertEquals("8001", o.get("CAM_OFE_IDE_EPL"));
        assertEquals("5", o.get("CAM_OFE_NUM_CVS_PUE"));
        assertEquals("09", o.get("CAM_OFE_COM_AUT"));
        List idiomas = (List) o.get("AGR_OFE_DAT_IDI");
        assertEquals(2, idiomas.size());
        assertEquals("03", ((Map) idiomas.get(1)).get("CAM_OFE_COD_IDI"));
        // A bare date gets " 00:00:00" appended when stored.
        assertEquals(dia(30) + " 00:00:00", o.get("CAM_OFE_FEC_LIM_DIF_EST_OFE"));
        // Reads the first DIFUSIONES_ESTATALES row, so this expects the load to be the only
        // diffusion written.
        assertEquals(o.get("CAM_OFE_IDE_OFE_BDA"), Almacen.primera("DIFUSIONES_ESTATALES", null).get("CAM_OFE_IDE_OFE_BDA"));
    }

    @Test
    public void altaFAConInicioPasadoNoEscribeNada() throws Exception {
        // A start date of yesterday is refused with EROFE0118.
        error(rechazada(ofertaFA("CAM_OFE_FEC_INI_DIF_EST_OFE", dia(-1))), "CAM_ERR", "EROFE0118");
    }

    @Test
    public void altaFARechazaEmpleadorYOfertaYaCargada() throws Exception {
        // Each call changes one field of the valid offer. EREPR0015 is the same code MantenEpl
        // adds when no employer matches CAM_EPR_COD or CAM_EPR_IDE.
        error(rechazada(ofertaFA("CAM_EPL_NUM_SEC", "2222222")), "CAM_ERR", "EREPL0027");
        error(rechazada(ofertaFA("CAM_EPL_NUM_SEC", "1111111")), "CAM_ERR", "EROFE0057");
        error(rechazada(ofertaFA("CAM_EPL_NUM_SEC", "0000000", "CAM_EPL_REG_COT", "0000", "CAM_EPL_PRO_COT", "00")), "CAM_ERR", "EREPL0009");
        error(rechazada(ofertaFA("CAM_EPR_IDE", null, "CAM_EPR_COD", "7009")), "CAM_ERR", "EREPR0015");
        // FA id '777' belongs to stored offer 152, so loading it again is refused.
        error(rechazada(ofertaFA("CAM_OFE_ID_OFE_FA", "777")), "CAM_ERR", "EROFE0441");
    }

    @Test
    public void altaDifusioFASoloPideLaDifusion() throws Exception {
        // Targets offer 152 by its FA id and only moves its diffusion dates. Its state stays "2",
        // unlike the "4" of a full load.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'DIFUSION_ESTATAL_SERV_EXTER', clave: 'ALTA_DIFUSIO_FA',"
                + " datos: [{infoOfe: {CAM_OFE_ID_OFE_FA: '777', CAM_OFE_FEC_INI_DIF_EST_OFE: '" + dia(2)
                + "', CAM_OFE_FEC_LIM_DIF_EST_OFE: '" + dia(40) + "'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map o = Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", "152"));
        assertEquals(dia(2) + " 00:00:00", o.get("CAM_OFE_FEC_INI_DIF_EST_OFE"));
        assertEquals("2", o.get("CAM_OFE_EST_OFE"));
        assertEquals("152", Almacen.primera("DIFUSIONES_ESTATALES", null).get("CAM_OFE_IDE_OFE_BDA"));
        assertEquals("FA00000777", ((Map) dato0(r).get("infoOfe")).get("CAM_OFE_ID_OFE_FA"));
    }

    @Test
    public void altaDifusioFADeOfertaDesconocida() throws Exception {
        // Unknown FA id 999 gives EROFE0431 and writes no diffusion row.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'CARGA_OFE_FA', clave: 'ALTA_DIFUSIO_FA',"
                + " datos: [{infoOfe: {CAM_OFE_ID_OFE_FA: '999'}}]}");
        assertEquals("EROFE0431", r.getMapaMsgErrores().get("CAM_ERR"));
        assertTrue(Almacen.tabla("DIFUSIONES_ESTATALES").isEmpty());
    }
}
