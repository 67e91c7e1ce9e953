package net.zalritra.reglas.ofe;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.interfaces.InterfaceRelacionTipoDifusionCampos;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoError;
import net.obj.InfoOfe;
import net.obj.InfoProceso;
import net.zalritra.ofe.SrvOferta;
import net.util.Debug;

public class ValidacionesReglasOfe implements InterfaceGenericaEntidades, InterfaceOferta, InterfaceRelacionTipoDifusionCampos {
	/**
	 * Each non-null field is first checked against its code list, then the cross-field rules run.
	 * All failures are added to ip rather than stopping at the first one. An unexpected exception,
	 * such as a non-numeric salary or hour count, adds EROFE0005 and returns isOK as it stood when
	 * the exception was thrown.
	 */
	private static boolean validaDatosContractuales (InterfaceInfoProceso ip, 
    		    									 InterfaceTV oTV, 
    		    									 String tipoRelCon, 
    		    									 String ett, 
    		    									 String fechaIncorporacion,
    		    									 String duracionContrato, 
    		    									 String salarioDesde, 
    		    									 String salarioHasta, 
    		    									 String jornada, 
    		    									 String periodo, 
    		    									 String numeroHoras, 
    		    									 String turnoNocturno, 
    		    									 String turnoFestivos,
    		    									 String trabajoDomicilio, 
    		    									 String indTeletrabajo, 
    		    									 String indTransporte, 
    		    									 String barreras, 
    		    									 String certif){
		boolean isOK = true;
		try{
			if (tipoRelCon!=null && !validaLista(oTV, "TDATPREC-PARAOFER", tipoRelCon, "CAM_OFE_TIP_REL_CON")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TIP_REL_CON", "EROFE0003");
				isOK = false;
			}
			if (ett!=null && !validaLista(oTV, "TBIINETT", ett, "CAM_OFE_EMP_TRA_TEM")){
				ip.getMapaMsgErrores().addError("CAM_OFE_EMP_TRA_TEM", "EROFE0003");
				isOK = false;
			}
			if (jornada!=null && !validaLista(oTV, "JORNTRAB-PARAOFER", jornada, "CAM_OFE_JOR_TRA")){							
				ip.getMapaMsgErrores().addError("CAM_OFE_JOR_TRA", "EROFE0003");
				isOK = false;
			}
			if (periodo!=null && !validaLista(oTV, "TEQPTIEM-PARAOFER", periodo, "CAM_OFE_PER")){							
				ip.getMapaMsgErrores().addError("CAM_OFE_PER", "EROFE0003");
				isOK = false;
			}
			if (turnoNocturno!=null && !validaLista(oTV, "THJTURNO-PARAOFER", turnoNocturno, "CAM_OFE_TUR_NOC")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TUR_NOC", "EROFE0003");
				isOK = false;
			}
			if (turnoFestivos!=null && !validaLista(oTV, "THKTURFE-PARAOFER", turnoFestivos, "CAM_OFE_TUR_FES")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TUR_FES", "EROFE0003");
				isOK = false;
			}
			if (trabajoDomicilio!=null && !validaLista(oTV, "INDTRDOM-PARAOFER", trabajoDomicilio, "CAM_OFE_TRA_DOM")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TRA_DOM", "EROFE0003");
				isOK = false;
			}
			if (indTeletrabajo!=null && !validaLista(oTV, "INDTELTR-PARAOFER", indTeletrabajo, "CAM_OFE_IND_TEL")){
				ip.getMapaMsgErrores().addError("CAM_OFE_IND_TEL", "EROFE0003");
				isOK = false;
			}
			if (indTransporte!=null && !validaLista(oTV, "TBIINETT", indTransporte, "CAM_OFE_IND_TRA")){
				ip.getMapaMsgErrores().addError("CAM_OFE_IND_TRA", "EROFE0003");
				isOK = false;
			}
			if (barreras!=null && !validaLista(oTV, "TBIINETT", barreras, "CAM_OFE_BAR_ARQ")){
				ip.getMapaMsgErrores().addError("CAM_OFE_BAR_ARQ", "EROFE0003");
				isOK = false;
			}
			if (certif!=null && !validaLista(oTV, "TIPCERSOLO", certif, "CAM_OFE_TIP_CER_EMI")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TIP_CER_EMI", "EROFE0003");
				isOK = false;
			}
			
			if ("0".equalsIgnoreCase(tipoRelCon)){
				ip.getMapaMsgErrores().addError("CAM_OFE_TIP_REL_CON", "EROFE0088");
				isOK = false;					
			}
			// Contract duration is required unless tipoRelCon is "1", and is forbidden when it is
			// "1". A null tipoRelCon therefore requires a duration.
			if (duracionContrato==null  && !"1".equalsIgnoreCase(tipoRelCon)){
				ip.getMapaMsgErrores().addError("CAM_OFE_DUR_CON", "EROFE0027");
				isOK = false;
			}
			if (duracionContrato!=null && "1".equalsIgnoreCase(tipoRelCon)){
				ip.getMapaMsgErrores().addError("CAM_OFE_DUR_CON", "EROFE0016");
				isOK = false;
			}
			// An upper salary bound needs a lower bound. Both fields get the error.
			if (salarioHasta!=null && salarioDesde==null){
				ip.getMapaMsgErrores().addError("CAM_OFE_SAL_MEN_DES", "EROFE0002");
				ip.getMapaMsgErrores().addError("CAM_OFE_SAL_MEN_HAS", "EROFE0002");
				isOK = false;
			}
			if (salarioDesde!=null && salarioHasta!=null && Integer.parseInt(salarioDesde)>Integer.parseInt(salarioHasta)){
				ip.getMapaMsgErrores().addError("CAM_OFE_SAL_MEN_DES", "EROFE0028");
				isOK = false;
			}
			// Jornada "2", "3" or "4" requires a periodo.
			if ("2".equals(jornada) || "3".equals(jornada) || "4".equals(jornada)){
				if(periodo==null){
					ip.getMapaMsgErrores().addError("CAM_OFE_PER", "EROFE0029");
					isOK = false;
				}
			}				
			if ("A".equalsIgnoreCase(periodo)){
				ip.getMapaMsgErrores().addError("CAM_OFE_PER", "EROFE0030");
				isOK = false;
			}
			
			// numeroHoras is allowed only with jornada "2", "3" or "4", and is then required.
			if (numeroHoras!=null && !"2".equalsIgnoreCase(jornada) && !"3".equalsIgnoreCase(jornada) && !"4".equalsIgnoreCase(jornada)){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_HOR", "EROFE0031");
				isOK = false;
			}
			if (numeroHoras==null && ("2".equalsIgnoreCase(jornada) || "3".equalsIgnoreCase(jornada) || "4".equalsIgnoreCase(jornada))){
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_HOR", "EROFE0032");
				isOK = false;
			}
			// Hour limits depend on periodo: "D" allows up to 8, "S" up to 40, "M" up to 160. The
			// value must be strictly below the limit and strictly above 0. For example, with
			// periodo "S", 39 passes but 40 and 0 are rejected. Any other periodo has no upper
			// limit but still must be above 0.
			if (numeroHoras!=null && periodo!=null){
				int numHorasMax = 0;
				int numHorasMin = 0;
				if (periodo.equals("D")){
					numHorasMax = Integer.parseInt("8");
					numHorasMin = Integer.parseInt("0");
				}
				else if (periodo.equals("S")){
					numHorasMax = Integer.parseInt("40");
					numHorasMin = Integer.parseInt("0");
				}
				else if (periodo.equals("M")){
					numHorasMax = Integer.parseInt("160");
					numHorasMin = Integer.parseInt("0");
				}
				if (numHorasMax!=0)	{
					if (Integer.parseInt(numeroHoras)>=numHorasMax){
						ip.getMapaMsgErrores().addError("CAM_OFE_NUM_HOR", "EROFE0033");
						isOK = false;
					}
				}
				if (Integer.parseInt(numeroHoras)<=numHorasMin){
					ip.getMapaMsgErrores().addError("CAM_OFE_NUM_HOR","EROFE0087");
					isOK = false;
				}
			}
		} catch(Exception e) {
			if (Debug.isErrorEnabled()) Debug.error("Execption en ValidacionesOfe.validaDatosContractuales ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
		
    /**
     * Unemployment-data rules follow the same pattern: each error is added to ip, and the result
     * is false if any rule failed.
     */
    private static boolean validaDatosDesempleo (InterfaceInfoProceso ip, 
    											InterfaceTV oTV, 
    											String tipoPrestacion, 
    											String tiempoRestante, 
    											String numDiasMinimo, 
    											String numDiasMaximo, 
    											String fechaDesde, 
    											String fechaUltimaInscripcion, 
    											String demandaPrimerEmpleo, 
    											String tiempoTrabajado,
    											String numDiasMinimoInint,
    											String numDiasMaximoInint,
    											String numDiasMinInscripcion,
    											String numDiasMaxInscripcion){
       	boolean isOK = true;
		try{
			if (tipoPrestacion!=null && !validaLista(oTV, "TIPRESOF", tipoPrestacion, "CAM_OFE_TIP_PRE")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TIP_PRE", "EROFE0003");
				isOK = false;
			}
			if (demandaPrimerEmpleo!=null && !validaLista(oTV, "TBIINETT", demandaPrimerEmpleo, "CAM_OFE_DEM_PRI_EMP")){
				ip.getMapaMsgErrores().addError("CAM_OFE_DEM_PRI_EMP", "EROFE0003");
				isOK = false;
			}
			
			if (tiempoTrabajado!=null && !validaLista(oTV, "TIEMTRABA", tiempoTrabajado, "CAM_OFE_TMP_TRA")){
				ip.getMapaMsgErrores().addError("CAM_OFE_TMP_TRA", "EROFE0003");
				isOK = false;
			}

			// A remaining benefit time makes sense only when a benefit type is given.
			if (tiempoRestante!=null && tipoPrestacion==null){
				ip.getMapaMsgErrores().addError("CAM_OFE_TIE_RES_PRE", "EROFE0016");
				isOK = false;
			}
			// Equal minimum and maximum are accepted; only a minimum above the maximum fails. The
			// same rule applies to the Inint and Inscripcion pairs below.
			if (numDiasMaximo!=null && numDiasMinimo!=null){
				int diaMin = Integer.parseInt(numDiasMinimo); 
				int diaMax = Integer.parseInt(numDiasMaximo);
				if (diaMin > diaMax) {
					ip.getMapaMsgErrores().addError("CAM_OFE_NUM_DIA_MAX", "EROFE0044");
					isOK = false;
				} 
			} 
			// A day range, even with only one bound set, needs a start date.
			if ((numDiasMinimo!=null || numDiasMaximo!=null) && fechaDesde==null){
				ip.getMapaMsgErrores().addError("CAM_OFE_FEC_DES_PER_DES", "EROFE0002");
				isOK = false;
			}
			// A bad date raises FechaException, which is handled here rather than in the outer
			// catch. It sets isOK to false, and the checks after this block still run.
			try{
				if (fechaDesde!=null){
					Fecha fecha1 = new Fecha(fechaDesde);
					Fecha fecha2 = new Fecha(Fecha.getFechaHoy());
					// Only a comparaFechas result of -1 against today's date passes. Any other
					// result adds EROFE0045.
					if (fechaDesde!=null && fecha1.comparaFechas(fecha2)!=-1){
						ip.getMapaMsgErrores().addError("CAM_OFE_FEC_DES_PER_DES", "EROFE0045");
						isOK = false;
					}
				}
				if (fechaUltimaInscripcion!=null){
					Fecha fecha1 = new Fecha(fechaUltimaInscripcion);
					Fecha fecha2 = new Fecha(Fecha.getFechaHoy());
					if (fechaUltimaInscripcion!=null && fecha1.comparaFechas(fecha2)!=-1){
						ip.getMapaMsgErrores().addError("CAM_OFE_FEC_ULT_INS", "EROFE0046");
						isOK = false;
					}
				}
			} catch(FechaException fe) {
				Debug.error("Execption en ValidacionesOfe.validaDatosDesempleo ", fe);
				ip.getMapaMsgErrores().addError("EROFE0077");
				isOK = false;
			}
			// Time worked is accepted only when demandaPrimerEmpleo is "S", ignoring case. A null
			// value there rejects it.
			if (tiempoTrabajado!=null && !"S".equalsIgnoreCase(demandaPrimerEmpleo)){
				ip.getMapaMsgErrores().addError("CAM_OFE_TMP_TRA", "EROFE0016");
				isOK = false;
			}
			if (numDiasMaximoInint!=null && numDiasMinimoInint!=null){
				int diaMinInint = Integer.parseInt(numDiasMinimoInint);
				int diaMaxInint = Integer.parseInt(numDiasMaximoInint);
				if (diaMinInint > diaMaxInint){
					ip.getMapaMsgErrores().addError("CAM_OFE_NUM_DIA_MAX_INT", "EROFE0044");
					isOK = false;
				}
			}
			if (numDiasMaxInscripcion!=null && numDiasMinInscripcion!=null){
				int diaMinIns = Integer.parseInt(numDiasMinInscripcion);
				int diaMaxIns = Integer.parseInt(numDiasMaxInscripcion);
				if (diaMinIns > diaMaxIns){
					ip.getMapaMsgErrores().addError("CAM_OFE_NUM_DIA_MAX_INS", "EROFE0044");
					isOK = false;
				}
			}
		} catch(Exception e) {
			if (Debug.isErrorEnabled()) Debug.error("Execption en ValidacionesOfe.validaDatosDesempleo ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
		
    private static boolean validaDatosBusquedaCandidatos (InterfaceInfoProceso ip, 
														InterfaceTV oTV, 
														String numCVsPuesto, 
														String indModifNumCVs, 
														String bolsaEmpleo, 
														String colectivosEspeciales, 
														String bolsaCentro, 
														String ambitoTerritorial,
														List listaMunicipiosBusqueda, 
														String candPonderados, 
														String candPonderadosVincDifusion, 
														String candPreseleccionados,
														String derivarGestionCand,
														String puntBolsaEmpleo){
		boolean isOK = true;
		try{
			if (indModifNumCVs!=null && !validaLista(oTV, "TBIINETT", indModifNumCVs, "CAM_OFE_IND_MOD_GES_NUM_CVS")){
				ip.getMapaMsgErrores().addError("CAM_OFE_IND_MOD_GES_NUM_CVS", "EROFE0003");
				isOK = false;
			}
			if (bolsaEmpleo!=null && !validaLista(oTV, "BOLSASEMP", bolsaEmpleo, "CAM_OFE_BOL_EMP")){
				ip.getMapaMsgErrores().addError("CAM_OFE_BOL_EMP", "EROFE0003");
				isOK = false;
			}
			if (colectivosEspeciales!=null && !validaLista(oTV, "COLESSIC", colectivosEspeciales, "CAM_OFE_COL_ESP")){
				ip.getMapaMsgErrores().addError("CAM_OFE_COL_ESP", "EROFE0003");
				isOK = false;
			}
			if (ambitoTerritorial!=null && !validaLista(oTV, "AMBITERBUS", ambitoTerritorial, "CAM_OFE_AMB_TER_BUS")){
				ip.getMapaMsgErrores().addError("CAM_OFE_AMB_TER_BUS", "EROFE0003");
				isOK = false;
			}
			if (candPonderados!=null && !validaLista(oTV, "TBIINETT", candPonderados, "CAM_OFE_CAN_PON")){
				ip.getMapaMsgErrores().addError("CAM_OFE_CAN_PON", "EROFE0003");
				isOK = false;
			}
			if (candPreseleccionados!=null && !validaLista(oTV, "TBIINETT", candPreseleccionados, "CAM_OFE_CAN_PRE")){
				ip.getMapaMsgErrores().addError("CAM_OFE_CAN_PRE", "EROFE0003");
				isOK = false;
			}
			if (candPonderadosVincDifusion!=null && !validaLista(oTV, "TBIINETT", candPonderadosVincDifusion, "CAM_OFE_CAN_PON_VIN_DIF")){
				ip.getMapaMsgErrores().addError("CAM_OFE_CAN_PON_VIN_DIF", "EROFE0003");
				isOK = false;
			}
			if (derivarGestionCand!=null && !validaLista(oTV, "TBIINETT", derivarGestionCand, "CAM_OFE_DER_GES_CAN")){
				ip.getMapaMsgErrores().addError("CAM_OFE_DER_GES_CAN", "EROFE0003");
				isOK = false;			
			}
			
			// Territorial scope "7" needs at least one municipality. The list must then be
			// non-null, or the outer catch reports EROFE0005.
			if ("7".equalsIgnoreCase(ambitoTerritorial) && listaMunicipiosBusqueda.size()==0){
				ip.getMapaMsgErrores().addError("CAM_OFE_MUN_BUS", "EROFE0048");
				isOK = false;
			}
			
			if (puntBolsaEmpleo != null && !validaFormatoDecimal(puntBolsaEmpleo,3,2)){
				ip.getMapaMsgErrores().addError("CAM_OFE_PUN_BEM", "EROFE0234");
				isOK = false;
			}
			
		} catch(Exception e) {
			if (Debug.isErrorEnabled()) Debug.error("Execption en ValidacionesOfe.validaDatosBusquedaCandidatos ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
	
	
    private static boolean validaDatosOfertaConvenio (InterfaceInfoProceso ip, 
													InterfaceSesionUsuario isu,
													SessionContext sc, 
													InterfaceTV oTV, 
													String anyoRegistro, 
													String comunidad, 
													String numSecuencial, 
													String[] output){
		boolean isOK = true;
		try{
			// The three agreement key parts are all-or-nothing. If all are null, there is nothing
			// to check and the lookup is skipped. If only some are given, EROFE0009 is added.
			if (anyoRegistro==null && comunidad==null && numSecuencial==null){
				return true;	
			}	
			else if (anyoRegistro==null || comunidad==null || numSecuencial==null)	{
				ip.getMapaMsgErrores().addError("CAM_OFE_ANO_PRE_CNV", "EROFE0009");
				return false;
			}
			
			try{
				// The year needs at least 4 characters and a numeric value of 1900 or more. A
				// non-numeric year lands in the NumberFormatException branch with the same error
				// code.
				if (anyoRegistro.length()<4) {
					ip.getMapaMsgErrores().addError("CAM_OFE_ANO_PRE_CNV", "EROFE0007");
					isOK = false;
				}
				int ano = Integer.parseInt(anyoRegistro);
				if (ano<1900){
					ip.getMapaMsgErrores().addError("CAM_OFE_ANO_PRE_CNV", "EROFE0007");
					isOK = false;
				}
			} catch (NumberFormatException err) {
				ip.getMapaMsgErrores().addError("CAM_OFE_ANO_PRE_CNV", "EROFE0007");
				isOK = false;
			}
			try{
				// The community must have at least 2 characters, be in the TAUCOMAU list and parse
				// as an integer. Only the parse failure reports RN-000208.
				if (comunidad.length()<2) {
					ip.getMapaMsgErrores().addError("CAM_OFE_AUT_PRE_CNV", "EROFE0008");
					isOK = false;
				}
				if (comunidad!=null && !validaLista(ip.getInterfaceTV(), "TAUCOMAU", comunidad, null)){
					ip.getMapaMsgErrores().addError("CAM_OFE_AUT_PRE_CNV", "EROFE0008");
					isOK = false;
				}
				Integer.parseInt(comunidad);
			} catch (NumberFormatException err) {
				ip.getMapaMsgErrores().addError("CAM_OFE_AUT_PRE_CNV", "RN-000208");
				isOK = false;
			}
			try{
				Integer.parseInt(numSecuencial);
			} catch (NumberFormatException err) {
				ip.getMapaMsgErrores().addError("CAM_OFE_NUM_SEC_PRE_CNV", "RN-000208");
				isOK = false;
			}
			
			// Format errors return here, before the lookup, so SrvOferta is never called with keys
			// that failed to parse.
			if (!isOK) return isOK;
			
			// The lookup runs on a separate InfoProceso so its messages do not land in ip. Only
			// EROFE0056 is passed through; any other lookup error is reported as EROFE0077.
			InfoProceso tmpIp = new InfoProceso("OFE", "CONSULTAR", null, "consulta", oTV);
			InfoOfe oferta = new InfoOfe();
			oferta.put("CAM_OFE_ANO_REG", anyoRegistro);
			oferta.put("CAM_OFE_COD_AUT", comunidad);
			oferta.put("CAM_OFE_NUM_SEC", numSecuencial);
			HashMap hDatosPantalla = new HashMap();
			hDatosPantalla.put("infoOfe", oferta);
			tmpIp.addDatos(hDatosPantalla);
			
			tmpIp = (InfoProceso) new SrvOferta(tmpIp, isu, sc).realizaAccion();
			
			if (tmpIp.getMapaMsgErrores().isEmpty()){			
				HashMap hDatosConsulta = (HashMap) tmpIp.getDatos(0);
				oferta = (InfoOfe)hDatosConsulta.get("infoOfe");
				
				// The referenced offer must be of type "Q"; its identifier is returned through output[0]
				if (!"Q".equals(oferta.get("CAM_OFE_TIP_OFE"))){
					ip.getMapaMsgErrores().addError("CAM_OFE_ANO_PRE_CNV", "EROFE0196");
					isOK = false;
				}
				else output[0] = (String)oferta.get("CAM_OFE_IDE_OFE_BDA");		
			}
			else{
				InfoError oError = tmpIp.getMapaMsgErrores();
				if (oError.contieneError("EROFE0056")){
					ip.getMapaMsgErrores().addError("EROFE0056");
				}	
				else{
					ip.getMapaMsgErrores().addError("EROFE0077");
				}
				isOK = false;
			}
			
		} catch(Exception e) {
			if (Debug.isErrorEnabled()) Debug.error("Execption en ValidacionesOfe.validaDatosOfertaConvenio ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
	

	/**
	 * Returns the entries whose CAM_ESTADO is not "2". A null list gives an empty list. Every
	 * entry must carry a non-null String CAM_ESTADO.
	 */
	private static List obtenerItemsNoBorrados(List hijas) {
		ArrayList noBorrados = new ArrayList();
		if (hijas!=null) {
			for (int i=0; i<hijas.size(); i++) {
				if (!((String)((Map)hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("2")) 
					noBorrados.add(hijas.get(i));
			}
		}
		return noBorrados;
	}
	

	/**
	 * With no key fields given, nothing ever counts as a duplicate. hijas must be non-null. Rows
	 * whose CAM_ESTADO is "2" or any value other than null, "0", "1" or "3" are never compared.
	 */
	private static boolean existeRegistro(List hijas, List camposPK, Map ocurrencia) {
		if (camposPK==null || camposPK.size()==0) return false;
		
		boolean repetido= false;
		for (int i=0; i<hijas.size() && !repetido; i++){
			if (((Map)hijas.get(i)).get("CAM_ESTADO")==null
			   || ((String)((Map)hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("1")
			   || ((String)((Map)hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("0")
			   || ((String)((Map)hijas.get(i)).get("CAM_ESTADO")).equalsIgnoreCase("3")){
				
				boolean rep = true; 
				// Every key field must match, ignoring case. A field that is null in both the row
				// and ocurrencia counts as a match. The outer loop stops at the first matching
				// row.
				for (int k=0;k<camposPK.size() && rep;k++) {
					if (((Map)hijas.get(i)).get(camposPK.get(k))==null){
						if (ocurrencia.get(camposPK.get(k))!=null)	rep = false;
					}else if (!((String)((Map)hijas.get(i)).get(camposPK.get(k))).equalsIgnoreCase((String)ocurrencia.get(camposPK.get(k)))) {
						rep = false;
					}
                }
				
				if (rep) {
					repetido = true;
				}				
			}
		}
		return repetido;
	}	
	


}
