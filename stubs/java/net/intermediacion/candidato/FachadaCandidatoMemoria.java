/* Stand-in for the host platform: the candidates facade, working on the in-memory store (local.datos.Almacen). */
package net.intermediacion.candidato;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import local.datos.FachadaMemoria;
import local.seguridad.InterfaceSesionUsuario;

public class FachadaCandidatoMemoria extends FachadaMemoria implements FachadaCandidato {
    /*
     * Table RELACIONES_OFE_DEM: one row a candidate (demandante) linked to an offer, with CAM_OFE_IDE_OFE_BDA,
     * CAM_DEM_ID, COD_SIT (situation of the link), PROCEDENCIA, TIPO_RESULTADO, RESULTADO, TIPO_RESULTADO_DISP,
     * RESULTADO_DISP, TIPO_CANDIDATO, ETG (entity that handles it), VIGENTE (S/N), PRESELECCIONADO (S/N).
     */

    /** The links that match every list that is given and not empty. */
    static List relaciones(List ofertas, List situaciones, List procedencias, List tiposResultado, List resultados,
            List tiposResultadoDisp, List resultadosDisp, List tiposCandidato) {
        return Almacen.buscar("RELACIONES_OFE_DEM", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", ofertas, "COD_SIT", situaciones,
                "PROCEDENCIA", procedencias, "TIPO_RESULTADO", tiposResultado, "RESULTADO", resultados,
                "TIPO_RESULTADO_DISP", tiposResultadoDisp, "RESULTADO_DISP", resultadosDisp, "TIPO_CANDIDATO", tiposCandidato));
    }

    // ==================== Shared by several areas ====================


    public String getNumRelacionesOfeDemAsociadas(InterfaceSesionUsuario isu, ArrayList ofertas, ArrayList situaciones, ArrayList procedencias, ArrayList tiposResultado, ArrayList resultados, ArrayList tiposResultadoDisp, ArrayList resultadosDisp, ArrayList tiposCandidato) {
        return String.valueOf(relaciones(ofertas, situaciones, procedencias, tiposResultado, resultados, tiposResultadoDisp, resultadosDisp, tiposCandidato).size());
    }

    public String getNumRelacionesOfeDemAsociadas(InterfaceSesionUsuario isu, ArrayList ofertas, ArrayList situaciones, ArrayList procedencias, ArrayList tiposResultado, ArrayList resultados, ArrayList tiposResultadoDisp, ArrayList resultadosDisp, ArrayList tiposCandidato, boolean soloVigentes) {
        List l = relaciones(ofertas, situaciones, procedencias, tiposResultado, resultados, tiposResultadoDisp, resultadosDisp, tiposCandidato);
        int n = 0;
        for (Object r : l) if (!soloVigentes || !"N".equals(((Map) r).get("VIGENTE"))) n++;
        return String.valueOf(n);
    }

    // ==================== end of 0 ====================


    // ==================== A2: SrvAltaOfertaFA, SrvAuxiliaresOferta ====================


    /** Whether a current candidate link was given the selection address (its CAM_PK_AGR_OFE_DAT_DIR_SEL). */
    public boolean isDireSeleUtilizadaPorCandidatos(InterfaceSesionUsuario isu, String idDireccion) {
        if (idDireccion == null) return false;
        for (Object r : Almacen.buscar("RELACIONES_OFE_DEM", Almacen.mapa("CAM_PK_AGR_OFE_DAT_DIR_SEL", idDireccion)))
            if (!"N".equals(((Map) r).get("VIGENTE"))) return true;
        return false;
    }

    // ==================== end of A2 ====================


    // ==================== C2: templates, CV intervals, shared management, CAT, transfer ====================


    /**
     * Hands the offer's links with a candidate pending the availability check (COD_SIT 02/04, RESULTADO 1000/1001) to
     * the first entity the offer's management is shared with; gives how many.
     */
    public String asignarETGTratamientoCanGestionCompartida(InterfaceSesionUsuario isu, String ofeSec) {
        Map oferta = Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", ofeSec));
        List compartida = oferta == null ? null : (List) oferta.get("AGR_OFE_DAT_GES_COM");
        if (compartida == null || compartida.isEmpty()) return "0";
        List l = relaciones(lista(ofeSec), PENDIENTES_DISPONIBILIDAD, null, null, RESULTADOS_PENDIENTES, null, null, null);
        for (Object r : l) ((Map) r).put("ETG", ((Map) compartida.get(0)).get("CAM_OFE_ENT_GES_COM"));
        return String.valueOf(l.size());
    }

    /** Hands the offer's current links to the entity etg; gives how many changed hands. */
    public String asignarETGTratamientoDerivacionCAT(InterfaceSesionUsuario isu, String ofeSec, String etg) {
        int n = 0;
        for (Object r : relaciones(lista(ofeSec), null, null, null, null, null, null, null))
            if (!"N".equals(((Map) r).get("VIGENTE")) && etg != null && !etg.equals(((Map) r).get("ETG"))) {
                ((Map) r).put("ETG", etg);
                n++;
            }
        return String.valueOf(n);
    }

    public String getNumRelacionesOfeDemAsociadasGesCom(InterfaceSesionUsuario isu, ArrayList ofertas, ArrayList situaciones, ArrayList resultados) {
        return String.valueOf(relaciones(ofertas, situaciones, null, null, resultados, null, null, null).size());
    }

    static final List PENDIENTES_DISPONIBILIDAD = lista("02", "04"), RESULTADOS_PENDIENTES = lista("1000", "1001");

    static List lista(String... valores) {
        return new ArrayList(java.util.Arrays.asList(valores));
    }

    // ==================== end of C2 ====================


    // ==================== D1: look-ups, report data, letters ====================

    /*
     * Table CANDIDATOS: the candidates' (demandantes') own data, one row each, keyed by CAM_DEM_ID.
     * Table AUDITORIA_PFS: one row each time a user saw a candidate's confidential data in a report.
     */

    /** The offer's links, each with its candidate's data: CAM_SCC_CAN_TIP_SIT is the link's situation, CAM_SCC_CAN_RES_SIT its result. */
    public ArrayList getCandidatosPorOferta(InterfaceSesionUsuario isu, String idOferta) {
        ArrayList res = new ArrayList();
        for (Object o : relaciones(lista(idOferta), null, null, null, null, null, null, null)) {
            Map r = (Map) o;
            net.obj.InfoCandidato can = new net.obj.InfoCandidato();
            Map dem = Almacen.primera("CANDIDATOS", Almacen.mapa("CAM_DEM_ID", r.get("CAM_DEM_ID")));
            if (dem != null) can.putAll((Map) net.util.DeepClone.clone(new java.util.HashMap(dem)));
            can.putAll(Almacen.mapa("CAM_DEM_ID", r.get("CAM_DEM_ID"), "CAM_OFE_IDE_OFE_BDA", idOferta, "CAM_SCC_CAN_TIP_SIT", r.get("COD_SIT"),
                    "CAM_SCC_CAN_RES_SIT", r.get("RESULTADO"), "TIPO_CANDIDATO", r.get("TIPO_CANDIDATO"), "PROCEDENCIA", r.get("PROCEDENCIA")));
            res.add(can);
        }
        return res;
    }

    public Object getNumCandidatosOfertaYTipo(String idOferta, String tipo, InterfaceSesionUsuario isu) {
        return Integer.valueOf(relaciones(lista(idOferta), null, null, null, null, null, null, lista(tipo)).size());
    }

    public int getNumCandidatosOfertaYTipoYProcedencias(String idOferta, String tipo, ArrayList procedencias, InterfaceSesionUsuario isu) {
        return relaciones(lista(idOferta), null, procedencias, null, null, null, null, lista(tipo)).size();
    }

    public Object getNumCandidatosPreseleccionados(InterfaceSesionUsuario isu, String idOferta) {
        return Integer.valueOf(Almacen.buscar("RELACIONES_OFE_DEM", Almacen.mapa("CAM_OFE_IDE_OFE_BDA", idOferta, "PRESELECCIONADO", "S")).size());
    }

    public void insertaAuditoriaConsultaPfs(InterfaceSesionUsuario isu, java.util.HashMap auditoria) {
        Almacen.tabla("AUDITORIA_PFS").add(net.util.DeepClone.clone(auditoria));
    }

    private static List lista(Object valor) {
        List l = new ArrayList();
        l.add(valor);
        return l;
    }

    // ==================== end of D1 ====================
}
