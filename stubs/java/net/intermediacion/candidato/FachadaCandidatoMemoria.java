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


    public boolean isDireSeleUtilizadaPorCandidatos(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("FachadaCandidato.isDireSeleUtilizadaPorCandidatos: pendiente de la incidencia de su area");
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


    public ArrayList getCandidatosPorOferta(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("FachadaCandidato.getCandidatosPorOferta: pendiente de la incidencia de su area");
    }

    public Object getNumCandidatosOfertaYTipo(String p0, String p1, InterfaceSesionUsuario p2) {
        throw new UnsupportedOperationException("FachadaCandidato.getNumCandidatosOfertaYTipo: pendiente de la incidencia de su area");
    }

    public int getNumCandidatosOfertaYTipoYProcedencias(String p0, String p1, ArrayList p2, InterfaceSesionUsuario p3) {
        throw new UnsupportedOperationException("FachadaCandidato.getNumCandidatosOfertaYTipoYProcedencias: pendiente de la incidencia de su area");
    }

    public Object getNumCandidatosPreseleccionados(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("FachadaCandidato.getNumCandidatosPreseleccionados: pendiente de la incidencia de su area");
    }

    // ==================== end of D1 ====================
}
