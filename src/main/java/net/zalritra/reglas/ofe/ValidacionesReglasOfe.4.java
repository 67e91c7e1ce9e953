package net.zalritra.reglas.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.interfaces.InterfaceRelacionTipoDifusionCampos;
import net.interfaces.InterfaceTV;
import net.util.Debug;

/**
 * Each validator records its errors in the error map of ip and returns false on any failed check.
 * An exception is logged and recorded as the general EROFE0005, but the returned flag keeps the
 * value it had so far. Callers must therefore check the error map as well as the flag.
 */
public class ValidacionesReglasOfe implements
		InterfaceGenericaEntidades, InterfaceOferta, InterfaceRelacionTipoDifusionCampos {

  /** 
   * Valida un registro para las ocupaciones y niveles profesionales 
   * requeridos por el puesto.
   * @param oTV Tablas de Validaci?n.
   * @param ocupacion String
   * @param nivelProf String
   * @param experiencia String
   * @param nivelProfAlt Nivel profesional alternativo
   * @return Indica si el registro es correcto o no
   */
  private static boolean validaDatosOcupaciones(
		InterfaceInfoProceso ip,
        InterfaceTV oTV,
        String ocupacion,
        String nivelProf,
        String nivelProfAlt,
        String experiencia,
        String gradoEmp,
        String ocupacionVinculada,
		List ocupacionesAlternativas) {
	  	  
	  boolean isOK = true;
	  
	  try {
		  
		  // Se valida primero el dato correspondiente a la ocupaci?n principal
		  isOK &= validaDatosOcupacionPrincipal(ip, oTV, ocupacion, nivelProf, nivelProfAlt, experiencia, gradoEmp, 
				  ocupacionVinculada);		  		  
		  
		  // Validaci?n de la lista de las ocupaciones alternativas a la principal
		  for( int i=0 ; i < ocupacionesAlternativas.size(); i++) {
			  HashMap ocupAlt = (HashMap)ocupacionesAlternativas.get(i);
			  // The &= operator runs every alternative through validation even after one fails, so
			  // all errors are collected in one pass.
			  isOK &= validaRegistroOcupacionAlternativa(ip, oTV, (String)ocupAlt.get("CAM_OFE_OCU_ALT_ALT"), 
					  (String)ocupAlt.get("CAM_OFE_NIV_PRO_OCU_ALT"),
					  (String)ocupAlt.get("CAM_OFE_NIV_PRO_ALT_ALT"),
					  (String)ocupAlt.get("CAM_OFE_EXP_OCU_ALT"),
					  (String)ocupAlt.get("CAM_OFE_GRA_EMP_ALT"),
					  (String)ocupAlt.get("CAM_OFE_NIV_PRI_ALT"),
					  (String)ocupAlt.get("CAM_ESTADO"),
					  ocupacionesAlternativas, ocupacion, nivelProf, nivelProfAlt);
		  }
		  
	  }
      catch(Exception e){
  		if (Debug.isErrorEnabled())
  			Debug.error("Execption en ValidaOtrosRequisitos.validaDatosOcupaciones ", e);
  		ip.getMapaMsgErrores().addError("EROFE0005");
      }
      
      return isOK;
  }
  
  
  /** 
   * Valida el registro para la ocupac?n principal...
   */
  private static boolean validaDatosOcupacionPrincipal(
		InterfaceInfoProceso ip,
        InterfaceTV oTV,
        String ocupacion,
        String nivelProf,
        String nivelProfAlt,
        String experiencia,
        String gradoEmp,
        String ocupacionVinculada) {
	  
	  boolean isOK = true;
	  
	  try {
	  
		  if (ocupacion == null ){
			  ip.getMapaMsgErrores().addError("CAM_OFE_COD_OCU_PRI", "EROFE0002");
			  isOK = false;
		  }
		  
		  if (nivelProf == null ){
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_PRI", "EROFE0002");
			  isOK = false;
		  }
		  
		  if (gradoEmp == null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_GRA_EMP_PRI", "EROFE0002");
			  isOK = false;
		  }
		  
		  // relacionOcupNivPro passes when either value is null. A missing field therefore reports
		  // only EROFE0002, not EROFE0023 as well.
		  if (!relacionOcupNivPro(oTV, ocupacion, nivelProf) ) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_PRI", "EROFE0023");
			  isOK = false;
		  }
		  if (!relacionOcupNivPro(oTV, ocupacion, nivelProfAlt)) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_ALT_PRI", "EROFE0023");
			  isOK = false;
		  }
		  
		  // The linked occupation may not equal the principal one, ignoring case.
		  if (ocupacionVinculada != null && ocupacion != null && ocupacion.equalsIgnoreCase(ocupacionVinculada)) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_OCU_VIN_PRI", "EROFE0024");
			  isOK = false;
		  }
		  
	  }
      catch(Exception e){
  		if (Debug.isErrorEnabled())
  			Debug.error("Execption en ValidaOtrosRequisitos.validaDatosOcupacionPrincipal ", e);
  		ip.getMapaMsgErrores().addError("EROFE0005");
      }
	  
	  return isOK;
  }
  
  /**
   * Validaci?n para un registro de ocupaci?n...
   */
  private static boolean validaRegistroOcupacionAlternativa(
		InterfaceInfoProceso ip,  
    	InterfaceTV oTV,  
		String ocupacion,  
		String nivelProf,  
		String nivelProfAl,  
		String experiencia,  
		String gradoEmp,  
		String nivelPrioridad, 
		String estado,
		List listaOcupacionesActuales,
		String ocupacionPpal, 
		String nivelProfPpal, 
		String nivelProfAltPpal	){
  
	  boolean isOK = true;
  
	  try {
  
		  if (ocupacion==null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_OCU_ALT_ALT", "EROFE0002");
			  isOK = false;
		  }
		  if (nivelProf==null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_OCU_ALT", "EROFE0002");
			  isOK = false;
		  }
		  
		  if (gradoEmp==null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_GRA_EMP_ALT", "EROFE0002");
			  isOK = false;
		  }
		  
		  if (nivelPrioridad==null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRI_ALT", "EROFE0002");
			  isOK = false;
		  }
		  
		  // Validar el tama?o m?ximo de la lista.
		  if (listaOcupacionesActuales!=null && estado==null && listaOcupacionesActuales.size()==5){
			  ip.getMapaMsgErrores().addError("CAM_OFE_OCU_ALT_ALT", "EROFE0097");
			  isOK = false;
		  }
		  
		  if (nivelProf!=null) {
			  if (!relacionOcupNivPro(oTV, ocupacion, nivelProf) ){
				  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_OCU_ALT", "EROFE0023");
				  isOK = false;
			  }
		  }
		  
		  // These checks only apply when the alternative repeats the principal occupation,
		  // compared case-insensitively.
		  if (ocupacion!=null && ocupacionPpal != null && ocupacionPpal.equalsIgnoreCase(ocupacion)) {
			  if (nivelProf != null && nivelProfPpal != null && nivelProf.equalsIgnoreCase(nivelProfPpal)) {
				  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_OCU_ALT", "EROFE0025");
				  isOK = false;			  
			  }
			  if (nivelProfAltPpal != null) {
					int nivPri = Integer.parseInt(nivelProfPpal);
					int nivAltPri = Integer.parseInt(nivelProfAltPpal);
					int nivAltAlt = Integer.parseInt(nivelProf);			
					// Example: a principal level of 5 with an alternative level of 3 covers 3 to
					// 5. An alternative row for the same occupation at level 4 overlaps that range
					// and is rejected with EROFE0081.
					if (nivAltAlt>=Math.min(nivPri,nivAltPri) && nivAltAlt<=Math.max(nivPri,nivAltPri)) {
						ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_OCU_ALT", "EROFE0081");
						isOK = false;			  			
					}			  	
			  }
			  if (nivelProfAl != null && nivelProfAltPpal != null && nivelProfAl != null) {
				  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_ALT_ALT", "EROFE0091");
				  isOK = false;	
			  }
		  }
		  
		  if (nivelProfAl != null && !relacionOcupNivPro(oTV, ocupacion, nivelProfAl) ) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_NIV_PRO_ALT_ALT", "EROFE0023");
			  isOK = false;
		  }
		  
		  // A?adimos las validaciones b?sicas de datos de la alternativa. An?lisis como alternativa. ALTA
		  if (estado==null && !listaOcupacionesActuales.isEmpty()) {
			  ArrayList claves = new ArrayList();
		  	  claves.add("CAM_OFE_OCU_ALT_ALT");
		  	  claves.add("CAM_OFE_NIV_PRO_OCU_ALT");
		  	  HashMap tmpHM = new HashMap();
		  	  tmpHM.put("CAM_OFE_OCU_ALT_ALT",ocupacion);
		  	  tmpHM.put("CAM_OFE_NIV_PRO_OCU_ALT",nivelProf);
		  	  if (existeRegistro(listaOcupacionesActuales,claves,tmpHM)) {
		  		ip.getMapaMsgErrores().addError("CAM_OFE_OCU_ALT_ALT", "EROFE0083");
		  		isOK = false;
		  	  }
		  	  
		  	  Iterator it = listaOcupacionesActuales.iterator();
		  	  int nivelProfesional = 0;
		  	  while (it.hasNext() && isOK) {
		  		  if (nivelProfAl == null) {
		  			  // Nulls are replaced with "" so that the equals calls below never fail.
		  			  // nivelProfesional stays 0 when no level was given.
		  			  nivelProfAl = "";
		  		  }
		  		  if (nivelProf == null) {
		  			  nivelProf = "";
		  		  } else {
		  			  nivelProfesional = Integer.parseInt(nivelProf);
		  		  }
		  		  Map registroOcupacion = (Map)it.next();
		  		  if(ocupacion.equals(registroOcupacion.get("CAM_OFE_OCU_ALT_ALT"))){
		  			boolean intervaloNP = false;
		  			if (!nivelProf.equals("")) {
		  				// Example: an existing row for the same occupation covers levels 2 to 6. A
		  				// new level of 4 falls inside that interval, which makes condicion_2 false
		  				// and raises EROFE0106.
		  				intervaloNP = ((String)registroOcupacion.get("CAM_OFE_NIV_PRO_OCU_ALT")) != null &&
		  						((String)registroOcupacion.get("CAM_OFE_NIV_PRO_ALT_ALT")) != null &&
		  						(nivelProfesional >= Integer.parseInt( (String)registroOcupacion.get("CAM_OFE_NIV_PRO_OCU_ALT")) &&
		  						 nivelProfesional <= Integer.parseInt( (String)registroOcupacion.get("CAM_OFE_NIV_PRO_ALT_ALT"))); 
		  			}
		  	  	  	// If the existing row has no upper level, only an identical principal level
		  	  	  	// conflicts. If it has one, the new level must also fall outside its interval.
		  	  	  	boolean condicion_1 = !(nivelProf.equals(registroOcupacion.get("CAM_OFE_NIV_PRO_OCU_ALT"))) && ((String)registroOcupacion.get("CAM_OFE_NIV_PRO_ALT_ALT")) == null;
		  	  	  	boolean condicion_2 = !(nivelProf.equals(registroOcupacion.get("CAM_OFE_NIV_PRO_OCU_ALT"))) && ((String)registroOcupacion.get("CAM_OFE_NIV_PRO_ALT_ALT")) != null && !intervaloNP;
		  	  	  	// Assigning directly is enough, because the loop only continues while isOK is
		  	  	  	// true. A false result here also stops the loop after the first conflicting
		  	  	  	// row.
		  	  	  	isOK = condicion_1 || condicion_2;
		  	  	  	if (!isOK) {
		  		  		ip.getMapaMsgErrores().addError("CAM_OFE_OCU_ALT_ALT", "EROFE0106");
		  	  	  	}
		  	  	  }
		  	  }			  
	      }
    } catch(Exception e){
  	  if (Debug.isErrorEnabled())
		  Debug.error("Execption en ValidaOtrosRequisitos.validaRegistroOcupacionAlternativa ", e);
      ip.getMapaMsgErrores().addError("EROFE0005");
    }
    return isOK;
}
  
  /**
   * Comprueba si cumple la relacion Ocupaci?n-Codigo nivel profesional
   */
  private static boolean relacionOcupNivPro(InterfaceTV oTV, String ocupacion, String nivelProf){
	  
	  // A missing occupation or level is not a relation failure. Presence is checked by the
	  // callers.
	  if(ocupacion != null && nivelProf != null){
		  // Se comprueban las tablas de validaci?n
		  List clave = new ArrayList();
		  clave.add(ocupacion);
		  
		  return oTV.getElementoConCaducados("TBTNVPRO-TAICLAOC", clave, nivelProf, "") != null;		  
	  }	  
	  return true;	  
  }
  
  /** Validaci?n de los campos del formulario
    *  sin relaci?n con ninguna lista.
    */
	private static boolean validaDatosRequisitosGenerales(
		InterfaceInfoProceso ip,
		InterfaceTV oTV,
		String edadMinima, 
		String edadMaxima, 
		String sexo, 
		String signoAltura, 
		String estatura, 
		String situacionLaboral,
		String alojamiento,
		String disponViajar
	){
	  
	  boolean isOK = true;
	  
	  try 
	  {
		  // The reference age is read from the validation tables. A value that is not numeric ends
		  // the whole method with EROFE0005.
		  int edadRef = Integer.parseInt(oTV.getValor("OFE_EDA_REF_EXP"));
		  
		  if (edadMinima != null && Integer.parseInt(edadMinima) < edadRef){
			  ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MIN_REC", "EROFE0236");
			  isOK = false;	
		  }
		  if (edadMaxima != null && Integer.parseInt(edadMaxima) < edadRef){
			  ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MAX_REC", "EROFE0237");
			  isOK = false;
		  }
		  // This check is independent of the two above, so an inverted range can add an error on
		  // top of them.
		  if (edadMaxima != null && edadMinima != null && Integer.parseInt(edadMinima) > Integer.parseInt(edadMaxima)) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MAX_REC", "EROFE0108");
			  isOK = false;
		  }
		  
		  // Height sign and height must be given together.
		  if (signoAltura != null && estatura == null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_EST", "EROFE0002");
			  isOK = false;
		  }
		  if (signoAltura == null && estatura != null) {
			  ip.getMapaMsgErrores().addError("CAM_OFE_SIG_ALT", "EROFE0002");
			  isOK = false;
		  }
	  }
	  catch(Exception e)
	  {
			if (Debug.isErrorEnabled())
				Debug.error("Execption en ValidaOtrosRequisitos.validaDatosRequisitosGenerales ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
	  }
	  return isOK;
	}
	
	/**
	  * Validaci?n de los campos del formulario
	  * relacionados con la lista de veh?culos.
	  */
	private static boolean validaDatosVehiculos(
		InterfaceInfoProceso ip,
		InterfaceTV oTV,
		List listaVehiculos,
		String todosAlguno,
		String strEdadMinima,
		String strEdadMaxima
			   ){
		
		boolean isOK = true;
		
		try {
			  // -1 is only a placeholder. Each bound is compared only when its string was given.
			  int edadMinima = -1;
			  int edadMaxima = -1;
			  if (listaVehiculos != null) {			  
				  List listaVehiculosEfectiva = obtenerItemsNoBorrados(listaVehiculos);			  
				  if (strEdadMinima != null) {
					  edadMinima = Integer.parseInt(strEdadMinima);
				  }
				  if (strEdadMaxima != null) {
					  edadMaxima = Integer.parseInt(strEdadMaxima);			  
				  }			  
				  boolean check = true;
				  // The loop stops after the first vehicle that breaks either bound. Both the
				  // minimum and maximum errors may still be reported for that one vehicle.
				  for (int i=0; i < listaVehiculosEfectiva.size() && check; i++) {
					  HashMap vehiculo = (HashMap) listaVehiculosEfectiva.get(i);
					  // Se recupera la edad necesaria para el tipo de veh?culo
					  String strEdadNecesaria = (String) oTV.getElemento("TIPOVEHI-EDADNECE", (String) vehiculo.get("CAM_OFE_TIP_VEH_DIS"), "");
					  // Integer.parseInt throws on a null or non-numeric value, which ends up as
					  // EROFE0005.
					  int edadNecesaria = Integer.parseInt(strEdadNecesaria);
					  // Comparaci?n de la edad necesaria con la m?nima indicada
					  if (strEdadMinima != null && edadMinima < edadNecesaria) {
						  check = false;
						  ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MIN_REC", "EROFE0095");
						  isOK = false;					  					 					 
					  }
					  // Comparaci?n de la edad necesaria con la m?xima indicada
					  if (strEdadMaxima != null && edadMaxima < edadNecesaria) {
						  check = false;	
						  ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MAX_REC", "EROFE0180");
						  isOK = false;
					  }
				  }
			  
				  // Validaci?n del tama?o m?ximo de la lista
				  if (listaVehiculosEfectiva != null && listaVehiculosEfectiva.size() > 4 ) {
					  ip.getMapaMsgErrores().addError("CAM_OFE_TIP_VEH_DIS", "EROFE0097");
					  isOK = false;			  
				  }
				  
				  // Indicador de necesidad de lista con un m?nimo de datos			  
			      if (listaVehiculosEfectiva.size() >= 2 && todosAlguno == null ) {
					  ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_VEH", "EROFE0002");
					  isOK = false;
			      }
			  }
			  
		} catch(Exception e){
			if (Debug.isErrorEnabled())
				Debug.error("Execption en ValidaOtrosRequisitos.validaDatosVehiculos ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		
		return isOK;
	}


		
	/**
	 * Validaci?n de los permisos de conducir
	 */
	private static boolean validaDatosPermisosConducir(
		InterfaceInfoProceso ip,
		InterfaceTV oTV,
		List listaPermisos,
		String todosAlguno,
		String strEdadMinima,
		String strEdadMaxima){
		
		boolean isOK = true;
		
	    try {
			  if (listaPermisos != null) {			  
				  List listaPermisosEfectiva = obtenerItemsNoBorrados(listaPermisos);			  
				  String sCarnet = null;
				  HashMap hCarnet;
				  
				  // Comprobaci?n de la edad necesaria con la edad m?nima y m?xima
				  for (int i=0; i < listaPermisosEfectiva.size(); i++) {
				  
					  hCarnet = (HashMap) listaPermisosEfectiva.get(i);
					  sCarnet = (String) hCarnet.get("CAM_OFE_PRM_CON");
				  
					  //Llamada al m?todo de comprobaci?n de la edad
					  isOK = isOK && validaEdadNecesariaPermisosConducir(ip, sCarnet, strEdadMinima, strEdadMaxima);
				  }
				  
				  if (listaPermisosEfectiva.size() >= 2 && todosAlguno == null ) {
					  ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_PER_CON", "EROFE0002");
					  isOK = false;
				  }
			  }
			  
		} catch(Exception e){
			if (Debug.isErrorEnabled())
				Debug.error("Execption en ValidaOtrosRequisitos.validaDatosPermisosConducir ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		
		return isOK;
	}




	/**
	 * Comprobaci?n de la edad necesaria para la obtenci?n del permiso de conducir
	 */
	private static boolean validaEdadNecesariaPermisosConducir(
		InterfaceInfoProceso ip,
		String sPermiso, 
		String strEdadMinima, 
		String strEdadMaxima){
	
		boolean isOK = true;
		
		try {
			
			int iEdadNecesaria = 0;
			//21 años
			if ("11".equals(sPermiso) || "10".equals(sPermiso) || "16".equals(sPermiso) || "17".equals(sPermiso)) {
				iEdadNecesaria = 21;
			} else if ("01".equals(sPermiso) || "02".equals(sPermiso) || "03".equals(sPermiso) || "04".equals(sPermiso) ) {
				//16 a?os
				iEdadNecesaria = 16;
			} else {
				//18 a?os
				iEdadNecesaria = 18;
			}
			
			if (strEdadMinima != null) {
				int edadMinima = Integer.parseInt(strEdadMinima);
				if (edadMinima < iEdadNecesaria) {
					List arlPermisos = new ArrayList();
					arlPermisos.add(Integer.toString(iEdadNecesaria));
					arlPermisos.add(sPermiso);					
					// The message parameters are the required age followed by the permit code.
					// Example: a minimum age of 18 with code 11 gives ["21", "11"] under
					// EROFE0229.
					ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MIN_REC", "EROFE0229", arlPermisos);
					isOK = false;
				}			
			}

			if (strEdadMaxima != null) {
				int edadMaxima = Integer.parseInt(strEdadMaxima);
				if (iEdadNecesaria > edadMaxima) {
					List arlPermisos = new ArrayList();
					arlPermisos.add(Integer.toString(iEdadNecesaria));
					arlPermisos.add(sPermiso);					
					ip.getMapaMsgErrores().addError("CAM_OFE_EDA_MAX_REC", "EROFE0218", arlPermisos);
					isOK = false;
				}			
			}
			
		} catch(Exception e){
			if (Debug.isErrorEnabled())
				Debug.error("Execption en ValidaOtrosRequisitos.validaEdadNecesariaPermisosConducir ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		
		return isOK;
	}


	/**
	  * Validaci?n de los campos del formulario
	  * relacionados con la lista de discapacidades.
	  */
	private static boolean validaDatosDiscapacidades(
		InterfaceInfoProceso ip, 
		InterfaceTV oTV,
		String indDiscapacidad,
		List listaDiscapacidades,
		String todosAlguno
			   ) {
		
		boolean isOK = true;
		
		try {
			if (indDiscapacidad != null && !(validaLista(oTV, "TBIINETT", indDiscapacidad, "CAM_OFE_IND_PRE_DIS"))) {
				ip.getMapaMsgErrores().addError("CAM_OFE_IND_PRE_DIS", "EROFE0003");
				isOK = false;
			}
		
			// Validaci?n de la lista con informaci?n de discapacidades.
			for (int i=0; listaDiscapacidades != null && i < listaDiscapacidades.size(); i++ ){
			  HashMap discapacidad = (HashMap) listaDiscapacidades.get(i);
			  if(discapacidad.get("CAM_OFE_COD_DIS") != null){
				if (!validaLista(oTV, "DISCAPAC-PARAOFER", (String) discapacidad.get("CAM_OFE_COD_DIS"), "CAM_OFE_COD_DIS")) {
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_DIS", "EROFE0003");
					isOK = false;				  
				}
			  }
			}
			if(todosAlguno != null){
				  if (!validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_DIS")) {
					  ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_DIS", "EROFE0003");
					  isOK = false;			  
				  }			
			  }
			
			if (listaDiscapacidades != null) {
				
				List listaDiscEfectiva = obtenerItemsNoBorrados(listaDiscapacidades);				
				// Comprobaci?n de la necesidad de introducir informaci?n
				if (!"S".equalsIgnoreCase(indDiscapacidad) && listaDiscEfectiva.size() > 0 ) {
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_DIS", "EROFE0071");
					isOK = false;			  							
				}
				// Indicador de necesidad de lista con un m?nimo de datos			  
				if (listaDiscEfectiva.size() >= 2 && todosAlguno == null ) {
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_DIS", "EROFE0002");
					isOK = false;
				}
			}		  
		} catch(Exception e){
			if (Debug.isErrorEnabled())
				Debug.error("Execption en ValidaOtrosRequisitos.validaDatosDiscapacidades ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		
		return isOK;
	}

	
	/**
	 * Comprobaci?n contra lista de tablas.
	 */
	private static boolean validaLista(InterfaceTV oTV, String def_cod, String codigo, String cam_id) {
       	
       	// A null element means the code is not in table def_cod.
       	if (oTV.getElemento(def_cod, codigo, cam_id) == null) {
       		return false;
       	}
       	
       	return true;
    }

	/**
	 * Devuelve los índices de las filas activas (estado 0, 1 o 3) cuyos campos
	 * clave repiten los de una fila activa anterior.
	 */
	private static ArrayList listaClavesRepetidas(List hijas, ArrayList camposPK) {
		ArrayList repetidas = new ArrayList();
		// A null or empty key list yields an empty result.
		if (camposPK != null && camposPK.size() != 0) {
			for (int i = 0; i < hijas.size(); i++) {
				// Las filas ya marcadas como repetidas no se comparan de nuevo
				if (repetidas.contains(Integer.valueOf(i))) {
					continue;
				}
				// Only rows in state 0, 1 or 3 are compared. Every row must carry CAM_ESTADO, and
				// the first row of each pair must have every key field, or a NullPointerException
				// reaches the caller.
				if (((String) ((Map) hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("1")
						|| ((String) ((Map) hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("0")
						|| ((String) ((Map) hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("3")) {
					for (int j = i + 1; j < hijas.size(); j++) {
						if (((String) ((Map) hijas.get(j)).get("CAM_ESTADO")).equalsIgnoreCase("1")
								|| ((String) ((Map) hijas.get(j)).get("CAM_ESTADO")).equalsIgnoreCase("0")
								|| ((String) ((Map) hijas.get(j)).get("CAM_ESTADO")).equalsIgnoreCase("3")) {
							boolean repetido = true;
							Map fila1 = (Map) hijas.get(i);
							Map fila2 = (Map) hijas.get(j);
							for (int k = 0; k < camposPK.size() && repetido; k++) {
								if (!fila1.get(camposPK.get(k)).equals(fila2.get(camposPK.get(k)))) {
									repetido = false;
								}
							}
							if (repetido) {
								repetidas.add(Integer.valueOf(j));
							}
						}
					}
				}
			}
		}
		return repetidas;
	}
	
}
