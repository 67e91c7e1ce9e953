/*
 * Drives the template and template-group requests through pide, on the store that Peticiones
 * resets before each test. Each test checks both the response lists and the PLANTILLAS and
 * GRUPOS_PLANTILLA tables. The plantilla and grupo helpers wrap a JSON map in the datos shape that
 * each request expects, and codigosDe reads template codes back from the aPlantillas list of the
 * first datos item. The tests depend on the store already holding templates PL1 ("Hosteleria") and
 * PL2 ("Comercio"). The last test replaces isu partway through, so the requests after that run
 * with a wider scope.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;

import org.junit.Test;

/** Maintain offer templates and their groups (O MANT_PLANTILLAS, ALTA_MODIFICAR_PLANTILLA, BORRAR_PLANTILLA). */
public class PlantillasTest extends Peticiones {

    /**
     * The template text is spliced in raw, so callers must pass a JSON object literal; hCriterios
     * always goes along empty next to oPlantilla.
     */
    private InterfaceInfoProceso plantilla(String proceso, String clave, String plantilla) throws Exception {
        return pide("{despachador: 'O', proceso: '" + proceso + "', clave: '" + clave + "', datos: [{oPlantilla: " + plantilla + ", hCriterios: {}}]}");
    }

    /**
     * The proceso is fixed at ALTA_MODIFICAR_PLANTILLA, so only the clave (ALTA_GRUPOS,
     * MODIFICACION_GRUPOS or BAJA_GRUPOS) selects the group action.
     */
    private InterfaceInfoProceso grupo(String clave, String grupo) throws Exception {
        return pide("{despachador: 'O', proceso: 'ALTA_MODIFICAR_PLANTILLA', clave: '" + clave + "', datos: [{oGrupo: " + grupo + "}]}");
    }

    /** The codes of the templates of a result. */
    private static List codigosDe(InterfaceInfoProceso r) {
        // The first datos item must hold an aPlantillas list; if it is absent, the loop throws
        // NullPointerException instead of failing an assertion.
        List l = new java.util.ArrayList();
        for (Object p : (List) dato0(r).get("aPlantillas")) l.add(((Map) p).get("CAM_OFE_PLA_OFE"));
        return l;
    }

    /**
     * Reads the stored row directly, so it shows the saved state whatever the response said; it
     * gives null when no row has the code.
     */
    private static Map plantilla(String codigo) {
        return Almacen.primera("PLANTILLAS", Almacen.mapa("CAM_OFE_PLA_OFE", codigo));
    }

    @Test
    public void altaModificacionGruposYBajaDeUnaPlantilla() throws Exception {
        // The reply to the add is the refreshed list, so the new PL3 shows up next to the
        // preloaded PL1.
        InterfaceInfoProceso r = plantilla("ALTA_MODIFICAR_PLANTILLA", "ALTA_PLANTILLAS", "{CAM_OFE_PLA_OFE: 'PL3', CAM_OFE_DES_PLA: 'Limpieza'}");
        assertTrue(codigosDe(r).containsAll(java.util.Arrays.asList("PL1", "PL3")));
        // The new template is stamped with entity "1", which is the idEntidadGestora of the
        // session that Peticiones.inicia opens; nothing in the request sets it.
        assertEquals("1", plantilla("PL3").get("CAM_OFE_ETG_ID_PLA"));
        plantilla("ALTA_MODIFICAR_PLANTILLA", "MODIFICACION_PLANTILLAS", "{CAM_OFE_PLA_OFE: 'PL3', CAM_OFE_DES_PLA: 'Limpieza industrial'}");
        assertEquals("Limpieza industrial", plantilla("PL3").get("CAM_OFE_DES_PLA"));

        // G1 and G2 are added, G2 is renamed and G1 is removed, so the consultation must return
        // exactly one group, and it must carry the new description.
        grupo("ALTA_GRUPOS", "{CAM_OFE_PLA_OFE: 'PL3', CAM_OFE_GRU_PLA: 'G1', CAM_OFE_DES_GRU_PLA: 'Oficinas'}");
        grupo("ALTA_GRUPOS", "{CAM_OFE_PLA_OFE: 'PL3', CAM_OFE_GRU_PLA: 'G2', CAM_OFE_DES_GRU_PLA: 'Naves'}");
        grupo("MODIFICACION_GRUPOS", "{CAM_OFE_PLA_OFE: 'PL3', CAM_OFE_GRU_PLA: 'G2', CAM_OFE_DES_GRU_PLA: 'Naves industriales'}");
        grupo("BAJA_GRUPOS", "{CAM_OFE_PLA_OFE: 'PL3', CAM_OFE_GRU_PLA: 'G1'}");
        // For this clave, datos is a bare list holding the template code rather than a map.
        r = pide("{despachador: 'O', proceso: 'MANT_PLANTILLAS', clave: 'CONSULTA_MANTENER_GRUPOS', datos: ['PL3']}");
        List grupos = (List) dato0(r).get("aGrupos");
        assertEquals(1, grupos.size());
        assertEquals("Naves industriales", ((Map) grupos.get(0)).get("CAM_OFE_DES_GRU_PLA"));

        // Deleting the template must also delete its groups, which the GRUPOS_PLANTILLA lookup
        // below checks.
        r = plantilla("BORRAR_PLANTILLA", "BAJA_PLANTILLAS", "{CAM_OFE_PLA_OFE: 'PL3'}");
        assertFalse(codigosDe(r).contains("PL3"));
        assertNull(plantilla("PL3"));
        assertTrue(Almacen.buscar("GRUPOS_PLANTILLA", Almacen.mapa("CAM_OFE_PLA_OFE", "PL3")).isEmpty());
    }

