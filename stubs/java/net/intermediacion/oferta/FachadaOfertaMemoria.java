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
    /** CAM_OFE_EST_OFE of an offer that has its provisional identity and is not registered yet. */
    public static final String ESTADO_PENDIENTE_REGISTRO = "1";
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

    /** The stored offer with the BDA id of the given one, or null. */
    static InfoOfe guardada(Map o) {
        return (InfoOfe) Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", o.get("CAM_OFE_IDE_OFE_BDA")));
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
        return copia(guardada);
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

    public boolean existeOfertaGestion(InterfaceSesionUsuario p0, String p1, boolean p2, String p3, String p4) {
        throw new UnsupportedOperationException("EJBFachadaOferta.existeOfertaGestion: pendiente de la incidencia de su area");
    }

    public String existeTaulell(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec) {
        Map fila = Almacen.primera("TAULELL", Almacen.mapa("CAM_OFE_COD_AUT", codAut, "CAM_OFE_ANO_REG", anoReg, "CAM_OFE_NUM_SEC", numSec));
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

    public InfoOfe getOfertaGestion(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, boolean completa, String modulo, String proceso) {
        return copia(oferta(codAut, anoReg, numSec));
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

    public void modificaOfertaTaulell(InterfaceSesionUsuario isu, HashMap taulell) {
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
        nueva.put("CAM_OFE_EST_OFE", ESTADO_PENDIENTE_REGISTRO);
        nueva.put("CAM_OFE_COD_SIT_OFE", situacion);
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
        return difunde(infoOfe, infoOfe.getDifusionEstatal(), "DIFUSIONES_ESTATALES");
    }

    // ==================== end of 0 ====================


    // ==================== A1: SrvAltaOferta, SrvCompletar, SrvCopiar, SrvModificarOferta ====================


    public InfoOfe consultarHistEuresIEstatal(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.consultarHistEuresIEstatal: pendiente de la incidencia de su area");
    }

    public InfoOfe generarDifuAutoParaEURES(InterfaceSesionUsuario p0, InfoOfe p1, Fecha p2, Fecha p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.generarDifuAutoParaEURES: pendiente de la incidencia de su area");
    }

    public InfoOfe modificarEstadoDifusionEURES(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.modificarEstadoDifusionEURES: pendiente de la incidencia de su area");
    }

    /** Registers a pre-registered offer (minimal, written by A2 for the external-offer load): its fields are
     *  stored and it gets state 2 (registered), situation 02 and its registration date; it keeps its identity. */
    public InfoOfe registrarOferta(InterfaceSesionUsuario isu, InfoOfe infoOfe, boolean ctrlDuplEntreCCAA) {
        InfoOfe guardada = guardada(infoOfe);
        if (guardada == null) return noExiste();
        guarda(guardada, infoOfe);
        String ahora = new Fecha().fechaAString();
        guardada.put("CAM_OFE_EST_OFE", "2");
        guardada.put("CAM_OFE_COD_SIT_OFE", "02");
        guardada.put("CAM_OFE_FEC_REG", ahora);
        guardada.put("CAM_OFE_FEC_SIT_OFE", ahora);
        return copia(guardada);
    }

    public InfoOfe setPestanaBusquedaCandidatos(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaBusquedaCandidatos: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaCapacidadesDiscapacidades(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaCapacidadesDiscapacidades: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaCertificatsUnitatsCompetencia(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaCertificatsUnitatsCompetencia: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaColQ(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaColQ: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaColectivoProtegido(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaColectivoProtegido: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaDatosContractuales(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaDatosContractuales: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaDatosDesempleo(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaDatosDesempleo: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaFormacionRequeridaIdiomas(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaFormacionRequeridaIdiomas: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaIdentificacionDatosOferente(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaIdentificacionDatosOferente: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaOcupacionesSolicitadas(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaOcupacionesSolicitadas: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaOtrasExperiencias(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaOtrasExperiencias: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaOtrosConocimientos(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaOtrosConocimientos: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaRequisitosFormacion(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaRequisitosFormacion: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaRequisitosGenerales(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaRequisitosGenerales: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaSeleccion(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaSeleccion: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaServicios(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaServicios: pendiente de la incidencia de su area");
    }

    public InfoOfe setPestanaUbicacion(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.setPestanaUbicacion: pendiente de la incidencia de su area");
    }

    // ==================== end of A1 ====================


    // ==================== A2: SrvAltaOfertaFA, SrvAuxiliaresOferta ====================


    /** Whether an offer holds the external (FA) id, as sent or as a diffusion stores it ("FA" + the id padded to 8 digits). */
    public boolean existeIDFA(InterfaceSesionUsuario isu, String idFA) {
        String guardado = idFA == null ? null : "FA" + "00000000".substring(Math.min(8, idFA.length())) + idFA;
        return ofertaFA(idFA) != null || ofertaFA(guardado) != null;
    }

    /** The CV interval for the offer's posts (CAM_OFE_NUM_PUE_GES, else CAM_OFE_NUM_PUE_OFE): the row of table
     *  INTERVALOS_CV_PUESTO whose range CAM_OFE_NUM_PUE_DES..CAM_OFE_NUM_PUE_HAS holds it; empty when none does. */
    public HashMap getIntervaloCurriculums(InterfaceSesionUsuario isu, Map datos) {
        Object pue = datos.get("CAM_OFE_NUM_PUE_GES") != null ? datos.get("CAM_OFE_NUM_PUE_GES") : datos.get("CAM_OFE_NUM_PUE_OFE");
        HashMap res = new HashMap();
        if (pue == null) return res;
        int n = Integer.parseInt(String.valueOf(pue));
        for (Iterator it = Almacen.tabla("INTERVALOS_CV_PUESTO").iterator(); it.hasNext();) {
            Map f = (Map) it.next();
            if (n >= Integer.parseInt((String) f.get("CAM_OFE_NUM_PUE_DES")) && n <= Integer.parseInt((String) f.get("CAM_OFE_NUM_PUE_HAS"))) {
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


    public InfoOfe bajaAutomatica(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.bajaAutomatica: pendiente de la incidencia de su area");
    }

    public InfoOfe bajaManual(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.bajaManual: pendiente de la incidencia de su area");
    }

    public void borrarOfertaAutomatico(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.borrarOfertaAutomatico: pendiente de la incidencia de su area");
    }

    public List completarOfertesProcAutCieEstaOfe(InterfaceSesionUsuario p0, String p1, String p2, List p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.completarOfertesProcAutCieEstaOfe: pendiente de la incidencia de su area");
    }

    public void conclusionAutomatica(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.conclusionAutomatica: pendiente de la incidencia de su area");
    }

    public void conclusionAutomaticaCaducidad(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.conclusionAutomaticaCaducidad: pendiente de la incidencia de su area");
    }

    public InfoOfe conclusionManual(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.conclusionManual: pendiente de la incidencia de su area");
    }

    public InfoOfe conclusionManualError(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.conclusionManualError: pendiente de la incidencia de su area");
    }

    public void desbloquearOferta(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.desbloquearOferta: pendiente de la incidencia de su area");
    }

    public List getCambioSituacionAutomatico(InterfaceSesionUsuario p0, String p1, String p2) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getCambioSituacionAutomatico: pendiente de la incidencia de su area");
    }

    public List getCambioSituacionAutomaticoCompletar(InterfaceSesionUsuario p0, List p1, String p2, String p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getCambioSituacionAutomaticoCompletar: pendiente de la incidencia de su area");
    }

    public List getCambioSituacionAutomaticoXTramos(InterfaceSesionUsuario p0, String p1, String p2) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getCambioSituacionAutomaticoXTramos: pendiente de la incidencia de su area");
    }

    public Object getCambioSituacionManual(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getCambioSituacionManual: pendiente de la incidencia de su area");
    }

    public List getOfertasDifusionEuresEstatales(InterfaceSesionUsuario p0) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getOfertasDifusionEuresEstatales: pendiente de la incidencia de su area");
    }

    public ArrayList getOfertasFeinaActivaConcluidasPorCobertura(InterfaceSesionUsuario p0) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getOfertasFeinaActivaConcluidasPorCobertura: pendiente de la incidencia de su area");
    }

    public List getOfertasFinPeriEsta(InterfaceSesionUsuario p0, String p1, String p2, String p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getOfertasFinPeriEsta: pendiente de la incidencia de su area");
    }

    public List getOfertasPendienteRegistro(InterfaceSesionUsuario p0) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getOfertasPendienteRegistro: pendiente de la incidencia de su area");
    }

    public List getOfertasPlazoFinalizacionDifusion(InterfaceSesionUsuario p0) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getOfertasPlazoFinalizacionDifusion: pendiente de la incidencia de su area");
    }

    public InfoOfe getRetrotraerConclusionCobertura(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getRetrotraerConclusionCobertura: pendiente de la incidencia de su area");
    }

    public void modicarFechaUltModiOfeFinPeriEsta(InterfaceSesionUsuario p0, Fecha p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.modicarFechaUltModiOfeFinPeriEsta: pendiente de la incidencia de su area");
    }

    public InfoOfe retrotraerConclusionCobertura(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.retrotraerConclusionCobertura: pendiente de la incidencia de su area");
    }

    // ==================== end of B ====================


    // ==================== C1: diffusion ====================


    public List consultaDifusioFeinaActivaResum(InterfaceSesionUsuario p0) {
        throw new UnsupportedOperationException("EJBFachadaOferta.consultaDifusioFeinaActivaResum: pendiente de la incidencia de su area");
    }

    public List consultaDifusioFeinaActivaWS(InterfaceSesionUsuario p0) {
        throw new UnsupportedOperationException("EJBFachadaOferta.consultaDifusioFeinaActivaWS: pendiente de la incidencia de su area");
    }

    public Map consultaParametrosDifuEsta(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.consultaParametrosDifuEsta: pendiente de la incidencia de su area");
    }

    public Map consultaParametrosDifusion(InterfaceSesionUsuario p0, Object p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.consultaParametrosDifusion: pendiente de la incidencia de su area");
    }

    public Map consultaRelacionDifusionCamposOferta(InterfaceSesionUsuario p0, InfoOfe p1, List p2) {
        throw new UnsupportedOperationException("EJBFachadaOferta.consultaRelacionDifusionCamposOferta: pendiente de la incidencia de su area");
    }

    public InfoOfe consultaRemotaDifusionEuresOferta(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5) {
        throw new UnsupportedOperationException("EJBFachadaOferta.consultaRemotaDifusionEuresOferta: pendiente de la incidencia de su area");
    }

    public InfoOfe getDifusionOferta(InterfaceSesionUsuario p0, String p1, String p2, String p3, Object p4, Object p5) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getDifusionOferta: pendiente de la incidencia de su area");
    }

    public InfoOfe getDifusionOferta(InterfaceSesionUsuario p0, String p1, String p2, String p3, ArrayList p4, String p5, String p6) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getDifusionOferta: pendiente de la incidencia de su area");
    }

    public List getGestionDifusionOferta(InterfaceSesionUsuario p0, HashMap p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getGestionDifusionOferta: pendiente de la incidencia de su area");
    }

    public Fecha getMaximaFechaFinDifusion(InterfaceSesionUsuario p0, String p1, String p2) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getMaximaFechaFinDifusion: pendiente de la incidencia de su area");
    }

    public ArrayList getOfertasDifusionCriterios(InterfaceSesionUsuario p0, HashMap p1, String p2, String p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getOfertasDifusionCriterios: pendiente de la incidencia de su area");
    }

    public ArrayList getRelacionTipoDifusionCampo(InterfaceSesionUsuario p0, ArrayList p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getRelacionTipoDifusionCampo: pendiente de la incidencia de su area");
    }

    public boolean isCampoDifusionUtilizado(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4) {
        throw new UnsupportedOperationException("EJBFachadaOferta.isCampoDifusionUtilizado: pendiente de la incidencia de su area");
    }

    public void marcarInicioGestionDifusion(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4) {
        throw new UnsupportedOperationException("EJBFachadaOferta.marcarInicioGestionDifusion: pendiente de la incidencia de su area");
    }

    public List modificarConfiguracionCamposDifusion(InterfaceSesionUsuario p0, List p1, List p2) {
        throw new UnsupportedOperationException("EJBFachadaOferta.modificarConfiguracionCamposDifusion: pendiente de la incidencia de su area");
    }

    public void modificarParametrosDifusion(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.modificarParametrosDifusion: pendiente de la incidencia de su area");
    }

    // ==================== end of C1 ====================


    // ==================== C2: templates, CV intervals, shared management, CAT, transfer ====================


    public List altaIntervaloCVsPorPuesto(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.altaIntervaloCVsPorPuesto: pendiente de la incidencia de su area");
    }

    public List altaIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.altaIntervaloCVsPorPuestoPorOferta: pendiente de la incidencia de su area");
    }

    public List altaIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.altaIntervaloCVsPorPuestoPorTipoOfe: pendiente de la incidencia de su area");
    }

    public Object borrarGrupoPlantilla(InterfaceSesionUsuario p0, InfoGrupoPlantilla p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.borrarGrupoPlantilla: pendiente de la incidencia de su area");
    }

    public List borrarIntervaloCVsPorPuesto(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.borrarIntervaloCVsPorPuesto: pendiente de la incidencia de su area");
    }

    public List borrarIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.borrarIntervaloCVsPorPuestoPorOferta: pendiente de la incidencia de su area");
    }

    public List borrarIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.borrarIntervaloCVsPorPuestoPorTipoOfe: pendiente de la incidencia de su area");
    }

    public Object borrarPlantillaOferta(InterfaceSesionUsuario p0, InfoPlantillaOferta p1, HashMap p2) {
        throw new UnsupportedOperationException("EJBFachadaOferta.borrarPlantillaOferta: pendiente de la incidencia de su area");
    }

    public List borrarTodoIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.borrarTodoIntervaloCVsPorPuestoPorOferta: pendiente de la incidencia de su area");
    }

    public List borrarTodoIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.borrarTodoIntervaloCVsPorPuestoPorTipoOfe: pendiente de la incidencia de su area");
    }

    public InfoOfe compartirGestion(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.compartirGestion: pendiente de la incidencia de su area");
    }

    public InfoOfe derivarGestionCandidatosCAT(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.derivarGestionCandidatosCAT: pendiente de la incidencia de su area");
    }

    public InfoOfe difundirAmbitoAutonomico(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.difundirAmbitoAutonomico: pendiente de la incidencia de su area");
    }

    public InfoOfe getCompartirGestion(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getCompartirGestion: pendiente de la incidencia de su area");
    }

    public InfoOfe getDerivarGestionCandidatosCAT(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getDerivarGestionCandidatosCAT: pendiente de la incidencia de su area");
    }

    public List getEtgGestionCompartida(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getEtgGestionCompartida: pendiente de la incidencia de su area");
    }

    public Object getGruposPlantilla(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getGruposPlantilla: pendiente de la incidencia de su area");
    }

    public List getIntervalosCVsPorPuesto(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getIntervalosCVsPorPuesto: pendiente de la incidencia de su area");
    }

    public List getIntervalosCVsPorPuestoPorOferta(InterfaceSesionUsuario p0, HashMap p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getIntervalosCVsPorPuestoPorOferta: pendiente de la incidencia de su area");
    }

    public List getIntervalosCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario p0, HashMap p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getIntervalosCVsPorPuestoPorTipoOfe: pendiente de la incidencia de su area");
    }

    public Object getPlantillasOferta(InterfaceSesionUsuario p0, HashMap p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getPlantillasOferta: pendiente de la incidencia de su area");
    }

    public InfoOfe getTrasladoAutonomico(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getTrasladoAutonomico: pendiente de la incidencia de su area");
    }

    public Object insertarGrupoPlantilla(InterfaceSesionUsuario p0, InfoGrupoPlantilla p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.insertarGrupoPlantilla: pendiente de la incidencia de su area");
    }

    public Object insertarPlantillaOferta(InterfaceSesionUsuario p0, InfoPlantillaOferta p1, HashMap p2) {
        throw new UnsupportedOperationException("EJBFachadaOferta.insertarPlantillaOferta: pendiente de la incidencia de su area");
    }

    public Object modificarGrupoPlantilla(InterfaceSesionUsuario p0, InfoGrupoPlantilla p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.modificarGrupoPlantilla: pendiente de la incidencia de su area");
    }

    public List modificarIntervaloCVsPorPuesto(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.modificarIntervaloCVsPorPuesto: pendiente de la incidencia de su area");
    }

    public List modificarIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.modificarIntervaloCVsPorPuestoPorOferta: pendiente de la incidencia de su area");
    }

    public List modificarIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.modificarIntervaloCVsPorPuestoPorTipoOfe: pendiente de la incidencia de su area");
    }

    public Object modificarPlantillaOferta(InterfaceSesionUsuario p0, InfoPlantillaOferta p1, HashMap p2) {
        throw new UnsupportedOperationException("EJBFachadaOferta.modificarPlantillaOferta: pendiente de la incidencia de su area");
    }

    public InfoOfe trasladarAutonomico(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.trasladarAutonomico: pendiente de la incidencia de su area");
    }

    // ==================== end of C2 ====================


    // ==================== D1: look-ups, report data, letters ====================


    public InfoOfe consultaRemotaOferta(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5) {
        throw new UnsupportedOperationException("EJBFachadaOferta.consultaRemotaOferta: pendiente de la incidencia de su area");
    }

    public InfoOfe getFormacionesRegladas(InterfaceSesionUsuario p0, InfoOfe p1, String p2, String p3, boolean p4) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getFormacionesRegladas: pendiente de la incidencia de su area");
    }

    public ArrayList getInformeOfertasDifusionCriterios(InterfaceSesionUsuario p0, HashMap p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getInformeOfertasDifusionCriterios: pendiente de la incidencia de su area");
    }

    public Object getInformeOfertasEnCurso(InterfaceSesionUsuario p0, Map p1, String p2, String p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getInformeOfertasEnCurso: pendiente de la incidencia de su area");
    }

    public InfoOfe getItinerancias(InterfaceSesionUsuario p0, InfoOfe p1, String p2, String p3, boolean p4) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getItinerancias: pendiente de la incidencia de su area");
    }

    // ==================== end of D1 ====================


    // ==================== D2: pending / unmanaged reports, job board ====================


    public List getInformeOfertasPendienteRegistro(InterfaceSesionUsuario p0, Map p1, String p2, String p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getInformeOfertasPendienteRegistro: pendiente de la incidencia de su area");
    }

    public List getInformeOfertasRegistradasSinGestion(InterfaceSesionUsuario p0, List p1, String p2, String p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getInformeOfertasRegistradasSinGestion: pendiente de la incidencia de su area");
    }

    public Integer getNumeroETGsConOfertasPendienteRegistro(InterfaceSesionUsuario p0, HashMap p1, String p2, String p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getNumeroETGsConOfertasPendienteRegistro: pendiente de la incidencia de su area");
    }

    public Integer getNumeroETGsConOfertasRegistradasSinGestion(InterfaceSesionUsuario p0, List p1, String p2, String p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getNumeroETGsConOfertasRegistradasSinGestion: pendiente de la incidencia de su area");
    }

    // ==================== end of D2 ====================
}
