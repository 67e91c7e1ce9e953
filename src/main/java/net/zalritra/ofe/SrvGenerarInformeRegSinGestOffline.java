package net.zalritra.ofe;

import dori.jasper.engine.JasperPrint;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.RemoveException;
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
 * Servidor que se encarga de la ejecución del proceso offline referente a la generación del
 * informe "Informe de ofertas que no han sido objeto de gestión y se encuentran registradas"
 */
public class SrvGenerarInformeRegSinGestOffline implements Runnable{

	/** Prefijo del nombre del fichero que contiene el inf generado */
	private static final String NOM_PREF_FIC_INF = "Informe_Ofe_Reg_Sin_Ges_";
	/** Etiqueta asunto msg si se crea informe */
	private static final String FICHERO_PDF = "FICHERO_PDF";
	/** Extension asignada a un fichero con formato pdf */
	private static final String EXTENSION_PDF = ".pdf";


	InterfaceInfoProceso iip = null;
	
	InterfaceSesionUsuario isu = null;
	
	/** Clase para imprimir los errores y trazas */
	static Logger logger = Logger.getLogger(SrvGenerarInformeRegSinGestOffline.class.getName());

	/**
	 * Constructor
	 * @param iip
	 * @param isu
	 */
	public SrvGenerarInformeRegSinGestOffline(InterfaceInfoProceso iip, InterfaceSesionUsuario isu){
		super();
		this.iip = iip;
		this.isu = isu;
	}

	/**
	 * Invoca al método para la generación de los informes y el envío de mensaje por
	 * medio de un hilo.
	 */
	public void run(){

        if (logger.isDebugEnabled())
        	logger.debug(">>> ACABA DE ABRIR UN NUEVO THREAD...");

		generaInformesOffline();
	}
	
	/**
	 * Genera los informes y exporta el fichero en formato PDF.
	 * Por último, envía un mensaje (código 323, o 324 si no hay fichero) a la Agenda del administrador.
	 */
	private void generaInformesOffline(){
		String ficheroCreado = null;
		
		try {
			//1. Obtiene la lista de entidades gestoras del usuario
			List listaEntidades = (List) iip.getDatos(0);
			//2. Obtiene la lista de ofertas que ha segun criterios vienes en parametros
			List arOfertasLocalizadas = getListaOfertasPorCriterios(listaEntidades);

			// A null or empty result produces no report, and message 324 is sent.
			if((arOfertasLocalizadas != null) && (!arOfertasLocalizadas.isEmpty())){
				//3. Obtiene por cada una de las ofertas sus datos asociados en un
				//objeto Map llamado mapaEG.
		        if (logger.isDebugEnabled())
		        	logger.debug("El numero de ofertas localizadas es: "+arOfertasLocalizadas.size());				
				UtilesOfe util = new UtilesOfe();
				Collection datosInforme = new ArrayList();
				Map mapaEG = new HashMap();
				InfoOfe oInfoOfe = null;
				Iterator it = arOfertasLocalizadas.iterator();
			
				while (it.hasNext()) {
					oInfoOfe = (InfoOfe) it.next();
					if (logger.isDebugEnabled())
						logger.debug("Procesando ofertas...");
					util.construyeMapaETGInformeOfertasSinGestion(iip.getInterfaceTV(), mapaEG, oInfoOfe);
					// values() is a live view of mapaEG, so after the loop it holds one entry per
					// map key added across all offers. Offers that land on the same key end up as
					// a single report entry, not one entry each.
					datosInforme = mapaEG.values(); //Recoge todos los valores del objeto Map
				}
				
				//4. Genera los informes y los exporta
				List listaRutas = crearInformes(datosInforme);
				if(listaRutas != null && listaRutas.size() > 0){
					// Only the first route is used. An empty-string route, stored when export
					// failed, also leads to message 324.
					ficheroCreado = (String) listaRutas.get(0);
				}
			}else{
		        if (logger.isDebugEnabled())
		        	logger.debug("No existen ofertas que verifiquen los criterios solicitados");
			}
		}catch(DatosException de){
			// Neither branch rethrows, so no exception leaves the thread and the message in
			// finally is still sent.
			logger.warn("generaInformesOffline()",de);
		}catch(Exception e){
			logger.error("generaInformesOffline()",e);
		}finally{
			//5. Envía un mensaje para la agenda del usuario administrador (codigo = 323 o 324)
			enviaMensajeAgenda(ficheroCreado);
		}
	}
	
