package net.zalritra.reglas.ofe;
import java.util.HashMap;
import java.util.List;

import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.interfaces.InterfaceRelacionTipoDifusionCampos;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.util.Debug;

/**
 * Static validation helpers for offer data. Each one records its problems in ip's error map as
 * field plus error code, keeps going to collect every error, and returns false once one has been
 * recorded.
 */
public class ValidacionesReglasOfe implements InterfaceGenericaEntidades, InterfaceOferta, InterfaceRelacionTipoDifusionCampos{




	
	/**
	 * Validaciones de datos de Servicios Iniciados
	 * @param ip
	 * @param oTV
	 * @param listaSerIni
	 * @param todosAlguno
	 * @return boolean
	 */
	private static boolean validaDatosServiciosIniciados(InterfaceInfoProceso ip, InterfaceTV oTV, List listaSerIni, String todosAlguno){
		// Only some failures clear isOK, so callers should also consult the error map.
		boolean isOK =true;
		try{
			//Iterar todos los servicios iniciados
			for (int i  = 0; i < listaSerIni.size(); i++){
				// Each list entry is a map from field keys to String values. Absent (null) fields
				// are skipped, not reported.
				HashMap serIni = (HashMap) listaSerIni.get(i);
				String codSer = (String) serIni.get("CAM_OFE_COD_SER_INI");
				String formaReq = (String) serIni.get("CAM_OFE_FOR_REQ_SER_INI");
				String areaCon = (String) serIni.get("CAM_OFE_ARE_CON_SER_INI");
				String espe = (String) serIni.get("CAM_OFE_ESP_SER_INI");
				String familia = (String) serIni.get("CAM_OFE_FAM_PRO_SER_INI");

				// Validar servicio
				if (codSer != null){
					if (!validaLista(oTV,"SERVICIO", codSer,"CAM_OFE_COD_SER_INI")){
						ip.getMapaMsgErrores().addError("CAM_OFE_COD_SER_INI",	"EROFE0003");
						isOK = false;
					}
				}
				if ((familia != null)&&(!validaLista(oTV,"TBGFPINT-PARADEMA", familia,"CAM_OFE_FAM_PRO_SER_INI"))){
					ip.getMapaMsgErrores().addError("CAM_OFE_FAM_PRO_SER_INI",	"EROFE0003");
				}

				// Validar forma de requisicion
				if (formaReq != null){
					if (!validaLista(oTV,"FORREQSER", formaReq,"CAM_OFE_FOR_REQ_SER_INI")){
						ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REQ_SER_INI",	"EROFE0003");
						isOK = false;
					}
				}
				// Validar area de conocimiento
				if ((areaCon != null)&&(!validaLista(oTV,"TFKARECO-PARADEMA", areaCon,"CAM_OFE_ARE_CON_SER_INI"))){
					ip.getMapaMsgErrores().addError("CAM_OFE_ARE_CON_SER_INI",	"EROFE0003");
				}
				// Validar especialidad
				if (espe != null){
					String origenDato = null;
					// The especialidad's source list depends on the service code's type, so a
					// service code of type 0 (not starting with "3") rejects any especialidad
					// outright.
					int tipoServ = tipoServicio(codSer);
					if (tipoServ == 1){
						origenDato = "ESPEFORM";
					}else if (tipoServ == 2){
						origenDato = "TGBESPFO";
					}
					if (tipoServ == 0){
						isOK =false;
						ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_INI",	"EROFE0003");
					}else if (areaCon != null){
						origenDato += "-TFKARECO";
						if (oTV.getElemento(origenDato, areaCon, espe, "CAM_OFE_ESP_SER_INI") == null){
							ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_INI",	"EROFE0003");
							Debug.mensaje("Especialidad no valida");
				        	isOK =false;
						}
					}else if (!validaLista(oTV, origenDato, espe, "CAM_OFE_ESP_SER_INI" )){
						ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_INI",	"EROFE0003");
						isOK =false;
					}
				} // fin validar especialidad
				//Comprobar Fechas
				String periodo_fecha_inicial = (String)serIni.get("CAM_OFE_PER_FEC_INI_SER_INI");
				String periodo_fecha_final = (String)serIni.get("CAM_OFE_PER_FEC_FIN_SER_INI");
				// Flags EROFE0423 when exactly one of the two period dates is filled, and a value
				// that is blank after trim counts as missing. For example, an initial date with a
				// final of "  " is rejected, while two blank dates pass both checks.
				if ((periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim())) && (periodo_fecha_final == null || "".equals(periodo_fecha_final.trim())) ||
					(periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())) && (periodo_fecha_inicial == null || "".equals(periodo_fecha_inicial.trim()))){
					ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_INI", "EROFE0423");
					isOK = false;
				}
				if (periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim()) && periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())){
					Fecha fecha1 = new Fecha(periodo_fecha_inicial);
					Fecha fecha2 = new Fecha(periodo_fecha_final);
					// Only a result of 1 (start after end) is rejected with EROFE0424, so equal
					// start and end dates are accepted.
					if (fecha1.comparaFechas(fecha2) == 1){
						ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_INI", "EROFE0424");
						isOK = false;
					}
				}//fin Comprobar Fechas
			}
			// Validar el campo TOD_ALG
			if (todosAlguno != null){
				if (!validaLista(oTV,"TODOSALGUN", todosAlguno,"CAM_OFE_TOD_ALG_SER_INI")){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_INI",	"EROFE0003");
					isOK = false;
				}
			}
			if (listaSerIni!= null){
				List listaSerIniEfectiva = ValidacionesReglasOfe.obtenerItemsNoBorrados(listaSerIni);
				if (listaSerIniEfectiva.size() >= 2 && todosAlguno == null){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_INI",	"EROFE0002");
					isOK = false;
				}
			}
		}catch (Exception e){
			// Any exception, such as a non-String map value, adds the general EROFE0005 with no
			// field. Errors recorded before the failure stay in the map.
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesServicios.validaDatosServiciosIniciados ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	
	
	/**
	 * Validaciones de datos de Serveis Oferts 2
	 * @param ip
	 * @param oTV
	 * @param listaSerOfe2
	 * @param todosAlguno
	 * @return boolean
	 */
	private static boolean validaDatosServeisOferts_2(InterfaceInfoProceso ip, InterfaceTV oTV, List listaSerOfe2, String todosAlguno){
		boolean isOK =true;
		try{
			//Iterar todos los serveis oferts 2
			for (int i  = 0; i < listaSerOfe2.size(); i++){
				HashMap serOfe2 = (HashMap) listaSerOfe2.get(i);
				String codSer = (String) serOfe2.get("CAM_OFE_COD_SER_OFE2");
				String formaReq = (String) serOfe2.get("CAM_OFE_FOR_REQ_SER_OFE2");
				String areaCon = (String) serOfe2.get("CAM_OFE_ARE_CON_SER_OFE2");
				String espe = (String) serOfe2.get("CAM_OFE_ESP_SER_OFE2");
				String familia = (String) serOfe2.get("CAM_OFE_FAM_PRO_SER_OFE2");
				
				// Validar servicio
				if (codSer != null){
					if (!validaLista(oTV,"SERVICIO", codSer,"CAM_OFE_COD_SER_OFE2")){
						ip.getMapaMsgErrores().addError("CAM_OFE_COD_SER_OFE2",	"EROFE0003");
						isOK = false;
					}
				}
				if ((familia != null)&&(!validaLista(oTV,"TBGFPINT-PARADEMA", familia,"CAM_OFE_FAM_PRO_SER_OFE2"))){
					ip.getMapaMsgErrores().addError("CAM_OFE_FAM_PRO_SER_OFE2",	"EROFE0003");
				}
				
				// Validar forma de requisicion
				if (formaReq != null){
					if (!validaLista(oTV,"FORREQSER", formaReq,"CAM_OFE_FOR_REQ_SER_OFE2")){
						ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REQ_SER_OFE2",	"EROFE0003");
						isOK = false;
					}
				}
				// Validar area de conocimiento
				if ((areaCon != null)&&(!validaLista(oTV,"TFKARECO-PARADEMA", areaCon,"CAM_OFE_ARE_CON_SER_OFE2"))){
					ip.getMapaMsgErrores().addError("CAM_OFE_ARE_CON_SER_OFE2",	"EROFE0003");
				}
				// Validar especialidad
				if (espe != null){
					String origenDato = null;
					int tipoServ = tipoServicio(codSer);
					if (tipoServ == 1){
						origenDato = "ESPEFORM";
					}else if (tipoServ == 2){
						origenDato = "TGBESPFO";
					}

					// Type 0 rejects the especialidad regardless of the area.
					if (tipoServ == 0){
						isOK =false;
						ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_OFE2",	"EROFE0003");
					}else if (areaCon != null){
						origenDato += "-TFKARECO";
						if (oTV.getElemento(origenDato, areaCon, espe, "CAM_OFE_ESP_SER_OFE2") == null){
							ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_OFE2",	"EROFE0003");
							Debug.mensaje("Especialidad no valida");
				        	isOK =false;
						}
					}else if (!validaLista(oTV, origenDato, espe, "CAM_OFE_ESP_SER_OFE2" )){
						ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_OFE2",	"EROFE0003");
						isOK =false;
					}
				} // fin validar especialidad
				//Comprobar Fechas
				String periodo_fecha_inicial = (String)serOfe2.get("CAM_OFE_PER_FEC_INI_SER_OFE2");
				String periodo_fecha_final = (String)serOfe2.get("CAM_OFE_PER_FEC_FIN_SER_OFE2");
				if ((periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim())) && (periodo_fecha_final == null || "".equals(periodo_fecha_final.trim())) ||
					(periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())) && (periodo_fecha_inicial == null || "".equals(periodo_fecha_inicial.trim()))){
					ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_OFE2", "EROFE0423");
					isOK = false;
				}
				if (periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim()) && periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())){
					Fecha fecha1 = new Fecha(periodo_fecha_inicial);
					Fecha fecha2 = new Fecha(periodo_fecha_final);
					if (fecha1.comparaFechas(fecha2) == 1){
						ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_OFE2", "EROFE0424");
						isOK = false;
					}
				}//fin Comprobar Fechas
			}
			// Validar el campo TOD_ALG
			if (todosAlguno != null){
				if (!validaLista(oTV,"TODOSALGUN", todosAlguno,"CAM_OFE_TOD_ALG_SER_OFE2")){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_OFE2",	"EROFE0003");
					isOK = false;
				}
			}
			if (listaSerOfe2!= null){
				List listaSerOfe2Efectiva = ValidacionesReglasOfe.obtenerItemsNoBorrados(listaSerOfe2);
				if (listaSerOfe2Efectiva.size() >= 2 && todosAlguno == null){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_OFE2",	"EROFE0002");
					isOK = false;
				}
			}
		}catch (Exception e){
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesServicios.validaDatosServeisOferts_2 ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
	

	
	/**
	 * Devuelve el tipo de servicio a que corresponde
	 * el codServicio: 0 si no empieza por 3, 1 si empieza por 30 o 31,
	 * 2 si empieza por 32, 33 o 34, y -1 en otro caso
	 * @param codServicio
	 * @return int
	 */
	private static int tipoServicio(String codServicio){
		int tipServ = -1;
		if (codServicio != null){
    		if (!codServicio.startsWith("3")){
    			tipServ = 0;
    		}else if (codServicio.startsWith("30")|| codServicio.startsWith("31")){
    			tipServ = 1;
    		}else if (codServicio.startsWith("32")|| codServicio.startsWith("33")|| codServicio.startsWith("34")){
    			tipServ = 2;
    		}
		}
		return tipServ;
	}


	
	/**
	 * Validaciones de datos de Servicios Ofrecidos
	 * @param ip
	 * @param oTV
	 * @param listaSerOfr
	 * @param todosAlguno
	 * @return boolean
	 */
	private static boolean validaDatosServiciosOfrecidos(InterfaceInfoProceso ip, InterfaceTV oTV, List listaSerOfr, String todosAlguno){
		// Validates servicios ofrecidos. Service, result and non-recommendation reason are each
		// looked up in their own list when present.
		boolean isOK =true;
		try{
			//Iterar todos los servicios ofrecidos
			for (int i  = 0; i < listaSerOfr.size(); i++){
				HashMap serOfr = (HashMap) listaSerOfr.get(i);
				// Validar servicio
				if (serOfr.get("CAM_OFE_COD_SER_OFR") != null){
					if (!validaLista(oTV,"SERVICIO", (String)serOfr.get("CAM_OFE_COD_SER_OFR"),"CAM_OFE_COD_SER_OFR")){
						ip.getMapaMsgErrores().addError("CAM_OFE_COD_SER_OFR",	"EROFE0003");
						isOK = false;
					}
				}
				// Validar resultado
				if (serOfr.get("CAM_OFE_RES_SER_OFR") != null ){
					if (!validaLista(oTV,"RESULSERV", (String)serOfr.get("CAM_OFE_RES_SER_OFR"),"CAM_OFE_RES_SER_OFR")){
						ip.getMapaMsgErrores().addError("CAM_OFE_RES_SER_OFR",	"EROFE0003");
						isOK =false;
					}
				}
				// Validar motivo no recomendacion
				if (serOfr.get("CAM_OFE_MOT_REC_SER_OFR") != null ){
					if (!validaLista(oTV,"MOTRECSER",(String) serOfr.get("CAM_OFE_MOT_REC_SER_OFR"),"CAM_OFE_MOT_REC_SER_OFR")){
						ip.getMapaMsgErrores().addError("CAM_OFE_MOT_REC_SER_OFR",	"EROFE0003");
						isOK = false;
					}
				}
				// Validar especialidad
				String especialidad = (String)serOfr.get("CAM_OFE_ESP_SER_OFR");
				if (especialidad != null){
					int tipoServ = tipoServicio((String)serOfr.get("CAM_OFE_COD_SER_OFR"));
					String origenDato = null;
					if(tipoServ == 1){
						origenDato = "ESPEFORM";
					}else if (tipoServ == 2){
						origenDato = "TGBESPFO";
					}
					// Only type 1 and type 2 codes have a source list, so a type 0 or -1 code
					// skips the especialidad check here instead of failing it.
					if (origenDato != null){
						if (!validaLista( oTV, origenDato, especialidad, "CAM_OFE_ESP_SER_REQ")){
							ip.getMapaMsgErrores().addError("CAM_OFE_ESP_SER_REQ",	"EROFE0003");
							isOK = false;
						}
					}
				} // fin validar especialidad
				//Comprobar Fechas
				String periodo_fecha_inicial = (String)serOfr.get("CAM_OFE_PER_FEC_INI_SER_OFR");
				String periodo_fecha_final = (String)serOfr.get("CAM_OFE_PER_FEC_FIN_SER_OFR");
				// Same period rule as the other service lists: both dates or neither, and start
				// not after end.
				if ((periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim())) && (periodo_fecha_final == null || "".equals(periodo_fecha_final.trim())) ||
					(periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())) && (periodo_fecha_inicial == null || "".equals(periodo_fecha_inicial.trim()))){
					ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_OFR", "EROFE0423");
					isOK = false;
				}
				if (periodo_fecha_inicial != null && !"".equals(periodo_fecha_inicial.trim()) && periodo_fecha_final != null && !"".equals(periodo_fecha_final.trim())){
					Fecha fecha1 = new Fecha(periodo_fecha_inicial);
					Fecha fecha2 = new Fecha(periodo_fecha_final);
					if (fecha1.comparaFechas(fecha2) == 1){
						ip.getMapaMsgErrores().addError("CAM_OFE_PER_FEC_INI_SER_OFR", "EROFE0424");
						isOK = false;
					}
				}//fin Comprobar Fechas
			}
			// Validar el campo TOD_ALG
			if (todosAlguno != null){
				if (!validaLista(oTV,"TODOSALGUN", todosAlguno,"CAM_OFE_TOD_ALG_SER_OFR")){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_OFR",	"EROFE0003");
					isOK = false;
				}
			}
			if (listaSerOfr!= null){
				List listaSerOfrEfectiva = ValidacionesReglasOfe.obtenerItemsNoBorrados(listaSerOfr);
				if (listaSerOfrEfectiva.size() >= 2 && todosAlguno == null){
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_SER_OFR",	"EROFE0002");
					isOK = false;
				}
			}
		}catch (Exception e){
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesServicios.validaDatosServiciosOfrecidos ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	/**
	 * Validar datos de puestos ofertados
	 * @param ip
	 * @param numPueOfe
	 * @param strNumPueAmpl
	 * @param strNumPueAnu
	 * @param strNumCanContra
	 * @return boolean
	 */
	private static boolean validaDatosPuestosOfertados(InterfaceInfoProceso ip, String numPueOfe, String strNumPueAmpl, String strNumPueAnu, String strNumCanContra){
		// The number of offered posts is mandatory and must be at least 1. Extended and cancelled
		// counts are optional but must not be negative.
		boolean isOK = true;
		try{
			if (numPueOfe == null ){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_PUE_OFE",	"EROFE0002");
				isOK = false;
			}
			// new Integer throws NumberFormatException on non-numeric text. The catch block below
			// turns that into the general EROFE0005.
			if (numPueOfe != null && new Integer(numPueOfe).intValue()<1){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_PUE_OFE",	"EROFE0233");
				isOK = false;
			}
			if (strNumPueAmpl != null && new Integer(strNumPueAmpl).intValue()<0){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_PUE_AMP", "EROFE0241");
				isOK = false;
			}
			if (strNumPueAnu != null && new Integer(strNumPueAnu).intValue()<0){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_PUE_ANU", "EROFE0242");
				isOK = false;

			}
			// Modificaciones de oferta
			if (ip.getProceso().equals("MODIFICAR")){
				// Each count that was not supplied is treated as 0 in the balance below.
				int intPueOfe = 0, intPueAmpl=0, intCanContra=0, intPueAnu=0;
				intPueOfe = (numPueOfe != null)? new Integer(numPueOfe).intValue():0;
				intPueAmpl = (strNumPueAmpl != null)? new Integer(strNumPueAmpl).intValue():0;
				intCanContra = (strNumCanContra != null)? new Integer(strNumCanContra).intValue():0;
				intPueAnu = (strNumPueAnu != null)? new Integer(strNumPueAnu).intValue():0;

				// When modifying, cancelled posts may not exceed offered plus extended minus
				// hired, and missing values count as 0. For example, 5 offered, 2 extended and 3
				// hired allow at most 4 cancellations, so 5 raises EROFE0240.
				if (intPueAnu > (intPueOfe + intPueAmpl - intCanContra)){
					ip.getMapaMsgErrores().addError("CAM_OFE_NUM_PUE_OFE", "EROFE0240");
					isOK = false;
				}
			}
		}catch (Exception e){
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesOfe.validaDatosPuestosOfertados ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

    /**
	 * Validar datos de la direccion seleccionada por el usuario
	 * @param ip
	 * @param tipoVia
	 * @param nombreVia
	 * @param numeroVia
	 * @param bisDuplicado
	 * @param provincia
	 * @param municipio
	 * @param codPostal
	 * @param localidad
	 * @return boolean
	 */
	private static boolean validaDatosDireccionSeleccion(InterfaceInfoProceso ip, String tipoVia, String nombreVia, String  numeroVia, String bisDuplicado, String provincia, String municipio, String codPostal, String localidad){
		// Checks presence only. Values are not looked up in any list, and localidad is not checked
		// either.
		boolean isOK = true;
		try{

		if (tipoVia == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_TIP_VIA_PUB", "EROFE0002");
			isOK = false;
		}
		if (nombreVia == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_NOM_VIA_PUB", "EROFE0002");
			isOK = false;
		}
		if (numeroVia == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_NUM_VIA_PUB", "EROFE0002");
			isOK = false;
		}
		//El campo numero duplicado es opcional!
		if (provincia == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_PRO_SEL", "EROFE0002");
			isOK = false;
		}
		if (municipio == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_MUN", "EROFE0002");
			isOK = false;
		}
		if (codPostal == null ){
			ip.getMapaMsgErrores().addError("CAM_OFE_COD_POS", "EROFE0002");
			isOK = false;
		}

		}catch(Exception e){
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesOfe.validaDatosDireccionSeleccion ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	
	/**
	 * Validar datos de ubicacion itinerante
	 * @param ip
	 * @param oTV
	 * @param provincia
	 * @param municipio
	 * @return boolean
	 */
	private static boolean validaDatosUbicacionItinerante(InterfaceInfoProceso ip, InterfaceTV oTV, String provincia, String municipio){
		// Each location value that is given must exist in its list (municipality and province).
		boolean isOK =true;
		try {
			if (municipio != null ){
				if (!validaLista(oTV,"TDPMUNIC", municipio,"CAM_OFE_MUN_ITI")){
					ip.getMapaMsgErrores().addError("CAM_OFE_MUN_ITI", "EROFE0003");
				    isOK = false;
				}
			}
			if (provincia != null ){
				if (!validaLista(oTV,"TCGPROVI", provincia, "CAM_OFE_PRO_ITI")){
					ip.getMapaMsgErrores().addError("CAM_OFE_PRO_ITI", "EROFE0003");
				    isOK = false;
				}
			}
			// Se exige al menos el municipio o la provincia
			if (municipio == null && provincia == null){
				ip.getMapaMsgErrores().addError("CAM_OFE_MUN_ITI", "EROFE0004");
				ip.getMapaMsgErrores().addError("CAM_OFE_PRO_ITI", "EROFE0004");
				isOK = false;
			}
		}catch(Exception e){
			if (Debug.isErrorEnabled()){Debug.error("Execption en ValidacionesOfe.validaDatosUbicacionItinerante ", e);}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
}
