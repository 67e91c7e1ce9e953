/*
 * Runs one of four offer screen actions, chosen by the action key in the process info, and writes
 * results back into its data list and its error map. Each handler opens a user transaction, gets
 * the offer facade, and reads the screen fields from the first data entry. Consultation checks the
 * offer and creates a taulell record when none exists. Modification saves taulell data and returns
 * the entity plus before and after views of the offer. The criteria search and the AAV existence
 * check only fill results or flags. In every handler, the finally block rolls back a transaction
 * that is still active and removes the facade.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.transaction.UserTransaction;

import local.datos.Entidades;
import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.intermediacion.clases.CaosException;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoEntidad;
import net.obj.InfoOfe;
import net.obj.UtilesInfo;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.zalritra.reglas.ofe.AuxiliaresTaulellOfe;

import org.apache.log4j.Logger;

public class SrvResumenOfe implements InterfaceAcciones,InterfaceOferta {

	/**
	 * Process info shared by all handlers: input comes from getDatos(0) and each handler replaces
	 * or appends its output there.
	 */
	InterfaceInfoProceso iip=null;
	InterfaceSesionUsuario isu=null;
	/**
	 * Recreated lazily before use in the error paths, so a null value here is tolerated.
	 */
	AuxiliaresOfe aux = null;
	AuxiliaresTaulellOfe auxTaul = null;
	
	
	static Logger logger = Logger.getLogger(SrvResumenOfe.class.getName());
	
	/**
	 * iip must be non-null, because the taulell helper is built from its getInterfaceTV().
	 */
	public SrvResumenOfe(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
		this.iip = iip;
		this.isu = isu;	
		aux = new AuxiliaresOfe();
		auxTaul = new AuxiliaresTaulellOfe(isu, iip.getInterfaceTV());
	}

	
	/**
	 * Realiza la accion propia llamando a los metodos correspondientes.
	 * Si aparece una Exception: se registra en el log y se devuelve el iip
	 * 
	 */
	public InterfaceInfoProceso realizaAccion(){
		
		// A null key throws here and is caught below, and an unknown key falls through; both
		// return iip unchanged.
		try{						
			
						
			String clave = iip.getClave();
			
			if (clave.equals("consulta")){				
				return procesarConsulta();
			}
			else if (clave.equals("modifica")){			
				return procesarModificacion();
			}
			else if (clave.equals("consultaCriterios")){
				return procesarConsultaCriterios();
			}
			else if (clave.equals("CMD_CONSULTA_AAV")){
				return consultaOfertaAAV();			
			}
		}
		catch(Exception e){
			logger.error("Error en realizaAccion() ",e);
		}
			
		return iip;
	}// realizaAccion()

	protected InterfaceInfoProceso procesarConsulta() throws Exception,CaosException{
		InfoOfe infoOfeOferta=new InfoOfe();
		InfoOfe infoOfeTaulell= new InfoOfe();
		ArrayList cursores = new ArrayList();		
		
		
		
		EJBFachadaOferta ejbFachadaOfe = null;
		UserTransaction ut = null;

		try {
			ut = FactoriaConexiones.getUserTransaction();
			ut.begin();
			
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			
			// The offer is looked up by the three key parts typed on screen.
			infoOfeOferta = ejbFachadaOfe.getOfertaGestion(isu, (String)hDatosPantalla.get("CAM_OFE_COD_AUT"),
													(String)hDatosPantalla.get("CAM_OFE_ANO_REG"), 
													(String)hDatosPantalla.get("CAM_OFE_NUM_SEC"),
													true,iip.getModulo(),iip.getProceso());			
			
		
			
			// When the server reports errors, they are passed on and no taulell check is done.
			List listaErrores = infoOfeOferta.getErrores();
			
			if (!listaErrores.isEmpty()){				
					if (aux == null)
						aux = new AuxiliaresOfe();	
						
					aux.tratarErroresServidor(iip, infoOfeOferta);															
			}
			else if (UtilesInfo.areStringEquals("V",(String)infoOfeOferta.get("CAM_OFE_TIP_OFE")))
				iip.getMapaMsgErrores().addError("EROFE0064");
			else{											
				// Only situations 03, 04 and 05 are accepted. For situation 04 with state "1",
				// EROFE0056 is added, yet the taulell check below still runs, because it sits
				// outside this if chain.
				if	(! ("03".equals(infoOfeOferta.get("CAM_OFE_COD_SIT_OFE"))
					|| "04".equals(infoOfeOferta.get("CAM_OFE_COD_SIT_OFE"))
					|| "05".equals(infoOfeOferta.get("CAM_OFE_COD_SIT_OFE")))
					) 
					iip.getMapaMsgErrores().addError("EROFE0063");
				else if ("1".equals(infoOfeOferta.get("CAM_OFE_EST_OFE")) 
						|| "0".equals(infoOfeOferta.get("CAM_OFE_EST_OFE"))) {
					iip.getMapaMsgErrores().addError("EROFE0056");
				}
			
				// Copy taken before any taulell insert, so it holds the offer as loaded.
				infoOfeTaulell.putAll(infoOfeOferta);
				String sExiste = ejbFachadaOfe.existeTaulell(isu, (String)hDatosPantalla.get("CAM_OFE_COD_AUT"),
						(String)hDatosPantalla.get("CAM_OFE_ANO_REG"),
						(String)hDatosPantalla.get("CAM_OFE_NUM_SEC"));
				// The facade answers "-1" when the offer has no taulell row; one is then built
				// from the offer's own taulell map.
				if (sExiste.equalsIgnoreCase("-1")) {
					if (logger.isDebugEnabled())
						logger.debug("La oferta No tiene taulell " + infoOfeOferta.getTaulell()); 
					HashMap taul = infoOfeOferta.getTaulell();
					// The taulell needs the offer's database identifier to link the new row.
					taul.put("CAM_OFE_IDE_OFE_BDA",infoOfeOferta.get("CAM_OFE_IDE_OFE_BDA"));
					ejbFachadaOfe.insertaOfertaTaulell(isu, infoOfeOferta.getTaulell()); 
				}
			}
			//resetear el mapa de datos del iip
			iip.getDatos().clear();

			// This single map becomes the only data entry, replacing the screen input cleared just
			// above.
			HashMap hDatos = new HashMap();
			if (logger.isDebugEnabled())
				logger.debug("El infoofe cargado con el taulell es: " + infoOfeTaulell);
			hDatos.put("infoOfe",infoOfeTaulell);
			hDatos.put("infoOfeOferta",infoOfeOferta);
		
			iip.addDatos(hDatos);
			ut.commit();

					
			
		}
		catch (Exception e) {
			
			// On failure, null entries are appended to the data list and the generic EROFE0005
			// error is recorded.
			iip.addDatos(null);
			
			logger.error("Error en procesarConsulta() ", e);
			
			iip.getMapaMsgErrores().addError("EROFE0005");
			iip.addDatos(null);
		}
		finally {
			try {
				// After a successful commit the transaction is no longer active, so rollback only
				// runs when a step before the commit failed.
				if (ut != null && FactoriaConexiones.transaccionActiva(ut)) ut.rollback();
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			}
			catch (Exception e) {
				logger.fatal("procesarConsulta() Error al finalizar Fachada", e);

			}
			// Returning from finally discards any exception, so callers always get iip and never
			// the declared exceptions.
			return iip;
		}
	}// procesarConsulta

	protected InterfaceInfoProceso procesarModificacion() {

		InfoOfe infoOfe = new InfoOfe();
		ArrayList cursores = new ArrayList();
		EJBFachadaOferta ejbFachadaOfe = null;
		// Used below to load the managing entity and its address.
		Entidades ent = new Entidades();
		UserTransaction ut = null;

		try {
			ut = FactoriaConexiones.getUserTransaction();
			ut.begin();

			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			infoOfe = ejbFachadaOfe.getOfertaGestion(isu, (String) hDatosPantalla.get("CAM_OFE_COD_AUT"),
					(String) hDatosPantalla.get("CAM_OFE_ANO_REG"),
					(String) hDatosPantalla.get("CAM_OFE_NUM_SEC"),
					true, iip.getModulo(), iip.getProceso());

			//recuperamos los datos de la empresa 
			InfoEntidad oInfoEntidad = ent.getInfoEntidad((String) infoOfe.get("CAM_OFE_ENT_GES_GES"));

			//se completan los datos de la entidad con su direccion
			HashMap hsDireEG = ent.obtenerDireccionEG((String) infoOfe.get("CAM_OFE_ENT_GES_GES"));
			// The entity's data is completed with the address of the managing entity named in the
			// offer.
			oInfoEntidad.putAll(hsDireEG);

			// Ensures the taulell update targets the offer that was just loaded.
			hDatosPantalla.put("CAM_OFE_IDE_OFE_BDA", infoOfe.get("CAM_OFE_IDE_OFE_BDA"));
		
			// Snapshot of the offer before screen values are merged, with a shallow copy of the
			// screen map taken before taulellGuardar runs.
			InfoOfe infoOfeVolver = new InfoOfe();
		
			HashMap hDatosPantallaCopia = new HashMap();
			hDatosPantallaCopia.putAll(hDatosPantalla);
		
			infoOfeVolver.putAll(infoOfe);
			infoOfeVolver.put("AGR_OFE_TAULELL", hDatosPantallaCopia);
		
			// taulellGuardar runs on the screen map before the facade persists that same map.
			auxTaul.taulellGuardar(hDatosPantalla, infoOfe);

			ejbFachadaOfe.modificaOfertaTaulell(isu, hDatosPantalla);
							
			// The offer is overwritten with the screen values and then carries the live screen
			// map, so the printed taulell reflects the saved data.
			infoOfe.putAll(hDatosPantalla);
			
			infoOfe.put("AGR_OFE_TAULELL", hDatosPantalla);
			
			auxTaul.taulellImprimir(infoOfe);

			//Resetear el mapa de datos del iip
			iip.getDatos().clear();	
			
			// Three outputs: entity, merged offer, and the offer as it was before the merge.
			HashMap hDatos = new HashMap();
			hDatos.put("infoEntidad",oInfoEntidad);
			hDatos.put("infoOfe", infoOfe);
			hDatos.put("infoOfeVolver",infoOfeVolver);
			
			iip.addDatos(hDatos);
			
			if (logger.isDebugEnabled())
				logger.debug("El iip cargado con el taulell es: " + iip);			
			ut.commit();

		}
		catch (Exception e) {
			iip.addDatos(null);
			logger.error("Error en procesarModificacion() ", e);
			iip.getMapaMsgErrores().addError("EROFE0005");
			iip.addDatos(null);
		}
		finally {
			try {
				if (ut != null && FactoriaConexiones.transaccionActiva(ut)) ut.rollback();
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			}
			catch (Exception e) {
				logger.fatal("procesarModificacion() Error al finalizar Fachada", e);
			}
			return iip;
		}
	}

	public InterfaceInfoProceso procesarConsultaCriterios() throws Exception{
		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList listaEstados = new ArrayList();
		UserTransaction ut = null;
	
		try {
			ut = FactoriaConexiones.getUserTransaction();
			ut.begin();
		
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			// States 2, 3 and 4 replace any state the user typed, limiting the search to those
			// states.
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");
			hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);

			ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriteriosCompartidas (isu, hDatosPantalla,"OFE","RESUM_OFERTA");

			if (arOfertasLocalizadas != null) {
				if (logger.isDebugEnabled())
					logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
			}
			else {
				if (logger.isDebugEnabled())
					logger.debug("No existen ofertas que verifiquen los criterios solicitados");				
			}

			//resetear el mapa de datos del iip
			iip.getDatos().clear();

			//a\u00f1adir el array de ofertas localizadas al mapa de datos del iip.			
			if (arOfertasLocalizadas != null)
				iip.getDatos().addAll(arOfertasLocalizadas);
			
			// The facade is removed and nulled before commit, so the finally block does not remove
			// it twice.
			ejbFachadaOfe.remove();
			ejbFachadaOfe = null;
			ut.commit();
			
		}
		catch(DatosException de) {
			logger.warn("procesarConsultaCriterios()",de);
			iip.addDatos(new HashMap());
			if (aux == null)
				aux = new AuxiliaresOfe();
			// The key is switched to "consulta" before the infrastructure error handler runs.
			iip.setClave("consulta");
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e) {					
			logger.error("procesarConsultaCriterios()",e);
			iip.addDatos(new HashMap());
			// The generic error is attached to the CAM_OFE_ANO_REG field.
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG","EROFE0005");
		}
		finally {
			try {
				if (ut != null && FactoriaConexiones.transaccionActiva(ut)) ut.rollback();
				if (ejbFachadaOfe != null)
					ejbFachadaOfe.remove();
			}
			catch (Exception e) {
				logger.fatal("procesarConsultaCriterios() Error al finalizar fachada ", e);
			}
			return iip;
		}
	}