	/**
	 * Obtiene la lista de ofertas que cumplan el criterio de estar registradas y no gestionadas.
	 * @param listaEntidades
	 * @return
	 * @throws DatosException
	 * @throws SicasException
	 */
	private List getListaOfertasPorCriterios( List listaEntidades) throws DatosException, SicasException {

		List arOfertas;
		EJBFachadaOferta ejbFachadaOfe = null;
		
		if (logger.isDebugEnabled())
			logger.debug("<getListaOfertasPorCriterios()");
		try{
			if (logger.isDebugEnabled())
				logger.debug("Obteniendo el ejbDeFachada");
			ejbFachadaOfe = getFachadaOfe();
			if (logger.isDebugEnabled())
				logger.debug("ejbDeFachada obtenido");

			arOfertas = ejbFachadaOfe.getInformeOfertasRegistradasSinGestion(isu,
																			listaEntidades,
																			"OFE",
																			"INFO_OFE_REGISTRADAS_SIN_GEST");
		}catch(DatosException de){
			logger.warn("getListaOfertasPorCriterios()" , de);
			// DatosException propagates unchanged. Any other exception is wrapped in
			// SicasException, which carries only the message text.
			throw de;
		}catch(Exception e){
			logger.error("getListaOfertasPorCriterios()" , e);
			throw new SicasException(e.getMessage());
		}finally{
			try{
				// The facade EJB is released whether the query succeeds or not. A failure in
				// remove() is logged, not thrown, so it never replaces the result or the original
				// exception.
				if(ejbFachadaOfe!=null) ejbFachadaOfe.remove();
			}catch(RemoteException | RemoveException efinally){
				logger.fatal("procesarConsulta() Error al finalizar fachada ",efinally);
			}
		}
	
		return arOfertas;
	}
	
	/**
	 * Crea los informes de las ofertas localizadas y devuelve
	 * la lista con las rutas de los ficheros generados.
	 * @param datosInforme
	 * @return
	 */
	private List crearInformes(Collection datosInforme){
		GeneradorInformes geninf = null;
		List mInformes = new ArrayList();
		
		// Every exception is logged and swallowed here, so the caller receives an empty list
		// rather than an error.
		try {
			//Una vez con los datos del informe, se crea el objeto InfoProceso
			geninf = getGeneradorInformesEJB();
			construirInforme(geninf, datosInforme, mInformes);
			geninf.remove();
			geninf = null;
		}catch(Exception e){
			logger.error("crearInformes()",e);
		}finally{
			try{
				// The finally block releases the generator EJB even when construirInforme throws.
				// A failure while removing it is only logged.
				if (geninf != null) geninf.remove();
			}catch(RemoteException | RemoveException e){
				logger.fatal("crearInformes() Error al finalizar fachada",e);
			}
		}
		return mInformes;
	}
	
	/**
	 * Envía el mensaje a la agenda del usuario administrador.
	 * @param ficheroCreado
	 */
	private void enviaMensajeAgenda(String ficheroCreado){
		
        if (logger.isDebugEnabled())
        	logger.debug(">>> SE ENVIA UN MENSAJE A LA AGENDA DEL ADMINISTRADOR");

		FachadaAgenda agenda = null;
		try{
			InfoMensaje infoMensaje = new InfoMensaje();
			rellenaInfoMensaje(infoMensaje, ficheroCreado);
			agenda = new FachadaAgenda(isu, infoMensaje);
			agenda.enviarMensaje();
		}catch (Exception e) {
			logger.error("enviaMensajeAgenda()",e);
		}finally{
			try{
				if (agenda != null) agenda = null;
			}catch (Exception e1) {
				logger.fatal("enviaMensajeAgenda() Error al finalizar Fachada",e1);
			}
		}
	}

	/**
	 * Devuelve un objeto EJBFachadaOferta.
	 * @return
	 * @throws Exception
	 */
	private EJBFachadaOferta getFachadaOfe() throws Exception{
		return FactoriaOferta.getFachadaOferta();
	}

