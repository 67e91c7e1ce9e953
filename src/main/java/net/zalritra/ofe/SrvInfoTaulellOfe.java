/*
 * Dispatches an action key carried by the process object `iip` to offer lookups and report
 * builders, and uses the same `iip` for both input and output. `realizaAccion` hands two keys to
 * `SrvResumenOfe` and runs the rest here. Each handler reads its arguments from `iip`'s data list,
 * writes results or message codes back into it, and returns it. The taulell report runs a bulk
 * query, loads each offer in its own transaction and wraps the list in the managing entity's
 * header data. The agenda report builds a positional parameter list for the report generator,
 * exports a PDF and sends it as a message.
 */
package net.zalritra.ofe;

import dori.jasper.engine.JasperPrint;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.RemoveException;
import javax.transaction.UserTransaction;

import local.datos.Entidades;
import local.informes.generador.FactoriaInformes;
import local.informes.generador.GeneradorInformes;
import local.informes.obj.AlmacenInforme;
import local.informes.obj.ExportadorServidor;
import local.seguridad.InterfaceSesionUsuario;
import local.seguridad.SesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.intermediacion.oferta.local.OfertaConsultaMasiva;
import net.obj.InfoEntidad;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.obj.InfoProceso;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.zalritra.reglas.ofe.AuxiliaresTaulellOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