    @Test
    public void altaDeUnCodigoExistenteDaEROFE0243SinCambios() throws Exception {
        // PL1 already exists, so the add is refused with a CAM_ERR code, and both the stored
        // description and the single PL1 row stay unchanged.
        InterfaceInfoProceso r = plantilla("ALTA_MODIFICAR_PLANTILLA", "ALTA_PLANTILLAS", "{CAM_OFE_PLA_OFE: 'PL1', CAM_OFE_DES_PLA: 'Otra'}");
        assertEquals("EROFE0243", r.getMapaMsgErrores().get("CAM_ERR"));
        assertEquals("Hosteleria", plantilla("PL1").get("CAM_OFE_DES_PLA"));
        assertEquals(1, Almacen.buscar("PLANTILLAS", Almacen.mapa("CAM_OFE_PLA_OFE", "PL1")).size());
    }

    /** The templates seen and kept are those of the entities in the user's scope (OFE / MANT_PLANTILLAS). */
    @Test
    public void soloSeMantienenLasPlantillasDelAmbitoDelUsuario() throws Exception {
        // The criteria name only entity '2', yet PL1 comes back and PL2 does not, so the result
        // follows the user's scope rather than the requested list.
        InterfaceInfoProceso r = pide("{despachador: 'O', proceso: 'MANT_PLANTILLAS', clave: 'CONSULTA_MANTENER_PLANTILLAS',"
                + " datos: [{CAM_OFE_ETG_ID_PLA: ['2']}]}");
        assertTrue(codigosDe(r).contains("PL1"));
        assertFalse(codigosDe(r).contains("PL2"));

        // Modifying PL2 is refused with EROFE0005. The delete and the group add that follow assert
        // no code, but the checks below show that neither took effect: the description is still
        // "Comercio" and PL2 still has exactly one group row.
        r = plantilla("ALTA_MODIFICAR_PLANTILLA", "MODIFICACION_PLANTILLAS", "{CAM_OFE_PLA_OFE: 'PL2', CAM_OFE_DES_PLA: 'Ajena'}");
        assertEquals("EROFE0005", r.getMapaMsgErrores().get("CAM_ERR"));
        plantilla("BORRAR_PLANTILLA", "BAJA_PLANTILLAS", "{CAM_OFE_PLA_OFE: 'PL2'}");
        grupo("ALTA_GRUPOS", "{CAM_OFE_PLA_OFE: 'PL2', CAM_OFE_GRU_PLA: 'G9'}");
        assertEquals("Comercio", plantilla("PL2").get("CAM_OFE_DES_PLA"));
        assertEquals(1, Almacen.buscar("GRUPOS_PLANTILLA", Almacen.mapa("CAM_OFE_PLA_OFE", "PL2")).size());

        // This session's MANT_PLANTILLAS scope lists entities 1 and 2, so an empty query now
        // returns both templates.
        isu = local.Lanzador.sesion(Almacen.mapa("idUsuario", "U200", "idEntidadGestora", "2",
                "entidadesSegunAmbito", Almacen.mapa("MANT_PLANTILLAS", Almacen.aJava(new org.json.JSONArray("['1','2']")))));
        r = pide("{despachador: 'O', proceso: 'MANT_PLANTILLAS', clave: 'CONSULTA_MANTENER_PLANTILLAS', datos: [{}]}");
        assertTrue(codigosDe(r).containsAll(java.util.Arrays.asList("PL1", "PL2")));
    }
}
