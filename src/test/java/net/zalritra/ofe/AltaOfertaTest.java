/*
 * Exercises the offer-entry requests through pide: pre-registration, saving tab data, registration
 * with its duplicate check and publication, EURES diffusions, and employer and account activation.
 * Each test checks both the infoOfe returned in the response and the stored copy read back through
 * guardada.
 */
package net.zalritra.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.oferta.local.OfertaConsulta;

import org.junit.Test;

/** Pre-register an offer, save its tabs, register it, activate its employer or contribution account. */
public class AltaOfertaTest extends Peticiones {


    /** Pre-registers an offer of type A and gives its BDA id. */
    private String altaAutomatica() throws Exception {
        // Gives the offer the employer NIF B08000001, which the duplicate test relies on to match
        // fixture offer 100.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'ALTA', clave: 'altaAutomatica',"
                + " datos: [{infoOfe: {CAM_OFE_TIP_OFE: 'A', CAM_OFE_DES_PUE_TRA: 'Cocinero', CAM_EPR_IDE: 'B08000001'}}]}");
        return (String) ((Map) dato0(r).get("infoOfe")).get("CAM_OFE_IDE_OFE_BDA");
    }

    @Test
    public void altaAutomaticaDaIdentidadProvisional() throws Exception {
        // Sent without CAM_EPR_IDE, so pre-registration needs no employer.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'ALTA', clave: 'altaAutomatica',"
                + " datos: [{infoOfe: {CAM_OFE_TIP_OFE: 'A', CAM_OFE_DES_PUE_TRA: 'Cocinero'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map ofe = (Map) dato0(r).get("infoOfe");
        // Authority "09" is the same code later passed to existeTaulell.
        assertEquals("09", ofe.get("CAM_OFE_COD_AUT"));
        assertEquals("1", ofe.get("CAM_OFE_ENT_GES_GES"));
        assertNotNull(ofe.get("CAM_OFE_NUM_SEC"));
        Map guardada = guardada(ofe.get("CAM_OFE_IDE_OFE_BDA"));
        assertEquals("Cocinero", guardada.get("CAM_OFE_DES_PUE_TRA"));
        // Pre-registration leaves situation "01". Registration moves it to "03", and a
        // registration stopped by duplicates keeps "01".
        assertEquals("01", guardada.get("CAM_OFE_COD_SIT_OFE"));
    }

    /** A tab write stores the fields and, by CAM_ESTADO (3 new, 1 modified, 2 deleted), the rows of its groups. */
    @Test
    public void guardaSubsolapaGuardaCamposYFilasDeLaPestana() throws Exception {
        String bda = altaAutomatica();
        // First write under ALTA adds two language rows with CAM_ESTADO '3' (new).
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'ALTA', clave: 'guardaSubsolapa9', datos: [{infoOfe: {"
                + "CAM_OFE_IDE_OFE_BDA: '" + bda + "', CAM_OFE_NIV_PRO_COM: '2', AGR_OFE_DAT_IDI: ["
                + "{CAM_ESTADO: '3', CAM_OFE_COD_IDI: '02', CAM_OFE_NIV_GLO: '2'}, {CAM_ESTADO: '3', CAM_OFE_COD_IDI: '03', CAM_OFE_NIV_GLO: '1'}]}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        List filas = (List) ((Map) dato0(r).get("infoOfe")).get("AGR_OFE_DAT_IDI");
        assertEquals(2, filas.size());
        // The keys generated for the new rows are needed to address them in the second write.
        String pk1 = (String) ((Map) filas.get(0)).get("CAM_PK_AGR_OFE_DAT_IDI"), pk2 = (String) ((Map) filas.get(1)).get("CAM_PK_AGR_OFE_DAT_IDI");
        // Second write under COMPLETAR sends one row of each kind: it modifies pk1 to level 3,
        // deletes pk2 and adds language '05'. It also sends a title row that tab 9 must ignore.
        r = pide("{despachador: 'T', proceso: 'COMPLETAR', clave: 'guardaSubsolapa9', datos: [{infoOfe: {"
                + "CAM_OFE_IDE_OFE_BDA: '" + bda + "', AGR_OFE_DAT_IDI: ["
                + "{CAM_ESTADO: '1', CAM_PK_AGR_OFE_DAT_IDI: '" + pk1 + "', CAM_OFE_COD_IDI: '02', CAM_OFE_NIV_GLO: '3'},"
                + "{CAM_ESTADO: '2', CAM_PK_AGR_OFE_DAT_IDI: '" + pk2 + "', CAM_OFE_COD_IDI: '03'},"
                + "{CAM_ESTADO: '3', CAM_OFE_COD_IDI: '05', CAM_OFE_NIV_GLO: '1'}],"
                + "AGR_OFE_DAT_TIT: [{CAM_ESTADO: '3', CAM_OFE_COD_TIT: '1'}]}}]}");
        Map g = guardada(bda);
        // A field sent only in the first write survives the second, so a write does not clear
        // fields it omits.
        assertEquals("2", g.get("CAM_OFE_NIV_PRO_COM"));
        filas = (List) g.get("AGR_OFE_DAT_IDI");
        // Two rows remain ('02' modified and '05' added), with '03' deleted, in that order.
        assertEquals(2, filas.size());
        assertEquals("3", ((Map) filas.get(0)).get("CAM_OFE_NIV_GLO"));
        assertEquals("05", ((Map) filas.get(1)).get("CAM_OFE_COD_IDI"));
        // CAM_ESTADO only steers the write and is not stored on the row.
        assertNull(((Map) filas.get(1)).get("CAM_ESTADO"));
        assertNull("tab 9 leaves the titles (tab 8) alone", g.get("AGR_OFE_DAT_TIT"));
    }

    @Test
    public void guardaSubsolapaDeOfertaInexistenteDaEROFE0056() throws Exception {
        // Offer 7777 does not exist; the error is keyed on CAM_OFE_ANO_REG rather than the id
        // field.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'COPIAR', clave: 'guardaSubsolapa5',"
                + " datos: [{infoOfe: {CAM_OFE_IDE_OFE_BDA: '7777', CAM_OFE_TIP_REL_CON: '1'}}]}");
        assertEquals("EROFE0056", r.getMapaMsgErrores().get("CAM_OFE_ANO_REG"));
        assertNull(guardada("7777"));
    }

    @Test
    public void registrarOfertaRegistraYPublicaEnElTaulell() throws Exception {
        String bda = altaAutomatica();
        // With ctrlDuplEntreCCAA on and occupation 51101015, no stored offer counts as a
        // duplicate.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'ALTA', clave: 'registrarOferta', datos: [{infoOfe: {"
                + "CAM_OFE_IDE_OFE_BDA: '" + bda + "', CAM_OFE_COD_OCU_PRI: '51101015', CAM_OFE_NUM_PUE_OFE: '2'}, ctrlDuplEntreCCAA: true}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map ofe = (Map) dato0(r).get("infoOfe");
        // The duplicate count is returned as "0" even when none are found.
        assertEquals("0", ofe.get("CAM_OFE_NUM_OFE_DUP"));
        Map g = guardada(bda);
        assertEquals("4", g.get("CAM_OFE_EST_OFE"));
        assertEquals("03", g.get("CAM_OFE_COD_SIT_OFE"));
        assertEquals("2", g.get("CAM_OFE_NUM_PUE_OFE"));
        assertNotNull(g.get("CAM_OFE_FEC_REG"));
        // Registration also writes a TAULELL row carrying the occupation.
        assertNotNull(Almacen.primera("TAULELL", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", bda)).get("CAM_OFE_TAU_OCU"));
        // existeTaulell finds the offer by authority, registration year and sequence number and
        // gives back its BDA id.
        assertEquals(bda, new OfertaConsulta().existeTaulell(isu, "09", (String) g.get("CAM_OFE_ANO_REG"), (String) g.get("CAM_OFE_NUM_SEC")));
    }

    /** Duplicates found: the registration is undone and the offer comes back with their count, without an error. */
    @Test
    public void registrarOfertaConDuplicadasNoRegistra() throws Exception {
        String bda = altaAutomatica();
        // Same NIF as fixture offer 100 plus occupation 72121017 makes offer 100 a duplicate.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'COPIAR', clave: 'registrarOferta', datos: [{infoOfe: {"
                + "CAM_OFE_IDE_OFE_BDA: '" + bda + "', CAM_EPR_IDE: 'B08000001', CAM_OFE_COD_OCU_PRI: '72121017'}, ctrlDuplEntreCCAA: true}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map ofe = (Map) dato0(r).get("infoOfe");
        // The count and the list of duplicates come back in infoOfe instead of as errors.
        assertEquals("1", ofe.get("CAM_OFE_NUM_OFE_DUP"));
        assertEquals("100", ((Map) ((List) ofe.get("AGR_OFE_LIS_OFE_DUP")).get(0)).get("CAM_OFE_IDE_OFE_BDA"));
        assertEquals("01", guardada(bda).get("CAM_OFE_COD_SIT_OFE"));
        assertNull(Almacen.primera("TAULELL", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", bda)));
    }

    @Test
    public void registrarOfertaInexistenteDaEROFE0056() throws Exception {
        // Registering a missing offer gives EROFE0056 as a field error.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'ALTA', clave: 'registrarOferta',"
                + " datos: [{infoOfe: {CAM_OFE_IDE_OFE_BDA: '7777'}}]}");
        assertEquals("EROFE0056", r.getMapaMsgErrores().get("CAM_OFE_ANO_REG"));
        // EROFE0005 is the code UtilesServidorReglas.getResultMap adds for a whole-process
        // failure, so a missing offer must not be reported that way.
        assertFalse(codigos(r).contains("EROFE0005"));
    }

    /** An offer of EURES origin in Spain is registered with its regional, state and EURES diffusions. */
    @Test
    public void registrarOfertaEuresSolicitaSusDifusiones() throws Exception {
        String bda = altaAutomatica();
        // CAM_OFE_TIP_OFE_EUR '1' marks EURES origin, and the far-off limit dates keep every
        // diffusion open.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'ALTA', clave: 'registrarOferta', datos: [{infoOfe: {"
                + "CAM_OFE_IDE_OFE_BDA: '" + bda + "', CAM_OFE_TIP_OFE_EUR: '1', CAM_OFE_FEC_INI_DIF_EST_OFE: '17/12/2026 00:00:00',"
                + " CAM_OFE_FEC_LIM_DIF_EST_OFE: '31/01/2099 00:00:00', CAM_OFE_FEC_REG_EUR: '17/12/2026 00:00:00', CAM_OFE_FEC_FIN_GES_EUR: '31/01/2099 00:00:00'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Map g = guardada(bda);
        assertEquals("3", g.get("CAM_OFE_ESTADO_EURES"));
        // The automatic diffusion ends one day before the state limit: 31/01/2099 gives
        // 30/01/2099.
        assertEquals("30/01/2099 00:00:00", ((Map) ((List) g.get("AGR_OFE_DAT_DIF_AUT")).get(0)).get("CAM_OFE_FEC_FIN_DIF_AUT"));
        // Exactly one state and one EURES diffusion per registration.
        assertEquals(1, Almacen.buscar("DIFUSIONES_ESTATALES", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", bda)).size());
        assertEquals(1, Almacen.buscar("DIFUSIONES_EURES", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", bda)).size());
    }

    @Test
    public void activacionEprEplDesdeElAlta() throws Exception {
        // NIF B17000003 is expected to resolve to fixture employer 7003. This matches
        // MantenEpr.activaEprAltaOfe, which reuses the existing row and sets CAM_EPR_ACT to "S".
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'ALTA', clave: 'CMD_ACTIVACION_OFE_EPR', datos: [{infoEpr: {CAM_EPR_IDE: 'B17000003'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        assertEquals("7003", ((Map) dato0(r).get("infoEpr")).get("CAM_EPR_COD"));
        assertEquals("S", Almacen.primera("EMPRESARIOS", Almacen.mapa("CAM_EPR_COD", "7003")).get("CAM_EPR_ACT"));
        // The account is given by régimen, provincia and número. Whether it is found or newly
        // numbered, the returned CAM_EPL_COD must point to a row of employer 7003.
        r = pide("{despachador: 'T', proceso: 'ALTA', clave: 'CMD_ACTIVACION_OFE_EPL', datos: [{infoEpl:"
                + " {CAM_EPR_IDE: 'B17000003', CAM_EPL_REG_COT: '0111', CAM_EPL_PRO_COT: '17', CAM_EPL_NUM_SEC: '1111111'}}]}");
        assertTrue(r.getMapaMsgErrores().toString(), r.getMapaMsgErrores().isEmpty());
        Object nueva = ((Map) dato0(r).get("infoEpl")).get("CAM_EPL_COD");
        assertEquals("7003", Almacen.primera("CUENTAS_COTIZACION", Almacen.mapa("CAM_EPL_COD", nueva)).get("CAM_EPR_COD"));
        // ULTIMA_CC takes the last CUENTAS_COTIZACION row of employer 7001, expected to be 8003.
        // EMPL_COD_RET must pass through unchanged, since activation only adds fields to infoEpl.
        r = pide("{despachador: 'T', proceso: 'ALTA', clave: 'CMD_ACTIVACION_OFE_EPL_ULTIMA_CC', datos: [{infoEpl: {CAM_EPR_COD: '7001', EMPL_COD_RET: '4'}}]}");
        Map epl = (Map) dato0(r).get("infoEpl");
        assertEquals("8003", epl.get("CAM_EPL_COD"));
        assertEquals("4", epl.get("EMPL_COD_RET"));
        assertEquals("S", Almacen.primera("CUENTAS_COTIZACION", Almacen.mapa("CAM_EPL_COD", "8003")).get("CAM_EPL_ACT"));
    }

    @Test
    public void activacionEprSinNifDaEROFE0193() throws Exception {
        // Without CAM_EPR_IDE the NIF field gets EROFE0002, as in MantenEpr.activaEprAltaOfe,
        // alongside the general EROFE0193.
        InterfaceInfoProceso r = pide("{despachador: 'T', proceso: 'ALTA', clave: 'CMD_ACTIVACION_OFE_EPR', datos: [{infoEpr: {CAM_EPR_RAZ_SOC: 'Sin NIF SL'}}]}");
        assertTrue(codigos(r).contains("EROFE0193"));
        assertEquals("EROFE0002", r.getMapaMsgErrores().get("CAM_EPR_IDE"));
        // A refused activation stores no employer row.
        assertNull(Almacen.primera("EMPRESARIOS", Almacen.mapa("CAM_EPR_RAZ_SOC", "Sin NIF SL")));
    }
}
