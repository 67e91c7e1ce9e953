/*
 * Routes one offer-service request to a handler chosen from the proceso and clave that the
 * InterfaceInfoProceso carries. The constructor only keeps the three collaborators; realizaAccion
 * reads proceso and clave once and walks an else-if chain. Each branch builds a fresh handler from
 * the same iip, isu and sc, and returns that handler's result directly. Requests that match no
 * branch, or whose handler throws, get the incoming iip back.
 */
package net.zalritra.ofe;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;

import org.apache.log4j.Logger;

/**
 * <p>Title: SrvOferta</p>
 * <p>Description: Servicio de ofertas.</p>
 *
 */
public class SrvOferta implements InterfaceAcciones
{
    /**
     * Holds the request (proceso, clave, accion) and the error map; when no branch matches, this
     * same object is returned untouched.
     */
    InterfaceInfoProceso iip;
    InterfaceSesionUsuario isu;
    /**
     * May be null; it is only read for setRollbackOnly in the catch block, behind a null guard.
     */
    SessionContext sc=null;
    static Logger logger = Logger.getLogger(SrvOferta.class.getName());

    /** Constructor.
     *
     * @param iip
     * @param isu
     * @param sc
     */
    public SrvOferta(InterfaceInfoProceso iip, InterfaceSesionUsuario isu,SessionContext sc)
    {
        // Only stores references; nothing is read until realizaAccion, so the handlers see
        // whatever state iip has by then.
        this.iip=iip;
        this.isu=isu;
        this.sc=sc;
    }

