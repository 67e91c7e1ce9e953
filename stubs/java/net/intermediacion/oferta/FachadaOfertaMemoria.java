/* Stand-in for the host platform: the offers facade, working on the in-memory store (local.datos.Almacen). */
package net.intermediacion.oferta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Iterator;
import local.datos.Almacen;
import local.datos.FachadaMemoria;
import net.util.DeepClone;
import net.intermediacion.clases.fecha.FechaException;
import local.seguridad.InterfaceSesionUsuario;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoGrupoPlantilla;
import net.obj.InfoOfe;
import net.obj.InfoPlantillaOferta;

public class FachadaOfertaMemoria extends FachadaMemoria implements EJBFachadaOferta {
    /** CAM_OFE_COD_SIT_OFE of an offer that has its provisional identity and is not registered yet. */
    public static final String SITUACION_PENDIENTE_REGISTRO = "01";
    /** CAM_OFE_EST_OFE of an offer in force, the one a new offer gets unless the caller gives another. */
    public static final String ESTADO_VIGENTE = "4";
    /** The data layer's error for an offer that does not exist. */
    public static final String NO_EXISTE = "OFE0002";

    /** The stored offer of an identity, or null. */
    static InfoOfe oferta(String codAut, String anoReg, String numSec) {
        return (InfoOfe) Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_COD_AUT", codAut, "CAM_OFE_ANO_REG", anoReg, "CAM_OFE_NUM_SEC", numSec));
    }

    /** An answer for an absent offer: an InfoOfe whose ERRORES hold OFE0002. */
    static InfoOfe noExiste() {
        InfoOfe o = new InfoOfe();
        o.addError(NO_EXISTE);
        return o;
    }

    /** What the caller gets of a stored offer: a copy with an empty ERRORES list, or noExiste() for null. */
    static InfoOfe copia(Map guardada) {
        if (guardada == null) return noExiste();
        InfoOfe o = (InfoOfe) DeepClone.clone(guardada);
        o.setErrores(new ArrayList());
        return o;
    }

    /** Writes the given fields into a stored offer: a copy of each, ERRORES left out. */
    static void guarda(InfoOfe guardada, Map datos) {
        Map c = (Map) DeepClone.clone(new HashMap(datos));
        c.remove("ERRORES");
        guardada.putAll(c);
    }

    /** The stored offer with the BDA id of the given one, or null (also when it has none). */
    static InfoOfe guardada(Map o) {
        return o.get("CAM_OFE_IDE_OFE_BDA") == null ? null : (InfoOfe) Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", o.get("CAM_OFE_IDE_OFE_BDA")));
    }

    /** Writes a diffusion's fields into the stored offer and keeps a row of the request in the given table. */
    static InfoOfe difunde(InfoOfe infoOfe, Map campos, String tabla) {
        InfoOfe guardada = guardada(infoOfe);
        if (guardada == null) return noExiste();
        guarda(guardada, campos);
        HashMap fila = new HashMap(campos);
        fila.put("CAM_OFE_IDE_OFE_BDA", guardada.get("CAM_OFE_IDE_OFE_BDA"));
        fila.put("FECHA_SOLICITUD", new Fecha().fechaAString());
        Almacen.tabla(tabla).add(fila);
        InfoOfe r = copia(guardada);
        guarda(r, infoOfe); // the caller's offer comes back as sent (its other groups too), over the stored fields
        return r;
    }

    /** The criteria on offer fields (CAM_OFE_*) of a search screen. */
    static HashMap criteriosOferta(Map criterios) {
        HashMap c = new HashMap();
        if (criterios != null)
            for (Iterator it = criterios.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (String.valueOf(e.getKey()).startsWith("CAM_OFE_")) c.put(e.getKey(), e.getValue());
            }
        return c;
    }

    /** A row of a search result: the offer's own fields, without its groups. */
    static HashMap resumen(InfoOfe o) {
        HashMap fila = new HashMap();
        for (Iterator it = o.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (String.valueOf(e.getKey()).startsWith("CAM_OFE_")) fila.put(e.getKey(), e.getValue());
        }
        return fila;
    }

    /** Whether the user's entity manages the offer, or shares its management. */
    static boolean esDeLaEntidad(InterfaceSesionUsuario isu, Map o) {
        String ent = isu.getIdEntidadGestora();
        if (ent == null || ent.equals(o.get("CAM_OFE_ENT_GES_GES"))) return true;
        List compartida = (List) o.get("AGR_OFE_DAT_GES_COM");
        if (compartida != null)
            for (Iterator it = compartida.iterator(); it.hasNext();)
                if (ent.equals(((Map) it.next()).get("CAM_OFE_ENT_GES_COM"))) return true;
        return false;
    }

    // ==================== Shared by several areas ====================


    public boolean existeOfertaGestion(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec) {
        return oferta(codAut, anoReg, numSec) != null;
    }

    public boolean existeOfertaGestion(InterfaceSesionUsuario isu, String ideBda, boolean completa, String modulo, String proceso) {
        return Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", ideBda)) != null;
    }

