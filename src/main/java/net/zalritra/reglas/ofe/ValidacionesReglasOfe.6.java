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
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.util.Debug;

public class ValidacionesReglasOfe implements InterfaceGenericaEntidades,InterfaceOferta,InterfaceRelacionTipoDifusionCampos {
	
	/**
	 * 
	 * Metodo que valida los datos de una lista de formaciones requeridas de una oferta.
	 *  
	 */
	private static boolean validaDatosFormacionRequerida(InterfaceInfoProceso ip,InterfaceTV oTV,List listaFormaciones,String todosAlguno){
		// Errors accumulate in ip's message map. Every check runs, so several errors can be
		// reported in one pass.
		Debug.mensaje("Formaciones  ",listaFormaciones);
		boolean isOK=true;
		try{
			
			for (int i=0;i<listaFormaciones.size();i++){
				HashMap formacion = (HashMap)listaFormaciones.get(i);
				 if ((formacion.get("CAM_OFE_TIP_FOR_REQ") != null) && !(validaLista(oTV,"TGZTPFOO",(String)formacion.get("CAM_OFE_TIP_FOR_REQ"),"CAM_OFE_TIP_FOR_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_TIP_FOR_REQ","EROFE0003");
					isOK = false;
			    }
	
				 
				 // The list used to check the level depends on the training type: 3 or 4 use
				 // PARAFCDE, 1 or 6 use PARAFMRE, and 5 uses PARAFRFC. For any other type, the
				 // level is not checked against a list.
				 if (formacion.get("CAM_OFE_TIP_FOR_REQ") != null && formacion.get("CAM_OFE_NIV_FOR_REQ") != null && (formacion.get("CAM_OFE_TIP_FOR_REQ").equals("3") || formacion.get("CAM_OFE_TIP_FOR_REQ").equals("4")) &&
					 !(validaLista(oTV,"TBONVFOR-PARAFCDE",(String)formacion.get("CAM_OFE_NIV_FOR_REQ"),"CAM_OFE_NIV_FOR_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_REQ","EROFE0003");
					isOK = false;
				 }
				 else if (formacion.get("CAM_OFE_TIP_FOR_REQ") != null && formacion.get("CAM_OFE_NIV_FOR_REQ") != null && (formacion.get("CAM_OFE_TIP_FOR_REQ").equals("1") || formacion.get("CAM_OFE_TIP_FOR_REQ").equals("6")) &&
					 !(validaLista(oTV,"TBONVFOR-PARAFMRE",(String)formacion.get("CAM_OFE_NIV_FOR_REQ"),"CAM_OFE_NIV_FOR_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_REQ","EROFE0003");
					isOK = false;
			    } 
				else if (formacion.get("CAM_OFE_TIP_FOR_REQ") != null && formacion.get("CAM_OFE_NIV_FOR_REQ") != null && formacion.get("CAM_OFE_TIP_FOR_REQ").equals("5") &&
					!(validaLista(oTV,"TBONVFOR-PARAFRFC",(String)formacion.get("CAM_OFE_NIV_FOR_REQ"),"CAM_OFE_NIV_FOR_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_REQ","EROFE0003");
					isOK = false;
				}
				
				 if ((formacion.get("CAM_OFE_ARE_CON_REQ") != null) && !(validaLista(oTV,"TFKARECO",(String)formacion.get("CAM_OFE_ARE_CON_REQ"),"CAM_OFE_ARE_CON_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_ARE_CON_REQ","EROFE0003");
					isOK = false;
			    }
				 
				 if ((formacion.get("CAM_OFE_FAM_PRO_INT_REQ") != null) && !(validaLista(oTV,"TBGFPINT",(String)formacion.get("CAM_OFE_FAM_PRO_INT_REQ"),"CAM_OFE_FAM_PRO_INT_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_FAM_PRO_INT_REQ","EROFE0003");
					isOK = false;
			    }
				 
				 if ((formacion.get("CAM_OFE_FOR_REG_CUR_REQ") != null) && !(validaLista(oTV,"TBIINETT",(String)formacion.get("CAM_OFE_FOR_REG_CUR_REQ"),"CAM_OFE_FOR_REG_CUR_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REG_CUR_REQ","EROFE0003");
					isOK = false;
			    }
				 
				 if ((formacion.get("CAM_OFE_NEC_PFC_REQ") != null) && !(validaLista(oTV,"TBIINETT",(String)formacion.get("CAM_OFE_NEC_PFC_REQ"),"CAM_OFE_NEC_PFC_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_NEC_PFC_REQ","EROFE0003");
					isOK = false;
			    }
				 
				 if ((formacion.get("CAM_OFE_TIP_ACR_REQ") != null) && !(validaLista(oTV,"TIACREFORO",(String)formacion.get("CAM_OFE_TIP_ACR_REQ"),"CAM_OFE_TIP_ACR_REQ"))) {
					 ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ACR_REQ","EROFE0003");
					 isOK=false;
				 }
				 
			}
			
			// The value is checked against its list only when it is present. Whether it is
			// required is decided further down.
			if (todosAlguno != null) {
				if (!(validaLista(oTV,"TODOSALGUN",todosAlguno,"CAM_OFE_TOD_ALG_REQ"))) {
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_REQ","EROFE0003");
					isOK=false;
				}
			}
			// Each record is compared against a copy of the list with one equal entry removed, so
			// an identical twin stays in the copy and is still caught. The loop stops at the first
			// duplicate, so EROFE0107 is reported once.
			if(listaFormaciones.size()>1){
				Iterator it = listaFormaciones.iterator();
				while(it.hasNext()){
					Map regAct = (Map) it.next();
					List copiaListaFormaciones = new ArrayList();
					copiaListaFormaciones.addAll(listaFormaciones);
					copiaListaFormaciones.remove(regAct);
					if(registroFormReqRepetido(ip, regAct, copiaListaFormaciones)){
						isOK=false;
						break;
					}
				}
			}
			
			try{
				// Today's date is built once for every record. A FechaException from any record
				// skips the per-record checks for all records after it.
				Fecha fecha2=new Fecha(Fecha.getFechaHoy());
				for (int i=0;i<listaFormaciones.size();i++){
					HashMap formacionReq = (HashMap)listaFormaciones.get(i);

					// A record that has a training type must also carry at least one of level,
					// area, family, competence unit or title number.
					if((formacionReq.get("CAM_OFE_TIP_FOR_REQ") != null) && (formacionReq.get("CAM_OFE_NIV_FOR_REQ") == null) && 
							(formacionReq.get("CAM_OFE_ARE_CON_REQ") == null) && 
							(formacionReq.get("CAM_OFE_FAM_PRO_INT_REQ") == null) &&
					   		(formacionReq.get("CAM_OFE_UNI_COM_REQ") == null) && 
					   		(formacionReq.get("CAM_OFE_NUM_SEC_TIT_REQ") == null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_TIP_FOR_REQ","EROFE0037");
						isOK=false;
					}
					//Validacion de la fecha de obtencion del titulo 
					String fechaTit = (String)formacionReq.get("CAM_OFE_FEC_OBT_TIT_REQ");
					if(fechaTit!=null){
						Fecha fecha1=new Fecha(fechaTit);
						// Only a comparaFechas result of -1 passes. Any other result flags
						// EROFE0036.
						if(fecha1.comparaFechas(fecha2)!=-1){
							ip.getMapaMsgErrores().addError("CAM_OFE_FEC_OBT_TIT_REQ","EROFE0036");
							isOK=false;
						}
					}
					// A competence unit is only allowed when the type is 2, 4, 6 or 7.
					if((formacionReq.get("CAM_OFE_TIP_FOR_REQ") != null)
							&& (!"2".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (!"6".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (!"4".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (!"7".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (formacionReq.get("CAM_OFE_UNI_COM_REQ") != null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_UNI_COM_REQ","EROFE0039");
						isOK = false;
						}		
					String tipoFormacion = (String)formacionReq.get("CAM_OFE_TIP_FOR_REQ");
					// The title number, like the two fields checked below it, is only allowed for
					// types 1, 5, 6 and 7.
					if((tipoFormacion != null)
							&& (!"1".equalsIgnoreCase(tipoFormacion))
							&& (!"5".equalsIgnoreCase(tipoFormacion))
							&& (!"6".equalsIgnoreCase(tipoFormacion))
							&& (!"7".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (formacionReq.get("CAM_OFE_NUM_SEC_TIT_REQ") != null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_NUM_SEC_TIT_REQ","EROFE0040");
						isOK = false;
					}
					// A title number needs at least one of level, area or family.
					if((formacionReq.get("CAM_OFE_NUM_SEC_TIT_REQ") != null) 
							&& (formacionReq.get("CAM_OFE_NIV_FOR_REQ") == null)
							&& (formacionReq.get("CAM_OFE_ARE_CON_REQ") == null) 
							&& (formacionReq.get("CAM_OFE_FAM_PRO_INT_REQ") == null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_NUM_SEC_TIT_REQ","EROFE0041");	
						isOK = false;
					}
					if((tipoFormacion != null)
							&& (!"1".equalsIgnoreCase(tipoFormacion))
							&& (!"5".equalsIgnoreCase(tipoFormacion))
							&& (!"6".equalsIgnoreCase(tipoFormacion))
							&& (!"7".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (formacionReq.get("CAM_OFE_FOR_REG_CUR_REQ") != null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REG_CUR_REQ","EROFE0042");	
						isOK = false;
					}
					if((tipoFormacion != null)
							&& (!"1".equalsIgnoreCase(tipoFormacion))
							&& (!"5".equalsIgnoreCase(tipoFormacion))
							&& (!"6".equalsIgnoreCase(tipoFormacion))
							&& (!"7".equalsIgnoreCase((String) formacionReq.get("CAM_OFE_TIP_FOR_REQ")))
							&& (formacionReq.get("CAM_OFE_NEC_PFC_REQ") != null)){
						ip.getMapaMsgErrores().addError("CAM_OFE_NEC_PFC_REQ","EROFE0043");	
						isOK = false;
					}
				}

			}catch(FechaException fe){
				if (Debug.isErrorEnabled()) {
					Debug.error("Error en Fecha" + fe);
				}
				ip.getMapaMsgErrores().addError("EROFE0005");
				isOK=false;
			}
			if (listaFormaciones!=null) {
				// Unlike the duplicate check, which uses every entry, this count uses only the
				// items returned by obtenerItemsNoBorrados.
				List listaTipForEfectiva = obtenerItemsNoBorrados(listaFormaciones);
				// Si hay mas de un registro, es obligatorio CAM_OFE_TOD_ALG_REQ
				if ((listaTipForEfectiva.size()>=2) && (todosAlguno==null)) {
						ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_REQ","EROFE0002");	
						isOK=false;
				}
			}
		}catch(Exception e){
			if (Debug.isErrorEnabled()) {
				Debug.error("Execption en ValidaFormacionOfe.validaDatosFormacionRequerida ",e);
			}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
	
	// Indica si el registro coincide en todos sus datos con alguno de la lista
	private static boolean registroFormReqRepetido(InterfaceInfoProceso ip, Map registro, List listaRegs){
		// Here true means a matching record was found, not that validation passed.
		boolean isOK=false;
		try{	
			// Missing fields become "" so that two records that both lack a field compare as
			// equal. Only these six fields are compared, so records that differ only in date, ACR
			// type or the other flags still count as repeated.
			String tipoFormacion = (String) ((registro.get("CAM_OFE_TIP_FOR_REQ")==null)?"":(String) registro.get("CAM_OFE_TIP_FOR_REQ"));
			String nivelFormativo = (String) ((registro.get("CAM_OFE_NIV_FOR_REQ")==null)?"":(String) registro.get("CAM_OFE_NIV_FOR_REQ"));
			String areaConocimiento = (String) ((registro.get("CAM_OFE_ARE_CON_REQ")==null)?"": (String) registro.get("CAM_OFE_ARE_CON_REQ"));
			String familiaProfesional =(String) ((registro.get("CAM_OFE_FAM_PRO_INT_REQ")==null)?"":(String)registro.get("CAM_OFE_FAM_PRO_INT_REQ"));
			String unidadCompetencia = (String) ((registro.get("CAM_OFE_UNI_COM_REQ")==null)?"":(String) registro.get("CAM_OFE_UNI_COM_REQ"));
			String numeroTitulacion = (String) ((registro.get("CAM_OFE_NUM_SEC_TIT_REQ")==null)?"":(String) registro.get("CAM_OFE_NUM_SEC_TIT_REQ"));
			
			String reg_tipoFormacion;
			String reg_areaConocimiento;
			String reg_familiaProfesional;
			String reg_unidadCompetencia;
			String reg_numeroTitulacion;
			String reg_nivelFormativo;
			Map registroLista; 
			Iterator it=listaRegs.iterator();
			// Stops at the first match, so each call adds at most one EROFE0107.
			while(it.hasNext() && !isOK){
				registroLista = (Map) it.next();
				reg_tipoFormacion = (String) ((registroLista.get("CAM_OFE_TIP_FOR_REQ")==null)?"":(String)registroLista.get("CAM_OFE_TIP_FOR_REQ"));
				reg_nivelFormativo = (String) ((registroLista.get("CAM_OFE_NIV_FOR_REQ")==null)?"":(String) registroLista.get("CAM_OFE_NIV_FOR_REQ"));
				reg_areaConocimiento = (String) ((registroLista.get("CAM_OFE_ARE_CON_REQ")==null)?"": (String) registroLista.get("CAM_OFE_ARE_CON_REQ"));
				reg_familiaProfesional = (String) ((registroLista.get("CAM_OFE_FAM_PRO_INT_REQ")==null)?"":(String) registroLista.get("CAM_OFE_FAM_PRO_INT_REQ"));
				reg_unidadCompetencia = (String) ((registroLista.get("CAM_OFE_UNI_COM_REQ")==null)?"": (String) registroLista.get("CAM_OFE_UNI_COM_REQ"));
				reg_numeroTitulacion = (String) ((registroLista.get("CAM_OFE_NUM_SEC_TIT_REQ")==null)?"": (String) registroLista.get("CAM_OFE_NUM_SEC_TIT_REQ"));
				
				if(tipoFormacion.equals(reg_tipoFormacion) 
				  && areaConocimiento.equals(reg_areaConocimiento) 
				  && familiaProfesional.equals(reg_familiaProfesional)
				  && unidadCompetencia.equals(reg_unidadCompetencia)
				  && numeroTitulacion.equals(reg_numeroTitulacion) 
				  && nivelFormativo.equals(reg_nivelFormativo)){
					ip.getMapaMsgErrores().addError("EROFE0107");
					isOK=true;
				}
				
			}
		}catch(Exception e){
			if (Debug.isErrorEnabled()) {
				Debug.error("Execption en ValidaFormacionOfe.registroFormReqRepetido ",e);
			}
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}
}