	/**
	 * Accede al EJB GeneradorInformes
	 * @return
	 * @throws SicasException
	 */
	private GeneradorInformes getGeneradorInformesEJB() throws SicasException {
		try {
			return FactoriaInformes.getGeneradorInformes();
		} catch (NamingException ne) {
			logger.error("getGeneradorInformesEJB",ne);
		}catch (Exception e) {
			logger.error("getGeneradorInformesEJB",e);
		}
		// This is reached only when the factory threw. The cause has already been logged and is
		// not attached.
		throw new SicasException("ERRAGE????");
	}

	/**
	 * Llama a GeneradorInformes para que construya el informe, y lo fusiona para ser exportado en formato PDF.
	 */
	private void construirInforme(GeneradorInformes geninf, Collection datosInforme, List lInformes)
		throws SicasException{
			
		try {
//			 Paso 3. Construcción del informe
			JasperPrint fusionJP = null;
			List listaJPs = new ArrayList();
			List datosNInformes = new ArrayList();
			boolean isOK = true;	//Será false si falla
			int contadorLoops = 0;
			
			//Recoge el valor del maximo numero de los
			//informes definidos como parametro de arranque
			int numMaxInformes = 5;

			try{
				// If the property is missing or not numeric, parseInt throws, the error is logged
				// and the default of 5 stays. A value of zero or below is never equalled by the
				// counter, which starts at 1, so every entry goes into the single group sent at
				// the end.
				numMaxInformes = Integer.parseInt(System.getProperty("sicas.numero.max.informes.solicitud"));
			}catch(Exception e){
				logger.error("ERROR AL OBTENER EL NUMERO MAXIMO DE INFORMES DE sicas.conf /n",e);
			}
			
			//Genera los informes por grupos de numMaxInformes elementos
			java.util.Iterator it = datosInforme.iterator();
			while (it.hasNext() && isOK) {
					Map datos1Informe = (Map) it.next();
					datosNInformes.add(datos1Informe);
					contadorLoops++;
					if(contadorLoops == numMaxInformes){
						isOK = generaGrupoInformes(geninf, datosNInformes, listaJPs);
						if(isOK){
							contadorLoops = 0;
							datosNInformes.clear();
						}
					}
			} //while
			
			// This sends the last, incomplete group, or every entry when the count never reached
			// the maximum.
			if(isOK && datosNInformes.size() > 0){
				isOK = generaGrupoInformes(geninf, datosNInformes, listaJPs);
			}

			if(isOK){
				//Fusiona los informes y obtiene un JasperPrint con todos los informes generados
				fusionJP = FusionaInformes.fusiona(listaJPs);

//				4. Exporta el JasperPrint a un fichero pdf y lo almacena en disco duro	
				 if (logger.isDebugEnabled())
					  logger.debug(">>> Exportará el fichero en formato PDF y lo guardará en disco");

			//------------------------Exporta el fichero en formato PDF al directorio informes/-----------
			//Construye el nombre de la ruta con la fecha del sistema
				String fechaActual = "";
				try { //Obtiene la fecha
					// The name carries the date down to the minute, so two runs in the same minute
					// produce the same file name. If the date cannot be obtained, fechaActual
					// stays "" and the name is just the prefix plus ".pdf".
					Date fecha = (new Fecha()).getFecha();		
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm");
					fechaActual += sdf.format(fecha);
				}catch(Exception fe){
					logger.error("construirInforme()",fe);
				}
					  
				String nombre_fichero = NOM_PREF_FIC_INF +
										fechaActual + 
										EXTENSION_PDF;
				String carpetaInformes = "informes/";
				boolean finExportInforme = ExportadorServidor.exporta(fusionJP, "pdf",
																	  carpetaInformes,
																	  nombre_fichero, isu);

				//Añade la ruta del fichero exportado, o cadena vacía si no se ha exportado
				if(finExportInforme){
					// The stored route has the form entity/user/informes/<name>.
					// getNombreFicheroDeRuta later cuts it back to <name> by searching for the
					// prefix.
					lInformes.add((isu.getIdEntidadGestora() +
									"/"+isu.getIdUsuario() +
									"/" + carpetaInformes +
									nombre_fichero));
				}else{
					lInformes.add("");
				}
				
				 if (logger.isDebugEnabled())
					  logger.debug(">>> Tras exportar el fichero..." + lInformes);
			//---------------------------------------------------------------------
			}else{
				// This reassigns only the local parameter, so the caller's list keeps whatever it
				// held. crearInformes then returns it empty, and the message sent is 324.
				lInformes = null;
			}
	} catch (Exception e) {
			logger.error("construirInforme()",e);
			lInformes = null;
			throw new SicasException("Error en SrvGeneraInformeRegSinGestOffline.construirInforme",e);
	}
	}