public InterfaceInfoProceso consultaOfertaAAV() throws Exception{
	
	EJBFachadaOferta ejbFachadaOfe = null;
	UserTransaction ut = null;
	
	try {
		ut = FactoriaConexiones.getUserTransaction();
		ut.begin();
	
		ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
		
		
			
		HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
		// Existence is checked only by the database identifier taken from the screen.
		boolean res = ejbFachadaOfe.existeOfertaGestion(isu, (String) hDatosPantalla.get("CAM_OFE_IDE_OFE_BDA"),true,iip.getModulo(),iip.getProceso());
		
		if (logger.isDebugEnabled())
			logger.debug("Se recupera la oferta consultada? " + res);

	
		//ahora preparamos los datos para el substitutorio.
		iip.addDatos(new HashMap());
		// Earlier messages are cleared, so after this step the only possible error is EROFE0201
		// for a missing offer.
		iip.getMapaMsgErrores().clear();
		//Ponemos el flag segun la recuperacion de la oferta y si hubiese errores.
	
		if (!res) {
			//si ha habido un error (no se encuentra la oferta, error en base de datos, etc.) 
			//lo decimos en iipMapaMsgErrores
			iip.getMapaMsgErrores().addError("EROFE0201");
		}
	
		ut.commit();
	}
	catch(DatosException de) {
		logger.warn("consultaOfertaAAV()",de);
		iip.addDatos(new HashMap());
		if (aux == null)
			aux = new AuxiliaresOfe();
		iip.setClave("consulta");
		aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
	}
	catch (Exception e) {					
		logger.error("consultaOfertaAAV()",e);
		iip.addDatos(new HashMap());
		iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG","EROFE0005");
	}
	finally {
		try {
			if (ut != null && FactoriaConexiones.transaccionActiva(ut)) ut.rollback();
			if (ejbFachadaOfe != null)
				ejbFachadaOfe.remove();
		}
		catch (Exception e) {
			logger.fatal("consultaOfertaAAV() Error al finalizar fachada ", e);
		}
	}
	
	// Unlike the other handlers, the return sits after finally, but every exception is already
	// caught above.
	if (logger.isDebugEnabled())
		logger.debug("El iip de vuelta es " + iip);
	return iip;
}

} // class SrvResumenOfe
