/*
 * Routes an offer-related request to one of several service objects, chosen by the process name
 * and, for the editing processes, by the key held in the process data. The constructor keeps the
 * process data and the user session. Every call to realizaAccion builds a fresh service with those
 * same two objects and returns that service's result unchanged. Unknown processes and any
 * exception both end in a null result.
 */
package net.zalritra.ofe;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;

import org.apache.log4j.Logger;

/**
 * Clase encargada de dirigir los procesos de Ofertas
 * al servicio que los atiende, segun el proceso y la
 * clave recibidos
 *
 */
public class SrvTareasOferta implements InterfaceAcciones {
  /**
   * Clase que contiene los datos de navegacion de
   * un usuario
   */
  InterfaceInfoProceso iip;

  /**
   * Objeto que contiene la sesion del usuario
   */
  InterfaceSesionUsuario isu;

  /**
  * instancia del objeto log
  */
  static Logger logger = Logger.getLogger(SrvTareasOferta.class.getName());

  /**
   * Constructor de la clase, inicializa las variables
  * con los datos del proceso y la sesion del usuario
  */
  public SrvTareasOferta(InterfaceInfoProceso iip,InterfaceSesionUsuario isu){
    // The reference is stored without a null check; a null process object only surfaces later,
    // inside realizaAccion, as a caught exception that returns null.
    this.iip= iip;
    this.isu= isu;
    // The guard skips building the debug message when debug logging is off.
    if (logger.isDebugEnabled()) {
      logger.debug("dentro del Constructor SrvTareasOferta");
    }
  }
  
