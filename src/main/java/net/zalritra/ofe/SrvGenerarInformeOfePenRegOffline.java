/*
 * Runs as a background task that fetches the offers pending registration that match the screen
 * criteria, turns them into report rows, and merges the generated reports into one PDF saved under
 * the user's reports folder. run calls generaInformesOffline, which queries the offer facade and
 * folds each offer into a shared map through UtilesOfe. It then hands the map's values to
 * crearInformes, which asks the report generator for batches of JasperPrint pages in
 * construirInforme, merges them and exports the result. The finally block in generaInformesOffline
 * calls enviaMensajeAgenda whether or not a file was produced, and a null or empty path selects
 * the failure message.
 */
package net.zalritra.ofe;

import dori.jasper.engine.JasperPrint;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import local.informes.generador.FactoriaInformes;
import local.informes.generador.GeneradorInformes;
import local.informes.obj.AlmacenInforme;
import local.informes.obj.ExportadorServidor;
import local.informes.obj.FusionaInformes;
import local.seguridad.InterfaceSesionUsuario;
import local.seguridad.SesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.obj.InfoProceso;
import net.util.SicasException;
import net.util.ofe.UtilesOfe;

import org.apache.log4j.Logger;

/**
 *			Servicio que obtiene la lista de ofertas pendientes de registro
 *			a partir de unos criterios de busqueda. Genera el fichero PDF con la informacion
 *			obtenida de las ofertas localizadas. El resultado de la generacion del informe se
 *			comunicara al Administrador.
 * 
 */
public class SrvGenerarInformeOfePenRegOffline implements Runnable {

	/**
	 * Prefix of every exported file name; getNombreFicheroDeRuta searches for it to cut the bare
	 * file name out of a full path.
	 */
	public static final String NOM_PREF_FIC_INF="Informe_Ofe_Pte_Reg_";
	public static final String EXTENSION_PDF=".pdf";
	/**
	 * Key under which the bare file name goes into both the subject and the text parameters of the
	 * message.
	 */
	public static final String FICHERO_PDF="FICHERO_PDF";
	
	/**
	 * Request object: element 0 holds the criteria map, and it also supplies the value-table
	 * interface used for lookups.
	 */
	InterfaceInfoProceso iip;
	/**
	 * Session that supplies the managing entity, user id and language used for the recipient, the
	 * export path and the report request.
	 */
	InterfaceSesionUsuario isu;
	
	static Logger logger = Logger.getLogger(SrvGenerarInformeOfePenRegOffline.class.getName());

	/**
	 * Only stores the request and session; no work starts until run executes on a thread.
	 */
	public SrvGenerarInformeOfePenRegOffline(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
		this.iip=iip;
		this.isu = isu;
	}
		
	/**
	 * Thread entry point; generaInformesOffline catches every failure, so nothing propagates out
	 * of the thread.
	 */
	public void run() {
		if (logger.isDebugEnabled()) logger.debug(">>> ACABA DE ABRIR UN NUEVO THREAD...");
		generaInformesOffline();
	}
	