public class SrvInfoTaulellOfe
implements InterfaceAcciones,
InterfaceOferta {
	
	/**
	 * Shared by every handler as both the request (key, data list) and the response (data, message
	 * maps).
	 */
	InterfaceInfoProceso iip;
	InterfaceSesionUsuario isu;
	
	//ahora los auxiliares SON INSTANCIAS
	AuxiliaresOfe aux = null; //OBJETO AUXILIAR
	/**
	 * Built in the constructor from the session and `iip`'s TV interface; it adds the print fields
	 * to each offer in the taulell report.
	 */
	AuxiliaresTaulellOfe auxTaul=null;
	
	static Logger logger = Logger.getLogger(SrvInfoTaulellOfe.class.getName());

	/**
	 * `iip` must be non-null, because `getInterfaceTV()` is called on it here.
	 */
	public SrvInfoTaulellOfe (InterfaceInfoProceso iip, InterfaceSesionUsuario isu){

		this.iip = iip;
		this.isu = isu;
		aux=new AuxiliaresOfe();
		auxTaul=new AuxiliaresTaulellOfe (isu, iip.getInterfaceTV());
	}

	/**
	 * Dado el iip, realizamos la acción indicada haciendo la llamada
	 *  adecuada a negocio
	 */
	public InterfaceInfoProceso realizaAccion() {

		try {
			String clave = iip.getClave();

			// A null key throws here, is caught below, and `iip` comes back unchanged; an unknown
			// key also returns `iip` untouched.
			if (clave.equals("consultaCriterios")) { 
				return new SrvResumenOfe(iip, isu).procesarConsultaCriterios();

			} else if (clave.equals("informe_taulell")) {
				return procesarInformeTaulell();

			} else if (clave.equals("existe_oferta")) {
				return procesarExisteOferta();

			} else if (clave.equals("consulta")) {
				return new SrvResumenOfe(iip, isu).procesarConsulta();

			}else if (clave.equals("informe_agenda")) {
				return procesarInformeAgenda();
			}

		} catch (Exception e) {
			// Exceptions stop here, so the caller only sees whatever data and messages the handler
			// had already written into `iip`.
			logger.error("Error en realizaAccion() ", e);
		}

		return iip;
	}

	//--------  INFORMES TAULELL ----------
	protected InterfaceInfoProceso procesarInformeTaulell() throws Exception {
		if (logger.isDebugEnabled()) logger.debug("<<<<<<<< procesarInformeTaulell()");

		// This one `UserTransaction` is reused for several begin/commit cycles: one for the bulk
		// query, one per offer, and one for the final assembly.
		UserTransaction ut=FactoriaConexiones.getUserTransaction();
		InfoOfe infoOfeOferta = new InfoOfe();
		HashMap hsParametros=new HashMap();
		EJBFachadaOferta ejbFachadaOfe=null;	//FachadaOferta
		ArrayList alRes = new ArrayList();
		Entidades ent = new Entidades();
		InfoEntidad oInfoEntidad=null;
		ArrayList alFinal=new ArrayList();
		boolean Existe =true;
		
		try {
			ut.begin();
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			// The first data element must be the map of filter parameters passed to the bulk
			// query.
			hsParametros=(HashMap)iip.getDatos(0);
			
			alRes=getInformeTaulell(isu,iip.getModulo(),iip.getProceso(),hsParametros);
			
			// If the session value is missing or not numeric, this throws, and the catch reports
			// EROFE0005.
			int num_max_ofe_imp= Integer.parseInt(isu.getValor("OFE_NUM_MAX_IMP_TAU"));
					
			if (logger.isDebugEnabled())logger.debug("Nombre d'ofertes: "+ alRes.size());		
			if (logger.isDebugEnabled()) logger.debug("Paràmetre nombre d'ofertes: " + num_max_ofe_imp);
						
			// Committed before the loop so that each offer is loaded in a separate transaction.
			ut.commit();
						
			// Example: with a limit of 200 and 250 rows, no details are loaded; `iip` gets null
			// data and the informative code IROFE0023 rather than an error code.
			if(alRes.size()> num_max_ofe_imp){
				iip.addDatos(null);
				iip.getMapaMsgInformativos().addError("IROFE0023");
			}else{
				//recorro el array de ofertas devuelto, obteniendo la información de cada una de las ofertas necesarias
				for(int i=0; i< alRes.size(); i++){
					ut.begin();
					Existe=true;
					infoOfeOferta = new InfoOfe();
					infoOfeOferta = (InfoOfe)alRes.get(i);
					InfoOfe infoOfeOfertaT=new InfoOfe();
					// Each bulk row is looked up again by its CAM_OFE_IDE_OFE_BDA value to get the
					// full offer.
					infoOfeOfertaT=ejbFachadaOfe.getOfertaGestion(isu,(String)infoOfeOferta.get("CAM_OFE_IDE_OFE_BDA"),false);
					List listaErrores = infoOfeOfertaT.getErrores();
					// An offer whose lookup reports errors is skipped and does not abort the
					// report; if every offer is skipped, the list ends up empty and EROFE0199
					// follows.
					if (!listaErrores.isEmpty()){
						if (logger.isDebugEnabled()) logger.debug("Se ha producido algún error en la consulta de la oferta");
						Existe=false;
					}else {
						//añado la información de la oferta de tabla de agregas, ya que la misma es necesaria en
						//el informaTaulell
						infoOfeOfertaT.put("AGR_OFE_TAULELL",infoOfeOferta);
						infoOfeOfertaT.putAll(infoOfeOferta);
						// `taulellImprimir` fills the offer's taulell map, which the next line
						// merges into the offer's own fields.
						auxTaul.taulellImprimir(infoOfeOfertaT);
						infoOfeOfertaT.putAll(infoOfeOfertaT.getTaulell());
					}

					if (Existe) alFinal.add(infoOfeOfertaT);
					ut.commit();
				}
				//ya he recuperado toda la informacion sobre las ofertas
				//Ahora me queda obtener los datos de la tabla de entidad gestora que van a ser
				//imprimir en la cabecera del informe
								
				ut.begin();
			
				if (logger.isDebugEnabled()) logger.debug("La lista de ofertas final es "+ alFinal);						
				// `alFinal` is created non-null, so only the empty case throws; the catch maps
				// that message to EROFE0421.
				if (alFinal!=null && !alFinal.isEmpty()){
					infoOfeOferta = new InfoOfe();
					infoOfeOferta=(InfoOfe) alFinal.get(0);
				}else throw new Exception("EROFE0199");
				
				
				// Header data comes from the session's managing entity, with its address merged
				// in.
				oInfoEntidad=ent.getInfoEntidad(isu.getIdEntidadGestora());
				if(logger.isDebugEnabled()) logger.debug("El id de la EG de conexion "+ isu.getIdEntidadGestora());
				HashMap hsDireEG=ent.obtenerDireccionEG(isu.getIdEntidadGestora());
				if(logger.isDebugEnabled()) logger.debug("La direccion es "+ hsDireEG);
				oInfoEntidad.putAll(hsDireEG);		
				if(logger.isDebugEnabled()) logger.debug("Los datos de EG de conexion recuperados de isu "+ oInfoEntidad);
				
				//Todo lo he cargado en la entidad
				oInfoEntidad.put("AGR_OFE_TAULELL",alFinal);			
				iip.getDatos().clear();
				if (logger.isDebugEnabled()) logger.debug("procesarInformeTaulell()::El resultado es: " + oInfoEntidad);	
				ArrayList alSalida = new ArrayList();
				alSalida.add(oInfoEntidad);
				iip.addDatos(alSalida);	
				
				ut.commit();
			}
			
		} catch (Exception e){
			iip.addDatos(null);
			logger.debug("Error en procesarInformeTaulell() ", e);
			// The empty-result code is matched by message text; every other failure gets the
			// generic EROFE0005.
			if ("EROFE0199".equalsIgnoreCase(e.getMessage())){
				iip.getMapaMsgErrores().addError("EROFE0421");
			}else iip.getMapaMsgErrores().addError("EROFE0005");
			
			iip.addDatos(null);
		} finally {
			try {
				// A transaction is still active only if a failure came between a begin and its
				// commit; the facade is removed on every path.
				if (ut != null && FactoriaConexiones.transaccionActiva(ut)) ut.rollback();
				if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("procesarInformeTaulell() Error al finalizar Fachada",
					e);
			}
		}
		return iip;
	}//protected InterfaceInfoProceso procesarInformeTaulell() throws Exception

	
	//--------  procesarExisteOferta ----------
	protected InterfaceInfoProceso procesarExisteOferta() throws Exception {
		// Checks that an offer exists using the three key fields of the input map; the input map
		// is echoed back on success.
		if (logger.isDebugEnabled()) logger.debug("<<<<<<<< procesarExisteOferta()");

		// `begin` runs before the try, so if it fails the exception reaches `realizaAccion`
		// without the cleanup in finally.
		UserTransaction ut=FactoriaConexiones.getUserTransaction();
		ut.begin();
		HashMap hDatos = new HashMap();
		EJBFachadaOferta ejbFachadaOfe=null; //FachadaOferta		
		try {
			hDatos=(HashMap)iip.getDatos(0);
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();	
			boolean bExiste= ejbFachadaOfe.existeOfertaGestion(isu,(String)hDatos.get("CAM_OFE_COD_AUT"),(String)hDatos.get("CAM_OFE_ANO_REG"),(String)hDatos.get("CAM_OFE_NUM_SEC"));
			if (!bExiste){
				if(logger.isDebugEnabled()) logger.debug("La oferta no existe ");
				iip.getMapaMsgErrores().addError("EROFE0056");
				iip.addDatos(null);
			}else {
				// The input map becomes the only data element, giving the caller back the key it
				// sent.
				iip.getDatos().clear();
				iip.addDatos(hDatos);
			}
			ut.commit();
		} catch (Exception e){
			iip.addDatos(null);
			logger.error("Error en procesarExisteOferta() ", e);
			iip.getMapaMsgErrores().addError("EROFE0005");
			iip.addDatos(null);
		} finally {
			try {
				if (ut != null && FactoriaConexiones.transaccionActiva(ut)) ut.rollback();
				if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("procesarExisteOferta() Error al finalizar Fachada",e);
			}
		}
		return iip;
	}//protected InterfaceInfoProceso procesarExisteOferta() throws Exception
	
	
	/**
	 * Delegates to the bulk query. A `DatosException` is rethrown as is; any other exception is
	 * replaced by a generic `DatosException` without its cause.
	 */
	public ArrayList getInformeTaulell(InterfaceSesionUsuario iiu,
			String modulo, String proceso, HashMap hsParametros)
									throws DatosException,
									       RemoteException {
												
	if (logger.isDebugEnabled()) {
		logger.debug(":getInformeTaulell");
		logger.debug("hsParametros: " + hsParametros);
	}
	OfertaConsultaMasiva consMas = new OfertaConsultaMasiva();
	ArrayList alidOfes=new ArrayList();
	try {
		
		alidOfes = consMas.getInformeTaulell(iiu, hsParametros);
		if (logger.isDebugEnabled()) logger.debug("getInformeTaulell: Las ofertas obtenidas son: "+ alidOfes);						
		
	}catch (DatosException de) {
		
		logger.warn(" getInformeTaulell ", de);
		throw de;
		
	} catch (Exception e) {
			
		logger.error(" getInformeTaulell ", e);
		throw new DatosException("ERROR GENERAL DATOS");
	}
	
	return alidOfes;
}

	protected InterfaceInfoProceso procesarInformeAgenda()
			throws SicasException, RemoteException, RemoveException {

		// A fresh process object that carries only the positional parameter list expected by
		// `generaInformes`.
		InfoProceso ipDatos = new InfoProceso(null);
		// reutilizamos los parametros enviados por el usuario desde
		// PortalGeneraInformes y añadimos 2 parametros solo de
		// pendientes
		ArrayList Objal = new ArrayList();
		/*
		 * Parametros de generaInformes 0 InfoInf paramInf 1 String
		 * nombreEntidadGestora 2 String directorio -- para guardar el informe
		 * de forma temporal 3 String cadenaConexionOrigen 4 LazyBoolean
		 * forzarInformeAsincrono true si forzamos procesamiento asincrono 5
		 * LazyBoolean bloquearOrigen true si bloqueamos registros de la bda
		 * origen 6 LazyInteger nivelErrores solo si recolectamos los errores de
		 * campos de validacion, el valor es el nº de registros recolectados
		 */
		Objal.add(0, iip.getDatos(0));
		// Positions 0 and 1 are copied from `iip`'s first two data elements; the remaining slots
		// are fixed values, except slot 7.
		Objal.add(1, iip.getDatos(1));
		Objal.add(2, "");
		Objal.add(3, "232");
		Objal.add(4, new Boolean(false));
		Objal.add(5, new Boolean(false));
		Objal.add(6, null);
		// Slot 7 holds the session's language code as a string; the cast needs `isu` to be a
		// `SesionUsuario`, and it runs outside the try.
		Objal.add(7, (new Integer(((SesionUsuario) isu).getCodigoIdioma())
				.toString()));
		Objal.add(8, new Boolean(false));
		Objal.add(9, null);
		Objal.add(10, null);

		ipDatos.addDatos(Objal);

		GeneradorInformes geninf = null;
		try {
			geninf = FactoriaInformes.getGeneradorInformes();
			InfoProceso resultInforme = geninf.generaInformes(ipDatos,
					(SesionUsuario) isu);

			// Any generator error is turned into an exception so it takes the failure-message path
			// below.
			if (!resultInforme.getMapaMsgErrores().isEmpty())
				throw new Exception("ERROR GENERAL DATOS");

			// leemos del objeto el informe
			List listaInformes = (List) (((List) resultInforme.getDatos()
					.get(0)).get(0));
			JasperPrint resultado = ((AlmacenInforme) listaInformes.get(0))
					.getInforme();

			// Gives a name of the form fichero_<millis>.pdf, so names differ only by millisecond.
			String nombre_fichero = "fichero_" + System.currentTimeMillis()
					+ "." + "pdf";

			// -1 means no splitting; it stays -1 when the setting is absent or not numeric.
			int pages_per_file = -1;
			try {
				String param_pages = iip.getInterfaceTV().getValor("ADM_MAX_PAG_INF_TAU");
				if (param_pages != null)
					pages_per_file = Integer.parseInt(param_pages);
			} catch (Exception e) {
				pages_per_file = -1;
			}
			
			ExportadorServidor.exporta(resultado,
					"pdf", "informes/",
					nombre_fichero, isu, pages_per_file);

			// The extension is stripped so that part suffixes can be inserted before ".pdf".
			nombre_fichero = nombre_fichero.substring(0, nombre_fichero
					.lastIndexOf('.'));

			// The message is addressed to the session's managing entity; attachment paths are
			// built as entity/user/informes/name.
			InfoMensaje infoMensaje = new InfoMensaje("1236");
			infoMensaje.addDestinatario(isu.getIdEntidadGestora() );	
			
			// When the PDF is not split, the attachment is the one file, "<name>.pdf". Split parts
			// are "<name>_i.pdf".
			if (pages_per_file < 0) {
				infoMensaje.addFicheroAdjunto(nombre_fichero + ".pdf", 
						isu.getIdEntidadGestora() + "/"
						+ isu.getIdUsuario() + "/"
						+ "informes/" + nombre_fichero + ".pdf");
			} else {				
				// Example: 25 pages at 10 per file gives parts _0 and _1 here, and the remainder
				// of 5 adds _2 below; 20 pages gives only _0 and _1. A setting of 0 makes the
				// division throw, and the catch handles it.
				for (int i=0; i<(resultado.getPages().size() / pages_per_file); i++) {
					infoMensaje.addFicheroAdjunto(nombre_fichero + "_" + i + ".pdf", 
							isu.getIdEntidadGestora() + "/"
							+ isu.getIdUsuario() + "/"
							+ "informes/" + nombre_fichero + "_" + i + ".pdf");
				}	
				if ((resultado.getPages().size() % pages_per_file) > 0) {
					int i = (resultado.getPages().size() / pages_per_file);
					infoMensaje.addFicheroAdjunto(nombre_fichero + "_" + i + ".pdf", 
							isu.getIdEntidadGestora() + "/"
							+ isu.getIdUsuario() + "/"
							+ "informes/" + nombre_fichero + "_" + i + ".pdf");
				}	
			}
			
			FachadaAgenda agenda = new FachadaAgenda(isu, infoMensaje);
			agenda.enviarMensaje();

		} catch (Exception e) {
			// On any failure a message with the exception text as ERROR is sent instead, and
			// ERINF0005 is recorded; if this send itself fails, the exception leaves the method.
			InfoMensaje infoMensaje = new InfoMensaje("1237");
			infoMensaje.addDestinatario(isu.getIdEntidadGestora() );			
			infoMensaje.addParametroTexto("ERROR", e.getMessage() );
			FachadaAgenda agenda = new FachadaAgenda(isu, infoMensaje);
		    agenda.enviarMensaje();
			
			iip.getMapaMsgErrores().addError("ERINF0005");
		} finally {
			// `iip`'s data is cleared on every path, so callers get only messages back from this
			// action.
			if (geninf != null)
				geninf.remove();
			iip.getDatos().clear();
		}

		return iip;
	}

}
