/* Stand-in for the host platform: the candidates facade, working on the in-memory store (local.datos.Almacen). */
package net.intermediacion.candidato;

import java.util.ArrayList;
import local.datos.FachadaMemoria;
import local.seguridad.InterfaceSesionUsuario;

public class FachadaCandidatoMemoria extends FachadaMemoria implements FachadaCandidato {
    public String asignarETGTratamientoCanGestionCompartida(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("FachadaCandidato.asignarETGTratamientoCanGestionCompartida: pendiente de la incidencia de su area");
    }

    public String asignarETGTratamientoDerivacionCAT(InterfaceSesionUsuario p0, String p1, String p2) {
        throw new UnsupportedOperationException("FachadaCandidato.asignarETGTratamientoDerivacionCAT: pendiente de la incidencia de su area");
    }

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

    public String getNumRelacionesOfeDemAsociadas(InterfaceSesionUsuario p0, ArrayList p1, ArrayList p2, ArrayList p3, ArrayList p4, ArrayList p5, ArrayList p6, ArrayList p7, ArrayList p8) {
        throw new UnsupportedOperationException("FachadaCandidato.getNumRelacionesOfeDemAsociadas: pendiente de la incidencia de su area");
    }

    public String getNumRelacionesOfeDemAsociadas(InterfaceSesionUsuario p0, ArrayList p1, ArrayList p2, ArrayList p3, ArrayList p4, ArrayList p5, ArrayList p6, ArrayList p7, ArrayList p8, boolean p9) {
        throw new UnsupportedOperationException("FachadaCandidato.getNumRelacionesOfeDemAsociadas: pendiente de la incidencia de su area");
    }

    public String getNumRelacionesOfeDemAsociadasGesCom(InterfaceSesionUsuario p0, ArrayList p1, ArrayList p2, ArrayList p3) {
        throw new UnsupportedOperationException("FachadaCandidato.getNumRelacionesOfeDemAsociadasGesCom: pendiente de la incidencia de su area");
    }

    public boolean isDireSeleUtilizadaPorCandidatos(InterfaceSesionUsuario p0, String p1) {
        throw new UnsupportedOperationException("FachadaCandidato.isDireSeleUtilizadaPorCandidatos: pendiente de la incidencia de su area");
    }
}
