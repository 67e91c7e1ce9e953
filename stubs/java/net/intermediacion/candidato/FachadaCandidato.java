/* Stand-in for the host platform: FachadaCandidato. Not part of the offers module. */
package net.intermediacion.candidato;

import java.util.ArrayList;
import javax.ejb.EJBObject;
import local.seguridad.InterfaceSesionUsuario;

public interface FachadaCandidato extends EJBObject {
    String asignarETGTratamientoCanGestionCompartida(InterfaceSesionUsuario p0, String p1);

    String asignarETGTratamientoDerivacionCAT(InterfaceSesionUsuario p0, String p1, String p2);

    ArrayList getCandidatosPorOferta(InterfaceSesionUsuario p0, String p1);

    Object getNumCandidatosOfertaYTipo(String p0, String p1, InterfaceSesionUsuario p2);

    int getNumCandidatosOfertaYTipoYProcedencias(String p0, String p1, ArrayList p2, InterfaceSesionUsuario p3);

    Object getNumCandidatosPreseleccionados(InterfaceSesionUsuario p0, String p1);

    String getNumRelacionesOfeDemAsociadas(InterfaceSesionUsuario p0, ArrayList p1, ArrayList p2, ArrayList p3, ArrayList p4, ArrayList p5, ArrayList p6, ArrayList p7, ArrayList p8);

    String getNumRelacionesOfeDemAsociadas(InterfaceSesionUsuario p0, ArrayList p1, ArrayList p2, ArrayList p3, ArrayList p4, ArrayList p5, ArrayList p6, ArrayList p7, ArrayList p8, boolean p9);

    String getNumRelacionesOfeDemAsociadasGesCom(InterfaceSesionUsuario p0, ArrayList p1, ArrayList p2, ArrayList p3);

    void insertaAuditoriaConsultaPfs(InterfaceSesionUsuario p0, java.util.HashMap p1);

    boolean isDireSeleUtilizadaPorCandidatos(InterfaceSesionUsuario p0, String p1);
}