  /**
   * Metodo que se invoca desde los componentes
   * para lanzar un proceso al servidor; delega en el servicio
   * que corresponde al proceso y a la clave
   * @return Objeto de tipo InterfaceInfoProceso, o null si el proceso
   * no se reconoce o se produce un error.
   */
  public InterfaceInfoProceso realizaAccion() {
    try {
      // The process is read once and then compared branch by branch, so the first matching branch
      // wins and the later ones are never tried.
      String proceso=iip.getProceso();
      // The key only matters for ALTA, COMPLETAR, COPIAR and MODIFICAR. A null key matches none of
      // the literal comparisons, so it falls through to each process's default service.
      String clave=iip.getClave();
      if (logger.isDebugEnabled()) {
        logger.debug("Proceso --> " + proceso);
      }
      // If the process is null, this equals call throws a NullPointerException before any later
      // branch runs. The catch block then logs it and returns null.
      if(proceso.equals("BORRADO_AUTOMATICO")){
        return new SrvBorradoAutomaticoOfertas(iip,isu).realizaAccion();
      }
      else if(proceso.equals("CAMBIO_SITUACION_AUTOMATICO")){
        return new SrvCambioSituacionAutomatico(iip,isu).realizaAccion();
      }
      else if(proceso.equals("AVISO_AUTO_BORR_PEND_REGISTRO")){
        return new SrvAvisoAutoOfePenReg(iip,isu).realizaAccion();
      }
      else if(proceso.equals("AVISO_AUTO_OFE_REG_SIN_GESTION")){
        return new SrvAvisoAutoOfeRegSinGestion(iip,isu).realizaAccion();
      }
      else if(proceso.equals("OFE_AUT_CIE_EST_OFE")){
        return new SrvProcAutCieEstaOfe(iip,isu).realizaAccion();
      }
      else if(proceso.equals("RESUM_OFERTA")){
        return new  SrvResumenOfe(iip,isu).realizaAccion();
      }
      else if (proceso.equals("INFO_OFE_TAULELL")) {
        return new SrvInfoTaulellOfe(iip,isu).realizaAccion();
      }
      else if (proceso.equals("INFO_RESUM_OFE_TAULELL")) {
        return new SrvInfoResumenTaulellOfe(iip,isu).realizaAccion();
      }
      else if("ALTA".equals(proceso)){
        // The auxiliary key list differs per process. ALTA accepts
        // CMD_OBTENER_PLANTILLAS_JERARQUIA and CMD_ES_CENTRO_COLABORADOR, which COMPLETAR and
        // COPIAR do not, so editing one list does not change the others.
        if("recuperarPlantilla".equals(clave) || "ctrlDuplEntGes".equals(clave)
           || "ctrlDuplOfeComunidad".equals(clave)
           || "guardarHistorialDuplicidades".equals(clave)
           || "obtenerDireccionEntGes".equals(clave)
           || "obtenerIntervaloCVs".equals(clave)
           || "obtenerNiveles".equals(clave)
           || "CMD_OBTENER_FECHA_CIERRE_ESTA".equals(clave)
           || "CMD_OBTENER_ENTIDADES_JERARQUIA".equals(clave) 
           || "CMD_OBTENER_PLANTILLAS_JERARQUIA".equals(clave) 
           || "CMD_ES_CENTRO_COLABORADOR".equals(clave)){
            // The third constructor argument is passed as null in this branch and in every other
            // three-argument service call in this method.
            return new SrvAuxiliaresOferta(iip,isu,null).realizaAccion();
        }else {
            // Under ALTA, any key not in the auxiliary list, including null, goes to the offer
            // creation service.
            return new SrvAltaOferta(iip,isu,null).realizaAccion();
        }
      }
      else if ("COMPLETAR".equals(proceso)){
        // For example, process COMPLETAR with key obtenerNiveles goes to the auxiliary service.
        // Key guardaSubsolapa3 goes to the creation service, and any other key goes to the
        // completion service.
        if("recuperarPlantilla".equals(clave) || "ctrlDuplEntGes".equals(clave)
           || "ctrlDuplOfeComunidad".equals(clave)
           || "guardarHistorialDuplicidades".equals(clave)
           || "obtenerDireccionEntGes".equals(clave)
           || "obtenerIntervaloCVs".equals(clave)
           || "obtenerNiveles".equals(clave)
           || "CMD_OBTENER_FECHA_CIERRE_ESTA".equals(clave)
           || "CMD_OBTENER_ENTIDADES_JERARQUIA".equals(clave)){
            return new SrvAuxiliaresOferta(iip,isu,null).realizaAccion();
        }else if ("guardaSubsolapa1".equals(clave) || "guardaSubsolapa2".equals(clave)
            || "guardaSubsolapa3".equals(clave) || "guardaSubsolapa4".equals(clave)
            || "guardaSubsolapa5".equals(clave) || "guardaSubsolapa6".equals(clave)
            || "guardaSubsolapa7".equals(clave) || "guardaSubsolapa8".equals(clave)
            || "guardaSubsolapa9".equals(clave) || "guardaSubsolapa10".equals(clave)
            || "guardaSubsolapa11".equals(clave) || "guardaSubsolapa12".equals(clave)
            || "guardaSubsolapa13".equals(clave) || "guardaSubsolapa14".equals(clave)
            || "guardaSubsolapa15".equals(clave) || "guardaSubsolapa16".equals(clave)
            || "guardaSubsolapa19".equals(clave)
            || "registrarOferta".equals(clave)){
          // The save keys run 1 to 16 plus 19. So guardaSubsolapa17 or guardaSubsolapa18 under
          // COMPLETAR reaches the completion service, not the creation one.
          return new SrvAltaOferta(iip,isu,null).realizaAccion();
        }else{
          // This is the fallback for every COMPLETAR key that is not in the two lists above.
          return new SrvCompletar(iip,isu,null).realizaAccion();
        }
      }
      else if ("COPIAR".equals(proceso)){
    	// COPIAR uses the same auxiliary and save key lists as COMPLETAR. Only its fallback
    	// differs, which is the copy service.
    	if("recuperarPlantilla".equals(clave) || "ctrlDuplEntGes".equals(clave)
           || "ctrlDuplOfeComunidad".equals(clave)
           || "guardarHistorialDuplicidades".equals(clave)
           || "obtenerDireccionEntGes".equals(clave)
           || "obtenerIntervaloCVs".equals(clave)
           || "obtenerNiveles".equals(clave)
           || "CMD_OBTENER_FECHA_CIERRE_ESTA".equals(clave)
           || "CMD_OBTENER_ENTIDADES_JERARQUIA".equals(clave)){
          return new SrvAuxiliaresOferta(iip,isu,null).realizaAccion();
        }else if ("guardaSubsolapa1".equals(clave) || "guardaSubsolapa2".equals(clave)
            || "guardaSubsolapa3".equals(clave) || "guardaSubsolapa4".equals(clave)
            || "guardaSubsolapa5".equals(clave) || "guardaSubsolapa6".equals(clave)
            || "guardaSubsolapa7".equals(clave) || "guardaSubsolapa8".equals(clave)
            || "guardaSubsolapa9".equals(clave) || "guardaSubsolapa10".equals(clave)
            || "guardaSubsolapa11".equals(clave) || "guardaSubsolapa12".equals(clave)
            || "guardaSubsolapa13".equals(clave) || "guardaSubsolapa14".equals(clave)
            || "guardaSubsolapa15".equals(clave) || "guardaSubsolapa16".equals(clave)
            || "guardaSubsolapa19".equals(clave)
            || "registrarOferta".equals(clave)){
            return new SrvAltaOferta(iip,isu,null).realizaAccion();
          }else{
            return new SrvCopiar(iip,isu,null).realizaAccion();
          }
      }
      else if ("MODIFICAR".equals(proceso)){
        // MODIFICAR alone routes comprobarEmparejamiento and COMPROBAR_DIRECCION_ASIGNADA to the
        // auxiliary service, and it has no save key list. Every other key goes to the modification
        // service.
        if("recuperarPlantilla".equals(clave) || "ctrlDuplEntGes".equals(clave)
           || "ctrlDuplOfeComunidad".equals(clave)
           || "guardarHistorialDuplicidades".equals(clave)
           || "obtenerDireccionEntGes".equals(clave)
           || "obtenerIntervaloCVs".equals(clave)
           || "obtenerNiveles".equals(clave)
           || "comprobarEmparejamiento".equals(clave) 
           || "COMPROBAR_DIRECCION_ASIGNADA".equals(clave) 
           || "CMD_OBTENER_FECHA_CIERRE_ESTA".equals(clave)
           || "CMD_OBTENER_ENTIDADES_JERARQUIA".equals(clave)
           || "CMD_OBTENER_PLANTILLAS_JERARQUIA".equals(clave)){
          return new SrvAuxiliaresOferta(iip,isu,null).realizaAccion();
        }else {
          return new SrvModificarOferta(iip,isu,null).realizaAccion();
        }
      }
      else if("CONCLUSION_MANUAL".equals(proceso)){
        // CONCLUSION_MANUAL, CONCLUSION_MANUAL_ERROR and BAJA_MANUAL all build the same service
        // with the same arguments. Nothing in this method tells them apart beyond the shared
        // process data.
        return new SrvCambioSituacionManual(iip,isu,null).realizaAccion();
      }
      else if (proceso.equals("RETROTR_AUTO_OFER_FEI_ACT")) {
        return new SrvRetrotraerAutoOfertasFeinaActiva(iip,isu).realizaAccion();
      }
      else if (proceso.equals("RECUP_IDEN_EURES")) {
        return new SrvRecuperarIdentificadorEures(iip,isu).realizaAccion();
      }else if ("CONCLUSION_MANUAL_ERROR".equals(proceso)){
        return new SrvCambioSituacionManual(iip,isu,null).realizaAccion();
      }else if ("BAJA_MANUAL".equals(proceso)){
        return new SrvCambioSituacionManual(iip,isu,null).realizaAccion();
      }else if ("CARGA_OFE_FA".equals(proceso)) {
        // CARGA_OFE_FA and DIFUSION_ESTATAL_SERV_EXTER both reach the same service.
        return new SrvAltaOfertaFA(iip,isu,null).realizaAccion();
      }else if ("DIFUSION_ESTATAL_SERV_EXTER".equals(proceso)) {
        return new SrvAltaOfertaFA(iip,isu,null).realizaAccion();
      }
      
    }catch (Exception e){
      // Only Exception subclasses are caught here. An Error thrown by a service still propagates
      // to the caller.
      logger.error("realizaAccion()",e);
      return null;
    }
    // Reached only when no branch matches the process name, so an unrecognised process gives null
    // with no log entry.
    return null;
  }
}
