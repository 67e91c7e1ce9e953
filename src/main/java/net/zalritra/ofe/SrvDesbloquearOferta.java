/*
 * Runs the unblock-offer process for a screen, and realizaAccion dispatches on the process key to
 * a single-offer lookup, a criteria search or the unblock itself. The lookup checks type
 * permission, situation and state, then validaOfeDesbloqueo checks pending search requests against
 * a security period taken from the session. The request that is picked is kept in the infoSoli
 * field, and its sequence is copied into the returned offer so the screen can send it back for the
 * unblock. That unblock reactivates the request and marks the transaction for rollback when the
 * offer reports errors. Each action gets EJB facades from factories, releases them in finally, and
 * returns results and error codes through the same InterfaceInfoProceso.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.intermediacion.solicitudBusqueda.FachadaSolicitudBusqueda;
import net.intermediacion.solicitudBusqueda.FactoriaSoliBus;
import net.obj.InfoOfe;
import net.obj.InfoSoli;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

public class SrvDesbloquearOferta 
{
	InterfaceInfoProceso iip;
	InterfaceSesionUsuario isu;
	/**
	 * Created lazily the first time any method needs to turn server or infrastructure errors into
	 * screen messages.
	 */
	AuxiliaresOfe aux = null;
	SessionContext sc = null;
	// Solicitud de busqueda asociada a la oferta
	InfoSoli infoSoli; 
	
	public SrvDesbloquearOferta( InterfaceInfoProceso iip, InterfaceSesionUsuario Isesu, SessionContext objsc )
	{
		this.iip = iip;
		this.isu = Isesu;
		this.sc = objsc;
		// Starts empty so procesarConsulta can read CAM_SOL_SEC from it even when
		// validaProcBusquedaOferta has not replaced it.
		infoSoli = new InfoSoli();
	}
	
	static Logger logger = Logger.getLogger( SrvDesbloquearOferta.class.getName() );
	
	
	/**
	 * Returns null for an unknown key, or when anything throws before an action returns, such as a
	 * null key, whose equals call fails and is only logged.
	 */
	public InterfaceInfoProceso realizaAccion()
	{
		try
		{
			String Clave = iip.getClave();
			
			if (Clave.equals("consultaDesbloqueo")){
				
				return procesarConsulta();
				
			} else	if(Clave.equals("consultaCriteriosDesbloqueo")){
				
				return procesarConsultaCriterios();
				
			} else	if(Clave.equals("desbloquearOferta")){
				
				return desbloquearOferta();
				
			}
		} catch (Exception e) { logger.error("realizaAccion()", e); }
		
		return null;
	}
	
	
	
	/**
	 * Lee los datos de la pantalla, y realiza una busqueda de la oferta que entro por pantalla, si la encuentra, la deja como resultado del proceso, y si no, colocara un error.
	 * @return
	 */
	private InterfaceInfoProceso procesarConsulta()
	{
		  EJBFachadaOferta ejbFachadaOfe = null;	
		
		try
		{
			if ( logger.isDebugEnabled() ) {
				logger.debug("Dentro de procesarconsulta() en SrvDesbloquearOferta");
			}
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();				
			
			// Recuperamos la InfoOfe introducida en pantalla			
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe)hDatosPantalla.get("infoOfe");
			
			if ( logger.isDebugEnabled() ) {
				logger.debug("InfoOfe: "+oInfoOfePantalla);
			}
			
			// The offer is located by the community, year and sequence typed on screen; lookup
			// problems come back in the offer's error list rather than as an exception.
			InfoOfe oInfoOfeDatos = ejbFachadaOfe.getOfertaGestion(isu, 
					(String)oInfoOfePantalla.get("CAM_OFE_COD_AUT"),//comunidad,
					(String)oInfoOfePantalla.get("CAM_OFE_ANO_REG"),//ano,
					(String)oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),
					iip.getModulo(), iip.getProceso());
		
			List listaErrores = oInfoOfeDatos.getErrores();
			if ( !listaErrores.isEmpty() ) 
			{
				if (aux == null) aux = new AuxiliaresOfe();
				
				aux.tratarErroresServidor(iip,oInfoOfeDatos);
			} 
			else 
			{			
				// A null or empty element means the user's code table has no entry for this offer
				// type under this process, so the user has no permission and gets ERCAN0227.
				String elemento = iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER", null,(String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE"), "CAM_OFE_TIP_OFE_MOD_OFE");
				if (elemento == null || "".equals(elemento)) {
					if ( logger.isDebugEnabled() ) {
						logger.debug(" No tiene Permisos al proceso para este tipo de oferta ");
					}
					
					iip.getMapaMsgErrores().addError("ERCAN0227");
				} else if ( !"03".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")) &&
							!"04".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")) &&
							!"05".equals(oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE")) ) {
					
					// Only situations 03, 04 and 05 may be unblocked, which is the same set the
					// criteria search uses by default.
					iip.getMapaMsgErrores().addError("EROFE0063");
				} else if ( "1".equals(oInfoOfeDatos.get("CAM_OFE_EST_OFE")) || "0".equals(oInfoOfeDatos.get("CAM_OFE_EST_OFE")) ) {
//					puede estar para mantenimiento u oferta en edicion
					
					iip.getMapaMsgErrores().addError("EROFE0056");
				} 
				
				// The checks above form an else-if chain, so at most one of them adds an error,
				// and the request validation runs only when none of them did.
				if ( iip.getMapaMsgErrores().isEmpty()) {
					iip = validaOfeDesbloqueo(oInfoOfeDatos);
				}
				
				// Errors are checked again because validaOfeDesbloqueo may have added some; on
				// error the screen input stays in the data list.
				if ( iip.getMapaMsgErrores().isEmpty() ) {				
					iip.getDatos().clear();
					
					HashMap hDatos = new HashMap();
					// Copies the sequence of the search request held in infoSoli, which
					// validaProcBusquedaOferta sets when it finds pending requests.
					oInfoOfeDatos.put("CAM_SOL_SEC",(String)infoSoli.get("CAM_SOL_SEC"));
					hDatos.put("infoOfe",oInfoOfeDatos);			
					iip.addDatos(hDatos);	
					
					ejbFachadaOfe.remove();
				}
									
			}		
		} catch (DatosException de) {
			logger.warn("procesarConsulta()", de);
			if (aux == null) aux = new AuxiliaresOfe(); 
			// Data-layer failures become screen messages through the helper, and the data list is
			// left as it was.
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		} catch (Exception e) {
		    logger.error("procesarConsulta()", e);		    
			iip.getMapaMsgErrores().addError("EROFE0005");
			iip.addDatos(null);
		} finally {
			try
			{				
				if ( ejbFachadaOfe!= null ) ejbFachadaOfe.remove();
			} catch (Exception e) { logger.fatal( "procesarConsulta() Error al finalizar Fachada", e); }
		}
		
		return iip;
		
	}
	
	/**
	 * Lee los criterios introducidos en pantalla y realiza la busqueda de ofertas
	 * @return
	 */
	private InterfaceInfoProceso procesarConsultaCriterios()
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		
		if ( logger.isDebugEnabled() ) {
			logger.debug("Dentro de procesarConsultaCriterios() en SrvDesbloquearOferta");
		}
		
		try
		{			
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();				
			
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			
			// When the screen sends no situation filter, or an empty one, the search is limited to
			// 03, 04 and 05; a non-empty filter must be an ArrayList or the cast throws.
			if(hDatosPantalla.get("CAM_OFE_COD_SIT_OFE")==null || ((ArrayList)hDatosPantalla.get("CAM_OFE_COD_SIT_OFE")).size()==0) {
				List arSituaciones = new ArrayList();
				arSituaciones.add("03");
				arSituaciones.add("04");
				arSituaciones.add("05");	
				
				hDatosPantalla.put("CAM_OFE_COD_SIT_OFE", arSituaciones);
			}
			
			// Para desbloquear una oferta, nunca estara en mantenimiento
			ArrayList listaEstados = new ArrayList();			
			// Any state filter from the screen is overwritten, so states 0 and 1, which the single
			// lookup rejects, never appear in results.
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");
			hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);
				
			ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriterios(isu,hDatosPantalla, iip.getModulo(), iip.getProceso());
			
			if ( logger.isDebugEnabled() ) {
				if (arOfertasLocalizadas!=null) logger.debug(">>>>> El numero de ofertas localizadas es: "+arOfertasLocalizadas.size());
				else logger.debug(">>>>> No existen ofertas que verifiquen los criterios solicitados");
			}
			// The found offers replace the screen criteria in the data list; a null result leaves
			// the list empty.
			iip.getDatos().clear();
			if (arOfertasLocalizadas != null) iip.getDatos().addAll(arOfertasLocalizadas);
			
			ejbFachadaOfe.remove();			
			
		}catch (DatosException de) {
			logger.warn("procesarConsultaCriterios()", de);
			if (aux == null) aux = new AuxiliaresOfe(); 
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		} catch (Exception e) {
		    logger.error("procesarConsultaCriterios()", e);
		    
		    // Only unexpected exceptions mark the transaction for rollback here; a DatosException
		    // does not.
		    sc.setRollbackOnly();
		    iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
		}finally {
			try
			{				
				if ( ejbFachadaOfe!= null ) ejbFachadaOfe.remove();
			} catch (Exception e) { logger.fatal( "procesarConsultaCriterios() Error al finalizar fachada", e); }
		}
		
		return iip;
		
	}
	
	private InterfaceInfoProceso desbloquearOferta() {
		
		EJBFachadaOferta ejbFachadaOfe = null;
		FachadaSolicitudBusqueda ejbFachadaSoliBus = null;
		
		try
		{			

			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();	
			
			ejbFachadaSoliBus = FactoriaSoliBus.getFachadaSolBus();
			
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			InfoOfe oInfoOfeDatos = (InfoOfe)hDatosPantalla.get("infoOfe");
			// Replaces the field with the request the screen sent back; if the map has no infoSoli
			// entry, the get below throws and the generic handler rolls back with EROFE0005.
			infoSoli = (InfoSoli)hDatosPantalla.get("infoSoli");
			
			ejbFachadaOfe.desbloquearOferta(isu, oInfoOfeDatos);
			
			// Si hay solicitud de busqueda asociada, se reactiva
			String indSoli = (String)infoSoli.get("CAM_SOL_SEC");
			// A request is reactivated, with state "1", only when its sequence is non-null and
			// non-empty.
			if(indSoli != null && !indSoli.equals("")){
				infoSoli.put("CAM_SOL_SOL_ESTADO", "1"); // Activa
				ejbFachadaSoliBus.modificarEstadoSolicitud(isu,infoSoli);
			}
			
			// Errors reported by the unblock in the offer's ERRORES list mark the container
			// transaction for rollback, so neither update is committed; the entry must be a list
			// or this line throws.
			if ( oInfoOfeDatos!=null && ((List)oInfoOfeDatos.get("ERRORES")).size()>0 )
			{
				// Fuerzo al rollback
				sc.setRollbackOnly();
			}
			
			iip.getDatos().clear();

			// Both branches return the offer to the screen, and the error branch also turns its
			// errors into messages.
			if ( oInfoOfeDatos!=null && ((List)oInfoOfeDatos.get("ERRORES")).size()>0 )
			{
				if (aux == null) aux = new AuxiliaresOfe();
				aux.tratarErroresServidor( iip, oInfoOfeDatos );				
				
				HashMap hDatos = new HashMap();
				hDatos.put("infoOfe",oInfoOfeDatos);	
				iip.addDatos(hDatos);
			}
			else
			{
				HashMap hDatos = new HashMap();
				hDatos.put("infoOfe",oInfoOfeDatos);	
				iip.addDatos(hDatos);
			}
			
			ejbFachadaOfe.remove();
			ejbFachadaSoliBus.remove();

		}catch (DatosException de) {
			logger.warn("desbloquearOferta()", de);
			sc.setRollbackOnly(); 
		    iip.addDatos(new HashMap());
		    if (aux == null) aux = new AuxiliaresOfe();
		    aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		} catch (Exception e) {
		    logger.error("desbloquearOferta()", e);
		    sc.setRollbackOnly();
		    iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
		}finally {
			try
			{				
				if ( ejbFachadaSoliBus!=null ) ejbFachadaSoliBus.remove();
				if ( ejbFachadaOfe!= null ) ejbFachadaOfe.remove();
			} catch (Exception e) { logger.fatal( "desbloquearOferta() Error al finalizar fachada"); }
		}
		
		return iip;
	}
	
	/**
	 * Adds errors to iip when the offer may not be unblocked: with no pending request the offer
	 * must be flagged as eligible for a search, and with one the latest request must be older than
	 * the security period.
	 */
	private InterfaceInfoProceso validaOfeDesbloqueo(InfoOfe oInfoOfeDatos) {
		boolean ProcBusqActiu = false;
		FachadaSolicitudBusqueda ejbFachadaSoliBus = null;
		
		String comunidad = (String)oInfoOfeDatos.get("CAM_OFE_COD_AUT");
		String ano = (String)oInfoOfeDatos.get("CAM_OFE_ANO_REG");
		String ofe_num_sec = (String)oInfoOfeDatos.get("CAM_OFE_NUM_SEC");
		// Identifier used only in messages, e.g. community "01", year "2020" and sequence "55"
		// give "01-2020-55".
		String id_ofe = comunidad + "-" + ano + "-" + ofe_num_sec;
		
		// The period is kept as text for the message argument; it is parsed later, and a null or
		// non-numeric value throws there and ends in EROFE0005.
		String str_periodoSeg = isu.getValor("OFE_PER_SEG_DESBLOQ_REC");
		
		try
		{
			if ( logger.isDebugEnabled() ) {
				logger.debug("Dentro de validaOfeDesbloqueo() en SrvDesbloquearOferta");
			}			
			
			ejbFachadaSoliBus = FactoriaSoliBus.getFachadaSolBus();		
			
			String ofe_sec = (String)oInfoOfeDatos.get("CAM_OFE_IDE_OFE_BDA");
			
			List infoSolis = ejbFachadaSoliBus.getSolicitudPendiente(ofe_sec);
			// Any returned request, whether finished or in progress, counts as an active search
			// process.
			ProcBusqActiu = !infoSolis.isEmpty();
			
			if ( logger.isDebugEnabled() ) {
				logger.debug("InfoOfe: "+oInfoOfeDatos);
				logger.debug("Tiene procesos de busqueda activos: "+ ProcBusqActiu);
				logger.debug("Lista de procesos: " + infoSolis);
				logger.debug("Indicador PBA: " + oInfoOfeDatos.get("CAM_OFE_IND_PBA"));
			}
			
			if(!ProcBusqActiu){
				// No tiene procesos de busqueda activos
				String PBA = (String)oInfoOfeDatos.get("CAM_OFE_IND_PBA");
				// Only the value "S" makes the offer eligible; null or any other value adds
				// EROFE0407.
				if(PBA == null || !"S".equals(PBA)){
					// La oferta NO es elegible para realizar un proceso de busqueda.
					ArrayList arguments = new ArrayList();
					arguments.add(id_ofe);
					iip.getMapaMsgErrores().addError("EROFE0407", arguments);
				}
				
			}else{
				// Tiene procesos de busqueda activos - Finalizados o en curso
				if(!validaProcBusquedaOferta(infoSolis, Integer.parseInt(str_periodoSeg))){
					// El ultimo proceso de busqueda de la oferta no supera el periodo de seguridad en dias.
					ArrayList arguments = new ArrayList();
					// The message receives the offer identifier and the security period in days.
					arguments.add(id_ofe);
					arguments.add(str_periodoSeg);
					iip.getMapaMsgErrores().addError("EROFE0408", arguments); 
				}
			}
			
		}catch (DatosException de) {
			logger.warn("validaOfeDesbloqueo()", de);
			if (aux == null) aux = new AuxiliaresOfe(); 
			aux.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		} catch (Exception e) {
		    logger.error("validaOfeDesbloqueo()", e);		    
			iip.getMapaMsgErrores().addError("EROFE0005");
			iip.addDatos(null);
		} finally {
			try
			{				
				if ( ejbFachadaSoliBus!=null ) ejbFachadaSoliBus.remove();
			} catch (Exception e) { logger.fatal( "procesarConsultaCriterios() Error al finalizar fachada", e); }
		}
		
		return iip;
	}
	
	/**
	 * Treats the first request in the list as the latest, stores it in infoSoli, and returns true
	 * only when the day difference is strictly greater than the period. For example, a period of
	 * 30 with difDias 30 gives false and with 31 gives true. An empty list or a date that fails to
	 * parse gives false, so the caller also adds EROFE0408.
	 */
	private boolean validaProcBusquedaOferta(List infoSolis, int periodoSeg) {
		
		boolean res = false;
		
		if(!infoSolis.isEmpty()){
			// Entre todas las solicitudes se selecciona el ultimo Proceso de busqueda
			// al recuperar el infoSoli de la fachada debe ser el ultimo
			infoSoli = (InfoSoli)infoSolis.get(0);
			
			try {
				//Fecha Actual
				Fecha fechaActual = new Fecha();

				//Fecha Inicio proceso, otro objeto
				String str_fecInicioProceso = (String)infoSoli.get("CAM_SOL_SOL_FEC_INI_PROC");
				Fecha fechaInicioProceso = new Fecha(str_fecInicioProceso);

				// The start date is read from the request's text field; a bad or missing value
				// throws and is handled below.
				int difDias = fechaActual.diferenciaDias(fechaInicioProceso);
				
				if(logger.isDebugEnabled()){
					logger.debug("Difenrencia de dias: "+difDias);
				}
				
				res = (difDias>periodoSeg);
				
			}catch (Exception e) {
			    logger.error("validaOfeDesbloqueo()", e);		    
				iip.getMapaMsgErrores().addError("EROFE0005");
				// Besides EROFE0005, a null entry is appended to the data list.
				iip.addDatos(null);
			}
		}
		
		return res;
		
	}
}