	/**
	 * Obtiene la lista de ofertas pendientes de registro segun los criterios de la pantalla
	 * y el archivo pdf con la informacion obtenida de estas ofertas.
	 */
	private void generaInformesOffline() {
		String ficheroCreado=null;
		try {
			// Element 0 must be a HashMap; any other type throws ClassCastException, which is
			// caught below and ends in the failure message.
			HashMap datosPantalla = (HashMap) iip.getDatos(0);
			
			List arOfertasLocalizadas = getListaOfertasPorCriterios(datosPantalla);
																
			// With no offers ficheroCreado stays null, so the finally block sends the failure
			// message.
			if (arOfertasLocalizadas==null || arOfertasLocalizadas.isEmpty()) {
				if (logger.isDebugEnabled()) logger.debug("No existen ofertas que verifiquen los criterios solicitados"); 				
			} else {
				if (logger.isDebugEnabled()) logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size()); 			
				UtilesOfe util = new UtilesOfe();
					
				Collection datosInforme=new ArrayList();
				// mapaEG accumulates across all offers because obtenerMapEG adds into it, so the
				// rows passed on are its values, one per key.
				Map mapaEG=new HashMap();
				InfoOfe oInfoOfe=null;
				for (Iterator it=arOfertasLocalizadas.iterator();it.hasNext();) {
					oInfoOfe=(InfoOfe)it.next();
					if (logger.isDebugEnabled()) logger.debug ("Procesando ofertas...");
					util.obtenerMapEG(iip.getInterfaceTV(),oInfoOfe,mapaEG);				
					datosInforme=mapaEG.values();
				}
	
				List listaRutas=null;
				listaRutas=crearInformes(datosInforme);
					
				// Only the first path is used; it may be "" when export failed, which
				// rellenaInfoMensaje also treats as failure.
				if (listaRutas!=null && listaRutas.size()>0) {
					ficheroCreado=(String)listaRutas.get(0);
				}	
			}
		} catch (DatosException de) {
			logger.warn("generaInformesOffline()",de);
		} catch (Exception e) {
			logger.error("generaInformesOffline()",e);
		}finally {
			// Runs after success, after an empty result and after any exception, so the managing
			// entity always gets one of the two messages.
			enviaMensajeAgenda(ficheroCreado);
		}
	}

	 /**
	  * Envia un mensaje a la agenda del Usuario Administrador indicando si ha ido bien o no.
	  * @param ficheroCreado
	  */
	private void enviaMensajeAgenda(String ficheroCreado) {
		// Any failure here is only logged, so the thread ends without an exception even when the
		// message is not sent.
		FachadaAgenda agenda=null;
		InfoMensaje infoMensaje=null;
		
		if (logger.isDebugEnabled()) logger.debug(">>> SE ENVIA UN MENSAJE A LA AGENDA DEL ADMINISTRADOR");
		
		try {
			 infoMensaje = new InfoMensaje();
			 rellenaInfoMensaje(infoMensaje, ficheroCreado);
			 agenda = new FachadaAgenda(isu,infoMensaje);
			 agenda.enviarMensaje();
		} catch (Exception e) {
			logger.error("enviaMensajeAgenda()", e);
		} 
	}
	
	/**
	 * Obtiene la lista de ofertas pendientes de registro que cumplen los criterios indicados.
	 * @param datosPantalla Criterios de busqueda introducidos en la pantalla.
	 * @return Devuelve una lista con las ofertas localizadas.
	 */
	private List getListaOfertasPorCriterios(HashMap datosPantalla) throws DatosException,Exception {
	    EJBFachadaOferta ejbFachadaOfe=null;
		if(logger.isDebugEnabled()) logger.debug("<getListaOfertasPorCriterios()");
		List arOfertasLocalizadas=null;

		try {              
			if(logger.isDebugEnabled()) logger.debug("Obteniendo el ejbDeFachada");
			ejbFachadaOfe = getFachadaOfe();
			if(logger.isDebugEnabled()) logger.debug("ejbDeFachada obtenido");
			 // The facade is released in finally on both success and failure, and a failure to
			 // release is logged without hiding the result or the original exception.
			 arOfertasLocalizadas = ejbFachadaOfe.getInformeOfertasPendienteRegistro(isu,
			 															  			 datosPantalla,
			  															  			 "OFE",
			  															  			 "INFO_OFE_PENDIENTES_REGISTRO"
																  			  		 );			
		} catch (DatosException de) {
			logger.warn("getListaOfertasPorCriterios()",de);		
			throw de;
		 } catch (Exception e) {
		   logger.error("getListaOfertasPorCriterios()", e);
		   throw e;
		}finally {
		    try {
				if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
				ejbFachadaOfe=null;
		    } catch (Exception efinally) {
				logger.fatal("getListaOfertasPorCriterios() Error al finalizar fachada ", efinally);
		    }
		}
		return arOfertasLocalizadas;    
	}

	/**
	 * Returns a list holding one path, or "" if the export failed; it stays empty if the generator
	 * could not be obtained.
	 */
	private List crearInformes(Collection datosInforme) {				
		List mInformes = new ArrayList();
			//		 Primero obtenemos el generador
		GeneradorInformes geninf = null;
		try {
			geninf = getGeneradorInformesEJB();		
			construirInforme(geninf, datosInforme, mInformes);
			// Releasing and nulling the generator on success keeps the finally block from removing
			// it a second time.
			geninf.remove();
			geninf = null;
		} catch (Exception e) {
			logger.error("crearInformes()",e);
		} finally {
			try {
				if (geninf != null) geninf.remove();
				geninf = null;
			} catch (Exception e) {
				logger.fatal("crearInformes() Error al finalizar Fachada", e);
			}
		}
		return mInformes;
	}

	private void rellenaInfoMensaje(InfoMensaje infoMensaje, String ficheroCreado) throws SicasException  {
		try {
			
			List alEntGestDest=new ArrayList();
			
			// The only recipient is the session's managing entity id.
			alEntGestDest.add(isu.getIdEntidadGestora());
			
			// A non-empty path selects message 321 with the file name as parameter and the file
			// attached; null or "" selects message 322 with no parameters.
			if (ficheroCreado!=null && !"".equals(ficheroCreado)){
				infoMensaje.setIdMensajePredefinido(new BigDecimal("321"));
				infoMensaje.setDestinatarios(alEntGestDest);
				Map asunto = new HashMap();
				asunto.put(FICHERO_PDF,getNombreFicheroDeRuta(ficheroCreado));
				infoMensaje.setParametrosAsunto(asunto);
				infoMensaje.setParametrosTexto(asunto);
				
				// The attachment is named with the bare file name and points at the full stored
				// path.
				infoMensaje.addFicheroAdjunto(getNombreFicheroDeRuta(ficheroCreado),ficheroCreado);
			}else {
				infoMensaje.setIdMensajePredefinido(new BigDecimal("322"));
				infoMensaje.setDestinatarios(alEntGestDest);
			}
			
		} catch (Exception e) {
			logger.error("rellenaInfoMensaje()",e);
			// The cause is rewrapped as a SicasException that keeps only its message;
			// enviaMensajeAgenda logs it.
			throw new SicasException(e.getMessage());
		}
	}

	private EJBFachadaOferta getFachadaOfe() throws Exception {
   		return FactoriaOferta.getFachadaOferta();
	}

	/**
	 * Lookup exceptions are logged and then replaced by a SicasException, so callers see a single
	 * exception type.
	 */
	private GeneradorInformes getGeneradorInformesEJB() throws SicasException {
		   try{
			  return(FactoriaInformes.getGeneradorInformes());
		   } catch( NamingException ne) {
		     logger.error ("getGeneradorInformesEJB()",ne);
		   } catch (Exception e) {
		     logger.error ("getGeneradorInformesEJB()",e);
		   }
		   throw new SicasException("ERRAGE????");
	}	

	/**
	 * Genera los informes por grupos, los fusiona y exporta el PDF resultante.
	 * @param geninf
	 * @param datosInforme
	 * @param lInformes Recibe la ruta del fichero exportado, o "" si no se pudo exportar.
	 */
	private void construirInforme( GeneradorInformes geninf, Collection datosInforme, List lInformes) throws Exception {
		// isOK stops the batching loop at the first batch that fails.
		boolean isOK = true;

		try {							
			JasperPrint fusionJP = null;		
			List listaJPs = new ArrayList();
			List datosNInformes = new ArrayList();
			int contadorLoops = 0;
			int numMaxInformes = 5; // Por defecto 5; se puede cambiar con la propiedad de sistema sicas.numero.max.informes.solicitud
			try {
				// If the property is missing or not a number, parseInt throws and the default of 5
				// stays.
				numMaxInformes = Integer.parseInt(System.getProperty("sicas.numero.max.informes.solicitud"));
			} catch (Exception e) {
				logger.error("construirInforme() sicas.numero.max.informes.solicitud",e);
			}

			for (Iterator it=datosInforme.iterator(); it.hasNext() && isOK;) {
				Map datos1Informe = (Map)it.next();
				datosNInformes.add(datos1Informe);
				contadorLoops++;
				// Example: 12 rows with a maximum of 5 give batches of 5 and 5 here and a final
				// batch of 2 below. A maximum of 0 or less is never equal to the counter, so every
				// row goes into the single final batch.
				if (contadorLoops == numMaxInformes) {
					isOK = generaGrupoInformes(geninf, datosNInformes, listaJPs);
					if (isOK) {
						// The counter and batch are reset only on success; on failure the loop
						// ends with the batch left as it was.
						contadorLoops = 0;
						datosNInformes.clear();
					}
				}
			}

			if (isOK && datosNInformes.size() > 0) { // Hay registros que no han entrado en el numero maximo de informes
				isOK = generaGrupoInformes(geninf, datosNInformes, listaJPs);
			}

			if (isOK) {
				// Pages are merged in the order the batches were generated.
				fusionJP = FusionaInformes.fusiona(listaJPs);

				if (logger.isDebugEnabled()) logger.debug(">>> Exportará el fichero en formato PDF y lo guardará en disco");
				String fechaActual="";
				
				try {
					Fecha ahora = new Fecha();
					Date fecha = ahora.getFecha();
				    
				    // The name gets a minute timestamp; if building the date fails, fechaActual
				    // stays empty and the name becomes Informe_Ofe_Pte_Reg_.pdf.
				    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm");
				    
				    fechaActual+= sdf.format(fecha);
					
				} catch(Exception fe) {
					logger.error("construirInforme() fecha",fe);
				}
				
				String nombre_fichero=NOM_PREF_FIC_INF+fechaActual+EXTENSION_PDF;
				boolean finExportInforme=ExportadorServidor.exporta(fusionJP,"pdf","informes/",nombre_fichero,isu);
				if (finExportInforme) {
					// The stored path is entity/user/informes/name, which getNombreFicheroDeRuta
					// later cuts back to the name by finding the prefix.
					lInformes.add(isu.getIdEntidadGestora()+"/"+isu.getIdUsuario()+"/"+"informes/"+nombre_fichero);
				}else {
					lInformes.add("");
				}
				if (logger.isDebugEnabled()) logger.debug(">>> Tras exportar el fichero..."+ lInformes);				
			} else {
				lInformes = null;
			}
		} catch (Exception e) {
			logger.error("construirInforme()",e);
			lInformes = null;
		}
	}

	/**
	 * Returns the text from the prefix onward, e.g. "E1/U1/informes/Informe_Ofe_Pte_Reg_x.pdf"
	 * gives "Informe_Ofe_Pte_Reg_x.pdf".
	 */
	private String getNombreFicheroDeRuta(String ruta) {
		return ruta.substring(ruta.indexOf(NOM_PREF_FIC_INF));
	}

	/**
	 * Returns false when the generator returns null or reports errors; otherwise it appends every
	 * returned page to listaJPs. Exceptions are logged and rethrown to construirInforme.
	 */
	private boolean generaGrupoInformes(GeneradorInformes geninf, List datosNInformes, List listaJPs) throws Exception {
		InfoProceso resultInforme = null;
		boolean isOK = true;	
	
		try {
			// Obtenemos el InfoProceso con los datos para el informe.								
			InfoProceso ipDatos = getInfoProcesoInforme(datosNInformes);
	
			resultInforme = geninf.generaInformes(ipDatos, (SesionUsuario)isu);
			// Comprobamos si hay errores
			if (resultInforme == null) {
				isOK = false;
			} else if (resultInforme.getMapaMsgErrores() != null &&
					!resultInforme.getMapaMsgErrores().isEmpty()) {
				if (logger.isDebugEnabled()) logger.debug(">>> El InfoProceso tiene errores");		
				isOK = false;
			} else {
				// Element 0 of the result's data is a list whose element 0 is the list of
				// AlmacenInforme holders.
				List listaInformes = (List) ((List)resultInforme.getDatos().get(0)).get(0);
				if (logger.isDebugEnabled()) {
					logger.debug("**************Lista de informes: " + listaInformes);
					logger.debug("**************Número de informes: " + listaInformes.size());
				}
				// Obtenemos los JasperPrint del resultado generado por el generador de informes.
				for (int i=0; i < listaInformes.size(); i++) {
					JasperPrint oJP = ((AlmacenInforme)listaInformes.get(i)).getInforme();
					if (logger.isDebugEnabled()) {
						logger.debug("**********JP del informe=" + oJP);
					}
					listaJPs.add(oJP);
				}
			}
	
		} catch (Exception e) {
			logger.error("generaGrupoInformes()",e);
			throw e;
		}
		return isOK;
	}
	
	/**
	 * Copying into new lists means that clearing datosNInformes after a batch does not empty the
	 * rows already placed in the request.
	 */
	private InfoProceso getInfoProcesoInforme(Collection datosInforme) {
		
		List listaParametros = new ArrayList();
		List listaDatos = new ArrayList();
		listaParametros.addAll(getParametrosInforme());
		listaDatos.addAll(datosInforme);


		return getInfoProcesoInforme(listaDatos, listaParametros);

	}		

	private InfoProceso getInfoProcesoInforme(List listaDatos, List listaParametros) {

		InfoProceso ipDatos = new InfoProceso(null);

		try {
			// Insertamos a partir de una lista; cada posicion es un dato fijo de la peticion al generador
		   ArrayList Objal = new ArrayList();
		   // The generator reads the request by position: parameters at 0, rows at 1, template
		   // path at 2 and language at 7; the other slots get fixed values.
		   Objal.add(0, listaParametros);
		   Objal.add(1, listaDatos);
		   Objal.add(2, "oferta/informeofertapenreg");
		   Objal.add(3, "");      
		   Objal.add(4, new Boolean(false));
		   Objal.add(5, new Boolean(false));
		   Objal.add(6, null);
		   Objal.add(7, isu.getIdioma());
		   Objal.add( 8, new Boolean( false) ) ;
		   Objal.add( 9, null ) ;
		   Objal.add( 10, null ) ;

		   ipDatos.addDatos(Objal);
		} catch (Exception e) {
			logger.error("getInfoProcesoInforme()",e);
		}
		return ipDatos;
	}
	
	/**
	 * Builds the one parameter map: FECHA, and ENT_GES_USU as "code - description" looked up in
	 * the ENTIGEES table. On failure FECHA becomes "" and ENT_GES_USU may be absent.
	 */
	private Collection getParametrosInforme() {
		Collection lista = new ArrayList();
		Map mapa = new HashMap();

		try {				
			String sEntidadGestoraUsuario=isu.getCodigoEntidadGestora();
			mapa.put("FECHA", new Fecha().getFechaCorta());
							
			mapa.put("ENT_GES_USU",sEntidadGestoraUsuario+" - "+iip.getInterfaceTV().getElemento("ENTIGEES",sEntidadGestoraUsuario,""));
		}catch (Exception fe) {
			logger.error("getParametrosInforme()",fe);
			mapa.put("FECHA", "");
		}
		lista.add(mapa);
		return lista;
	}

}
