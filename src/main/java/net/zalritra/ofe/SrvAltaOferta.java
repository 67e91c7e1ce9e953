/*
 * Handles the server-side actions for creating a job offer: automatic pre-registration, saving one
 * sub-tab at a time, final registration with duplicate and EURES checks, and activating the
 * related EPR or EPL record. realizaAccion reads the key from the process object and sends it to
 * one private handler. Each handler takes its input from the first map in iip, runs the work
 * inside the shared UserTransaction and writes the result back into iip under "infoOfe" or the
 * same input map. Errors go into iip's error map rather than being thrown, and every handler's
 * finally block rolls back whatever transaction is still active.
 */
package net.zalritra.ofe;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionContext;
import javax.transaction.UserTransaction;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.intermediacion.oferta.local.OfertaConsulta;
import net.obj.InfoEpl;
import net.obj.InfoEpr;
import net.obj.InfoOfe;
import net.obj.UtilesInfo;
import net.zalritra.ofe.interfaces.CtesServidorOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.zalritra.reglas.ofe.AuxiliaresTaulellOfe;
import net.zalritra.util.UtilsServidor;
import net.zalritra.util.eecc.MantenEpl;
import net.zalritra.util.eecc.MantenEpr;
import net.util.DeepClone;
import net.util.SicasException;

import org.apache.log4j.Logger;

public class SrvAltaOferta implements InterfaceAcciones, InterfaceOferta {
	/**
	 * Request and response carrier: handlers read the screen map from index 0, then clear the list
	 * or append a new map and error codes to it.
	 */
	InterfaceInfoProceso iip;
	InterfaceSesionUsuario isu;
	AuxiliaresOfe aux =null;
	
	static Logger logger =  Logger.getLogger(SrvAltaOferta.class.getName());
	/**
	 * Shared by all handlers and fetched lazily on first use; each handler begins it exactly once
	 * and leaves commit or rollback to its own flow, with the finally blocks rolling back anything
	 * left active.
	 */
	UserTransaction tx = null;
	
	/**
	 * 
	 * @param iip
	 * @param isu
	 * @param sc
	 */
	public SrvAltaOferta(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
		this.iip = iip;
		this.isu = isu;
		aux=new AuxiliaresOfe();
	}
	
	public InterfaceInfoProceso realizaAccion() {
		String clave = null;

		try {
			clave = iip.getClave();
			// A null key throws here and ends in the catch below, returning iip unchanged; keys
			// not listed, such as "guardaSubsolapa17", also fall through and return iip as
			// received. For example "guardaSubsolapa7" reaches guardarSubsolapa(7), which calls
			// setPestanaCapacidadesDiscapacidades.
			if (clave.equals("altaAutomatica"))
				return procesarAltaAutomatica();
			else if (clave.equals("guardaSubsolapa1"))
				return guardarSubsolapa(1);
			else if (clave.equals("guardaSubsolapa2"))
				return guardarSubsolapa(2);
			else if (clave.equals("guardaSubsolapa3"))
				return guardarSubsolapa(3);
			else if (clave.equals("guardaSubsolapa4"))
				return guardarSubsolapa(4);
			else if (clave.equals("guardaSubsolapa5"))
				return guardarSubsolapa(5);
			else if (clave.equals("guardaSubsolapa6"))
				return guardarSubsolapa(6);
			else if (clave.equals("guardaSubsolapa7"))
				return guardarSubsolapa(7);
			else if (clave.equals("guardaSubsolapa8"))
				return guardarSubsolapa(8);
			else if (clave.equals("guardaSubsolapa9"))
				return guardarSubsolapa(9);
			else if (clave.equals("guardaSubsolapa10"))
				return guardarSubsolapa(10);
			else if (clave.equals("guardaSubsolapa11"))
				return guardarSubsolapa(11);
			else if (clave.equals("guardaSubsolapa12"))
				return guardarSubsolapa(12);
			else if (clave.equals("guardaSubsolapa13"))
				return guardarSubsolapa(13);
			else if (clave.equals("guardaSubsolapa14"))
				return guardarSubsolapa(14);
			else if (clave.equals("guardaSubsolapa15"))
				return guardarSubsolapa(15);
			else if (clave.equals("guardaSubsolapa16"))
				return guardarSubsolapa(16);
			else if (clave.equals("guardaSubsolapa19"))
				return guardarSubsolapa(19);
			else if (clave.equals("registrarOferta"))
				return registrarOferta();
			else if (clave.equals("CMD_ACTIVACION_OFE_EPR") ||
					clave.equals("CMD_ACTIVACION_OFE_EPL") ||
					clave.equals("CMD_ACTIVACION_OFE_EPL_ULTIMA_CC"))
				return activacionEPRoEPL();
			else if (clave.equals("CMD_RECARGA_METAINFO"))
				return iip;
		}
		catch (Exception e) {
			logger.fatal("\nen realizaAccion ", e);
		}
		return iip;
	}
	
