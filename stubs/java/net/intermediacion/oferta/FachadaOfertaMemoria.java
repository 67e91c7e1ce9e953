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

    public InfoOfe registrarOferta(InterfaceSesionUsuario p0, InfoOfe p1, boolean p2) {
        throw new UnsupportedOperationException("EJBFachadaOferta.registrarOferta: pendiente de la incidencia de su area");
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


    public boolean existeIDFA(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.existeIDFA: pendiente de la incidencia de su area");
    }

    public HashMap getIntervaloCurriculums(InterfaceSesionUsuario p0, Map p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getIntervaloCurriculums: pendiente de la incidencia de su area");
    }

    public ArrayList getNivelesFormativos(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getNivelesFormativos: pendiente de la incidencia de su area");
    }

    public ArrayList getOfertasDuplicadasComunidadAprox(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5, HashMap p6) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getOfertasDuplicadasComunidadAprox: pendiente de la incidencia de su area");
    }

    public Object getPlantillaCompletaOferta(InterfaceSesionUsuario p0, String p1, String p2) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getPlantillaCompletaOferta: pendiente de la incidencia de su area");
    }

    public Map getPlantillaOferta(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getPlantillaOferta: pendiente de la incidencia de su area");
    }

    public void insertaHistorialOfertasDuplicadas(InterfaceSesionUsuario p0, HashMap p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.insertaHistorialOfertasDuplicadas: pendiente de la incidencia de su area");
    }

    public Boolean isPlantillaUtilizada(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.isPlantillaUtilizada: pendiente de la incidencia de su area");
    }

    public InfoOfe solicitarDifusionsFA(InterfaceSesionUsuario p0, InfoOfe p1, Fecha p2, Fecha p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.solicitarDifusionsFA: pendiente de la incidencia de su area");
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
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_EST_OFE", ESTADO_PENDIENTE_REGISTRO)).iterator(); it.hasNext();) {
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

    /**
     * The offer as the remote system holds it (from the same store), with its EURES reference
     * (CAM_OFE_DIF_EUR_EURES_REF); the remote system must answer (SicasWatchDog).
     */
    public InfoOfe consultaRemotaDifusionEuresOferta(InterfaceSesionUsuario isu, String codAut, String anoReg, String numSec, String modulo, String proceso) throws net.intermediacion.clases.DatosException {
        if (!net.intermediacion.comunicaciones.SicasWatchDog.getTuxedo()) throw new net.intermediacion.clases.DatosException("NO HAY CONEXION CON TUXEDO");
        InfoOfe o = oferta(codAut, anoReg, numSec);
        if (o != null) return copia(o);
        InfoOfe res = new InfoOfe();
        res.addError("LA OFERTA NO EXISTE EN REMOTO");
        return res;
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


    /** The offers pending registration that meet the criteria; one not registered yet gives its entry date as CAM_OFE_FEC_REG. */
    public List getInformeOfertasPendienteRegistro(InterfaceSesionUsuario isu, Map criterios, String modulo, String proceso) {
        List res = new ArrayList();
        HashMap c = criteriosOferta(criterios);
        c.put("CAM_OFE_EST_OFE", ESTADO_PENDIENTE_REGISTRO);
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, c).iterator(); it.hasNext();) {
            InfoOfe o = copia((Map) it.next());
            if (o.get("CAM_OFE_FEC_REG") == null) o.put("CAM_OFE_FEC_REG", o.get("CAM_OFE_FEC_ALT"));
            res.add(o);
        }
        return res;
    }

    /** The registered offers not yet under management (situation 02), of the given managing entities (all when none). */
    public List getInformeOfertasRegistradasSinGestion(InterfaceSesionUsuario isu, List entidades, String modulo, String proceso) {
        List res = new ArrayList();
        for (Iterator it = Almacen.buscar(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_EST_OFE", java.util.Arrays.asList(new String[] {"2", "3", "4"}),
                "CAM_OFE_COD_SIT_OFE", "02", "CAM_OFE_ENT_GES_GES", entidades)).iterator(); it.hasNext();)
            res.add(copia((Map) it.next()));
        return res;
    }

    public Integer getNumeroETGsConOfertasPendienteRegistro(InterfaceSesionUsuario p0, HashMap p1, String p2, String p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getNumeroETGsConOfertasPendienteRegistro: pendiente de la incidencia de su area");
    }

    public Integer getNumeroETGsConOfertasRegistradasSinGestion(InterfaceSesionUsuario p0, List p1, String p2, String p3) {
        throw new UnsupportedOperationException("EJBFachadaOferta.getNumeroETGsConOfertasRegistradasSinGestion: pendiente de la incidencia de su area");
    }

    // ==================== end of D2 ====================
}
