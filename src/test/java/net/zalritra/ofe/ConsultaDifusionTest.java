/*
 * Checks the EURES diffusion lookup, which depends on a remote system switched by the system
 * property sicas.tuxedo.activo, and the Feina Activa listings, which depend on the session's
 * entity. Tests chain a criteria search into a one-offer lookup. One test replaces the session
 * partway through to show that another entity sees no rows.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import local.Lanzador;
import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.json.JSONObject;
import org.junit.Test;

/** An offer's EURES diffusion; the diffusion to the Feina Activa portal. */
public class ConsultaDifusionTest extends Peticiones {

    /**
     * Builds the one-offer EURES query for offer 09/2026/sec.
     */
    InterfaceInfoProceso eures(String sec) throws Exception {
        return pide("{despachador: 'O', proceso: 'CONSULTA_DIFUSIO_EURES', clave: 'consulta', datos: [{infoOfe: {"
                + "CAM_OFE_COD_AUT: '09', CAM_OFE_ANO_REG: '2026', CAM_OFE_NUM_SEC: '" + sec + "'}}]}");
    }

    @Test
    public void consultaLaDifusionEures() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'CONSULTA_DIFUSIO_EURES', clave: 'consultaCriterios',"
                + " datos: [{CAM_OFE_TIP_OFE_EUR: '1'}]}");
        // Exactly one offer matches EURES type 1, and its sequence number feeds the lookup that
        // follows.
        assertEquals(1, r.getDatos().size());
        r = eures((String) dato0(r).get("CAM_OFE_NUM_SEC"));
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map ofe = (Map) dato0(r).get("infoOfe");
        assertEquals("EURES-77031", ofe.get("CAM_OFE_DIF_EUR_EURES_REF"));
        assertEquals(null, ofe.get("CAM_OFE_DES_PUE_TRA")); // the remote system knows the EURES data only
    }

    @Test
    public void ofertaSinEuresNoEstaEnRemoto() throws Exception {
        assertEquals("[EROFE0077]", codigos(eures("300")).toString());
    }

    /** The remote system answers only while it is on. */
    @Test
    public void sistemaRemotoApagado() throws Exception {
        // Turns the remote system off. The finally block sets the property back to true even if
        // the assertion fails, so later tests see the system on.
        System.setProperty("sicas.tuxedo.activo", "false");
        try {
            assertEquals("[EROFE0238]", codigos(eures("303")).toString());
        } finally {
            System.setProperty("sicas.tuxedo.activo", "true");
        }
    }

    /** The offers of the user's entity that carry a Feina Activa id, one by one and by situation. */
    @Test
    public void consultaLaDifusionFeinaActiva() throws Exception {
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'CONSULTA_DIFUSIO_FEINA_ACTIVA', clave: 'consulta'}");
        List ids = new ArrayList();
        // Collects each row's Feina Activa id; containsAll lets further offers appear.
        for (Object o : r.getDatos()) ids.add(((Map) o).get("CAM_OFE_ID_OFE_FA"));
        assertTrue(ids.toString(), ids.containsAll(java.util.Arrays.asList("FA00000301", "FA00000302", "FA00000303")));
        r = pide("{despachador: 'O', proceso: 'CONSULTA_DIFUSIO_FEINA_ACTIVA', clave: 'llistatResumDifusioFA'}");
        // The summary is checked as text, so the two situation groups must appear next to each
        // other, in this order and with these counts.
        assertTrue(r.getDatos().toString(), r.getDatos().toString().contains(
                "{NUM_OFERTAS=1, CAM_OFE_COD_SIT_OFE=03}, {NUM_OFERTAS=1, CAM_OFE_COD_SIT_OFE=04}"));
        // A session for entity 2 sees none of these offers.
        isu = Lanzador.sesion((Map) Almacen.aJava(new JSONObject("{idUsuario: 'U200', idEntidadGestora: '2'}")));
        assertEquals(0, pide("{despachador: 'O', proceso: 'CONSULTA_DIFUSIO_FEINA_ACTIVA', clave: 'consulta'}").getDatos().size());
    }
}