	private InterfaceInfoProceso procesarAltaAutomatica() {
		InfoOfe oInfoOfePantalla = null;
		InfoOfe oInfoOfeDatos = null;
		HashMap hDatosPantalla = null;

		try {
			
			if (tx == null) {
				tx = FactoriaConexiones.getUserTransaction();
			}
			tx.begin();
			
			// The screen sends a map at index 0 whose "infoOfe" entry holds the offer being
			// edited.
			hDatosPantalla = (HashMap) iip.getDatos(0);

			// Leemos el objeto
			oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
			oInfoOfeDatos = preregistroOferta(oInfoOfePantalla);
			
			// Commit comes before the response is rebuilt, so if the facade throws, the commit is
			// skipped and the finally block rolls back.
			tx.commit();			
			
			// The input is replaced by a single map holding the offer as returned by the facade,
			// not the one the screen sent.
			iip.getDatos().clear();
			HashMap hDatos = new HashMap();

			hDatos.put("infoOfe", oInfoOfeDatos);
			iip.addDatos(hDatos);
		} catch (DatosException de) {
			logger.warn("\n en procesarAltaAutomatica", de);			
			// An empty map is appended so the caller still finds a data entry when only error
			// messages are returned.
			iip.addDatos(new HashMap());
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		} catch (Exception e) {
			logger.error("\n en procesarAltaAutomatica", e);			
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005"); // Error general
		} finally {
			try {	
				// Still active here only when an exception skipped the commit, so the partial
				// pre-registration is undone.
				if (tx != null && FactoriaConexiones.transaccionActiva(tx)){
					tx.rollback();
				}
			} catch (Exception efinally) {
				logger.fatal("\nen procesarAltaAutomatica al hacer rollback",efinally);
			}
			if (logger.isDebugEnabled())
				logger.debug("IP de retorno: " + iip);
		}
		return iip;
	}
	
