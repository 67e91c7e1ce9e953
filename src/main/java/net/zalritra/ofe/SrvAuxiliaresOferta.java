/*
 * Answers auxiliary job-offer requests: realizaAccion reads the action key from the shared
 * process-info object iip and hands control to one handler. Each handler reads its inputs from
 * iip's first data element and calls an offer, search-request or candidate facade, or the
 * Entidades and AuxiliaresOfe helpers. It then usually clears iip's data, adds the result and
 * returns that same iip. Facade handlers get their facade from a factory and release it in
 * finally. Most of them pass a DatosException message to aux.tratarErroresServidorInfraestructura,
 * while other exceptions are logged, an empty map is appended and error code EROFE0005 is
 * recorded.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.SessionContext;
import javax.transaction.UserTransaction;

import local.datos.Entidades;
import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.candidato.FachadaCandidato;
import net.intermediacion.candidato.FactoriaCandidato;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.intermediacion.oferta.local.PlantillaOferta;
import net.intermediacion.solicitudBusqueda.FachadaSolicitudBusqueda;
import net.intermediacion.solicitudBusqueda.FactoriaSoliBus;
import net.obj.InfoEntidad;
import net.obj.InfoPlantillaOferta;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

public class SrvAuxiliaresOferta implements InterfaceAcciones{

 /**
  * Request and response carrier shared by every handler; handlers change it in place and return
  * it, so its contents after a call depend on which action ran.
  */
 InterfaceInfoProceso iip;
 InterfaceSesionUsuario isu;
 /**
  * Built in the constructor; most error paths rebuild it if null, but getUltimoCierreEstadistico
  * and isETGCentroColaborador use it directly.
  */
 AuxiliaresOfe aux = null;
 static Logger logger = Logger.getLogger(SrvAuxiliaresOferta.class.getName());
 /**
  * Fetched on the first guardaHistorialDuplicidades call and kept for later calls on this
  * instance.
  */
 UserTransaction tx = null;

 public SrvAuxiliaresOferta(InterfaceInfoProceso iip, InterfaceSesionUsuario isu,
	 SessionContext sc) {
	 this.iip = iip;
	 this.isu = isu;
	 this.aux = new AuxiliaresOfe();
 }


 /**
  * Matches the key exactly and case-sensitively against each constant in turn, and the first match
  * decides the handler.
  */
 public InterfaceInfoProceso realizaAccion() {
	 try{
	 	String clave = iip.getClave();
	 	if ( clave.equals("obtenerNiveles") )
	 		return obtenerNivelesFormativosPermitidos();
	 	if ( clave.equals("obtenerIntervaloCVs") )
	 		return obtenerIntervaloCVs();
	 	if ( clave.equals("obtenerDireccionEntGes") )
	 		return obtenerDireccionEG();
	 	if ( clave.equals("ctrlDuplEntGes") )
	 		return controlDuplicidadesEG();
	 	if(clave.equals("ctrlDuplOfeComunidad"))
	 		return getOfertasDuplicadasComunidad();
	 	if(clave.equals("guardarHistorialDuplicidades"))
	 		return guardaHistorialDuplicidades();
	 	if(clave.equals("verificarPermisosOfertasDuplicadas"))
	 		return verificarPermisosOfertasDuplicadas();
	 	if(clave.equals("comprobarEmparejamiento"))
	 		return comprobarEmparejamientoSondeo();
	 	if(clave.equals("consultaRelOfeDem"))
	 		return consultaRelacionesOfeDem();
	 	if (clave.equals("recuperarPlantilla"))
	 		return recuperarPlantilla();
	 	if(clave.equals("CONSULTA_PLANTILLA_ASIGNADA"))
	 		return comprobarSiPlantillaAsignada();
	 	if(clave.equals("COMPROBAR_DIRECCION_ASIGNADA"))
	 		return comprobarSiDireccionSeleccionAsignadaCandidato();
	 	if(clave.equals("CMD_OBTENER_FECHA_CIERRE_ESTA"))
	 		return getUltimoCierreEstadistico();
	 	if(clave.equals("CMD_OBTENER_ENTIDADES_JERARQUIA"))
	 		return getETGsJerarquia();
	 	if(clave.equals("CMD_OBTENER_PLANTILLAS_JERARQUIA"))
	 		return getPlantillasJerarquia();
	 	if(clave.equals("CMD_ES_CENTRO_COLABORADOR"))
	 		return isETGCentroColaborador();
	 	// An unknown key returns iip untouched, with no data change and no error code.
	 	return iip;
		}
	 	catch(Exception e){
	 		// Also reached when getClave returns null, since clave.equals then throws; the
	 		// exception is only logged and iip comes back unchanged, with no error code added.
	 		logger.fatal("realizaAccon() ", e);
	 		return iip;
	}//fin
 }//fin realizaAccion


 /**
  * Reads the minimum required education level from the input map and asks the offer facade for the
  * levels allowed from it. On success the data holds one map whose CAM_OFE_NIV_FOR_PER entry is
  * that list.
  */
 private InterfaceInfoProceso obtenerNivelesFormativosPermitidos() {
	 EJBFachadaOferta ejbFachadaOfe = null;
	 try {
	ejbFachadaOfe = getFachadaOfe();
	HashMap hDatosInput = (HashMap) this.iip.getDatos(0);
	String nivForMin = (String) hDatosInput.get("CAM_OFE_NIV_FOR_MIN_REQ");
	ArrayList listaNiveles = ejbFachadaOfe.getNivelesFormativos(isu,
		 nivForMin);
	// Retornamos lista de niveles formativos a partir del nivel formativo mínimo requerido.
	iip.getDatos().clear();
	HashMap hDatosOutput = new HashMap();
	hDatosOutput.put("CAM_OFE_NIV_FOR_PER", listaNiveles);
	iip.addDatos(hDatosOutput);
	ejbFachadaOfe.remove();
	 } catch (DatosException de){
	 	logger.warn("obtenerNivelesFormativosPermitidos()", de);
	 	// Recreates the helper if it was lost, so the error routing below always has a target.
	 	if(aux == null) aux = new AuxiliaresOfe();
	 	aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
	 	}
	  catch (Exception e) {
	logger.error("obtenerNivelesFormativosPermitidos()", e);
	// Data is not cleared here, so if the failure came before the clear, the input map stays at
	// index 0 and this empty map is appended after it.
	iip.addDatos(new HashMap());
	iip.getMapaMsgErrores().addError("EROFE0005");
	 } finally {
	 	try {
			// Releases the facade whether the call succeeded or failed; a failure while releasing
			// is only logged and never replaces the result already in iip.
			if (ejbFachadaOfe != null)
			 ejbFachadaOfe.remove();
			} catch (Exception efinally) {
			logger.fatal("Error al finalizar fachada", efinally);
			}
	 }
	 return iip;
 }

 
 /**
  * Passes the whole input map to getIntervaloCurriculums. The returned map becomes the only data
  * element as it is, not wrapped under a key.
  */
 private InterfaceInfoProceso obtenerIntervaloCVs() {
	 EJBFachadaOferta ejbFachadaOfe = null;
	 try {
	ejbFachadaOfe = getFachadaOfe();
	HashMap hDatosInput = (HashMap) iip.getDatos(0);
	// Obtenemos el número de puestos y la gestión a petición de la oferta.
	String numPuestosGestion = (String)hDatosInput.get("CAM_OFE_NUM_PUE_GES");

	HashMap intervaloCVs = ejbFachadaOfe.getIntervaloCurriculums(isu, hDatosInput);
	
	// The guard skips building the log string when debug is off; the number of positions value is
	// used only in this log.
	if (logger.isDebugEnabled())
		{
	logger.debug(">>>>> NUMERO PUESTOS GESTION = "+numPuestosGestion);
	}
	
	
	if (logger.isDebugEnabled())
		{
	logger.debug(">>>>> INTERVALO CVs= "+intervaloCVs);
	}
	
	iip.getDatos().clear();
	iip.addDatos(intervaloCVs);
	// Retornamos intervalo de CVs.
	ejbFachadaOfe.remove();
	 } catch (DatosException de){
	 	logger.warn("obtenerIntervaloCVs() ", de);
	 	if(aux == null) aux = new AuxiliaresOfe();
	 	aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		 }
	  catch (Exception e) {
	logger.error("obtenerIntervaloCVs()", e);
	iip.addDatos(new HashMap());
	iip.getMapaMsgErrores().addError("EROFE0005");
	 } finally {
	 	try {
			if (ejbFachadaOfe != null)
			 ejbFachadaOfe.remove();
			} catch (Exception efinally) {
			logger.fatal("Error al finalizar fachada", efinally);
			}
	 }
	 return iip;
 }

 
 /**
  * Uses the managing entity id from the user session rather than from the request, and puts the
  * address map returned by Entidades under infoEntidad.
  */
 private InterfaceInfoProceso obtenerDireccionEG(){
	try{
		String idEG = isu.getIdEntidadGestora();
		Entidades entClass = new Entidades();

		HashMap entGestora = entClass.obtenerDireccionEG(idEG);

		if (logger.isDebugEnabled())
		{	
			logger.debug(">>>>> ID ENTIDAD GESTORA= "+idEG);
			logger.debug(">>>>> DIRECCION ENTIDAD GESTORA= "+entGestora);
		}
		iip.getDatos().clear();
		HashMap hDatosOutput = new HashMap();
		hDatosOutput.put("infoEntidad", entGestora);
		iip.addDatos(hDatosOutput);
	}catch(Exception e){
		logger.error("obtenerDireccionEG()");
		iip.addDatos(new HashMap());
		iip.getMapaMsgErrores().addError("EROFE0005");
	}
				
	return iip;
 }
 
