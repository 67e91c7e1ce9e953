/* Stand-in for the host platform: EJBFachadaOferta. Not part of the offers module. */
package net.intermediacion.oferta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.ejb.EJBObject;
import local.seguridad.InterfaceSesionUsuario;
import net.intermediacion.clases.CaosException;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoGrupoPlantilla;
import net.obj.InfoOfe;
import net.obj.InfoPlantillaOferta;

public interface EJBFachadaOferta extends EJBObject {
    List altaIntervaloCVsPorPuesto(InterfaceSesionUsuario p0, Map p1);

    List altaIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario p0, Map p1);

    List altaIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario p0, Map p1);

    InfoOfe bajaAutomatica(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe bajaManual(InterfaceSesionUsuario p0, InfoOfe p1);

    Object borrarGrupoPlantilla(InterfaceSesionUsuario p0, InfoGrupoPlantilla p1);

    List borrarIntervaloCVsPorPuesto(InterfaceSesionUsuario p0, Map p1);

    List borrarIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario p0, Map p1);

    List borrarIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario p0, Map p1);

    void borrarOfertaAutomatico(InterfaceSesionUsuario p0, String p1);

    Object borrarPlantillaOferta(InterfaceSesionUsuario p0, InfoPlantillaOferta p1, HashMap p2);

    List borrarTodoIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario p0, Map p1);

    List borrarTodoIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario p0, Map p1);

    InfoOfe compartirGestion(InterfaceSesionUsuario p0, InfoOfe p1);

    List completarOfertesProcAutCieEstaOfe(InterfaceSesionUsuario p0, String p1, String p2, List p3);

    void conclusionAutomatica(InterfaceSesionUsuario p0, InfoOfe p1);

    void conclusionAutomaticaCaducidad(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe conclusionManual(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe conclusionManualError(InterfaceSesionUsuario p0, InfoOfe p1);

    List consultaDifusioFeinaActivaResum(InterfaceSesionUsuario p0);

    List consultaDifusioFeinaActivaWS(InterfaceSesionUsuario p0);

    Map consultaParametrosDifuEsta(InterfaceSesionUsuario p0, InfoOfe p1);

    Map consultaParametrosDifusion(InterfaceSesionUsuario p0, Object p1);

    Map consultaRelacionDifusionCamposOferta(InterfaceSesionUsuario p0, InfoOfe p1, List p2);

    InfoOfe consultaRemotaDifusionEuresOferta(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5) throws DatosException;

    InfoOfe consultaRemotaOferta(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5);

    InfoOfe consultarHistEuresIEstatal(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe derivarGestionCandidatosCAT(InterfaceSesionUsuario p0, InfoOfe p1);

    void desbloquearOferta(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe difundirAmbitoAutonomico(InterfaceSesionUsuario p0, InfoOfe p1);

    boolean existeIDFA(InterfaceSesionUsuario p0, String p1);

    boolean existeOfertaGestion(InterfaceSesionUsuario p0, String p1, String p2, String p3);

    boolean existeOfertaGestion(InterfaceSesionUsuario p0, String p1, boolean p2, String p3, String p4);

    String existeTaulell(InterfaceSesionUsuario p0, String p1, String p2, String p3);

    InfoOfe generarDifuAutoParaEURES(InterfaceSesionUsuario p0, InfoOfe p1, Fecha p2, Fecha p3);

    List getCambioSituacionAutomatico(InterfaceSesionUsuario p0, String p1, String p2);

    List getCambioSituacionAutomaticoCompletar(InterfaceSesionUsuario p0, List p1, String p2, String p3);

    List getCambioSituacionAutomaticoXTramos(InterfaceSesionUsuario p0, String p1, String p2);

    Object getCambioSituacionManual(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5);

    InfoOfe getCompartirGestion(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5);

    InfoOfe getDerivarGestionCandidatosCAT(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5);

    InfoOfe getDifusionOferta(InterfaceSesionUsuario p0, String p1, String p2, String p3, Object p4, Object p5);

    InfoOfe getDifusionOferta(InterfaceSesionUsuario p0, String p1, String p2, String p3, ArrayList p4, String p5, String p6);

    List getEtgGestionCompartida(InterfaceSesionUsuario p0, InfoOfe p1);

    Fecha getFechaUltModiOfeFinPeriEsta(InterfaceSesionUsuario p0);

    InfoOfe getFormacionesRegladas(InterfaceSesionUsuario p0, InfoOfe p1, String p2, String p3, boolean p4) throws CaosException;

    List getGestionDifusionOferta(InterfaceSesionUsuario p0, HashMap p1);

    Object getGruposPlantilla(InterfaceSesionUsuario p0, String p1);

    ArrayList getInformeOfertasDifusionCriterios(InterfaceSesionUsuario p0, HashMap p1);

    Object getInformeOfertasEnCurso(InterfaceSesionUsuario p0, Map p1, String p2, String p3);

    List getInformeOfertasPendienteRegistro(InterfaceSesionUsuario p0, Map p1, String p2, String p3);

    List getInformeOfertasRegistradasSinGestion(InterfaceSesionUsuario p0, List p1, String p2, String p3);

    HashMap getIntervaloCurriculums(InterfaceSesionUsuario p0, Map p1);

    List getIntervalosCVsPorPuesto(InterfaceSesionUsuario p0, Map p1);

    List getIntervalosCVsPorPuestoPorOferta(InterfaceSesionUsuario p0, HashMap p1);

    List getIntervalosCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario p0, HashMap p1);

    InfoOfe getItinerancias(InterfaceSesionUsuario p0, InfoOfe p1, String p2, String p3, boolean p4);

    Fecha getMaximaFechaFinDifusion(InterfaceSesionUsuario p0, String p1, String p2);

    ArrayList getNivelesFormativos(InterfaceSesionUsuario p0, String p1);

    Integer getNumeroETGsConOfertasPendienteRegistro(InterfaceSesionUsuario p0, HashMap p1, String p2, String p3);

    Integer getNumeroETGsConOfertasRegistradasSinGestion(InterfaceSesionUsuario p0, List p1, String p2, String p3);

    InfoOfe getOfertaGestion(InterfaceSesionUsuario p0, String p1);

    InfoOfe getOfertaGestion(InterfaceSesionUsuario p0, String p1, boolean p2);

    InfoOfe getOfertaGestion(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5);

    InfoOfe getOfertaGestion(InterfaceSesionUsuario p0, String p1, String p2, String p3, boolean p4, String p5, String p6);

    InfoOfe getOfertaGestion(InterfaceSesionUsuario p0, String p1, String p2, String p3, ArrayList p4, String p5, String p6);

    InfoOfe getOfertaGestionCompartida(InterfaceSesionUsuario p0, String p1, String p2, String p3, ArrayList p4, String p5, String p6);

    ArrayList getOfertasCriterios(InterfaceSesionUsuario p0, HashMap p1, String p2, String p3);

    ArrayList getOfertasCriteriosCompartidas(InterfaceSesionUsuario p0, HashMap p1, String p2, String p3);

    ArrayList getOfertasDifusionCriterios(InterfaceSesionUsuario p0, HashMap p1, String p2, String p3);

    List getOfertasDifusionEuresEstatales(InterfaceSesionUsuario p0);

    ArrayList getOfertasDuplicadasComunidadAprox(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5, HashMap p6);

    ArrayList getOfertasFeinaActivaConcluidasPorCobertura(InterfaceSesionUsuario p0);

    List getOfertasFinPeriEsta(InterfaceSesionUsuario p0, String p1, String p2, String p3);

    List getOfertasPendienteRegistro(InterfaceSesionUsuario p0);

    List getOfertasPlazoFinalizacionDifusion(InterfaceSesionUsuario p0);

    Object getPlantillaCompletaOferta(InterfaceSesionUsuario p0, String p1, String p2);

    Map getPlantillaOferta(InterfaceSesionUsuario p0, String p1);

    Object getPlantillasOferta(InterfaceSesionUsuario p0, HashMap p1);

    ArrayList getRelacionTipoDifusionCampo(InterfaceSesionUsuario p0, ArrayList p1);

    InfoOfe getRetrotraerConclusionCobertura(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5);

    InfoOfe getTrasladoAutonomico(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4, String p5);

    void insertaHistorialOfertasDuplicadas(InterfaceSesionUsuario p0, HashMap p1);

    void insertaOfertaTaulell(InterfaceSesionUsuario p0, HashMap p1) throws DatosException;

    Object insertarGrupoPlantilla(InterfaceSesionUsuario p0, InfoGrupoPlantilla p1);

    Object insertarPlantillaOferta(InterfaceSesionUsuario p0, InfoPlantillaOferta p1, HashMap p2);

    boolean isCampoDifusionUtilizado(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4);

    Boolean isPlantillaUtilizada(InterfaceSesionUsuario p0, String p1);

    void marcarInicioGestionDifusion(InterfaceSesionUsuario p0, String p1, String p2, String p3, String p4);

    void modicarFechaUltModiOfeFinPeriEsta(InterfaceSesionUsuario p0, Fecha p1);

    void modificaOfertaTaulell(InterfaceSesionUsuario p0, HashMap p1);

    List modificarConfiguracionCamposDifusion(InterfaceSesionUsuario p0, List p1, List p2);

    InfoOfe modificarDifusionAmbitoAutonomico(InterfaceSesionUsuario p0, InfoOfe p1, ArrayList p2);

    InfoOfe modificarEstadoDifusionEURES(InterfaceSesionUsuario p0, InfoOfe p1);

    Object modificarGrupoPlantilla(InterfaceSesionUsuario p0, InfoGrupoPlantilla p1);

    List modificarIntervaloCVsPorPuesto(InterfaceSesionUsuario p0, Map p1);

    List modificarIntervaloCVsPorPuestoPorOferta(InterfaceSesionUsuario p0, Map p1);

    List modificarIntervaloCVsPorPuestoPorTipoOfe(InterfaceSesionUsuario p0, Map p1);

    InfoOfe modificarOferta(InterfaceSesionUsuario p0, InfoOfe p1);

    void modificarParametrosDifusion(InterfaceSesionUsuario p0, Map p1);

    Object modificarPlantillaOferta(InterfaceSesionUsuario p0, InfoPlantillaOferta p1, HashMap p2);

    InfoOfe registrarOferta(InterfaceSesionUsuario p0, InfoOfe p1, boolean p2);

    InfoOfe retrotraerConclusionCobertura(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setDatosIniciales(InterfaceSesionUsuario p0, InfoOfe p1, String p2) throws DatosException;

    InfoOfe setPestanaBusquedaCandidatos(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaCapacidadesDiscapacidades(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaCertificatsUnitatsCompetencia(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaColQ(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaColectivoProtegido(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaDatosContractuales(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaDatosDesempleo(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaFormacionRequeridaIdiomas(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaIdentificacionDatosOferente(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaOcupacionesSolicitadas(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaOtrasExperiencias(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaOtrosConocimientos(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaRequisitosFormacion(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaRequisitosGenerales(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaSeleccion(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaServicios(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe setPestanaUbicacion(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe solicitarDifusionEURES(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe solicitarDifusionEstatal(InterfaceSesionUsuario p0, InfoOfe p1);

    InfoOfe solicitarDifusionsFA(InterfaceSesionUsuario p0, InfoOfe p1, Fecha p2, Fecha p3);

    InfoOfe trasladarAutonomico(InterfaceSesionUsuario p0, InfoOfe p1);
}