	/**		
	 * @param oInfoOfe
	 * @return
	 * @throws DatosException
	 */
	protected InfoOfe preregistroOferta(InfoOfe oInfoOfe) throws DatosException {
		EJBFachadaOferta ejbFachadaOfe = null;
		InfoOfe oInfoOfeDatos = null;
		
		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			
			// The session's entity, UAG and user are stamped onto the offer before the facade
			// stores the initial data.
			completaDatosAltaAutomatica(oInfoOfe, isu);
			
			oInfoOfeDatos = ejbFachadaOfe.setDatosIniciales(isu, oInfoOfe, "01");
			
		}  catch (RemoteException | SicasException e) {
			// Remote and business exceptions are turned into DatosException with the original
			// stack trace, so callers handle them through the infrastructure-error branch instead
			// of the general EROFE0005 error.
			DatosException de = new DatosException("ERROR GENERAL DATOS");
			de.setStackTrace(e.getStackTrace());
			throw de;
		} finally {
			UtilsServidor.removeEJB(ejbFachadaOfe, logger);
		}
		return  oInfoOfeDatos;
	}
	
	/**
	 * 
	 * @param numSubsolapa
	 * @return
	 */
	private InterfaceInfoProceso guardarSubsolapa(int numSubsolapa) {
		
		InfoOfe oInfoOfePantalla = null;
		InfoOfe oInfoOfeDatos = null;
		HashMap hDatosPantalla = null;

		EJBFachadaOferta ejbFachadaOfe=null;
		try {
			if (logger.isDebugEnabled()) logger.debug("guardar Subsolapa "+ numSubsolapa);
					
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			
			// The facade is obtained before the transaction begins, so a failure here leaves tx
			// untouched and ends in the general error branch.
			hDatosPantalla = (HashMap) iip.getDatos(0);

			// Leemos el objeto
			oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");

			if (tx == null) {
				tx = FactoriaConexiones.getUserTransaction();
			}
			tx.begin();
			
			// Only the numbers dispatched by realizaAccion have a case; any other number leaves
			// oInfoOfeDatos null, which commits and returns a map whose "infoOfe" is null.
			switch (numSubsolapa) {
			case 1:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaIdentificacionDatosOferente(isu, oInfoOfePantalla);
				break;
			case 2:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaSeleccion(isu, oInfoOfePantalla);
				break;
			case 3:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaUbicacion(isu, oInfoOfePantalla);
				break;
			case 4:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaOcupacionesSolicitadas(isu, oInfoOfePantalla);
				break;
			case 5:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaDatosContractuales(isu, oInfoOfePantalla);
				break;
			case 6:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaRequisitosGenerales(isu, oInfoOfePantalla);
				break;
			case 7:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaCapacidadesDiscapacidades(isu, oInfoOfePantalla);
				break;
			case 8:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaRequisitosFormacion(isu, oInfoOfePantalla);
				break;
			case 9:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaFormacionRequeridaIdiomas(isu, oInfoOfePantalla);
				break;
			case 10:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaOtrosConocimientos(isu, oInfoOfePantalla);
				break;
			case 11:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaOtrasExperiencias(isu, oInfoOfePantalla);
				break;
			case 12:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaDatosDesempleo(isu, oInfoOfePantalla);
				break;
			case 13:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaBusquedaCandidatos(isu, oInfoOfePantalla);
				break;
			case 14:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaServicios(isu, oInfoOfePantalla);
				break;
			case 15:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaColectivoProtegido(isu, oInfoOfePantalla);
				break;
			case 16:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaCertificatsUnitatsCompetencia(isu, oInfoOfePantalla);
				break;
			case 19:
				oInfoOfeDatos = ejbFachadaOfe.setPestanaColQ(isu, oInfoOfePantalla);
				break;

			default:
				break;
			}
			
			// A non-empty ERRORES list from the facade undoes the tab's writes. A missing ERRORES
			// entry would throw on the cast or size call and end in the general error branch.
			if (oInfoOfeDatos != null && ((List) oInfoOfeDatos.get("ERRORES")).size() > 0) {
				tx.rollback();
			}else {
				tx.commit();
			}
			
			iip.getDatos().clear();

			// Both branches return the facade's offer; the error branch also copies its ERRORES
			// into iip's message map first.
			if (oInfoOfeDatos != null
					&& ((List) oInfoOfeDatos.get("ERRORES")).size() > 0) {
				aux.tratarErroresServidor(iip, oInfoOfeDatos);
				HashMap hDatos = new HashMap();
				hDatos.put("infoOfe", oInfoOfeDatos);
				iip.addDatos(hDatos);
			} else {
				HashMap hDatos = new HashMap();
				hDatos.put("infoOfe", oInfoOfeDatos);
				iip.addDatos(hDatos);
			}
			ejbFachadaOfe.remove();
		} catch (DatosException de) {
			logger.warn("\n en guardarSubsolapa("+numSubsolapa+")", de);			
			iip.addDatos(new HashMap());
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		} catch (Exception e) {
			logger.error("\n en guardarSubsolapa("+numSubsolapa+")", e);			
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005"); // Error general
		} finally {	
			try{if (ejbFachadaOfe!=null) ejbFachadaOfe.remove(); } catch (Exception efinally) {logger.fatal("\nError al finalizar fachada", efinally); }
			try {	
				// Rolls back when an exception occurred between begin and the commit or rollback
				// above.
				if (tx != null && FactoriaConexiones.transaccionActiva(tx)){
					tx.rollback();
				}
			} catch (Exception efinally) {
				logger.fatal("\nen procesarAltaAutomatica al hacer rollback",efinally);
			}
		}
		
		return iip;
	}
	
	protected InterfaceInfoProceso registrarOferta() {
		EJBFachadaOferta ejbFachadaOfe = null;
		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
						
			if (tx == null) {
				tx = FactoriaConexiones.getUserTransaction();
			}
			tx.begin();

			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			// Leemos el objeto
			final InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");
			// A deep copy taken before the facade call, so the EURES branch below reads the
			// dissemination maps from a separate object rather than from oInfoOfePantalla after
			// registrarOferta has used it.
			InfoOfe oInfoOfePantallaClone=(InfoOfe) DeepClone.clone(oInfoOfePantalla);
			// An absent flag counts as false; a present value must be a Boolean or the cast
			// throws.
			boolean ctrlDuplEntreCCAA = hDatosPantalla.get("ctrlDuplEntreCCAA") == null ? false : ((Boolean)hDatosPantalla.get("ctrlDuplEntreCCAA")).booleanValue();
			InfoOfe oInfoOfeDatos = ejbFachadaOfe.registrarOferta(isu, oInfoOfePantalla, ctrlDuplEntreCCAA);
			
			// The duplicate count arrives as a string: "0" or a missing entry gives false, "2"
			// gives true, and a non-numeric value throws NumberFormatException, which ends in the
			// general error branch.
			boolean hayDuplicadas = oInfoOfeDatos != null
					&& oInfoOfeDatos.get("CAM_OFE_NUM_OFE_DUP") != null
					&& Integer.parseInt((String)oInfoOfeDatos.get("CAM_OFE_NUM_OFE_DUP")) > 0;
			// On a null result, errors or duplicates, the registration is undone before the
			// response is built; in the remaining path commit happens only after the EURES and
			// taulell steps succeed.
			if (oInfoOfeDatos == null
					|| ((List) oInfoOfeDatos.get("ERRORES")).size() > 0
					|| hayDuplicadas)
			{
				tx.rollback();
			}
			
			if (oInfoOfeDatos != null
					&& ((List) oInfoOfeDatos.get("ERRORES")).size() > 0) {
				aux.tratarErroresServidor(iip, oInfoOfeDatos);
				HashMap hDatos = new HashMap();
				hDatos.put("infoOfe", oInfoOfeDatos);
				iip.addDatos(hDatos);
			} else if (hayDuplicadas) {
				// The registration is undone; the offer goes back with its duplicate count.
				iip.getDatos().clear();
				HashMap hDatos = new HashMap();
				hDatos.put("infoOfe", oInfoOfeDatos);
				iip.addDatos(hDatos);
			} else {
				// Offers whose EURES origin is Spain get the screen's state and EURES
				// dissemination data merged back in before gestionarOfertaEURES runs in the same
				// transaction.
				if(oInfoOfeDatos!=null && oInfoOfeDatos.isOfertaEURESOrigenEspanya()){
					//Si es una oferta donde eures es el origen de la oferta y hay que marcarla para que se envie a eures, lo completamos con la informacion de la pantalla
					oInfoOfeDatos.putAll(oInfoOfePantallaClone.getDifusionEstatal());
					oInfoOfeDatos.putAll(oInfoOfePantallaClone.getDifusionEURES());
					oInfoOfeDatos=aux.gestionarOfertaEURES(isu, oInfoOfeDatos, true, false);
					if(oInfoOfeDatos.getErrores()!=null && !oInfoOfeDatos.getErrores().isEmpty()){
						aux.tratarErroresServidor(iip, oInfoOfeDatos);
						tx.rollback();
					} else {
						// The taulell insert or update runs before commit, so a failure there
						// leaves the registration uncommitted and the finally block rolls it back.
						oInfoOfeDatos=gestioTaulell(oInfoOfeDatos,ejbFachadaOfe);
						tx.commit();
					}
				} else {
					oInfoOfeDatos=gestioTaulell(oInfoOfeDatos,ejbFachadaOfe);	
					tx.commit();
				}
				iip.getDatos().clear();
				HashMap hDatos = new HashMap();
				hDatos.put("infoOfe", oInfoOfeDatos);
				iip.addDatos(hDatos);
			}
			// On success, the error path and the duplicates path alike, the facade is released
			// here as well as in the finally block.
			ejbFachadaOfe.remove();

		} catch (DatosException de) {
			logger.warn("\n en registrarOferta()", de);		
			iip.addDatos(new HashMap());
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		} catch (Exception e) {
			logger.error(e + "\n en registrarOferta()");
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005"); // Error general
		} finally {	
			try{if (ejbFachadaOfe!=null) ejbFachadaOfe.remove(); } catch (Exception efinally) {logger.fatal("Error al finalizar fachada"); }
			try {	
				if (tx != null && FactoriaConexiones.transaccionActiva(tx)){
					tx.rollback();
				}
			} catch (Exception efinally) {
				logger.fatal("\nen registrarOferta al hacer rollback",efinally);
			}
		}
		return iip;
	}
	
	/**
	 * @param oInfoOfeDatos
	 * @param ejbFachadaOfe
	 * @return
	 * @throws Exception
	 */
	private InfoOfe gestioTaulell(InfoOfe oInfoOfeDatos,EJBFachadaOferta ejbFachadaOfe) throws Exception{
		try {
			
			// The offer type decides whether the taulell is touched at all.
			String tipoOfe = (String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
			if (UtilesInfo.areStringEquals(tipoOfe, "V")) return oInfoOfeDatos;// No se muestra en el taulell 
			
			// This local helper hides the aux field; it only loads the taulell view of the offer.
			AuxiliaresTaulellOfe aux = new AuxiliaresTaulellOfe(isu, null);
			aux.cargarTaulellOferta(oInfoOfeDatos); //Cargar taulell
			final HashMap hsTaulell = oInfoOfeDatos.getTaulell();
			//Anyadir a la hashTaulell la referencia interna de la oferta
			hsTaulell.put("CAM_OFE_IDE_OFE_BDA", oInfoOfeDatos.get("CAM_OFE_IDE_OFE_BDA"));
			// The offer is looked up by autonomous community code, registration year and sequence
			// number, in that order.
			if("-1".equals(new OfertaConsulta().existeTaulell(isu, 
					(String)oInfoOfeDatos.get("CAM_OFE_COD_AUT"),//Comunidad origen de la oferta
					(String)oInfoOfeDatos.get("CAM_OFE_ANO_REG"),//Anyo de registro de la oferta 
					(String)oInfoOfeDatos.get("CAM_OFE_NUM_SEC")//Numero secuencial de la oferta
					))){//Si no existe se inserta, si existe se modifica
				ejbFachadaOfe.insertaOfertaTaulell(isu, hsTaulell);
			} else {
				ejbFachadaOfe.modificaOfertaTaulell(isu, hsTaulell);
			}
			
			return oInfoOfeDatos;
		} catch(DatosException de){
			logger.warn("\n en gestioTaulell()", de);
			throw de;
		} catch (Exception e) {
			logger.error(e + "\n en gestioTaulell()");
			throw e;
		}
	}
	
	private InterfaceInfoProceso activacionEPRoEPL() {
		HashMap oDatos = null;
		InfoEpl oInfoEpl = null;				
		InfoEpr oInfoEpr = null;
		String clave = iip.getClave();
 
		try {
			
			if (tx == null) {
				tx = FactoriaConexiones.getUserTransaction();
			}
			// One transaction covers whichever branch the key selects; an unmatched key begins it
			// without committing, and finally rolls it back.
			tx.begin();

			// Success in each branch depends on iip's error map staying empty after the Manten
			// call, which reports problems there instead of throwing.
			if (clave.equals("CMD_ACTIVACION_OFE_EPR")) {
				oDatos = (HashMap) iip.getDatos(0);
				oInfoEpr = (InfoEpr) oDatos.get("infoEpr");
				oInfoEpr = new MantenEpr().activaEprAltaOfe(iip, isu, oInfoEpr);
				
				if (iip.getMapaMsgErrores().isEmpty()) {
					// oDatos is the same map held at index 0 of iip, so putting the updated object
					// back changes the response in place.
					oDatos.put("infoEpr", oInfoEpr);
					tx.commit();
				} else {
					tx.rollback();
					iip.addDatos(new HashMap());
					iip.getMapaMsgErrores().addError("EROFE0193"); // No se ha podido dar de alta/activar la EPR desde la web.
				}
				
			} else if (clave.equals("CMD_ACTIVACION_OFE_EPL")) {
				oDatos = (HashMap) iip.getDatos(0);
				oInfoEpl = (InfoEpl) oDatos.get("infoEpl");
				String codiRet = (String)oInfoEpl.get("EMPL_COD_RET");
				
				// An EPL that already has EMPL_COD_RET is not activated again; the object keeps
				// its current value and only the error-map check follows.
				if(codiRet==null){
					oInfoEpl = new MantenEpl().activaEplAltaOfe(iip, isu, oInfoEpl);
				}
				if(codiRet!=null){
					oInfoEpl.put("EMPL_COD_RET",codiRet);
				}
				
				if (iip.getMapaMsgErrores().isEmpty()) {
					oDatos.put("infoEpl", oInfoEpl);
					tx.commit();
				} else {
					tx.rollback();
					iip.addDatos(new HashMap());
					iip.getMapaMsgErrores().addError("EROFE0194"); // No se ha podido dar de alta/activar la EPL desde la web.
				}
				
			} else if (clave.equals("CMD_ACTIVACION_OFE_EPL_ULTIMA_CC")) {
				oDatos = (HashMap) iip.getDatos(0);
				oInfoEpl = (InfoEpl) oDatos.get("infoEpl");
				String codiRet = (String)oInfoEpl.get("EMPL_COD_RET");
				
				// Unlike the previous branch, the update always runs, and any EMPL_COD_RET it sets
				// is replaced afterwards by the value read before the call.
				oInfoEpl = new MantenEpl().actualizaEplConRemotoAltaOfe(iip, isu, oInfoEpl);
				
				if(codiRet!=null){
					oInfoEpl.put("EMPL_COD_RET",codiRet);
				}
				
				if (iip.getMapaMsgErrores().isEmpty()) {
					oDatos.put("infoEpl", oInfoEpl);
					tx.commit();
				} else {
					tx.rollback();
					iip.addDatos(new HashMap());
					iip.getMapaMsgErrores().addError("EROFE0194"); // No se ha podido dar de alta/activar la EPL desde la web.
				}
				
			}

			
		} catch (Exception e) {
			logger.error("\n en activacionEPRoEPL", e);			
			iip.addDatos(new HashMap());
			// The error code follows the key: EPL keys get EROFE0194, and anything else, EPR
			// included, gets EROFE0193.
			if (clave.equals("CMD_ACTIVACION_OFE_EPL") || clave.equals("CMD_ACTIVACION_OFE_EPL_ULTIMA_CC")) {
				iip.getMapaMsgErrores().addError("EROFE0194"); // No se ha podido dar de alta/activar la EPL desde la web.	
			}else{//CMD_ACTIVACION_OFE_EPR
				iip.getMapaMsgErrores().addError("EROFE0193"); // No se ha podido dar de alta/activar la EPR desde la web.
			}
		} finally {
			
			try {	
				if (tx != null && FactoriaConexiones.transaccionActiva(tx)){
					tx.rollback();
				}
			} catch (Exception efinally) {
				logger.fatal("\nen registrarOferta al hacer rollback",efinally);
			}
		}		

		return iip;
	}
	
	/**
	 * 
	 * @param datosPantalla
	 * @param su
	 */
	private void completaDatosAltaAutomatica(InfoOfe datosPantalla, InterfaceSesionUsuario su){
		// The registering and managing entity and UAG pairs both receive the same session values,
		// so a new offer starts registered and managed by the user's own entity.
		datosPantalla.put("CAM_OFE_ENT_GES_REG",
				  su.getIdEntidadGestora());
		datosPantalla.put("CAM_OFE_ENT_GES_GES",
				  su.getIdEntidadGestora()); //Entidad GxT
		datosPantalla.put("CAM_OFE_UAG_REG",
						su.getCodigoUAGEntidadGestora());
		datosPantalla.put("CAM_OFE_UAG_GES",
						su.getCodigoUAGEntidadGestora());
		// Cleared explicitly so that no value sent by the screen survives into the initial data.
		datosPantalla.put("CAM_OFE_UAG_PRE_OFE_TRA", null);
		datosPantalla.put("CAM_OFE_USU_REG_COD",
					su.getIdUsuario());
		datosPantalla.put("CAM_OFE_USU_GES_COD",//Usuario unificado GxT
					su.getIdUsuario());
		// Taken from a JVM system property; if the property is unset, the offer's community code
		// is set to null.
		datosPantalla.put("CAM_OFE_COD_AUT",
				System.getProperty(CtesServidorOfe.PROPERTY_COMUNIDAD_SISTEMA));		
	}
	
}