/**
 * Puts an InfoEntidad under the same infoEntidad key that obtenerDireccionEG uses for a HashMap,
 * so the caller must know which action it asked for to cast the value correctly.
 */
private InterfaceInfoProceso controlDuplicidadesEG(){
	try{
		String idEG = isu.getIdEntidadGestora();

		if (logger.isDebugEnabled())
			logger.debug(">>> Id Entidad Gestora = " + idEG);

		Entidades entClass = new Entidades();

		InfoEntidad entGestora = entClass.obtenerIndicadorIgualdadControlDuplicidades(idEG);

		if(logger.isDebugEnabled())
			logger.debug(">>> RETORNO DE obtenerIndicadorIgualdadControlDuplicidades SIN EXCEPCION. RESULTADO = " + entGestora);

		iip.getDatos().clear();
		HashMap hDatosOutput = new HashMap();
		hDatosOutput.put("infoEntidad", entGestora);

		iip.addDatos(hDatosOutput);
	}catch(Exception e){
		logger.error("controlDuplicidadesEG() ", e);
		iip.addDatos(new HashMap());
		iip.getMapaMsgErrores().addError("EROFE0005");
	}
				
	return iip;
 }

 
 /**
  * Reads five indicator strings from the input map and asks the offer facade for the matching
  * duplicate offers, also passing the full map.
  */
 private InterfaceInfoProceso getOfertasDuplicadasComunidad() {
	 EJBFachadaOferta ejbFachadaOfe = null;
	 try {
		ejbFachadaOfe = getFachadaOfe();
		HashMap hDatosInput = (HashMap) this.iip.getDatos(0);
		String idOferta = (String)hDatosInput.get("CAM_OFE_IDE_OFE_BDA");
		String indEmpr = (String)hDatosInput.get("CAM_SEG_ICD_EMP");
		String indOcup = (String)hDatosInput.get("CAM_SEG_ICD_OCU");
		String indNivP = (String)hDatosInput.get("CAM_SEG_ICD_NVP");
		String indTipR = (String)hDatosInput.get("CAM_SEG_ICD_TRL");
		String indPueT = (String)hDatosInput.get("CAM_SEG_ICD_PUE");
		// The facade takes indPueT before indTipR, which is the reverse of the order they are read
		// above; keep the arguments in line with the facade signature.
		ArrayList listaOfertasDuplicadas = ejbFachadaOfe.getOfertasDuplicadasComunidadAprox(isu,indEmpr,indOcup,indNivP,indPueT,indTipR,hDatosInput);
		iip.getDatos().clear();
		if(logger.isDebugEnabled())
			logger.debug("Lista de ofertas duplicadas: " + listaOfertasDuplicadas);
		// On success the only data element is the list itself, not a map, unlike most other
		// handlers.
		iip.addDatos(listaOfertasDuplicadas);
		ejbFachadaOfe.remove();
	 } catch (DatosException de){
	 	logger.warn("getOfertasDuplicadasComunidad() ", de);
	 	if(aux == null) aux = new AuxiliaresOfe();
	 	aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
	 	}
	  catch (Exception e) {
	  	logger.error("getOfertasDuplicadasComunidad()" + e);
		iip.addDatos(new HashMap());
		iip.getMapaMsgErrores().addError("EROFE0005");
	 } finally {
	 	try {
			if (ejbFachadaOfe != null)
			 ejbFachadaOfe.remove();
			} catch (Exception efinally) {
			logger.fatal("Error al finalizar fachada", efinally);
			}
	 }
	 return iip;
 }

 /**
  * Inserts the duplicate-offer history inside a user transaction. On success nothing is added to
  * iip, so the input map remains its data.
  */
 private InterfaceInfoProceso guardaHistorialDuplicidades() {
	 EJBFachadaOferta ejbFachadaOfe = null;
	 try {
		ejbFachadaOfe = getFachadaOfe();
		// The transaction object is reused on later calls; begin is issued on every call.
		if(tx == null) tx = FactoriaConexiones.getUserTransaction();
		tx.begin();
		HashMap hDatosInput = (HashMap) this.iip.getDatos(0);
		ejbFachadaOfe.insertaHistorialOfertasDuplicadas(isu, hDatosInput);
		tx.commit();

	}catch(DatosException e){
		logger.error("Salida error de método de Datos",e);
		// An empty map is appended before the error routing, unlike the other DatosException
		// handlers.
		iip.addDatos(new HashMap());
	 	if(aux == null) aux = new AuxiliaresOfe();
	 	aux.tratarErroresServidorInfraestructura(iip, e.getMensaje());
	}
	 catch (Exception e) {
	logger.error("guardaHistorialDuplicidades()", e);
	iip.addDatos(new HashMap());
	iip.getMapaMsgErrores().addError("EROFE0005");
	 } finally {
	 	try {
			if (ejbFachadaOfe != null)
			 ejbFachadaOfe.remove();
			} catch (Exception efinally) {
			logger.fatal("guardaHistorialDuplicidades()", efinally);
			}
		try	{
			// Rollback runs only while FactoriaConexiones reports the transaction active, which
			// covers a failure after begin and before a successful commit. A rollback failure is
			// only logged.
			if((tx != null) && (FactoriaConexiones.transaccionActiva(tx))){
				tx.rollback();
			}//fin if
		}catch (Exception efinally)	{
			logger.fatal("\nen guardaHistorialDuplicidades al hacer rollback", efinally);
		}
	 }//fin finally
	 return iip;
 }//fin guardaHistorialDuplicidades

 /**
  * Delegates to verificarPermisos with a fixed module and action pair.
  */
 private InterfaceInfoProceso verificarPermisosOfertasDuplicadas() {

 	return verificarPermisos("MODULO", "ACCION");
 }

 /**
  * Builds a result map where permiso is true only when the session grants access to the module and
  * action. autorizacion is always false, and codPerfilAutorizador and tiempoMaximo are always
  * null.
  */
 private InterfaceInfoProceso verificarPermisos(String modulo, String accion) {
 	EJBFachadaOferta ejbFachadaOfe = null;
 	try{
 		ejbFachadaOfe = getFachadaOfe();
 		HashMap hDatosOutput = new HashMap();
 		Boolean permiso = new Boolean(false);
 		Boolean autorizacion = new Boolean(false);
 		String codPerfilAut = null;
 		String tiempoMaximo = null;

 		if (isu.esFuncionConAcceso(modulo, accion))
 			permiso = new Boolean(true);

 		hDatosOutput.put("permiso", permiso);
 		hDatosOutput.put("autorizacion",autorizacion);
 		hDatosOutput.put("codPerfilAutorizador", codPerfilAut);
 		hDatosOutput.put("tiempoMaximo", tiempoMaximo);
 		// Appended without clearing, so the result follows whatever data the request carried.
 		iip.addDatos(hDatosOutput);
 		ejbFachadaOfe.remove();
 	}catch(Exception e){
 		logger.error("verificarPermisos(str,str)",e);
		iip.addDatos(new HashMap());
		iip.getMapaMsgErrores().addError("EROFE0005");
 	}finally{
 	 	try {
			if (ejbFachadaOfe != null)
			 ejbFachadaOfe.remove();
			} catch (Exception efinally) {
			logger.fatal("Error al finalizar fachada", efinally);
			}
 	}
 	return iip;
 }//fin verificarPermisos


 /**
  * Asks the search-request facade whether the offer identified by CAM_OFE_IDE_OFE_BDA has taken
  * part in a search process with the given scope and type codes.
  */
 private InterfaceInfoProceso comprobarEmparejamientoSondeo() {
 	FachadaSolicitudBusqueda ejbFachadaSoliBus = null;
 	try {
 		ejbFachadaSoliBus = getFachadaSoliBus();
 		HashMap hDatosInput = (HashMap) this.iip.getDatos(0);
 		String idOferta = (String)hDatosInput.get("CAM_OFE_IDE_OFE_BDA");

 		String ambitoBusqueda = "03";

 		String tipoBusqueda = "0";

 		boolean isEmparejada = ejbFachadaSoliBus.haParticipadoEnProcesoBusqueda(idOferta, ambitoBusqueda, tipoBusqueda);
 		iip.getDatos().clear();
 		// The only data element on success is a Boolean.
 		iip.addDatos(new Boolean(isEmparejada));
 		ejbFachadaSoliBus.remove();

 	}catch(DatosException de){
 		if(aux == null) aux = new AuxiliaresOfe();
 		logger.warn("comprobarEmparejamientoSondeo()", de);
 		aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
 	}catch (Exception e){
 		logger.error("comprobarEmparejamientoSondeo()", e);
 		iip.addDatos(new HashMap());
 		iip.getMapaMsgErrores().addError("EROFE0005");
 	} finally {
 		try {
 			if (ejbFachadaSoliBus != null)
 				ejbFachadaSoliBus.remove();
 		} catch (Exception efinally) {
 			logger.fatal("Error al finalizar fachada", efinally);
 		}//fin catch
 	}//fin finally

 	return iip;
 }//fin comprobarEmparejamientoSondeo


 /**
  * The input map holds seven lists under the string keys 1 to 7, passed in that order to the
  * candidate facade along with a new empty list and true.
  */
 private InterfaceInfoProceso consultaRelacionesOfeDem() {
 	FachadaCandidato ejbFachadaCan = null;

 	try {
 		ejbFachadaCan = getFachadaCan();
 		HashMap hDatosInput = (HashMap)iip.getDatos(0);

 		ArrayList aIdOferta = (ArrayList)hDatosInput.get("1");
 		ArrayList aTipoSituacion = (ArrayList)hDatosInput.get("2");
 		ArrayList aProcedencia = (ArrayList)hDatosInput.get("3");
 		ArrayList aTipoResultadoOfeDem = (ArrayList)hDatosInput.get("4");
		ArrayList aResultadoOfeDem = (ArrayList)hDatosInput.get("5");
		ArrayList aTipoResultadoDisp = (ArrayList)hDatosInput.get("6");
		ArrayList aResultadoDisp = (ArrayList)hDatosInput.get("7");

 		String sNumCandidatos = ejbFachadaCan.getNumRelacionesOfeDemAsociadas(isu,aIdOferta,aTipoSituacion,aProcedencia,aTipoResultadoOfeDem,aResultadoOfeDem,aTipoResultadoDisp,aResultadoDisp,new ArrayList(),true);
		if(logger.isDebugEnabled())
			logger.debug(">>>>> RETORNO DE getNumRelacionesOfeDemAsociadas. CANDIDATOS ASOCIADOS A LA OFERTA = "+sNumCandidatos);

		iip.getDatos().clear();
		// The count comes back as a String and becomes the only data element.
		iip.addDatos(sNumCandidatos);
		ejbFachadaCan.remove();
	}catch(DatosException de){
		logger.warn("consultaRelacionesOfeDem()", de);
		if(aux == null) aux = new AuxiliaresOfe();
		aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
	}catch(Exception e){
		logger.error("consultaRelacionesOfeDem()", e);
		iip.addDatos(new HashMap());
		iip.getMapaMsgErrores().addError("EROFE0005");
	}finally{
		try{
			if(ejbFachadaCan != null)
				ejbFachadaCan.remove();
		}catch(Exception efinally){
			logger.fatal("Error al finalizar fachada", efinally);
		}
	}
	return iip;

 }//fin consultaRelacionesOfeDem

 /**
  * Looks up the complete template by code and group and returns it under infoPlantillaOferta as
  * the only data element.
  */
 private InterfaceInfoProceso recuperarPlantilla() {
	 EJBFachadaOferta ejbFachadaOfe = null;
	 try {
	ejbFachadaOfe = getFachadaOfe();
	HashMap hDatosInput = (HashMap) this.iip.getDatos(0);
	// Obtenemos el código de la plantilla.
	String codPlantilla = (String)hDatosInput.get("CAM_OFE_COD_PLA");
	String codGrupo = (String)hDatosInput.get("CAM_OFE_GRU_PLA");
	InfoPlantillaOferta plantilla = (InfoPlantillaOferta) ejbFachadaOfe.getPlantillaCompletaOferta(
		isu,codPlantilla,codGrupo);

	HashMap hDatosOutput = new HashMap();
	hDatosOutput.put("infoPlantillaOferta",plantilla);
	
	iip.getDatos().clear();
	iip.addDatos(hDatosOutput);
	ejbFachadaOfe.remove();
	 } catch (DatosException de){
	 	logger.warn("recuperarPlantilla()", de);
	 	if(aux == null) aux = new AuxiliaresOfe();
	 	aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
	 	}
	  catch (Exception e) {
	logger.error("recuperarPlantilla()", e);
	iip.addDatos(new HashMap());
	iip.getMapaMsgErrores().addError("EROFE0005");
	 } finally {
	 	try {
			if (ejbFachadaOfe != null)
			 ejbFachadaOfe.remove();
			} catch (Exception efinally) {
			logger.fatal("Error al finalizar fachada", efinally);
			}
	 }
	 return iip;
 }//fin recuperarPlantilla

  /**
   * Here the first data element is the address id as a plain String, not a map.
   */
  private InterfaceInfoProceso comprobarSiDireccionSeleccionAsignadaCandidato() {
 	FachadaCandidato ejbFachadaCandidato = null;
	boolean isAsignada = true; //TRUE = asignada.

	// This read is outside the try, so a missing or non-String element throws to realizaAccion,
	// which only logs it and adds no error code.
	String idDireccion = (String)iip.getDatos(0);

 	try {
 	 	ejbFachadaCandidato = getFachadaCan();

 	 	isAsignada = ejbFachadaCandidato.isDireSeleUtilizadaPorCandidatos(isu, idDireccion);

		iip.getDatos().clear();
		// On success the only data element is a Boolean, true when candidates use the selection
		// address.
		iip.addDatos(new Boolean(isAsignada));
		ejbFachadaCandidato.remove();
 	}catch(DatosException de){
 		logger.warn("comprobarSiDireccionSeleccionAsignadaCandidato()", de);
 		if(aux == null) aux = new AuxiliaresOfe();
 		aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
 	}catch (Exception e){
 		logger.error("comprobarSiDireccionSeleccionAsignadaCandidato()");
 		iip.addDatos(new HashMap());
 		iip.getMapaMsgErrores().addError("EROFE0005");
 	} finally {
 		try {
 			if (ejbFachadaCandidato != null)
 				ejbFachadaCandidato.remove();
 		} catch (Exception efinally) {
 			logger.fatal("Error al finalizar fachada", efinally);
 		}//fin catch
 	}//fin finally
 	return iip;
 }//fin comprobarSiDireccionSeleccionAsignadaCandidato

	/**
	 * Each handler gets its own facade through these wrappers and must release it with remove in
	 * its finally block.
	 */
	private EJBFachadaOferta getFachadaOfe() throws Exception 
	{
		return FactoriaOferta.getFachadaOferta();
	}
	private FachadaSolicitudBusqueda getFachadaSoliBus() throws Exception 
	{
		return FactoriaSoliBus.getFachadaSolBus();
	}
	private FachadaCandidato getFachadaCan() throws Exception 
	{
		return FactoriaCandidato.getFachadaCandidato();
	}
	
 /**
  * Reads the template code from CAM_OFE_PLA_OFE and returns the facade's Boolean under
  * bIsPlantillaAsignada. The facade is released only in finally.
  */
 private InterfaceInfoProceso comprobarSiPlantillaAsignada() {
	 EJBFachadaOferta ejbFachadaOfe = null;
	 try {
	ejbFachadaOfe = getFachadaOfe();
	HashMap hDatosInput = (HashMap) this.iip.getDatos(0);
	String sCodigoPlantilla = (String) hDatosInput.get("CAM_OFE_PLA_OFE");
	Boolean bIsPlantillaAsignada = ejbFachadaOfe.isPlantillaUtilizada(isu, sCodigoPlantilla);
	iip.getDatos().clear();
	HashMap hDatosOutput = new HashMap();
	hDatosOutput.put("bIsPlantillaAsignada", bIsPlantillaAsignada);
	iip.addDatos(hDatosOutput);
	}catch(DatosException de){
		logger.warn("comprobarSiPlantillaAsignada()", de);
		if(aux == null) aux = new AuxiliaresOfe();
		aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
	}
	 catch (Exception e) {
	logger.error("comprobarSiPlantillaAsignada()", e);
	iip.addDatos(new HashMap());
	iip.getMapaMsgErrores().addError("EROFE0005");
	 } finally {
	 	try {
			if (ejbFachadaOfe != null)
			 ejbFachadaOfe.remove();
			} catch (Exception efinally) {
			logger.fatal("Error al finalizar fachada", efinally);
			}
	 }
	 return iip;
 }

 /**
  * Clears the data before calling the helper, so the result map, or the error's empty map, is
  * always the only data element.
  */
 private InterfaceInfoProceso getUltimoCierreEstadistico(){
 	Fecha fUltimoCierre = null;
 	HashMap hDatosOutput = new HashMap();
 	try{
		iip.getDatos().clear();
		fUltimoCierre = aux.getFechaUltimoCierreEstadistico(isu);
 		// When no closing date exists the key is left out, so callers must treat a missing
 		// fFechaUltinoCierre as no date. The date is sent as its toString text.
 		if(fUltimoCierre != null)
 			hDatosOutput.put("fFechaUltinoCierre", fUltimoCierre.toString());
 		iip.addDatos(hDatosOutput);
	}catch(Exception e){
		logger.error("getUltimoCierreEstadistico()", e);
		iip.addDatos(new HashMap());
		iip.getMapaMsgErrores().addError("EROFE0005");
	}

	return iip;
 }//fin getUltimoCierreEstadistico

 /**
  * Takes the entity id from ETG_ID in the input map, or from the session when it is null or empty.
  * It fetches that entity's hierarchy for the given relation type and keeps only entries whose key
  * also appears among the BOLCVIGE table elements.
  */
 private InterfaceInfoProceso getETGsJerarquia(){
 	Entidades entidades = new Entidades();
 	HashMap mEntidades = new HashMap();
 	HashMap mEntiTemp = new HashMap();
 	String sETG_ID = null;
 	String sTipRela = null;
 	try{
 		HashMap datos = (HashMap)iip.getDatos(0);
		sETG_ID = (String)datos.get("ETG_ID");
		sTipRela = (String)datos.get("TipoRelacion");
 	
		if((sETG_ID == null) || (sETG_ID.equals("")))
			sETG_ID = isu.getIdEntidadGestora();

		mEntiTemp = (HashMap)entidades.getBCentroJerarquia(sETG_ID, sTipRela, isu); 
	HashMap mBolVing = (HashMap) iip.getInterfaceTV().getElementos("BOLCVIGE","");
	Iterator iterador = mEntiTemp.keySet().iterator();
	// Example: hierarchy keys A, B and C, with BOLCVIGE keys A, C and D, give Entidades holding
	// only A and C with their hierarchy values.
	while(iterador.hasNext()) {
	 String clave = (String)iterador.next();
	 if(mBolVing.containsKey(clave))
	  mEntidades.put(clave, mEntiTemp.get(clave));
	}
		iip.getDatos().clear();
		// The result goes back into the same input map, so the response keeps the request's own
		// keys next to Entidades.
		datos.put("Entidades", mEntidades);
		iip.addDatos(datos);
	}catch(Exception e){
		logger.error("getETGsJerarquia()");
		iip.addDatos(new HashMap());
		iip.getMapaMsgErrores().addError("EROFE0005");
	}
		
	return iip;
 }//fin getETGsJerarquia


 /**
  * Public and not reachable through any realizaAccion key. It reads the template code as a String,
  * then clears both the data and the error map, so success is shown by an empty error map.
  */
 public InterfaceInfoProceso verificarAmbitoPlantilla() throws DatosException {
  PlantillaOferta plantillaOferta = new PlantillaOferta();
  String plaCod = (String) iip.getDatos(0);
  String modulo= iip.getModulo();
  String proceso=iip.getProceso();
  ArrayList lEntiGest = null;
  iip.getDatos().clear();
  iip.getMapaMsgErrores().clear();
  try {
   lEntiGest = (ArrayList) isu.getEntidadesSegunAmbito(
		modulo, proceso);
  } catch (Exception e) {
   logger.error("procesarConsultaPlantillas()", e);
   iip.getMapaMsgErrores().addError("EROFE0249");
   return iip;
  }
  // A DatosException from this check is not caught and reaches the caller, as the throws clause
  // allows.
  if (!plantillaOferta.verificarAmbitoPlantilla(isu, plaCod, lEntiGest))
   iip.getMapaMsgErrores().addError("EROFE0249");
  return iip;
 }

 /**
  * Collects the templates in force for every entity in the user's scope for OFE and
  * SELECCION_PLANTILLAS, and maps each template code to its description.
  */
 public InterfaceInfoProceso getPlantillasJerarquia() {
 	Entidades entidades = new Entidades();
  PlantillaOferta plantillaOferta = new PlantillaOferta();
 	String sETG_ID = null;
  ArrayList arPlantillas = new ArrayList();
  ArrayList arEntidades = new ArrayList();
  HashMap mPlantillas = new HashMap();
 	try{
  HashMap criterios;
  InfoPlantillaOferta ip;
 		HashMap datos = (HashMap)iip.getDatos(0);
		sETG_ID = isu.getIdEntidadGestora();
  logger.debug("ETG ::: " + sETG_ID);
  arEntidades = (ArrayList)isu.getEntidadesSegunAmbito("OFE", "SELECCION_PLANTILLAS" );
  logger.debug("getPlantillasJerarquia - Lista de entidades segun ambito para OFE_SELECCION_PLANTILLAS: " + arEntidades);
  criterios = new HashMap();
  criterios.put("CAM_OFE_ETG_ID_PLA", arEntidades);
  arPlantillas = (ArrayList)plantillaOferta.getPlantillasOfertaVigente(isu, criterios);
	logger.debug("getPlantillasJerarquia - Lista de plantillas : " + arPlantillas);
  // If two templates share a code, the one later in the list overwrites the earlier description.
  for (int i = 0; i < arPlantillas.size(); i++) {
   ip = (InfoPlantillaOferta) arPlantillas.get(i);
   mPlantillas.put(ip.get("CAM_OFE_PLA_OFE"), ip.get("CAM_OFE_DES_PLA"));
  }
	logger.debug("getPlantillasJerarquia - Mapa de plantillas : " + mPlantillas);
		iip.getDatos().clear();
		// Like getETGsJerarquia, it reuses the input map, so the request keys travel back next to
		// Plantillas.
		datos.put("Plantillas", mPlantillas);
		iip.addDatos(datos);
 	}catch(Exception e){
 		logger.error("getPlantillasJerarquia()");
 		iip.addDatos(new HashMap());
 		iip.getMapaMsgErrores().addError("EROFE0005");
 	}
		
 	return iip;
 }
 /**
  * Asks the helper whether the session's managing entity is a partner centre and returns the
  * answer under centroColaborador.
  */
 private InterfaceInfoProceso isETGCentroColaborador (){
	Boolean isCentroColaborador = null;
	try{
		isCentroColaborador = new Boolean(aux.isCentroColaborador(isu.getIdEntidadGestora()));
		// Clearing happens only after the helper succeeds, so on failure the input stays and the
		// empty error map is appended after it.
		iip.getDatos().clear();
		HashMap datos = new HashMap();
		datos.put("centroColaborador", isCentroColaborador);
		iip.addDatos(datos);
	}catch(Exception e){
		logger.error("isETGCentroColaborador()", e);
		iip.addDatos(new HashMap());
		iip.getMapaMsgErrores().addError("EROFE0005");
	}
	 return iip;
 }
 
}//fin servidor