    /** The BDA id of the job-board row of the offer (rows are keyed by the offer's BDA id), or "-1". */
    public String existeTaulell(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec) {
        InfoOfe o = oferta(codAut, anoReg, numSec);
        Map fila = o == null ? null : Almacen.primera("TAULELL", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", o.get("CAM_OFE_IDE_OFE_BDA")));
        return fila == null ? "-1" : (String) fila.get("CAM_OFE_IDE_OFE_BDA");
    }

    public Fecha getFechaUltModiOfeFinPeriEsta(InterfaceSesionUsuario isu) {
        Map fila = Almacen.primera("CIERRE_ESTADISTICO", null);
        try {
            return fila == null || fila.get("FECHA") == null ? null : new Fecha((String) fila.get("FECHA"));
        } catch (FechaException e) {
            return null;
        }
    }

    public InfoOfe getOfertaGestion(InterfaceSesionUsuario isu, String ideBda) {
        return copia(Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", ideBda)));
    }

    public InfoOfe getOfertaGestion(InterfaceSesionUsuario isu, String ideBda, boolean completa) {
        return getOfertaGestion(isu, ideBda);
    }

    public InfoOfe getOfertaGestion(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, String modulo, String proceso) {
        return copia(oferta(codAut, anoReg, numSec));
    }

    /** The offer; complete, with its job-board row (table TAULELL) as AGR_OFE_TAULELL when it has one. */
    public InfoOfe getOfertaGestion(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, boolean completa, String modulo, String proceso) {
        InfoOfe o = copia(oferta(codAut, anoReg, numSec));
        Map taulell = completa ? Almacen.primera("TAULELL", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", o.get("CAM_OFE_IDE_OFE_BDA"))) : null;
        if (taulell != null && o.getErrores().isEmpty()) o.put("AGR_OFE_TAULELL", DeepClone.clone(new HashMap(taulell)));
        return o;
    }

    public InfoOfe getOfertaGestion(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, ArrayList estados, String modulo, String proceso) {
        InfoOfe o = oferta(codAut, anoReg, numSec);
        return copia(o != null && (estados == null || estados.contains(o.get("CAM_OFE_EST_OFE"))) ? o : null);
    }

    public InfoOfe getOfertaGestionCompartida(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, ArrayList estados, String modulo, String proceso) {
        InfoOfe o = getOfertaGestion(isu, codAut, anoReg, numSec, estados, modulo, proceso);
        if (o.getErrores().isEmpty() && !esDeLaEntidad(isu, o)) o = noExiste();
        return o;
    }

    public ArrayList getOfertasCriterios(InterfaceSesionUsuario isu, HashMap criterios, String modulo, String proceso) {
        ArrayList res = new ArrayList();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, criteriosOferta(criterios)).iterator(); it.hasNext();)
            res.add(resumen((InfoOfe) it.next()));
        return res;
    }

    public ArrayList getOfertasCriteriosCompartidas(InterfaceSesionUsuario isu, HashMap criterios, String modulo, String proceso) {
        ArrayList res = new ArrayList();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, criteriosOferta(criterios)).iterator(); it.hasNext();) {
            InfoOfe o = (InfoOfe) it.next();
            if (esDeLaEntidad(isu, o)) res.add(resumen(o));
        }
        return res;
    }

    public void insertaOfertaTaulell(InterfaceSesionUsuario isu, HashMap taulell) {
        Almacen.tabla("TAULELL").add(DeepClone.clone(taulell));
    }

    /** Writes the job-board row of the offer's BDA id, or adds it; with no id, like an update with no key, it changes no row. */
    public void modificaOfertaTaulell(InterfaceSesionUsuario isu, HashMap taulell) {
        if (taulell.get("CAM_OFE_IDE_OFE_BDA") == null) return;
        Map fila = Almacen.primera("TAULELL", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", taulell.get("CAM_OFE_IDE_OFE_BDA")));
        if (fila == null) Almacen.tabla("TAULELL").add(DeepClone.clone(taulell));
        else fila.putAll((Map) DeepClone.clone(taulell));
    }

    public InfoOfe modificarDifusionAmbitoAutonomico(InterfaceSesionUsuario isu, InfoOfe infoOfe, ArrayList medios) {
        InfoOfe guardada = guardada(infoOfe);
        if (guardada == null) return noExiste();
        List filas = guardada.getDifusionesAutonomicas();
        for (Iterator it = infoOfe.getDifusionesAutonomicas().iterator(); it.hasNext();) {
            Map d = (Map) it.next();
            Map previa = null;
            for (Iterator jt = filas.iterator(); jt.hasNext();) {
                Map f = (Map) jt.next();
                if (d.get("CAM_OFE_MED_DIF_AUT") != null && d.get("CAM_OFE_MED_DIF_AUT").equals(f.get("CAM_OFE_MED_DIF_AUT"))) previa = f;
            }
            String estado = (String) d.get("CAM_ESTADO");
            if ("2".equals(estado)) {
                if (previa != null) filas.remove(previa);
            } else if (previa != null) {
                previa.putAll((Map) DeepClone.clone(new HashMap(d)));
            } else if ("3".equals(estado) || "1".equals(estado)) {
                filas.add(DeepClone.clone(d));
            }
        }
        return copia(guardada);
    }

    public InfoOfe modificarOferta(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        InfoOfe guardada = (InfoOfe) Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", infoOfe.get("CAM_OFE_IDE_OFE_BDA")));
        if (guardada == null) return noExiste();
        guarda(guardada, infoOfe);
        guardada.put("CAM_OFE_FEC_ULT_MOD", new Fecha().fechaAString());
        return copia(guardada);
    }

    public InfoOfe setDatosIniciales(InterfaceSesionUsuario isu, InfoOfe infoOfe, String situacion) {
        InfoOfe nueva = new InfoOfe();
        guarda(nueva, infoOfe);
        String ahora = new Fecha().fechaAString();
        nueva.put("CAM_OFE_IDE_OFE_BDA", String.valueOf(Almacen.siguiente("OFERTA")));
        nueva.put("CAM_OFE_ANO_REG", String.valueOf(new Fecha().getAgno()));
        nueva.put("CAM_OFE_NUM_SEC", String.valueOf(Almacen.siguiente("OFERTA_" + nueva.get("CAM_OFE_COD_AUT") + "_" + nueva.get("CAM_OFE_ANO_REG"))));
        nueva.put("CAM_OFE_IDE_OFE", nueva.get("CAM_OFE_COD_AUT") + "-" + nueva.get("CAM_OFE_ANO_REG") + "-" + nueva.get("CAM_OFE_NUM_SEC"));
        if (nueva.get("CAM_OFE_EST_OFE") == null) nueva.put("CAM_OFE_EST_OFE", ESTADO_VIGENTE);
        if (nueva.get("CAM_OFE_COD_SIT_OFE") == null) nueva.put("CAM_OFE_COD_SIT_OFE", situacion);
        nueva.put("CAM_OFE_FEC_ALT", ahora);
        nueva.put("CAM_OFE_FEC_SIT_OFE", ahora);
        nueva.put("CAM_OFE_FEC_ULT_MOD", ahora);
        Almacen.tabla(Almacen.OFERTAS).add(nueva);
        return copia(nueva);
    }

    public InfoOfe solicitarDifusionEURES(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return difunde(infoOfe, infoOfe.getDifusionEURES(), "DIFUSIONES_EURES");
    }

    public InfoOfe solicitarDifusionEstatal(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        String error = errorFechasDifusionEstatal(infoOfe);
        if (error != null) return conError(infoOfe, error);
        return difunde(infoOfe, infoOfe.getDifusionEstatal(), "DIFUSIONES_ESTATALES");
    }

    // ==================== end of 0 ====================


    // ==================== A1: SrvAltaOferta, SrvCompletar, SrvCopiar, SrvModificarOferta ====================

    /** Fields that the facade keeps itself: a tab write or a registration does not take them from the screen. */
    private static final List PROPIOS = java.util.Arrays.asList(new String[] {"CAM_OFE_IDE_OFE_BDA",
            "CAM_OFE_COD_AUT", "CAM_OFE_ANO_REG", "CAM_OFE_NUM_SEC", "CAM_OFE_IDE_OFE", "CAM_OFE_EST_OFE", "CAM_OFE_COD_SIT_OFE"});
    /** Situations of a registered offer that is still open (a duplicate is looked for among them). */
    private static final List ABIERTAS = java.util.Arrays.asList(new String[] {"02", "03", "04", "05"});

    /** Writes one tab into the stored offer: the screen's CAM_* fields (not its groups) and, row by row, the groups of the tab. */
    private static InfoOfe pestana(InfoOfe infoOfe, String[] grupos) {
        InfoOfe guardada = guardada(infoOfe);
        if (guardada == null) return noExiste();
        for (Iterator it = infoOfe.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (String.valueOf(e.getKey()).startsWith("CAM_") && !(e.getValue() instanceof List || e.getValue() instanceof Map || PROPIOS.contains(e.getKey())))
                guardada.put(e.getKey(), e.getValue());
        }
        for (int i = 0; i < grupos.length; i++) filas(guardada, grupos[i], (List) infoOfe.get(grupos[i]));
        guardada.put("CAM_OFE_FEC_ULT_MOD", new Fecha().fechaAString());
        return copia(guardada);
    }

    /**
     * Applies the rows of a group by their CAM_ESTADO: "3" new (given its key CAM_PK_&lt;group&gt; when it has none),
     * "1" modified and "2" deleted (the stored row with the same key); a row without a state is left as stored.
     */
    private static void filas(InfoOfe guardada, String grupo, List filas) {
        if (filas == null) return;
        if (!(guardada.get(grupo) instanceof List)) guardada.put(grupo, new ArrayList());
        List guardadas = (List) guardada.get(grupo);
        String pk = "CAM_PK_" + grupo;
        for (Iterator it = filas.iterator(); it.hasNext();) {
            HashMap fila = (HashMap) DeepClone.clone(new HashMap((Map) it.next()));
            String estado = (String) fila.remove("CAM_ESTADO");
            Map previa = null;
            for (Iterator jt = guardadas.iterator(); jt.hasNext() && fila.get(pk) != null;) {
                Map g = (Map) jt.next();
                if (fila.get(pk).equals(g.get(pk))) previa = g;
            }
            if ("3".equals(estado)) {
                if (fila.get(pk) == null) fila.put(pk, String.valueOf(Almacen.siguiente(pk)));
                guardadas.add(fila);
            } else if ("1".equals(estado) && previa != null) {
                previa.putAll(fila);
            } else if ("2".equals(estado) && previa != null) {
                guardadas.remove(previa);
            }
        }
    }

    /** The state and EURES diffusion requests of the offer, under AGR_OFE_DAT_DIF_EST and AGR_OFE_DAT_DIF_EUR. */
    public InfoOfe consultarHistEuresIEstatal(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        if (guardada(infoOfe) == null) return noExiste();
        InfoOfe o = copia(infoOfe);
        HashMap c = Almacen.mapa("CAM_OFE_IDE_OFE_BDA", infoOfe.get("CAM_OFE_IDE_OFE_BDA"));
        o.put("AGR_OFE_DAT_DIF_EST", DeepClone.clone(new ArrayList(Almacen.buscar("DIFUSIONES_ESTATALES", c))));
        o.put("AGR_OFE_DAT_DIF_EUR", DeepClone.clone(new ArrayList(Almacen.buscar("DIFUSIONES_EURES", c))));
        return o;
    }

    /** Adds to the offer a regional diffusion to the whole network from inicio to fin, for its EURES diffusion. */
    public InfoOfe generarDifuAutoParaEURES(InterfaceSesionUsuario isu, InfoOfe infoOfe, Fecha inicio, Fecha fin) {
        InfoOfe guardada = guardada(infoOfe);
        if (guardada == null) return noExiste();
        HashMap d = Almacen.mapa("CAM_OFE_MED_DIF_AUT", net.obj.InfoDifusionAutonomica.MEDIO_TOTA_XARXA,
                "CAM_OFE_FEC_INI_DIF_AUT", inicio.fechaAString(), "CAM_OFE_FEC_FIN_DIF_AUT", fin.fechaAString());
        guardada.getDifusionesAutonomicas().add(DeepClone.clone(d));
        InfoOfe o = copia(infoOfe);
        o.getDifusionesAutonomicas().add(d);
        return o;
    }

    /** Stores the EURES diffusion state (CAM_OFE_ESTADO_EURES) of the offer. */
    public InfoOfe modificarEstadoDifusionEURES(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        InfoOfe guardada = guardada(infoOfe);
        if (guardada == null) return noExiste();
        guardada.put("CAM_OFE_ESTADO_EURES", infoOfe.get("CAM_OFE_ESTADO_EURES"));
        return copia(guardada);
    }

    /**
     * Registers a stored offer with the screen's fields: state 4, situation 03, registration date now. With
     * ctrlDuplEntreCCAA, the open registered offers of any community with the same employer (CAM_EPR_IDE) and main
     * occupation are duplicates: then nothing is written and the offer comes back with their count
     * (CAM_OFE_NUM_OFE_DUP) and list (AGR_OFE_LIS_OFE_DUP).
     */
    public InfoOfe registrarOferta(InterfaceSesionUsuario isu, InfoOfe infoOfe, boolean ctrlDuplEntreCCAA) {
        InfoOfe guardada = guardada(infoOfe);
        if (guardada == null) return noExiste();
        ArrayList duplicadas = new ArrayList();
        if (ctrlDuplEntreCCAA && infoOfe.get("CAM_EPR_IDE") != null && infoOfe.get("CAM_OFE_COD_OCU_PRI") != null)
            for (Iterator it = Almacen.buscar(Almacen.OFERTAS, Almacen.mapa("CAM_EPR_IDE", infoOfe.get("CAM_EPR_IDE"),
                    "CAM_OFE_COD_OCU_PRI", infoOfe.get("CAM_OFE_COD_OCU_PRI"), "CAM_OFE_COD_SIT_OFE", ABIERTAS,
                    "CAM_OFE_EST_OFE", java.util.Arrays.asList(new String[] {"2", "3", "4"}))).iterator(); it.hasNext();) {
                InfoOfe o = (InfoOfe) it.next();
                if (o != guardada) duplicadas.add(resumen(o));
            }
        if (!duplicadas.isEmpty()) {
            InfoOfe o = copia(guardada);
            o.put("CAM_OFE_NUM_OFE_DUP", String.valueOf(duplicadas.size()));
            o.put("AGR_OFE_LIS_OFE_DUP", duplicadas);
            return o;
        }
        pestana(infoOfe, new String[0]);
        String ahora = new Fecha().fechaAString();
        guardada.put("CAM_OFE_EST_OFE", "4");
        guardada.put("CAM_OFE_COD_SIT_OFE", "03");
        guardada.put("CAM_OFE_FEC_REG", ahora);
        guardada.put("CAM_OFE_FEC_SIT_OFE", ahora);
        guardada.put("CAM_OFE_NUM_OFE_DUP", "0");
        return copia(guardada);
    }

    public InfoOfe setPestanaIdentificacionDatosOferente(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[0]);
    }

    public InfoOfe setPestanaSeleccion(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_DAT_DIR_SEL"});
    }

    public InfoOfe setPestanaUbicacion(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_DAT_UBI_ITI"});
    }

    public InfoOfe setPestanaOcupacionesSolicitadas(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_DAT_OCU_ALT"});
    }

    public InfoOfe setPestanaDatosContractuales(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[0]);
    }

    public InfoOfe setPestanaRequisitosGenerales(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_VEH_DIS", "AGR_OFE_PRM_CON"});
    }

    public InfoOfe setPestanaCapacidadesDiscapacidades(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_DIS", "AGR_OFE_CAP"});
    }

    public InfoOfe setPestanaRequisitosFormacion(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_DAT_TIT", "AGR_OFE_DAT_ESP_FOR_FO", "AGR_OFE_DAT_FOR_REQ"});
    }

    public InfoOfe setPestanaFormacionRequeridaIdiomas(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_DAT_IDI"});
    }

    public InfoOfe setPestanaOtrosConocimientos(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_DAT_CON_INF", "AGR_OFE_CAR_CER_PRO", "AGR_OFE_DAT_CON_ESP"});
    }

    public InfoOfe setPestanaOtrasExperiencias(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[0]);
    }

    public InfoOfe setPestanaDatosDesempleo(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[0]);
    }

    public InfoOfe setPestanaBusquedaCandidatos(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_DAT_AMB_TER_BUS"});
    }

    public InfoOfe setPestanaServicios(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_SER_REQ", "AGR_OFE_SER_OFR", "AGR_OFE_SER_INI", "AGR_OFE_SER_OFE2"});
    }

    public InfoOfe setPestanaColectivoProtegido(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_COL_PRO"});
    }

    public InfoOfe setPestanaCertificatsUnitatsCompetencia(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[] {"AGR_OFE_CER_PRO", "AGR_OFE_UNI_COM"});
    }

    public InfoOfe setPestanaColQ(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return pestana(infoOfe, new String[0]);
    }

    // ==================== end of A1 ====================


    // ==================== A2: SrvAltaOfertaFA, SrvAuxiliaresOferta ====================


    /** Whether an offer holds the external (FA) id, as sent or as a diffusion stores it ("FA" + the id padded to 8 digits). */
    public boolean existeIDFA(InterfaceSesionUsuario isu, String idFA) {
        String guardado = idFA == null ? null : "FA" + "00000000".substring(Math.min(8, idFA.length())) + idFA;
        return ofertaFA(idFA) != null || ofertaFA(guardado) != null;
    }

    /** The CV interval for the offer's posts (CAM_OFE_NUM_PUE_GES, else CAM_OFE_NUM_PUE_OFE): the row of table
     *  INTERVALOS_CV_PUESTO whose range CAM_OFE_NUM_PUE_MIN..CAM_OFE_NUM_PUE_MAX holds it; empty when none does. */
    public HashMap getIntervaloCurriculums(InterfaceSesionUsuario isu, Map datos) {
        Object pue = datos.get("CAM_OFE_NUM_PUE_GES") != null ? datos.get("CAM_OFE_NUM_PUE_GES") : datos.get("CAM_OFE_NUM_PUE_OFE");
        HashMap res = new HashMap();
        if (pue == null) return res;
        int n = Integer.parseInt(String.valueOf(pue));
        for (Iterator it = Almacen.tabla("INTERVALOS_CV_PUESTO").iterator(); it.hasNext();) {
            Map f = (Map) it.next();
            if (n >= Integer.parseInt((String) f.get("CAM_OFE_NUM_PUE_MIN")) && n <= Integer.parseInt((String) f.get("CAM_OFE_NUM_PUE_MAX"))) {
                res.put("CAM_OFE_VAL_MIN_CVS_PER", f.get("CAM_OFE_VAL_MIN_CVS_PER"));
                res.put("CAM_OFE_VAL_MAX_CVS_PER", f.get("CAM_OFE_VAL_MAX_CVS_PER"));
                break;
            }
        }
        return res;
    }

    /** The training levels (code list NIVPTINT, in its order) from the given minimum level up; empty for an unknown level. */
    public ArrayList getNivelesFormativos(InterfaceSesionUsuario isu, String nivelMinimo) {
        ArrayList niveles = new ArrayList(isu.getElementos("NIVPTINT", null).keySet());
        int i = niveles.indexOf(nivelMinimo);
        return i < 0 ? new ArrayList() : new ArrayList(niveles.subList(i, niveles.size()));
    }

    /** The other registered offers of the offer's community that hold the same value in every field whose
     *  indicator is "S": employer, occupation, professional level, post, contract relation. */
    public ArrayList getOfertasDuplicadasComunidadAprox(InterfaceSesionUsuario isu, String emp, String ocu, String nvp, String pue, String trl, HashMap datos) {
        String[][] campos = {{emp, "CAM_OFE_IDE_EMP"}, {ocu, "CAM_OFE_COD_OCU_PRI"}, {nvp, "CAM_OFE_NIV_PRO_PRI"}, {pue, "CAM_OFE_DES_PUE_TRA"}, {trl, "CAM_OFE_TIP_REL_CON"}};
        HashMap criterios = Almacen.mapa("CAM_OFE_COD_AUT", datos.get("CAM_OFE_COD_AUT"), "CAM_OFE_EST_OFE", java.util.Arrays.asList("2", "3", "4"));
        for (int i = 0; i < campos.length; i++)
            if ("S".equals(campos[i][0])) criterios.put(campos[i][1], datos.get(campos[i][1]) == null ? "-" : datos.get(campos[i][1]));
        ArrayList res = new ArrayList();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, criterios).iterator(); it.hasNext();) {
            InfoOfe o = (InfoOfe) it.next();
            if (!o.get("CAM_OFE_IDE_OFE_BDA").equals(datos.get("CAM_OFE_IDE_OFE_BDA"))) res.add(resumen(o));
        }
        return res;
    }

    /** The template of a code (and group, when given), table PLANTILLAS; empty when absent. */
    public Object getPlantillaCompletaOferta(InterfaceSesionUsuario isu, String codigo, String grupo) {
        InfoPlantillaOferta p = new InfoPlantillaOferta();
        Map fila = codigo == null ? null : Almacen.primera("PLANTILLAS", Almacen.mapa("CAM_OFE_PLA_OFE", codigo, "CAM_OFE_GRU_PLA", grupo));
        if (fila != null) p.putAll((Map) DeepClone.clone(new HashMap(fila)));
        return p;
    }

    public Map getPlantillaOferta(InterfaceSesionUsuario isu, String codigo) {
        return (Map) getPlantillaCompletaOferta(isu, codigo, null);
    }

    /** Keeps the duplicate-control decision (table HISTORIAL_OFERTAS_DUPLICADAS), with its user and date. */
    public void insertaHistorialOfertasDuplicadas(InterfaceSesionUsuario isu, HashMap datos) {
        HashMap fila = (HashMap) DeepClone.clone(datos);
        fila.put("USUARIO", isu.getIdUsuario());
        fila.put("FECHA", new Fecha().fechaAString());
        Almacen.tabla("HISTORIAL_OFERTAS_DUPLICADAS").add(fila);
    }

    /** Whether some offer was made from the template. */
    public Boolean isPlantillaUtilizada(InterfaceSesionUsuario isu, String codigo) {
        return Boolean.valueOf(codigo != null && Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_PLA_OFE", codigo)) != null);
    }

    /** State diffusion of an external (FA) offer, found by its BDA id or else by its FA id: its FA id and the
     *  dates given are written and the request kept in DIFUSIONES_ESTATALES. */
    public InfoOfe solicitarDifusionsFA(InterfaceSesionUsuario isu, InfoOfe infoOfe, Fecha inicio, Fecha fin) {
        Map guardada = infoOfe.get("CAM_OFE_IDE_OFE_BDA") != null ? guardada(infoOfe) : ofertaFA((String) infoOfe.get("CAM_OFE_ID_OFE_FA"));
        if (guardada == null) return noExiste();
        HashMap campos = Almacen.mapa("CAM_OFE_ID_OFE_FA", infoOfe.get("CAM_OFE_ID_OFE_FA"));
        if (inicio != null) campos.put("CAM_OFE_FEC_INI_DIF_EST_OFE", inicio.fechaAString());
        if (fin != null) campos.put("CAM_OFE_FEC_LIM_DIF_EST_OFE", fin.fechaAString());
        return difunde(new InfoOfe(Almacen.mapa("CAM_OFE_IDE_OFE_BDA", guardada.get("CAM_OFE_IDE_OFE_BDA"))), campos, "DIFUSIONES_ESTATALES");
    }

    private static InfoOfe ofertaFA(String idFA) {
        return idFA == null || idFA.length() == 0 ? null : (InfoOfe) Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_ID_OFE_FA", idFA));
    }

    // ==================== end of A2 ====================


    // ==================== B: situation changes and batch runs ====================

    /*
     * Situations (CAM_OFE_COD_SIT_OFE) that the changes below use: 01 pending registration, 02 registered and not yet
     * managed, 03/04/05 under management, 06 concluded by coverage, 07 concluded, 08 concluded by expiry, 09 concluded
     * by error, 10 withdrawn (baja). The day limits the batches select by are parameters of tablas.txt.
     */
    private static final List ESTADOS_REGISTRADA = java.util.Arrays.asList(new String[] {"2", "3", "4"});
    private static final List SITUACIONES_EN_GESTION = java.util.Arrays.asList(new String[] {"03", "04", "05"});
    /** The data layer's error for a change that the offer's present situation does not allow. */
    public static final String SITUACION_NO_PERMITIDA = "SITUACION NO PERMITIDA";

    /** Moves the stored offer of the given one to a new situation when it is in one of those allowed (a comma list). */
    private static InfoOfe cambiaSituacion(InfoOfe infoOfe, String permitidas, String nueva, boolean conMotivo) {
        InfoOfe guardada = guardada(infoOfe);
        if (guardada == null) return noExiste();
        if (!java.util.Arrays.asList(permitidas.split(",")).contains(guardada.get("CAM_OFE_COD_SIT_OFE"))) {
            InfoOfe res = copia(guardada);
            res.addError(SITUACION_NO_PERMITIDA);
            return res;
        }
        String ahora = new Fecha().fechaAString();
        guardada.put("CAM_OFE_COD_SIT_OFE", nueva);
        guardada.put("CAM_OFE_FEC_SIT_OFE", ahora);
        guardada.put("CAM_OFE_FEC_ULT_MOD", ahora);
        if (conMotivo) guardada.put("CAM_OFE_MOT_CON", infoOfe.get("CAM_OFE_MOT_CON"));
        return copia(guardada);
    }

    /** Days from a stored date to today (negative for a later date); an unreadable date lies in no window. */
    private static int diasHastaHoy(Object fecha) {
        try {
            return new Fecha().diferenciaDias(new Fecha((String) fecha));
        } catch (FechaException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static int parametroEntero(InterfaceSesionUsuario isu, String nombre) {
        return Integer.parseInt(isu.getValor(nombre));
    }

    /** No value: absent, empty, or a count of zero. */
    private static boolean sinValor(Object valor) {
        return valor == null || "".equals(valor) || "0".equals(valor);
    }

    /** The registration date of an offer; a pending one has none yet and gives the date it was entered. */
    private static Object fechaRegistroOAlta(Map o) {
        return o.get("CAM_OFE_FEC_REG") != null ? o.get("CAM_OFE_FEC_REG") : o.get("CAM_OFE_FEC_ALT");
    }

    /** The given fields of a stored offer. */
    private static HashMap filaConCampos(Map o, String... nombres) {
        HashMap fila = new HashMap();
        for (int i = 0; i < nombres.length; i++) fila.put(nombres[i], o.get(nombres[i]));
        return fila;
    }

    /** Copies of the stored offers of the given rows (by CAM_OFE_IDE_OFE_BDA). */
    private static List ofertasDeFilas(List filas) {
        List res = new ArrayList();
        for (Iterator it = filas.iterator(); it.hasNext();) {
            Map o = Almacen.primera(Almacen.OFERTAS, filaConCampos((Map) it.next(), "CAM_OFE_IDE_OFE_BDA"));
            if (o != null) res.add(copia(o));
        }
        return res;
    }

    /** Withdraws a concluded offer (07, 08, or 09 concluded by error). */
    public InfoOfe bajaAutomatica(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return cambiaSituacion(infoOfe, "07,08,09", "10", false);
    }

    public InfoOfe bajaManual(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return cambiaSituacion(infoOfe, "07,08", "10", false);
    }

    /** Deletes the offer. */
    public void borrarOfertaAutomatico(InterfaceSesionUsuario isu, String ofeSec) {
        Almacen.tabla(Almacen.OFERTAS).remove(Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", ofeSec)));
    }

    public List completarOfertesProcAutCieEstaOfe(InterfaceSesionUsuario isu, String modulo, String proceso, List bloque) {
        return ofertasDeFilas(bloque);
    }

    /** Concludes a covered offer (06), with the reason it carries. */
    public void conclusionAutomatica(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        cambiaSituacion(infoOfe, "06", "07", true);
    }

    /** Concludes an expired offer under management (03, 04, 05), with the reason it carries. */
    public void conclusionAutomaticaCaducidad(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        cambiaSituacion(infoOfe, "03,04,05", "08", true);
    }

    /** Concludes an offer under management or covered, for the reason given, which is required. */
    public InfoOfe conclusionManual(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        if (infoOfe.get("CAM_OFE_MOT_CON") == null || "".equals(infoOfe.get("CAM_OFE_MOT_CON"))) {
            InfoOfe res = copia(guardada(infoOfe));
            res.addError("MOTIVO CONCLUSION OBLIGATORIO");
            return res;
        }
        return cambiaSituacion(infoOfe, "03,04,05,06", "07", true);
    }

    /** Concludes by error an offer that is still in its first situation under management (03). */
    public InfoOfe conclusionManualError(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        return cambiaSituacion(infoOfe, "03", "09", true);
    }

    /**
     * Unblocks the offer: clears the block (CAM_OFE_IND_BLO) that a search process puts on it. An absent offer gets
     * the data error in the errors of the given one.
     */
    public void desbloquearOferta(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        InfoOfe guardada = guardada(infoOfe);
        if (guardada == null) {
            infoOfe.addError(NO_EXISTE);
            return;
        }
        guardada.put("CAM_OFE_IND_BLO", "N");
        guardada.put("CAM_OFE_FEC_ULT_MOD", new Fecha().fechaAString());
    }

    public List getCambioSituacionAutomatico(InterfaceSesionUsuario isu, String modulo, String proceso) {
        return getCambioSituacionAutomaticoCompletar(isu, getCambioSituacionAutomaticoXTramos(isu, modulo, proceso), modulo, proceso);
    }

    public List getCambioSituacionAutomaticoCompletar(InterfaceSesionUsuario isu, List tramo, String modulo, String proceso) {
        return ofertasDeFilas(tramo);
    }

    /** The offers whose situation may change by itself: registered (state 4; 0 too) and past 02. */
    public List getCambioSituacionAutomaticoXTramos(InterfaceSesionUsuario isu, String modulo, String proceso) {
        List res = new ArrayList();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_EST_OFE", java.util.Arrays.asList(new String[] {"0", "4"}),
                "CAM_OFE_COD_SIT_OFE", java.util.Arrays.asList(new String[] {"03", "04", "05", "06", "07", "08", "09"}))).iterator(); it.hasNext();)
            res.add(filaConCampos((Map) it.next(), "CAM_OFE_IDE_OFE_BDA"));
        return res;
    }

    /** A registered offer, for a manual change of situation. */
    public Object getCambioSituacionManual(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, String modulo, String proceso) {
        InfoOfe o = oferta(codAut, anoReg, numSec);
        return copia(o != null && ESTADOS_REGISTRADA.contains(o.get("CAM_OFE_EST_OFE")) ? o : null);
    }

    /** Registered offers in state and EURES diffusion today that have no EURES identifier yet. */
    public List getOfertasDifusionEuresEstatales(InterfaceSesionUsuario isu) {
        List res = new ArrayList();
        String hoy = new Fecha().fechaAString();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_EST_OFE", ESTADOS_REGISTRADA)).iterator(); it.hasNext();) {
            InfoOfe o = (InfoOfe) it.next();
            if (o.isDifusionEstatal(hoy) && o.isDifusionEURES(hoy) && sinValor(o.get("CAM_OFE_IDE_EUR")))
                res.add(filaConCampos(o, "CAM_OFE_IDE_OFE_BDA", "CAM_OFE_COD_AUT", "CAM_OFE_ANO_REG", "CAM_OFE_NUM_SEC"));
        }
        return res;
    }

    /** Feina Activa offers (CAM_OFE_ID_OFE_FA) concluded by coverage (06). */
    public ArrayList getOfertasFeinaActivaConcluidasPorCobertura(InterfaceSesionUsuario isu) {
        ArrayList res = new ArrayList();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_EST_OFE", "4", "CAM_OFE_COD_SIT_OFE", "06")).iterator(); it.hasNext();) {
            Map o = (Map) it.next();
            if (!sinValor(o.get("CAM_OFE_ID_OFE_FA"))) res.add(filaConCampos(o, "CAM_OFE_IDE_OFE_BDA"));
        }
        return res;
    }

    /**
     * Registered offers with posts to consolidate at the close of a statistical period (extended, annulled or
     * automatically extended posts), changed since the last close when there is one.
     */
    public List getOfertasFinPeriEsta(InterfaceSesionUsuario isu, String modulo, String proceso, String fechaCierre) {
        List res = new ArrayList();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_EST_OFE", ESTADOS_REGISTRADA)).iterator(); it.hasNext();) {
            Map o = (Map) it.next();
            boolean pendiente = !sinValor(o.get("CAM_OFE_NUM_PUE_AMP")) || !sinValor(o.get("CAM_OFE_NUM_PUE_ANU"))
                    || !sinValor(o.get("CAM_OFE_NUM_PUE_AMP_AUT")) || !sinValor(o.get("CAM_OFE_NUM_PUE_AMP_AUT_ACE"));
            try {
                if (pendiente && (fechaCierre == null || new Fecha((String) o.get("CAM_OFE_FEC_ULT_MOD")).comparaFechas(new Fecha(fechaCierre)) >= 0))
                    res.add(filaConCampos(o, "CAM_OFE_IDE_OFE_BDA"));
            } catch (FechaException e) {
                // an offer with no readable date of change is left for the next close
            }
        }
        return res;
    }

    /** Offers pending registration for longer than OFE_PER_MAX_SIT_PEN days, to be deleted. */
    public List getOfertasPendienteRegistro(InterfaceSesionUsuario isu) {
        List res = new ArrayList();
        int max = parametroEntero(isu, "OFE_PER_MAX_SIT_PEN");
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_COD_SIT_OFE", SITUACION_PENDIENTE_REGISTRO)).iterator(); it.hasNext();) {
            Map o = (Map) it.next();
            if (diasHastaHoy(fechaRegistroOAlta(o)) > max) {
                HashMap fila = filaConCampos(o, "CAM_OFE_IDE_OFE", "CAM_OFE_IDE_OFE_BDA", "CAM_OFE_ENT_GES_GES", "CAM_OFE_COD_AUT", "CAM_OFE_ANO_REG", "CAM_OFE_NUM_SEC");
                fila.put("CAM_OFE_FEC_REG", fechaRegistroOAlta(o));
                res.add(fila);
            }
        }
        return res;
    }

    /**
     * One InfoOfe for each regional diffusion of an offer under management that ends within the next
     * OFE_DIA_AVI_FIN_DIF_AUT days: the offer's fields with the diffusion's end date and medium.
     */
    public List getOfertasPlazoFinalizacionDifusion(InterfaceSesionUsuario isu) {
        List res = new ArrayList();
        int plazo = parametroEntero(isu, "OFE_DIA_AVI_FIN_DIF_AUT");
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_EST_OFE", ESTADOS_REGISTRADA, "CAM_OFE_COD_SIT_OFE", SITUACIONES_EN_GESTION)).iterator(); it.hasNext();) {
            InfoOfe o = (InfoOfe) it.next();
            for (Iterator jt = o.getDifusionesAutonomicas().iterator(); jt.hasNext();) {
                Map d = (Map) jt.next();
                int dias = diasHastaHoy(d.get("CAM_OFE_FEC_FIN_DIF_AUT"));
                if (dias <= 0 && dias >= -plazo) {
                    InfoOfe aviso = new InfoOfe(resumen(o));
                    aviso.putAll(filaConCampos(d, "CAM_OFE_FEC_FIN_DIF_AUT", "CAM_OFE_MED_DIF_AUT"));
                    res.add(aviso);
                }
            }
        }
        return res;
    }

    public InfoOfe getRetrotraerConclusionCobertura(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, String modulo, String proceso) {
        return copia(oferta(codAut, anoReg, numSec));
    }

    /** Keeps the date of the last statistical close (table CIERRE_ESTADISTICO, read by getFechaUltModiOfeFinPeriEsta). */
    public void modicarFechaUltModiOfeFinPeriEsta(InterfaceSesionUsuario isu, Fecha fecha) {
        Map fila = Almacen.primera("CIERRE_ESTADISTICO", null);
        if (fila == null) Almacen.tabla("CIERRE_ESTADISTICO").add(fila = new HashMap());
        fila.put("FECHA", fecha.fechaAString());
    }

    /** Takes an offer concluded by coverage (06) back to the situation it names (CAM_OFE_COD_SIT_OFE_NUE; 03 when none), without its reason. */
    public InfoOfe retrotraerConclusionCobertura(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        String nueva = (String) infoOfe.get("CAM_OFE_COD_SIT_OFE_NUE");
        InfoOfe res = cambiaSituacion(infoOfe, "06", nueva == null || "".equals(nueva) ? "03" : nueva, false);
        if (res.getErrores().isEmpty()) {
            guardada(infoOfe).remove("CAM_OFE_MOT_CON");
            res.remove("CAM_OFE_MOT_CON");
        }
        return res;
    }

    // ==================== end of B ====================


    // ==================== C1: diffusion ====================

    /** Table of the offer fields that each diffusion type (a MEDIDIFUAU medium) shows, with their validity. */
    static final String CAMPOS_DIFUSION = "CAM_OFE_TIP_DIF";
    /** Table holding the one row of diffusion parameters. */
    static final String PARAMETROS_DIFUSION = "PARAMETROS_DIFUSION";
    /** The data layer's error for an offer that cannot be diffused, and for a state diffusion with wrong dates. */
    static final String NO_DIFUNDIBLE = "La oferta no es difundible";
    static final String FECHAS_DIFUSION = "FECHAS DE DIFUSION INCORRECTAS";

    /** A copy of the given offer with one error. */
    static InfoOfe conError(InfoOfe infoOfe, String error) {
        InfoOfe r = copia(infoOfe);
        r.addError(error);
        return r;
    }

    /** A stored date field as a Fecha (null when empty); a date that cannot be read is a data error. */
    static Fecha fecha(Object texto) throws net.intermediacion.clases.DatosException {
        try {
            return texto == null || "".equals(texto) ? null : new Fecha((String) texto);
        } catch (FechaException e) {
            throw new net.intermediacion.clases.DatosException("ERROR GENERAL DATOS");
        }
    }

    /** FECHAS_DIFUSION when a state diffusion date cannot be read or its limit is a day before its start, else null. */
    static String errorFechasDifusionEstatal(Map o) {
        try {
            Fecha ini = fecha(o.get("CAM_OFE_FEC_INI_DIF_EST_OFE")), lim = fecha(o.get("CAM_OFE_FEC_LIM_DIF_EST_OFE"));
            return ini != null && lim != null && lim.comparaFechas(ini, false) < 0 ? FECHAS_DIFUSION : null;
        } catch (net.intermediacion.clases.DatosException e) {
            return FECHAS_DIFUSION;
        }
    }

    /** Whether an offer may be diffused: situation 03, 04 or 05, registered (state neither 0 nor 1), a diffusible type. */
    static boolean difundible(Map o) {
        return java.util.Arrays.asList("03", "04", "05").contains(o.get("CAM_OFE_COD_SIT_OFE"))
                && !"0".equals(o.get("CAM_OFE_EST_OFE")) && !"1".equals(o.get("CAM_OFE_EST_OFE"))
                && java.util.Arrays.asList("A", "M", "F", "X", "D", "B", "P", "R").contains(o.get("CAM_OFE_TIP_OFE"));
    }

    /** The stored regional diffusions of an offer in a medium (a code or a list of codes; none: all of them). */
    static List difusiones(Map o, Object medio) {
        List res = new ArrayList();
        List todas = (List) o.get("AGR_OFE_DAT_DIF_AUT");
        if (todas != null)
            for (Iterator it = todas.iterator(); it.hasNext();) {
                Map d = (Map) it.next();
                if (Almacen.cumple(d, Almacen.mapa("CAM_OFE_MED_DIF_AUT", medio))) res.add(d);
            }
        return res;
    }

    /** A copy of an offer with its regional diffusions, only those of the given media when some are given. */
    static InfoOfe difusionOferta(String codAut, String anoReg, String numSec, List medios) {
        InfoOfe o = copia(oferta(codAut, anoReg, numSec));
        if (o.getErrores().isEmpty()) o.put("AGR_OFE_DAT_DIF_AUT", difusiones(o, medios));
        return o;
    }

    /** The offers that are diffused to the user's portal (they carry a Feina Activa id) and that the user's entity manages. */
    static List ofertasFeinaActiva(InterfaceSesionUsuario isu) {
        List res = new ArrayList();
        for (Iterator it = Almacen.tabla(Almacen.OFERTAS).iterator(); it.hasNext();) {
            InfoOfe o = (InfoOfe) it.next();
            if (o.get("CAM_OFE_ID_OFE_FA") != null && !"".equals(o.get("CAM_OFE_ID_OFE_FA")) && esDeLaEntidad(isu, o)) res.add(o);
        }
        return res;
    }

    /** The regional diffusions of type tipo of the offers whose field campo has a value. */
    static List difusionesConCampo(String campo, String tipo) {
        List res = new ArrayList();
        for (Iterator it = Almacen.tabla(Almacen.OFERTAS).iterator(); it.hasNext();) {
            Map o = (Map) it.next();
            if (o.get(campo) != null && !"".equals(o.get(campo))) res.addAll(difusiones(o, tipo));
        }
        return res;
    }

    public List consultaDifusioFeinaActivaResum(InterfaceSesionUsuario isu) {
        Map porSituacion = new java.util.TreeMap();
        for (Iterator it = ofertasFeinaActiva(isu).iterator(); it.hasNext();) {
            Object sit = ((Map) it.next()).get("CAM_OFE_COD_SIT_OFE");
            porSituacion.put(sit, Integer.valueOf(porSituacion.containsKey(sit) ? ((Integer) porSituacion.get(sit)).intValue() + 1 : 1));
        }
        List res = new ArrayList();
        for (Iterator it = porSituacion.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            res.add(Almacen.mapa("CAM_OFE_COD_SIT_OFE", e.getKey(), "NUM_OFERTAS", String.valueOf(e.getValue())));
        }
        return res;
    }

    public List consultaDifusioFeinaActivaWS(InterfaceSesionUsuario isu) {
        List res = new ArrayList();
        for (Iterator it = ofertasFeinaActiva(isu).iterator(); it.hasNext();) res.add(new InfoOfe(resumen((InfoOfe) it.next())));
        return res;
    }

    /** The diffusion parameters, and the state diffusion period they give the offer: from its own start, or now. */
    public Map consultaParametrosDifuEsta(InterfaceSesionUsuario isu, InfoOfe infoOfe) throws net.intermediacion.clases.DatosException {
        Map res = consultaParametrosDifusion(isu, null);
        Fecha ini = fecha(infoOfe.get("CAM_OFE_FEC_INI_DIF_EST_OFE"));
        if (ini == null) ini = new Fecha();
        Fecha lim = fecha(ini.fechaAString());
        lim.sumaDias(Integer.parseInt((String) res.get("NUM_DIAS_DIF_EST")));
        lim.ponerHoraMinuto(23, 59);
        res.put("CAM_OFE_FEC_INI_DIF_EST_OFE", ini.fechaAString());
        res.put("CAM_OFE_FEC_LIM_DIF_EST_OFE", lim.fechaAString());
        return res;
    }

    public Map consultaParametrosDifusion(InterfaceSesionUsuario isu, Object filtro) {
        Map fila = Almacen.primera(PARAMETROS_DIFUSION, null);
        return fila == null ? new HashMap() : (HashMap) DeepClone.clone(new HashMap(fila));
    }

    /** For each diffusion of the list, the offer fields its type shows on the diffusion's start day, with their values. */
    public Map consultaRelacionDifusionCamposOferta(InterfaceSesionUsuario isu, InfoOfe infoOfe, List difusiones) throws net.intermediacion.clases.DatosException {
        HashMap res = new HashMap();
        for (Iterator it = difusiones.iterator(); it.hasNext();) {
            Map d = (Map) it.next();
            Fecha dia = fecha(d.get("CAM_OFE_FEC_INI_DIF_AUT"));
            if (dia == null) dia = new Fecha();
            List campos = new ArrayList();
            for (Iterator jt = Almacen.buscar(CAMPOS_DIFUSION, Almacen.mapa("CAM_OFE_TIP_DIF_TEX_DIF", d.get("CAM_OFE_MED_DIF_AUT"))).iterator(); jt.hasNext();) {
                Map f = (Map) jt.next();
                Fecha ini = fecha(f.get("CAM_OFE_FEC_INI_VIG_TEX_DIF")), fin = fecha(f.get("CAM_OFE_FEC_FIN_VIG_TEX_DIF"));
                if ((ini == null || dia.comparaFechas(ini, false) >= 0) && (fin == null || dia.comparaFechas(fin, false) <= 0))
                    campos.add(Almacen.mapa("CAM_OFE_CAM_TEX_DIF", f.get("CAM_OFE_CAM_TEX_DIF"), "VALOR", infoOfe.get(f.get("CAM_OFE_CAM_TEX_DIF"))));
            }
            res.put(d.get("CAM_OFE_MED_DIF_AUT"), campos);
        }
        return res;
    }

    /** The remote system's EURES data of an offer: its identity and its EURES fields. */
    public InfoOfe consultaRemotaDifusionEuresOferta(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, String modulo, String proceso) throws net.intermediacion.clases.DatosException {
        if (!Boolean.parseBoolean(System.getProperty("sicas.tuxedo.activo", "true")))
            throw new net.intermediacion.clases.DatosException("TUXEDO DESACTIVADO");
        InfoOfe o = oferta(codAut, anoReg, numSec);
        if (o == null) return noExiste();
        if (o.getDifusionEURES().isEmpty()) return conError(new InfoOfe(), "LA OFERTA NO EXISTE EN REMOTO");
        InfoOfe r = new InfoOfe(o.getDifusionEURES());
        String[] identidad = {"CAM_OFE_IDE_OFE_BDA", "CAM_OFE_COD_AUT", "CAM_OFE_ANO_REG", "CAM_OFE_NUM_SEC", "CAM_OFE_IDE_OFE"};
        for (int i = 0; i < identidad.length; i++) r.put(identidad[i], o.get(identidad[i]));
        return copia(r);
    }

    /** The offer with all its regional diffusions; the error NO_DIFUNDIBLE when it may not be diffused. */
    public InfoOfe getDifusionOferta(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, Object p4, Object p5) {
        InfoOfe o = difusionOferta(codAut, anoReg, numSec, null);
        if (o.getErrores().isEmpty() && !difundible(o)) o.addError(NO_DIFUNDIBLE);
        return o;
    }

    public InfoOfe getDifusionOferta(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, ArrayList medios, String modulo, String proceso) {
        return difusionOferta(codAut, anoReg, numSec, medios);
    }

    /** One row per regional diffusion (the offer's own fields and the diffusion's) of the offers that meet the criteria. */
    public List getGestionDifusionOferta(InterfaceSesionUsuario isu, HashMap criterios) {
        HashMap c = criteriosOferta(criterios);
        Object medio = c.remove("CAM_OFE_MED_DIF_AUT");
        List res = new ArrayList();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, c).iterator(); it.hasNext();) {
            InfoOfe o = (InfoOfe) it.next();
            for (Iterator jt = difusiones(o, medio).iterator(); jt.hasNext();) {
                HashMap fila = resumen(o);
                fila.putAll((Map) DeepClone.clone(new HashMap((Map) jt.next())));
                res.add(fila);
            }
        }
        return res;
    }

    /** The latest end of the regional diffusions of type tipo that showed the field (null when there is none). */
    public Fecha getMaximaFechaFinDifusion(InterfaceSesionUsuario isu, String campo, String tipo) throws net.intermediacion.clases.DatosException {
        Fecha max = null;
        for (Iterator it = difusionesConCampo(campo, tipo).iterator(); it.hasNext();) {
            Fecha f = fecha(((Map) it.next()).get("CAM_OFE_FEC_FIN_DIF_AUT"));
            if (f != null && (max == null || f.comparaFechas(max) > 0)) max = f;
        }
        return max;
    }

    /** The offers with regional diffusions (in the medium CAM_OFE_MED_DIF_AUT, when given) that meet the criteria. */
    public ArrayList getOfertasDifusionCriterios(InterfaceSesionUsuario isu, HashMap criterios, String modulo, String proceso) {
        HashMap c = criteriosOferta(criterios);
        Object medio = c.remove("CAM_OFE_MED_DIF_AUT");
        ArrayList res = new ArrayList();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, c).iterator(); it.hasNext();) {
            InfoOfe o = (InfoOfe) it.next();
            if (!difusiones(o, medio).isEmpty()) res.add(resumen(o));
        }
        return res;
    }

    public ArrayList getRelacionTipoDifusionCampo(InterfaceSesionUsuario isu, ArrayList tipos) {
        return (ArrayList) DeepClone.clone(new ArrayList(Almacen.buscar(CAMPOS_DIFUSION, Almacen.mapa("CAM_OFE_TIP_DIF_TEX_DIF", tipos))));
    }

    /** Whether a regional diffusion of type tipo that showed the field ran at some time in the validity given (no end: open). */
    public boolean isCampoDifusionUtilizado(InterfaceSesionUsuario isu, String campo, String tipo, String fecIni, String fecFin) throws net.intermediacion.clases.DatosException {
        Fecha ini = fecha(fecIni), fin = fecha(fecFin);
        for (Iterator it = difusionesConCampo(campo, tipo).iterator(); it.hasNext();) {
            Map d = (Map) it.next();
            Fecha dIni = fecha(d.get("CAM_OFE_FEC_INI_DIF_AUT")), dFin = fecha(d.get("CAM_OFE_FEC_FIN_DIF_AUT"));
            if ((fin == null || dIni == null || dIni.comparaFechas(fin, false) <= 0) && (ini == null || dFin == null || dFin.comparaFechas(ini, false) >= 0))
                return true;
        }
        return false;
    }

    /** Marks the day management started on the offer's regional diffusions in the medium (all, when none is given). */
    public void marcarInicioGestionDifusion(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, String medio) throws net.intermediacion.clases.DatosException {
        InfoOfe o = oferta(codAut, anoReg, numSec);
        List l = o == null ? new ArrayList() : difusiones(o, medio);
        if (l.isEmpty()) throw new net.intermediacion.clases.DatosException(NO_EXISTE);
        for (Iterator it = l.iterator(); it.hasNext();) {
            Map d = (Map) it.next();
            if (d.get("CAM_OFE_FEC_INI_GES_DIF_AUT") == null) d.put("CAM_OFE_FEC_INI_GES_DIF_AUT", new Fecha().fechaAString());
        }
    }

    /** Replaces the rows of the filter's types (and of the given rows' types; no filter: every row) with the given rows. */
    public List modificarConfiguracionCamposDifusion(InterfaceSesionUsuario isu, List filas, List filtro) {
        boolean todos = filtro == null || filtro.isEmpty();
        List tipos = todos ? new ArrayList() : new ArrayList(filtro);
        if (filas != null)
            for (Iterator it = filas.iterator(); it.hasNext();) tipos.add(((Map) it.next()).get("CAM_OFE_TIP_DIF_TEX_DIF"));
        for (Iterator it = Almacen.tabla(CAMPOS_DIFUSION).iterator(); it.hasNext();)
            if (tipos.contains(((Map) it.next()).get("CAM_OFE_TIP_DIF_TEX_DIF")) || todos) it.remove();
        if (filas != null) Almacen.tabla(CAMPOS_DIFUSION).addAll((List) DeepClone.clone(new ArrayList(filas)));
        return getRelacionTipoDifusionCampo(isu, todos ? null : new ArrayList(filtro));
    }

    /** Writes the given parameters; a name that the parameters row does not hold is a data error, and nothing is written. */
    public void modificarParametrosDifusion(InterfaceSesionUsuario isu, Map parametros) throws net.intermediacion.clases.DatosException {
        Map fila = Almacen.primera(PARAMETROS_DIFUSION, null);
        if (fila == null || !fila.keySet().containsAll(parametros.keySet())) throw new net.intermediacion.clases.DatosException("SQL_EXCEPTION");
        fila.putAll((Map) DeepClone.clone(new HashMap(parametros)));
    }

    // ==================== end of C1 ====================


    // ==================== C2: templates, CV intervals, shared management, CAT, transfer ====================
    /*
     * Tables: PLANTILLAS (a template: CAM_OFE_PLA_OFE code, CAM_OFE_DES_PLA, CAM_OFE_ETG_ID_PLA entity, offer fields),
     * GRUPOS_PLANTILLA (CAM_OFE_PLA_OFE, CAM_OFE_GRU_PLA code, CAM_OFE_DES_GRU_PLA), and the CV intervals per post,
     * INTERVALOS_CV_PUESTO (global), INTERVALOS_CV_PUESTO_TPO (per CAM_OFE_TIP_OFE) and INTERVALOS_CV_PUESTO_OFE (per
     * CAM_OFE_IDE_OFE_BDA): CAM_OFE_IDE_INT, posts CAM_OFE_NUM_PUE_MIN..CAM_OFE_NUM_PUE_MAX, CVs per post
     * CAM_OFE_VAL_MIN_CVS_PER..CAM_OFE_VAL_MAX_CVS_PER. An interval write takes the scope field and the intervals
     * under AGR_OFE_INT_CVS; the posts of two intervals of a scope may not overlap.
     */


    public List altaIntervaloCVsPorPuesto(InterfaceSesionUsuario isu, Map datos) throws net.intermediacion.clases.DatosException {
        return escribeIntervalos(INT_PUESTO, null, datos, true);
    }

    public List altaIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario isu, Map datos) throws net.intermediacion.clases.DatosException {
        return escribeIntervalos(INT_OFERTA, "CAM_OFE_IDE_OFE_BDA", datos, true);
    }

    public List altaIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario isu, Map datos) throws net.intermediacion.clases.DatosException {
        return escribeIntervalos(INT_TIPO, "CAM_OFE_TIP_OFE", datos, true);
    }

    public Object borrarGrupoPlantilla(InterfaceSesionUsuario isu, InfoGrupoPlantilla grupo) {
        if (plantillaDelGrupo(isu, grupo) != null) Almacen.tabla(GRUPOS).remove(grupo(grupo));
        return getGruposPlantilla(isu, (String) grupo.get("CAM_OFE_PLA_OFE"));
    }

    public List borrarIntervaloCVsPorPuesto(InterfaceSesionUsuario isu, Map datos) {
        return borraIntervalos(INT_PUESTO, null, datos, false);
    }

    public List borrarIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario isu, Map datos) {
        return borraIntervalos(INT_OFERTA, "CAM_OFE_IDE_OFE_BDA", datos, false);
    }

    public List borrarIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario isu, Map datos) {
        return borraIntervalos(INT_TIPO, "CAM_OFE_TIP_OFE", datos, false);
    }

    /** Deletes the template (and its groups) when it belongs to an entity of the criteria; gives the templates that meet them. */
    public Object borrarPlantillaOferta(InterfaceSesionUsuario isu, InfoPlantillaOferta plantilla, HashMap criterios) {
        Map fila = plantilla(plantilla, criterios);
        if (fila != null) {
            Almacen.tabla(PLANTILLAS).remove(fila);
            Almacen.tabla(GRUPOS).removeAll(Almacen.buscar(GRUPOS, Almacen.mapa("CAM_OFE_PLA_OFE", fila.get("CAM_OFE_PLA_OFE"))));
        }
        return getPlantillasOferta(isu, criterios);
    }

    public List borrarTodoIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario isu, Map datos) {
        return borraIntervalos(INT_OFERTA, "CAM_OFE_IDE_OFE_BDA", datos, true);
    }

    public List borrarTodoIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario isu, Map datos) {
        return borraIntervalos(INT_TIPO, "CAM_OFE_TIP_OFE", datos, true);
    }

    /** Applies the rows of AGR_OFE_DAT_GES_COM (one an entity CAM_OFE_ENT_GES_COM; CAM_ESTADO "2" drops it) to the stored offer. */
    public InfoOfe compartirGestion(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        InfoOfe guardada = oferta((String) infoOfe.get("CAM_OFE_COD_AUT"), (String) infoOfe.get("CAM_OFE_ANO_REG"), (String) infoOfe.get("CAM_OFE_NUM_SEC"));
        InfoOfe res = gestionada(isu, guardada);
        if (!res.getErrores().isEmpty()) return res;
        List filas = guardada.getGestionCompartida();
        for (Iterator it = infoOfe.getGestionCompartida().iterator(); it.hasNext();) {
            HashMap d = new HashMap((Map) it.next());
            for (Iterator jt = filas.iterator(); jt.hasNext();)
                if (String.valueOf(d.get("CAM_OFE_ENT_GES_COM")).equals(((Map) jt.next()).get("CAM_OFE_ENT_GES_COM"))) jt.remove();
            if (!"2".equals(d.remove("CAM_ESTADO"))) filas.add(DeepClone.clone(d));
        }
        guardada.put("CAM_OFE_FEC_ULT_MOD", new Fecha().fechaAString());
        return gestionada(isu, guardada);
    }

    /** Stores the offer's CAM_OFE_DER_GES_CAN (S: its candidates are handled by the CAT). */
    public InfoOfe derivarGestionCandidatosCAT(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        InfoOfe guardada = oferta((String) infoOfe.get("CAM_OFE_COD_AUT"), (String) infoOfe.get("CAM_OFE_ANO_REG"), (String) infoOfe.get("CAM_OFE_NUM_SEC"));
        InfoOfe res = gestionada(isu, guardada);
        if (!res.getErrores().isEmpty()) return res;
        guardada.put("CAM_OFE_DER_GES_CAN", infoOfe.get("CAM_OFE_DER_GES_CAN"));
        guardada.put("CAM_OFE_FEC_ULT_MOD", new Fecha().fechaAString());
        return gestionada(isu, guardada);
    }

    public InfoOfe difundirAmbitoAutonomico(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        // (C1) Adds the offer's regional diffusions to the stored offer, a new one in a medium replacing the one there.
        InfoOfe guardada = guardada(infoOfe);
        if (guardada == null) return noExiste();
        List filas = guardada.getDifusionesAutonomicas();
        for (Iterator it = infoOfe.getDifusionesAutonomicas().iterator(); it.hasNext();) {
            Map d = (Map) DeepClone.clone(it.next());
            if (d.get("CAM_OFE_MED_DIF_AUT") != null) filas.removeAll(difusiones(guardada, d.get("CAM_OFE_MED_DIF_AUT")));
            d.remove("CAM_ESTADO");
            filas.add(d);
        }
        return copia(guardada);
    }

    public InfoOfe getCompartirGestion(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, String modulo, String proceso) {
        return gestionada(isu, oferta(codAut, anoReg, numSec));
    }

    public InfoOfe getDerivarGestionCandidatosCAT(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, String modulo, String proceso) {
        return gestionada(isu, oferta(codAut, anoReg, numSec));
    }

    /** The entities the offer's management is shared with (its AGR_OFE_DAT_GES_COM rows not being dropped). */
    public List getEtgGestionCompartida(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        List res = new ArrayList();
        for (Iterator it = infoOfe.getGestionCompartida().iterator(); it.hasNext();) {
            Map d = (Map) it.next();
            if (!"2".equals(d.get("CAM_ESTADO"))) res.add(d.get("CAM_OFE_ENT_GES_COM"));
        }
        return res;
    }

    public Object getGruposPlantilla(InterfaceSesionUsuario isu, String codigoPlantilla) {
        ArrayList res = new ArrayList();
        for (Iterator it = Almacen.buscar(GRUPOS, Almacen.mapa("CAM_OFE_PLA_OFE", String.valueOf(codigoPlantilla))).iterator(); it.hasNext();) {
            InfoGrupoPlantilla g = new InfoGrupoPlantilla();
            g.putAll((Map) DeepClone.clone(it.next()));
            res.add(g);
        }
        return res;
    }

    public List getIntervalosCVsPorPuesto(InterfaceSesionUsuario isu, Map criterios) {
        return ordena(Almacen.buscar(INT_PUESTO, criteriosOferta(criterios)));
    }

    public List getIntervalosCVsPorPuestoPorOferta(InterfaceSesionUsuario isu, HashMap criterios) {
        return ordena(Almacen.buscar(INT_OFERTA, criteriosOferta(criterios)));
    }

    public List getIntervalosCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario isu, HashMap criterios) {
        return ordena(Almacen.buscar(INT_TIPO, criteriosOferta(criterios)));
    }

    /** The templates that meet the criteria (CAM_OFE_ETG_ID_PLA: the entities whose templates may be seen). */
    public Object getPlantillasOferta(InterfaceSesionUsuario isu, HashMap criterios) {
        ArrayList res = new ArrayList();
        for (Iterator it = Almacen.buscar(PLANTILLAS, criteriosOferta(criterios)).iterator(); it.hasNext();) {
            InfoPlantillaOferta p = new InfoPlantillaOferta();
            p.putAll((Map) DeepClone.clone(it.next()));
            res.add(p);
        }
        return res;
    }

    public InfoOfe getTrasladoAutonomico(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, String modulo, String proceso) {
        return gestionada(isu, oferta(codAut, anoReg, numSec));
    }

    public Object insertarGrupoPlantilla(InterfaceSesionUsuario isu, InfoGrupoPlantilla grupo) throws net.intermediacion.clases.DatosException {
        if (plantillaDelGrupo(isu, grupo) == null) throw new net.intermediacion.clases.DatosException(NO_EXISTE);
        HashMap fila = new HashMap((Map) DeepClone.clone(grupo));
        if (vacio(fila.get("CAM_OFE_GRU_PLA"))) fila.put("CAM_OFE_GRU_PLA", String.valueOf(Almacen.siguiente("GRUPO_PLANTILLA")));
        else if (grupo(fila) != null) throw new net.intermediacion.clases.DatosException("YA existe");
        Almacen.tabla(GRUPOS).add(fila);
        return getGruposPlantilla(isu, (String) fila.get("CAM_OFE_PLA_OFE"));
    }

    /** Stores a new template (a code given must be new; none given: the next of sequence PLANTILLA); gives the templates that meet the criteria. */
    public Object insertarPlantillaOferta(InterfaceSesionUsuario isu, InfoPlantillaOferta plantilla, HashMap criterios) throws net.intermediacion.clases.DatosException {
        HashMap fila = new HashMap((Map) DeepClone.clone(plantilla));
        if (vacio(fila.get("CAM_OFE_PLA_OFE"))) fila.put("CAM_OFE_PLA_OFE", String.valueOf(Almacen.siguiente("PLANTILLA")));
        else if (Almacen.primera(PLANTILLAS, Almacen.mapa("CAM_OFE_PLA_OFE", fila.get("CAM_OFE_PLA_OFE"))) != null) throw new net.intermediacion.clases.DatosException("YA existe");
        if (vacio(fila.get("CAM_OFE_ETG_ID_PLA"))) fila.put("CAM_OFE_ETG_ID_PLA", isu.getIdEntidadGestora());
        Almacen.tabla(PLANTILLAS).add(fila);
        return getPlantillasOferta(isu, criterios);
    }

    public Object modificarGrupoPlantilla(InterfaceSesionUsuario isu, InfoGrupoPlantilla grupo) throws net.intermediacion.clases.DatosException {
        Map fila = plantillaDelGrupo(isu, grupo) == null ? null : grupo(grupo);
        if (fila == null) throw new net.intermediacion.clases.DatosException(NO_EXISTE);
        fila.putAll((Map) DeepClone.clone(grupo));
        return getGruposPlantilla(isu, (String) grupo.get("CAM_OFE_PLA_OFE"));
    }

    public List modificarIntervaloCVsPorPuesto(InterfaceSesionUsuario isu, Map datos) throws net.intermediacion.clases.DatosException {
        return escribeIntervalos(INT_PUESTO, null, datos, false);
    }

    public List modificarIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario isu, Map datos) throws net.intermediacion.clases.DatosException {
        return escribeIntervalos(INT_OFERTA, "CAM_OFE_IDE_OFE_BDA", datos, false);
    }

    public List modificarIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario isu, Map datos) throws net.intermediacion.clases.DatosException {
        return escribeIntervalos(INT_TIPO, "CAM_OFE_TIP_OFE", datos, false);
    }

    public Object modificarPlantillaOferta(InterfaceSesionUsuario isu, InfoPlantillaOferta plantilla, HashMap criterios) throws net.intermediacion.clases.DatosException {
        Map fila = plantilla(plantilla, criterios);
        if (fila == null) throw new net.intermediacion.clases.DatosException(NO_EXISTE);
        fila.putAll((Map) DeepClone.clone(plantilla));
        return getPlantillasOferta(isu, criterios);
    }

    /** Moves the offer to the managing entity CAM_OFE_ENT_GES_GES of the given one, which must be another known entity. */
    public InfoOfe trasladarAutonomico(InterfaceSesionUsuario isu, InfoOfe infoOfe) {
        InfoOfe guardada = oferta((String) infoOfe.get("CAM_OFE_COD_AUT"), (String) infoOfe.get("CAM_OFE_ANO_REG"), (String) infoOfe.get("CAM_OFE_NUM_SEC"));
        InfoOfe res = gestionada(isu, guardada);
        if (!res.getErrores().isEmpty()) return res;
        Object destino = infoOfe.get("CAM_OFE_ENT_GES_GES");
        Map entidad = Almacen.primera("ENTIDADES", Almacen.mapa("ID", String.valueOf(destino)));
        if (entidad == null || destino.equals(guardada.get("CAM_OFE_ENT_GES_GES"))) {
            res = new InfoOfe();
            res.addError("ENTIDAD GESTORA NO VALIDA");
            return res;
        }
        guardada.put("CAM_OFE_ENT_GES_GES", destino);
        guardada.put("CAM_OFE_FEC_ULT_MOD", new Fecha().fechaAString());
        return conCodigoEntidad(copia(guardada));
    }

    static final String PLANTILLAS = "PLANTILLAS", GRUPOS = "GRUPOS_PLANTILLA";
    static final String INT_PUESTO = "INTERVALOS_CV_PUESTO", INT_TIPO = "INTERVALOS_CV_PUESTO_TPO", INT_OFERTA = "INTERVALOS_CV_PUESTO_OFE";

    static boolean vacio(Object v) {
        return v == null || "".equals(v);
    }

    /** The stored template of the code of the given map, if it belongs to one of the entities CAM_OFE_ETG_ID_PLA of the criteria. */
    static Map plantilla(Map p, Map criterios) {
        if (vacio(p.get("CAM_OFE_PLA_OFE"))) return null;
        return Almacen.primera(PLANTILLAS, Almacen.mapa("CAM_OFE_PLA_OFE", p.get("CAM_OFE_PLA_OFE"), "CAM_OFE_ETG_ID_PLA", criterios == null ? null : criterios.get("CAM_OFE_ETG_ID_PLA")));
    }

    /** The stored template of a group, if the user may maintain it. */
    static Map plantillaDelGrupo(InterfaceSesionUsuario isu, Map grupo) {
        return plantilla(grupo, Almacen.mapa("CAM_OFE_ETG_ID_PLA", isu.getEntidadesSegunAmbito("OFE", "MANT_PLANTILLAS")));
    }

    static Map grupo(Map g) {
        return Almacen.primera(GRUPOS, Almacen.mapa("CAM_OFE_PLA_OFE", g.get("CAM_OFE_PLA_OFE"), "CAM_OFE_GRU_PLA", String.valueOf(g.get("CAM_OFE_GRU_PLA"))));
    }

    static int entero(Object v) {
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Copies of interval rows, by their lowest number of posts. */
    static List ordena(List filas) {
        List res = new ArrayList();
        for (Iterator it = filas.iterator(); it.hasNext();) res.add(DeepClone.clone(it.next()));
        res.sort((a, b) -> entero(((Map) a).get("CAM_OFE_NUM_PUE_MIN")) - entero(((Map) b).get("CAM_OFE_NUM_PUE_MIN")));
        return res;
    }

    /** The stored intervals of the scope that the datos name (all of a table without a scope field). */
    static List ambito(String tabla, String campo, Map datos) {
        List res = new ArrayList();
        for (Iterator it = Almacen.tabla(tabla).iterator(); it.hasNext();) {
            Map f = (Map) it.next();
            if (campo == null || String.valueOf(datos.get(campo)).equals(f.get(campo))) res.add(f);
        }
        return res;
    }

    static List intervalosDe(Map datos) {
        return datos.get("AGR_OFE_INT_CVS") instanceof List ? (List) datos.get("AGR_OFE_INT_CVS") : new ArrayList();
    }

    /** Adds (alta) or changes the intervals of a scope; each must have 1 <= minimum <= maximum and posts overlapping no other. */
    static List escribeIntervalos(String tabla, String campo, Map datos, boolean alta) throws net.intermediacion.clases.DatosException {
        if (campo != null && vacio(datos.get(campo))) throw new net.intermediacion.clases.DatosException("INTERVALO NO VALIDO");
        if (INT_OFERTA.equals(tabla) && guardada(datos) == null) throw new net.intermediacion.clases.DatosException(NO_EXISTE);
        for (Iterator it = intervalosDe(datos).iterator(); it.hasNext();) {
            Map i = (Map) it.next();
            Map previa = null;
            for (Iterator jt = ambito(tabla, campo, datos).iterator(); jt.hasNext();) {
                Map f = (Map) jt.next();
                if (!alta && String.valueOf(i.get("CAM_OFE_IDE_INT")).equals(f.get("CAM_OFE_IDE_INT"))) previa = f;
            }
            if (!alta && previa == null) throw new net.intermediacion.clases.DatosException(NO_EXISTE);
            HashMap nueva = new HashMap(alta ? new HashMap() : previa);
            nueva.putAll(i);
            if (alta) nueva.put("CAM_OFE_IDE_INT", String.valueOf(Almacen.siguiente("INTERVALO_CV")));
            if (campo != null) nueva.put(campo, datos.get(campo));
            int pueMin = entero(nueva.get("CAM_OFE_NUM_PUE_MIN")), pueMax = entero(nueva.get("CAM_OFE_NUM_PUE_MAX"));
            int cvsMin = entero(nueva.get("CAM_OFE_VAL_MIN_CVS_PER")), cvsMax = entero(nueva.get("CAM_OFE_VAL_MAX_CVS_PER"));
            if (pueMin < 1 || pueMin > pueMax || cvsMin < 1 || cvsMin > cvsMax) throw new net.intermediacion.clases.DatosException("INTERVALO NO VALIDO");
            for (Iterator jt = ambito(tabla, campo, datos).iterator(); jt.hasNext();) {
                Map f = (Map) jt.next();
                if (f != previa && pueMin <= entero(f.get("CAM_OFE_NUM_PUE_MAX")) && entero(f.get("CAM_OFE_NUM_PUE_MIN")) <= pueMax)
                    throw new net.intermediacion.clases.DatosException("YA existe");
            }
            if (previa == null) Almacen.tabla(tabla).add(nueva);
            else previa.putAll(nueva);
        }
        return ordena(ambito(tabla, campo, datos));
    }

    /** Deletes the intervals of a scope that the datos list by CAM_OFE_IDE_INT (todos: every one of the scope). */
    static List borraIntervalos(String tabla, String campo, Map datos, boolean todos) {
        List ids = new ArrayList();
        for (Iterator it = intervalosDe(datos).iterator(); it.hasNext();) ids.add(((Map) it.next()).get("CAM_OFE_IDE_INT"));
        for (Iterator it = ambito(tabla, campo, datos).iterator(); it.hasNext();) {
            Map f = (Map) it.next();
            if (todos || ids.contains(f.get("CAM_OFE_IDE_INT"))) Almacen.tabla(tabla).remove(f);
        }
        return ordena(ambito(tabla, campo, datos));
    }

    /** An offer copy with the code (CODIGO) of its managing entity under CAM_OFE_COD_ENT_GES_GES. */
    static InfoOfe conCodigoEntidad(InfoOfe o) {
        Map entidad = Almacen.primera("ENTIDADES", Almacen.mapa("ID", String.valueOf(o.get("CAM_OFE_ENT_GES_GES"))));
        if (entidad != null) o.put("CAM_OFE_COD_ENT_GES_GES", entidad.get("CODIGO"));
        return o;
    }

    /** A copy of a stored offer that the user's entity manages; OFE0002 for none, NO HAY PRIVILEGIOS for another entity's. */
    static InfoOfe gestionada(InterfaceSesionUsuario isu, InfoOfe guardada) {
        if (guardada == null) return noExiste();
        if (isu.getIdEntidadGestora() != null && !isu.getIdEntidadGestora().equals(guardada.get("CAM_OFE_ENT_GES_GES"))) {
            InfoOfe o = new InfoOfe();
            o.addError("NO HAY PRIVILEGIOS");
            return o;
        }
        return conCodigoEntidad(copia(guardada));
    }

    // ==================== end of C2 ====================


    // ==================== D1: look-ups, report data, letters ====================


    /** The stored offer that a screen's InfoOfe names, by its BDA id or else by its key; null when absent. */
    static InfoOfe ofertaDePantalla(Map o) {
        InfoOfe g = o.get("CAM_OFE_IDE_OFE_BDA") != null ? guardada(o) : null;
        return g != null ? g : oferta((String) o.get("CAM_OFE_COD_AUT"), (String) o.get("CAM_OFE_ANO_REG"), (String) o.get("CAM_OFE_NUM_SEC"));
    }

    /** A copy of the screen's InfoOfe with the given groups and fields of its stored offer loaded into it. */
    static InfoOfe cargaDe(InfoOfe pantalla, String[] claves) {
        InfoOfe g = ofertaDePantalla(pantalla);
        if (g == null) return noExiste();
        InfoOfe o = copia(pantalla);
        for (int i = 0; i < claves.length; i++) o.put(claves[i], DeepClone.clone(g.get(claves[i])));
        return o;
    }

    /** The remote (Tuxedo) system answers from the same store; it is off unless sicas.tuxedo.activo is "true". */
    public InfoOfe consultaRemotaOferta(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, String modulo, String proceso) throws net.intermediacion.clases.DatosException {
        if (!"true".equals(System.getProperty("sicas.tuxedo.activo"))) throw new net.intermediacion.clases.DatosException("NO HAY CONEXION CON TUXEDO");
        InfoOfe o = oferta(codAut, anoReg, numSec);
        if (o != null) return copia(o);
        InfoOfe no = new InfoOfe();
        no.addError("LA OFERTA NO EXISTE EN REMOTO");
        return no;
    }

    /** The offer's regulated training (its qualifications, AGR_OFE_DAT_TIT) loaded into a copy of the given InfoOfe. */
    public InfoOfe getFormacionesRegladas(InterfaceSesionUsuario isu, InfoOfe infoOfe, String modulo, String proceso, boolean completa) {
        return cargaDe(infoOfe, new String[] {"AGR_OFE_DAT_TIT", "CAM_OFE_TOD_ALG_FOR_REG"});
    }

    /** The offer's itinerant locations (AGR_OFE_DAT_UBI_ITI) loaded into a copy of the given InfoOfe. */
    public InfoOfe getItinerancias(InterfaceSesionUsuario isu, InfoOfe infoOfe, String modulo, String proceso, boolean completa) {
        return cargaDe(infoOfe, new String[] {"AGR_OFE_DAT_UBI_ITI"});
    }

    /**
     * The offers with a regional diffusion, as rows holding their diffusions (AGR_OFE_DAT_DIF_AUT). Criteria on
     * diffusion fields (*_DIF_AUT) choose the diffusions, the other CAM_OFE_* criteria the offers.
     */
    public ArrayList getInformeOfertasDifusionCriterios(InterfaceSesionUsuario isu, HashMap criterios) {
        HashMap deOferta = criteriosOferta(criterios), deDifusion = new HashMap();
        for (Iterator it = criterios.keySet().iterator(); it.hasNext();) {
            Object k = it.next();
            if (String.valueOf(k).endsWith("_DIF_AUT")) deDifusion.put(k, deOferta.remove(k));
        }
        ArrayList res = new ArrayList();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, deOferta).iterator(); it.hasNext();) {
            InfoOfe o = (InfoOfe) it.next();
            ArrayList difusiones = new ArrayList();
            for (Iterator jt = o.getDifusionesAutonomicas().iterator(); jt.hasNext();) {
                Map d = (Map) jt.next();
                if (Almacen.cumple(d, deDifusion)) difusiones.add(DeepClone.clone(new HashMap(d)));
            }
            if (difusiones.isEmpty()) continue;
            HashMap fila = resumen(o);
            fila.put("AGR_OFE_DAT_DIF_AUT", difusiones);
            res.add(fila);
        }
        return res;
    }

    /** The offers that match the criteria and that the user's entity manages or shares, by managing entity. */
    public Object getInformeOfertasEnCurso(InterfaceSesionUsuario isu, Map criterios, String modulo, String proceso) {
        HashMap porEntidad = new HashMap();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, criteriosOferta(criterios)).iterator(); it.hasNext();) {
            InfoOfe o = (InfoOfe) it.next();
            if (!esDeLaEntidad(isu, o)) continue;
            List filas = (List) porEntidad.get(o.get("CAM_OFE_ENT_GES_GES"));
            if (filas == null) porEntidad.put(o.get("CAM_OFE_ENT_GES_GES"), filas = new ArrayList());
            filas.add(resumen(o));
        }
        return porEntidad;
    }

    // ==================== end of D1 ====================


    // ==================== D2: pending / unmanaged reports, job board ====================


    /**
     * Pending-registration offers (situation 01) holding the offer criteria (CAM_OFE_*) given, of the user's scope
     * (d2Informe); as they are not registered yet, their entry date is given as CAM_OFE_FEC_REG.
     */
    public List getInformeOfertasPendienteRegistro(InterfaceSesionUsuario isu, Map criterios, String modulo, String proceso) {
        HashMap c = criteriosOferta(criterios);
        c.put("CAM_OFE_COD_SIT_OFE", SITUACION_PENDIENTE_REGISTRO);
        List res = d2Informe(isu, c, null, modulo, proceso);
        for (Iterator it = res.iterator(); it.hasNext();) {
            Map o = (Map) it.next();
            o.put("CAM_OFE_FEC_REG", fechaRegistroOAlta(o));
        }
        return res;
    }

    /** Registered offers still open (states 2/3/4, situations 02-05) with no candidate linked (RELACIONES_OFE_DEM) of the entities given (d2Informe). */
    public List getInformeOfertasRegistradasSinGestion(InterfaceSesionUsuario isu, List entidades, String modulo, String proceso) {
        List res = d2Informe(isu, Almacen.mapa("CAM_OFE_EST_OFE", ESTADOS_REGISTRADA, "CAM_OFE_COD_SIT_OFE", ABIERTAS), entidades, modulo, proceso);
        for (Iterator it = res.iterator(); it.hasNext();)
            if (Almacen.primera("RELACIONES_OFE_DEM", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", ((Map) it.next()).get("CAM_OFE_IDE_OFE_BDA"))) != null) it.remove();
        return res;
    }

    public Integer getNumeroETGsConOfertasPendienteRegistro(InterfaceSesionUsuario isu, HashMap criterios, String modulo, String proceso) {
        return d2NumeroETGs(getInformeOfertasPendienteRegistro(isu, criterios, modulo, proceso));
    }

    public Integer getNumeroETGsConOfertasRegistradasSinGestion(InterfaceSesionUsuario isu, List entidades, String modulo, String proceso) {
        return d2NumeroETGs(getInformeOfertasRegistradasSinGestion(isu, entidades, modulo, proceso));
    }

    /**
     * The offers holding the criteria whose managing entity (CAM_OFE_ENT_GES_GES) is among those given (any when
     * none) and among the entities the user may reach in the proceso (isu.getEntidadesSegunAmbito).
     */
    private static List d2Informe(InterfaceSesionUsuario isu, Map criterios, List entidades, String modulo, String proceso) {
        List alcance = (List) isu.getEntidadesSegunAmbito(modulo, proceso);
        List res = new ArrayList();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, criterios).iterator(); it.hasNext();) {
            InfoOfe o = (InfoOfe) it.next();
            Object eg = o.get("CAM_OFE_ENT_GES_GES");
            if (alcance.contains(eg) && (entidades == null || entidades.isEmpty() || entidades.contains(eg))) res.add(copia(o));
        }
        return res;
    }

    /** How many distinct managing entities the offers have. */
    private static Integer d2NumeroETGs(List ofertas) {
        java.util.HashSet egs = new java.util.HashSet();
        for (Iterator it = ofertas.iterator(); it.hasNext();) egs.add(((Map) it.next()).get("CAM_OFE_ENT_GES_GES"));
        return Integer.valueOf(egs.size());
    }

    // ==================== end of D2 ====================
}