    /** Obtiene la acci&oacute;n actual y llama al tratamiento correspondiente.
     *
     * @return devuelve el iip modificado.
     */
    public InterfaceInfoProceso realizaAccion()
    {
      // An exception from a handler is logged, reported as the general error EROFE0005 and marks the
      // container transaction for rollback; no exception leaves this method and the caller always
      // gets an InterfaceInfoProceso back.
      try
      {
          // The tests compare constant strings with equals on the value, so a null proceso or
          // clave fails every test and ends in the final debug branch instead of throwing.
          String proceso=iip.getProceso();
          String clave=iip.getClave();

          if(logger.isDebugEnabled()){
              logger.debug("SrvOferta");
              logger.debug("Proceso: " + proceso);
              logger.debug("Clave:   " + clave);
              logger.debug("Acion:   " + iip.getAccion());
          }
          // This clave is checked before any proceso, so it reaches verificarAmbitoPlantilla
          // whatever the proceso is; so do the two look-ups that ValidacionesReglasOfe sends.
          // Branch order matters: a clave test nested under a proceso only applies to that proceso.
          if ("VERIFICAR_AMBITO_PLANTILLA".equals(clave)) {
              return new SrvAuxiliaresOferta(iip,isu,sc).verificarAmbitoPlantilla();
          } else if ("obtenerNiveles".equals(clave) || "obtenerIntervaloCVs".equals(clave)) {
              return new SrvAuxiliaresOferta(iip, isu, sc).realizaAccion();
          } else if ("CONSULTAR".equals(proceso))
          {
              // Inside CONSULTAR only this clave is sent to SrvAuxiliaresOferta; every other
              // clave, including null, goes to SrvConsulta.
              if ("CMD_OBTENER_FECHA_CIERRE_ESTA".equals(clave))
                  return new SrvAuxiliaresOferta(iip, isu, sc).realizaAccion();
              else
                  return new SrvConsulta(iip,isu,sc).realizaAccion();
          }
          else if ("DESBLOQUEAR_OFERTA".equals(proceso))
          {
              return new SrvDesbloquearOferta(iip, isu, sc).realizaAccion();
          } else if ("DIFUSION_AUTONOMICA".equals(proceso)
                  || "MODIFICAR_DIFUSION_AUTONOMICA".equals(proceso)){
              // Both difusion procesos share this split: for example, proceso
              // MODIFICAR_DIFUSION_AUTONOMICA with clave consultaRelOfeDem goes to
              // SrvAuxiliaresOferta, and with any other clave it goes to SrvDifusionAutonomica.
              if ("recuperarPlantilla".equals(clave) || "consultaRelOfeDem".equals(clave)){
                  return new SrvAuxiliaresOferta(iip, isu, sc).realizaAccion();
              }
              else{
                  return new SrvDifusionAutonomica(iip, isu, sc).realizaAccion();
              }
          } else if ("GESTION_DIFUSION_AUTONOMICA".equals(proceso))
          {
              return new SrvGestionDifusionAutonomica(iip, isu, sc).realizaAccion();
          }else if ("MANT_CAMPOS_DIFUSION".equals(proceso))
          {
              return new SrvMantenimientoCamposDifusion(iip, isu, sc).realizaAccion();
          }
          else if ("MANT_PLANTILLAS".equals(proceso)
                  || "ALTA_MODIFICAR_PLANTILLA".equals(proceso)
                  || "BORRAR_PLANTILLA".equals(proceso))
          {
              if ("CONSULTA_PLANTILLA_ASIGNADA".equals(clave)
                      || "obtenerNiveles".equals(clave))
                  return new SrvAuxiliaresOferta(iip, isu, sc).realizaAccion();
              else
                  return new SrvMantPlantillas(iip, isu, sc).realizaAccion();
          }
          else if ("TRASLADO_AUTONOMICO".equals(proceso))
          {
              // Only this clave is diverted while moving an offer; SrvTraslado gets every other
              // clave.
              if ("CMD_OBTENER_ENTIDADES_JERARQUIA".equals(clave))
                  return new SrvAuxiliaresOferta(iip, isu, sc).realizaAccion();
              else
                  return new SrvTraslado(iip, isu, sc).realizaAccion();
          }
          else if ("DERIVAR_GESTION_CAT".equals(proceso))
          {
              return new SrvModificarDerivarCAT(iip, isu, sc).realizaAccion();
          }
          else if ("COMPARTIR_GESTION".equals(proceso))
          {
              return new SrvCompartirGestion(iip, isu, sc).realizaAccion();
          }
          else if ("INFO_OFERTAS_DIFUSION_AUTO".equals(proceso))
          {
              return new SrvGenerarInformeDifuAuto(iip, isu, sc).realizaAccion();
          }
          else if ("INFO_OFE_REGISTRADAS_SIN_GEST".equals(proceso))
          {
              return new SrvGenerarInformeRegSinGest(iip, isu, sc).realizaAccion();
          }
          else if ("INFO_OFE_PENDIENTES_REGISTRO".equals(proceso))
          {
              return new SrvGenerarInformeOfePenReg(iip, isu, sc).realizaAccion();
          } else if ("AVISO_AUTOMATICO_FIN_DIFUSION".equals(proceso))
          {
              return new SrvAvisoAutFinDifAuto(iip, isu, sc).realizaAccion();
          }
          else if ("RETROTRAER_CONCLUIDA_COBERTURA".equals(proceso)) {
              // Same diversion as in CONSULTAR: the fecha-cierre look-up goes to
              // SrvAuxiliaresOferta, and the remaining claves go to
              // SrvRetrotraerConcluidaCobertura.
              if ("CMD_OBTENER_FECHA_CIERRE_ESTA".equals(clave))
                  return new SrvAuxiliaresOferta(iip, isu, sc).realizaAccion();
              else
                  return new SrvRetrotraerConcluidaCobertura(iip, isu, sc).realizaAccion();
          }
          else if ("CARTA_COMUNICA_RESUL_OFERENTE".equals(proceso))
          {
              return new SrvGenerarCartaComunicacionResultado(iip, isu, sc).realizaAccion();
          }
          else if ("CARTA_RECLAMA_INFO_EMPRESARIO".equals(proceso))
          {
              return new SrvGenerarCartaReclamacionResultado(iip, isu, sc).realizaAccion();
          }
          else if ("DOCUMENTO_REGISTRO_OFERTA".equals(proceso))
          {
              // Shares SrvConsulta with CONSULTAR but without the CMD_OBTENER_FECHA_CIERRE_ESTA
              // diversion, so that clave reaches SrvConsulta here.
              return new SrvConsulta(iip, isu, sc).realizaAccion();
          }
          else if ("MANT_INTERVALO_CV_PUESTO".equals(proceso))
          {
              // These four procesos build the same SrvMantIntervaloCvPuesto from the same three
              // arguments, so the handler can only tell them apart through the proceso and clave
              // inside iip.
              return new SrvMantIntervaloCvPuesto(iip, isu, sc).realizaAccion();
          }
          else if ("ALTA_INTERVALO_CV_PUESTO".equals(proceso))
          {
              return new SrvMantIntervaloCvPuesto(iip, isu, sc).realizaAccion();
          }
          else if ("MODIFICAR_INTERVALO_CV_PUESTO".equals(proceso))
          {
              return new SrvMantIntervaloCvPuesto(iip, isu, sc).realizaAccion();
          }
          else if ("BORRADO_INTERVALO_CV_PUESTO".equals(proceso))
          {
              return new SrvMantIntervaloCvPuesto(iip, isu, sc).realizaAccion();
          }
          else if ("INFO_OFERTA_COMPLETA".equals(proceso))
          {
              return new SrvInformeOfertaCompleta(iip, isu, sc).realizaAccion();
          }
          else if ("INFO_OFERTAS_CURSO".equals(proceso))
          {
              return new SrvInformeOfertasEnCurso(iip,isu,sc).realizaAccion();
          }
          else if ("INFO_OFE_CANDIDATOS_OFERTA".equals(proceso))
          {
              return new SrvInformeCandidatosOfe(iip,isu,sc).realizaAccion();
          }
          else if ("DOC_TAULELL_1_OFERTA".equals(proceso))
          {
              return new SrvDocTaulellOfe(iip,isu,sc).realizaAccion();
          }
          else if ("MANTENER_PARAM_DIFU".equals(proceso))
          {
            return new SrvMantenimientoParamDifu(iip, isu, sc).realizaAccion();
          }
          else if("CONSULTA_DIFUSIO_EURES".equals(proceso))
          {
            return new SrvConsultaDifusioEures(iip, isu, sc).realizaAccion();
          }
          else if("CONSULTA_DIFUSIO_FEINA_ACTIVA".equals(proceso))
          {
            return new SrvConsultaDifusioFeinaActiva(iip, isu, sc).realizaAccion();
          }   
          else if ("MANT_INTERVALO_CV_PUESTO_TPO".equals(proceso))
          {
              // equals matches whole strings, so the _TPO and _OFE procesos are not caught by the
              // MANT_INTERVALO_CV_PUESTO branch above and reach their own handlers.
              return new SrvMantIntervaloCvPuestoTipoOfe(iip, isu, sc).realizaAccion();
          }
          else if ("MANT_INTERVALO_CV_PUESTO_OFE".equals(proceso))
          {
              return new SrvMantIntervaloCvPuestoOfe(iip, isu, sc).realizaAccion();
          }
          else
          {
              // Nothing goes into the error map here, so the caller cannot tell an unknown proceso
              // from a handler that changed nothing; the dashes around each value show stray
              // spaces in the log.
              if (logger.isDebugEnabled()){
                  logger.debug("ERROR EN DISPATCHER... no se ha redireccionado la entrada para: ");
                  logger.debug("Proceso:-"+ proceso+ "-");
                  logger.debug("Clave:  -"+clave+ "-");
                  logger.debug("Acion:  -"+iip.getAccion()+ "-");
              }
          }
      }
      catch(Exception e)
      {
          logger.error("realizaAccion()",e);
          // Messages a handler put into iip before throwing are not cleared, so EROFE0005 is added
          // alongside them.
          iip.getMapaMsgErrores().addError("EROFE0005"); // Error general
          // sc is null when the rules call this dispatcher outside the container (SrvAltaOfertaFA).
          if (sc != null) sc.setRollbackOnly();
      }
      // Reached when no branch matched or a handler threw; in the second case iip carries
      // EROFE0005.
      return this.iip;
    }
}
