package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** D1: look up one offer, search offers by criteria. */
public class ConsultaTest extends Peticiones {

    @Test
    public void consultaUnaOfertaRegistrada() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'CONSULTAR', clave: 'consulta',"
                + " datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '900'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals("Camarero de sala", ((Map) dato0(r).get("infoOfe")).get("CAM_OFE_DES_PUE_TRA"));
    }

    @Test
    public void consultaCriteriosFiltraPorTipo() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'CONSULTAR', clave: 'consultaCriterios',"
                + " datos: [{CAM_OFE_TIP_OFE: 'X'}]}");
        assertEquals(1, r.getDatos().size());
        assertEquals("901", dato0(r).get("CAM_OFE_IDE_OFE_BDA"));
    }

    @Test
    public void ofertaInexistenteDaEROFE0056() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'CONSULTAR', clave: 'consulta',"
                + " datos: [{infoOfe: {CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '777'}}]}");
        assertEquals("EROFE0056", r.getMapaMsgErrores().get("CAM_OFE_ANO_REG"));
    }
}
