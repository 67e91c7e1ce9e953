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

    public InfoOfe difundirAmbitoAutonomico(InterfaceSesionUsuario p0, InfoOfe p1) {
        throw new UnsupportedOperationException("EJBFachadaOferta.difundirAmbitoAutonomico: pendiente de la incidencia de su area");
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
