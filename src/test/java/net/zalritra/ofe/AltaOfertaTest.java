package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** A1: pre-register a new offer and get its provisional identity. */
public class AltaOfertaTest extends Peticiones {

    @Test
    public void altaAutomaticaDaIdentidadProvisional() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'ALTA', clave: 'altaAutomatica',"
                + " datos: [{infoOfe: {CAM_OFE_TIP_OFE: 'A', CAM_OFE_DES_PUE_TRA: 'Cocinero'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map ofe = (Map) dato0(r).get("infoOfe");
        assertEquals("09", ofe.get("CAM_OFE_COD_AUT"));
        assertEquals("1", ofe.get("CAM_OFE_ENT_GES_GES"));
        assertNotNull(ofe.get("CAM_OFE_NUM_SEC"));
        Map guardada = Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", ofe.get("CAM_OFE_IDE_OFE_BDA")));
        assertEquals("Cocinero", guardada.get("CAM_OFE_DES_PUE_TRA"));
        assertEquals("1", guardada.get("CAM_OFE_EST_OFE"));
    }
}
