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


    public String asignarETGTratamientoCanGestionCompartida(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("FachadaCandidato.asignarETGTratamientoCanGestionCompartida: pendiente de la incidencia de su area");
    }

    public String asignarETGTratamientoDerivacionCAT(InterfaceSesionUsuario p0, String p1, String p2) {
        throw new UnsupportedOperationException("FachadaCandidato.asignarETGTratamientoDerivacionCAT: pendiente de la incidencia de su area");
    }

    public String getNumRelacionesOfeDemAsociadasGesCom(InterfaceSesionUsuario p0, ArrayList p1, ArrayList p2, ArrayList p3) {
        throw new UnsupportedOperationException("FachadaCandidato.getNumRelacionesOfeDemAsociadasGesCom: pendiente de la incidencia de su area");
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