	/**
	 * Genera el objeto InfoMensaje.
	 * @param infoMensaje
	 * @param ficheroCreado
	 * @throws Exception
	 */
	private void rellenaInfoMensaje(InfoMensaje infoMensaje, String ficheroCreado) throws Exception {
		try{
		//1. ENTIDAD O ENTIDADES GESTORAS DESTINATARIAS DEL MENSAJE
		List alEntGestDest = new ArrayList();
		// The only recipient is the user's own managing entity.
		alEntGestDest.add(isu.getIdEntidadGestora());
		
		//2. MSG CON FICHERO PDF (msgCodigo=323)
		if(ficheroCreado !=null && !"".equals(ficheroCreado)){
			// Message 323 attaches the file and uses the same parameter map for both subject and
			// body.
			infoMensaje.setIdMensajePredefinido(new BigDecimal("323"));
			infoMensaje.setDestinatarios(alEntGestDest);
	        Map asunto = new HashMap();
	        asunto.put(FICHERO_PDF, getNombreFicheroDeRuta(ficheroCreado));
	        infoMensaje.setParametrosAsunto(asunto);
	        infoMensaje.setParametrosTexto(asunto);
	        //Añade el fichero al mensaje
	        infoMensaje.addFicheroAdjunto(getNombreFicheroDeRuta(ficheroCreado), ficheroCreado);
		}else{	//3. MSG SIN FICHERO PDF (msgCodigo=324)
			infoMensaje.setIdMensajePredefinido(new BigDecimal("324"));
			infoMensaje.setDestinatarios(alEntGestDest);
		}
		}catch (Exception e) {
			logger.error("rellenaInfoMensaje()",e);
			throw e;
		}
	}

     /**
      * Método que genera el grupo de informes, pero controlando que informes pueden tener un maximo de elementos
      * @param geninf
      * @param datosNInformes
      * @param listaJPs
      * @return
     * @throws Exception
      */
     private boolean generaGrupoInformes(GeneradorInformes geninf,
    		 								List datosNInformes, List listaJPs) throws Exception{
         InfoProceso ipDatos;
         InfoProceso resultInforme;
         boolean isOK = true;
         List listaInformes;
         AlmacenInforme oAlmacenInforme;

         JasperPrint oJP;

         try{
          //Una vez con los datos del informe, se crea el objeto InfoProceso
	         //Parámetro 1: setParametros
	         //Parámetro 2: setDatos
         
	         ipDatos = getInfoProcesoInforme(datosNInformes);

             //---------------------------Genera el informe mediante el EJB----------------------------
             resultInforme = geninf.generaInformes(ipDatos,(SesionUsuario)isu);

             //Volcamos el resultado del informe en el vector de informes (Si se desea trabajar con la colección de
             // map de informes que devuelve el servicio informes, se podrá hacer accediendo al primer
             // elemento de la lista de datos del objeto InfoProceso)
             // si no se ha producido ningún error..
             if(resultInforme == null){
               isOK = false;
             }else if((resultInforme.getMapaMsgErrores() != null) &&
                      (!resultInforme.getMapaMsgErrores().isEmpty())){
		         if (logger.isDebugEnabled())
		        	 logger.debug(">>> El InfoProceso tiene errores");
               isOK = false;
             }else{
                 // This assumes the first data element is a list whose first element is the list
                 // of AlmacenInforme. Any other shape throws, and the exception is rethrown to
                 // construirInforme.
                 listaInformes = (List)((List)resultInforme.getDatos().get(0)).get(0);
		         if (logger.isDebugEnabled())
		        	 logger.debug("**************Lista de informes: "+listaInformes);

		         if (logger.isDebugEnabled())
		        	 logger.debug("**************Número de informes: "+listaInformes.size());
                 for(int i = 0; i < listaInformes.size(); i++){
	                       oAlmacenInforme = (AlmacenInforme) listaInformes.get(i);
	                       oJP = oAlmacenInforme.getInforme();

	                  if (logger.isDebugEnabled())
	                       logger.debug("**********JP del informe="+oJP);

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
      * Obtiene el nombre del fichero PDF dado en una ruta
      * creada por ExportaInforme.
      * @param ruta
      * @return
      */
     private String getNombreFicheroDeRuta(String ruta){
    	 // The route must contain NOM_PREF_FIC_INF, otherwise indexOf returns -1 and substring
    	 // throws. Routes built in construirInforme always include it.
    	 return ruta.substring(ruta.indexOf(NOM_PREF_FIC_INF));
     }

     /**
      * Devuelve un objeto InfoProceso compleando con toda la información
      * necesaria para generar un informe.
      * @param datosInforme
      * @return
      */
     private InfoProceso getInfoProcesoInforme(Collection datosInforme){
	    List listaParametros = new ArrayList();
	    List listaDatos = new ArrayList();

     	//Rellena InfoProceso con la primera parte del informe
	    //Almacena los parámetros del informe en las listas correspondientes
	    listaParametros.addAll(getParametrosInforme());
	    
	    //Añade en listaDatos cada una de las ofertas
	    listaDatos.addAll(datosInforme);
        return getInfoProcesoInforme(listaDatos, listaParametros);
	}

    /**
     * Rellena InfoProceso para la creación del informe.
     * @param listaDatos
     * @param listaParametros
     * @return
     */
     private InfoProceso getInfoProcesoInforme(List listaDatos, List listaParametros){
      // If filling fails, the InfoProceso is returned with no data added, and the error is only
      // logged.
      InfoProceso ipDatos = new InfoProceso(null);

      try {
            // Entries are read by position. Inserting or removing one shifts every later index.
            ArrayList Objal = new ArrayList();
		    Objal.add(0,listaParametros); //Parámetros de todos los informes
		    Objal.add(1,listaDatos); //Datos de los informes. Uno por cada oferta localizada.
		    Objal.add(2,"oferta/informeofertaregsinges"); //Path informe
		    Objal.add(3,""); //Ruta (obligatorio pero vacio)
		    Objal.add(4,new Boolean(false));//Excel
		    Objal.add(5,new Boolean(false));//HTML
		    Objal.add(6,null);
		    Objal.add(7, isu.getIdioma());
			Objal.add(8, new Boolean(false));
			Objal.add(9, null);
			Objal.add(10, null);

			ipDatos.addDatos(Objal);

      } catch (Exception e) {
			logger.error("getInfoProcesoInforme()",e);
      }

      return ipDatos;
     }

     /**
     * Devuelve el mapa con los datos del encabezado del informe. El
     * mapa resultante se almacenará en una colección y ésta será el primer parámetro
     * del objeto InfoProceso.
     * @return
     */
    private Collection getParametrosInforme(){
     Collection lista = new ArrayList();
     Map mapa = new HashMap();

     try{
		String sEntidadGestoraUsuario = isu.getCodigoEntidadGestora();
		//Obtiene la fecha del sistema
		mapa.put("FECHA", (new Fecha()).getFechaCorta());
		// The header label is the code, a hyphen, then the description looked up in the ENTIGEES
		// table. If the lookup fails, FECHA is reset to "" and ENT_GES_USU may be missing from the
		// map.
		mapa.put("ENT_GES_USU", sEntidadGestoraUsuario + " - " +
								iip.getInterfaceTV().getElemento("ENTIGEES", sEntidadGestoraUsuario, ""));
		}catch(Exception fe){
		    mapa.put("FECHA", "");
			logger.error("getParametrosInforme()",fe);
		}
     	// The returned collection always holds exactly one map, even after an error.
     	lista.add(mapa);

     	return lista;
    }
}
