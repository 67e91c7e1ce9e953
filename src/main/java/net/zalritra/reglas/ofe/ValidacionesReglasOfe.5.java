package net.zalritra.reglas.ofe;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.interfaces.InterfaceRelacionTipoDifusionCampos;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoProceso;
import net.zalritra.ofe.SrvOferta;
import net.util.Debug;
import net.util.SicasException;

/**
 * Static checks on offer data. Each check records failures in the error map of the process info,
 * keyed by field name with an EROFE code, and also returns false.
 */
public class ValidacionesReglasOfe implements InterfaceGenericaEntidades, InterfaceOferta, InterfaceRelacionTipoDifusionCampos
{
	/**
	 * Comprueba si el formato del email es correcto
	 * @param sEmail El email a comprobar
	 * @return Verdadero si el formato del email es correcto. En caso contrario, falso
	 */
	private static boolean validaEmail(String sEmail)
	{
		boolean bValido = false;
		int iPos1 = 0;
		int iPos2 = 0;

		if(sEmail != null && !sEmail.equals(""))
		{
			iPos1 = sEmail.indexOf("@");
			iPos2 = sEmail.lastIndexOf(".");
			if(iPos1 != -1 && iPos2 != -1 && iPos1 != 0 && iPos2 != sEmail.length()-1)
				if((iPos2 - iPos1)>1) {
					bValido = true;
				} else {
					bValido = false;
				}
			else
				bValido = false;
		}
		else
			bValido = false;

		return bValido;

	}

	/**
	 * Método que comprueba si el DNI o NIE empresa están bien formados
	 * @param sIdentificador Cadena de texto correspondiente al EPR
	 * @return true o false según sea correcto o no el EPR
	 */
	private static boolean validaIdEpr(InterfaceTV oTV,String sIdentificador, boolean admiteIdOtros)
	{
		// A null or empty identifier makes substring throw, and the catch below turns that into
		// false.
		boolean bCorrecto = true;
		try
		{
			// Presuponemos primero que es un EPR del tipo DNI
			String sLetra = sIdentificador.substring(0,1);

			// Si el primer caracter es un digito entonces comprobamos el DNI
			if(Character.isDigit(sLetra.charAt(0)))
				bCorrecto = validaIdPfs(oTV,"D",sIdentificador.substring(0,sIdentificador.length()-1)
					,sIdentificador.substring(sIdentificador.length()-1,sIdentificador.length()));

			// Si el primer caracter es una X Y o Z entonces el DNI es un NIE
			else if(sLetra.equals("X") || sLetra.equals("Y") || sLetra.equals("Z"))
				bCorrecto = validaIdPfs(oTV,"E",sIdentificador.substring(0,sIdentificador.length()-1)
					,sIdentificador.substring(sIdentificador.length()-1,sIdentificador.length()));

			// Si el primer caracter es un asterisco estamos ante el caso de NIF Otros
			else if(sLetra.equals("*")) {
				// Identifiers starting with '*' are accepted only when the caller allows them. The
				// asterisk is stripped before validation.
				if(admiteIdOtros) {
					if(Debug.isMensajeEnabled()) Debug.mensaje(">>> MTS: Validacion NIF Otros. NIF a validar: "+sIdentificador);
					bCorrecto = validaIdOtros(sIdentificador.substring(1,sIdentificador.length()));
					if(Debug.isMensajeEnabled()) Debug.mensaje(">>> MTS: Validacion NIF Otros. Supera la validación? "+bCorrecto);
				}
				else
					bCorrecto = false;

			}
			// Si no han sido ninguno de los casos previos entonces comprobamos el CIF
			else
				bCorrecto = validaCIF(sIdentificador);
		}
		catch (Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error(e,"validaIdEpr(InterfaceTV oTV, String sIdentificador, boolean admiteIdOtros). Excepción.\n sIdentificador:"+sIdentificador+"\n admiteIdOtros:"+admiteIdOtros);
			bCorrecto = false;
		}

		return bCorrecto;
	}

	private static boolean validaTelefono(String sTelefono)
	{
		try
		{
			// The number is parsed only to test its form. BigInteger takes any count of digits
			// with an optional leading sign, and an empty string fails with NumberFormatException.
			BigInteger bi = new BigInteger(sTelefono);
			if(Debug.isMensajeEnabled())Debug.mensaje("bi", bi);
			return true;
		}
		catch(NumberFormatException e)
		{
			if(Debug.isErrorEnabled())Debug.error(e,"validaTelefono(String sTelefono). Excepción.\n sTelefono:"+sTelefono);
			return false;
		}
	}

	private static boolean validaDatosCapacidades(InterfaceInfoProceso ip, InterfaceTV oTV, List listaCapacidades)
	{
		boolean isOK = true;

		try
		{
			// Each entry is a map of field values. Codes that are null are skipped, not reported.
			for(int i=0;i<listaCapacidades.size();i++)
			{
				HashMap capacidad = (HashMap)listaCapacidades.get(i);

				if(capacidad.get("CAM_OFE_COD_CAP")!=null && !validaLista(oTV, "TFLCPACI", (String)capacidad.get("CAM_OFE_COD_CAP"), "CAM_OFE_COD_CAP"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_CAP", "EROFE0003");
					isOK = false;
				}
				if(capacidad.get("CAM_OFE_NIV_CAP")!=null && !validaLista(oTV, "TGGNVCAP", (String)capacidad.get("CAM_OFE_NIV_CAP"), "CAM_OFE_NIV_CAP"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_NIV_CAP", "EROFE0003");
					isOK = false;
				}
			}

			// The duplicate check needs at least two entries. A repeated capacity code is reported
			// once as EROFE0072.
			if(listaCapacidades.size()>1){
				ArrayList claves = new ArrayList();
				claves.add("CAM_OFE_COD_CAP");
				if (listaClavesRepetidas(listaCapacidades, claves).size()>0){
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_CAP", "EROFE0072");
					isOK = false;
				}
			}

		}
		catch(Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaOtrosRequisitos.validaDatosCapacidades ", e);
			// After an exception the return value keeps whatever was computed before it, so
			// callers must read the error map as well.
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	public static boolean validaDatosColectivosProtegidos(InterfaceInfoProceso ip, InterfaceTV oTV, List listaColectivos, String todosAlguno)
	{
		boolean isOK = true;

		try
		{
			for(int i=0;i<listaColectivos.size();i++)
			{
				HashMap discapacidad = (HashMap)listaColectivos.get(i);

				if(discapacidad.get("CAM_OFE_COD_COL_PRO")!=null && !validaLista(oTV, "CONDESPE", (String)discapacidad.get("CAM_OFE_COD_COL_PRO"), "CAM_OFE_COD_COL_PRO"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_COL_PRO", "EROFE0003");
					isOK = false;
				}
			}

			// The all/any indicator is optional. It is checked only when present.
			if(todosAlguno != null && !validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_SOL_CCAA_OFE_COL_PRO"))
			{
				ip.getMapaMsgErrores().addError("CAM_SOL_CCAA_OFE_COL_PRO", "EROFE0003");
				isOK = false;
			}

			if(listaColectivos.size() > 1){
				ArrayList claves = new ArrayList();
				claves.add("CAM_OFE_COD_COL_PRO");
				if (listaClavesRepetidas(listaColectivos,claves).size()>0){
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_COL_PRO", "EROFE0072");
					isOK = false;
				}
			}
		}
		catch(Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaOtrosRequisitos.validaDatosDiscapacidades ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	/**
	 * Valida datos de nivel formativo
	 * @param ip InfoProceso actual
	 * @param oTV Interfaz de la tipología de valores
	 * @param nivFormMinimo Nivel formativo mínimo requerido
	 * @param nivFormAlternativo Nivel formativo alternativo
	 * @param nivFormHasta Nivel formativo final
	 * @return true OK, false EROFE
	 */
	private static boolean validaDatosNivelFormativo(InterfaceInfoProceso ip, InterfaceSesionUsuario isu, SessionContext sc, InterfaceTV oTV, String nivFormMinimo, String nivFormAlternativo, String nivFormHasta)
	{
		boolean isOK = true;

		try
		{
			if(nivFormMinimo != null && !validaLista(oTV, "NIVPTINT", nivFormMinimo, "CAM_OFE_NIV_FOR_MIN_REQ"))
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_MIN_REQ", "EROFE0003");
				isOK = false;
			}

			if(nivFormAlternativo != null && !validaLista(oTV, "NIVPTINT", nivFormAlternativo, "CAM_OFE_NIV_FOR_ALT"))
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_ALT", "EROFE0003");
				isOK = false;
			}

			if(nivFormHasta != null && !validaLista(oTV, "NIVPTINT", nivFormHasta, "CAM_OFE_NIV_FOR_HAS"))
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_HAS", "EROFE0003");
				isOK = false;
			}

			// Si existe el nivel formativo final es necesario que exista el nivel formativo mínimo
			if(nivFormMinimo == null && nivFormHasta != null)
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_MIN_REQ", "EROFE0002");
				isOK = false;
			}

			// Si existe el nivel formativo alternativo es necesario que exista el nivel formativo mínimo
			if(nivFormMinimo == null && nivFormAlternativo != null)
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_ALT", "EROFE0035");
				isOK = false;
			}

			// Si existen el nivel formativo mínimo y el final, ambos deben ser de agrupación o ninguno
			if ( nivFormMinimo != null && nivFormHasta!= null){
				 boolean nivFormMinimoAgrupacion = validaLista(oTV, "NIVPROAGR", nivFormMinimo, "CAM_OFE_NIV_FOR_MIN_REQ");
				 boolean nivFormHastaAgrupacion = validaLista(oTV,"NIVPROAGR", nivFormHasta, "CAM_OFE_NIV_FOR_HAS");
				 // XOR: an error only when exactly one of the two levels belongs to the grouping
				 // list.
				 if(nivFormMinimoAgrupacion ^  nivFormHastaAgrupacion){
					 ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_MIN_REQ", "EROFE0248");
					 isOK = false;
				 }
			}

			// Comprobamos que la combinación de nivel formativo mínimo y final es válida
			try {

			if(nivFormMinimo != null && nivFormHasta != null && !validaNivelFormativo(ip,isu,sc,nivFormMinimo,nivFormHasta))
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_NIV_FOR_HAS", "EROFE0035");
				isOK = false;
			}

			} catch (Exception e) {
				if(Debug.isErrorEnabled())Debug.error("Error en valida niveles formativos",e);
				ip.getMapaMsgErrores().addError("EROFE0077");
				isOK = false;
			}
		}
		catch(Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaFormacionOfe.validaDatosNivelFormativo ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}

		return isOK;
	}

	/**
	 * Valida si la combinación de nivel formativo mínimo y final es correcta
	 * @param ip InfoProceso actual
	 * @param isu Sesión del usuario
	 * @param sc Contexto de la sesión
	 * @param nivForMin Nivel formativo mínimo
	 * @param nivForHas Nivel formativo final
	 * @return true OK, false EROFE
	 */
	private static boolean validaNivelFormativo(InterfaceInfoProceso ip, InterfaceSesionUsuario isu, SessionContext sc, String nivForMin, String nivForHas)
		throws SicasException
	{
		try {

			// A separate process runs the "obtenerNiveles" action so that its errors stay out of
			// the caller's error map. Only the minimum level is sent.
			InfoProceso tmpIp = new InfoProceso(ip.getModulo(), ip.getProceso(), null, "obtenerNiveles", ip.getInterfaceTV());

		    HashMap hDatosInput = new HashMap();
		    hDatosInput.put("CAM_OFE_NIV_FOR_MIN_REQ", nivForMin);
		    tmpIp.addDatos(hDatosInput);

		    tmpIp = (InfoProceso) new SrvOferta(tmpIp,isu,sc).realizaAccion();

 			// Any error from the lookup is turned into SicasException so the caller can tell a
 			// failed lookup from a rejected combination.
 			if(!tmpIp.getMapaMsgErrores().isEmpty()) {
 				throw new SicasException();
 			}

		    HashMap hDatosOutput = (HashMap) tmpIp.getDatos(0);

		    ArrayList tmpListaPermitidos = (ArrayList) hDatosOutput.get("CAM_OFE_NIV_FOR_PER");

			// The final level is valid only if it is in the list of levels allowed for the given
			// minimum.
			return tmpListaPermitidos.contains(nivForHas);

		} catch (SicasException e) {

			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaFormacionOfe.validaNivelFormativo ", e);
			// EROFE0005 is added here before rethrowing, so a failed lookup leaves both this code
			// and the caller's EROFE0077.
			ip.getMapaMsgErrores().addError("EROFE0005");
			throw e;

		}
	}

	/*
	 * Metodo para la validacion generica de los datos de la FormacionReglada
	 */
	private static boolean validaDatosFormacionReglada(InterfaceInfoProceso ip, InterfaceTV oTV, List listaTitulaciones, String todosAlguno)
	{
		boolean isOK = true;

		try
		{
			for(int i=0;i<listaTitulaciones.size();i++)
			{
				HashMap titulacion = (HashMap)listaTitulaciones.get(i);

				if(titulacion.get("CAM_OFE_COD_TIT")!=null && !validaLista(oTV, "THITIACA", (String)titulacion.get("CAM_OFE_COD_TIT"),"CAM_OFE_COD_TIT"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_TIT", "EROFE0003");
					isOK = false;
				}

				if(titulacion.get("CAM_OFE_NEC_PRO_FIN_CAR")!=null && !validaLista(oTV, "TBIINETT", (String)titulacion.get("CAM_OFE_NEC_PRO_FIN_CAR"),"CAM_OFE_NEC_PRO_FIN_CAR"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_NEC_PRO_FIN_CAR", "EROFE0003");
					isOK = false;
				}

				if(titulacion.get("CAM_OFE_FOR_REG_CUR")!=null && !validaLista(oTV, "TBIINETT", (String)titulacion.get("CAM_OFE_FOR_REG_CUR"),"CAM_OFE_FOR_REG_CUR"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_FOR_REG_CUR", "EROFE0003");
					isOK = false;
				}

				if(titulacion.get("CAM_OFE_TIP_ACR")!=null && !validaLista(oTV, "ACRTITREG", (String)titulacion.get("CAM_OFE_TIP_ACR"),"CAM_OFE_TIP_ACR"))
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_TIP_ACR", "EROFE0003");
					isOK = false;
				}
			}

			if(todosAlguno != null && !validaLista(oTV, "TODOSALGUN", todosAlguno, "CAM_OFE_TOD_ALG_FOR_REG"))
			{
				ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_FOR_REG", "EROFE0003");
				isOK = false;
			}


			if(listaTitulaciones.size()>1)
			{
				ArrayList claves = new ArrayList();
				claves.add("CAM_OFE_COD_TIT");
				if(listaClavesRepetidas(listaTitulaciones, claves).size()> 0)
				{
					// A repeated title code is reported as EROFE0073, not the EROFE0072 used for
					// other lists.
					ip.getMapaMsgErrores().addError("CAM_OFE_COD_TIT", "EROFE0073");
					isOK = false;
				}
			}

			try
			{
				for(int i=0; i<listaTitulaciones.size(); i++)
				{
					HashMap titulacion = (HashMap)listaTitulaciones.get(i);

					String fechaTit = (String) titulacion.get("CAM_OFE_FEC_OBT_TIT_FIN_FOR");
					if(fechaTit!=null)
					{
						Fecha fecha1 = new Fecha(fechaTit);
						Fecha fecha2 = new Fecha(Fecha.getFechaHoy());

						// Any result other than -1 means the title date is today or later. Only
						// dates strictly before today pass.
						if(fecha1.comparaFechas(fecha2) != -1 )		// la fecha de la titulacion no es anterior a la fecha de hoy
						{
							ip.getMapaMsgErrores().addError("CAM_OFE_FEC_OBT_TIT_FIN_FOR", "EROFE0036");
							isOK = false;
							// The first date that fails stops the loop, so at most one EROFE0036
							// is added.
							break;
						}
					}
				}
			}
			catch (FechaException fe)
			{
				// An unparseable title date ends the date loop and reports EROFE0077.
				ip.getMapaMsgErrores().addError("EROFE0077");
				isOK = false;
			}

			// si no llega nula
			if(listaTitulaciones != null)
			{
				// Se obtienen las titulaciones efectivas
				List listaTitEfectiva = obtenerItemsNoBorrados(listaTitulaciones);

				// Only entries not marked as deleted count. With two or more left, the all/any
				// indicator becomes mandatory.
				if(listaTitEfectiva.size()>= 2 && todosAlguno == null)
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_FOR_REG", "EROFE0002");
					isOK = false;
				}
			}

		}
		catch(Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaFormacionOfe.validaDatosFormacionReglada ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}
		return isOK;
	}

	/*
	 * Metodo para la validacion generica de los datos de las Especialidades FO
	 */
	private static boolean validaDatosEspecialidadFormativaFO(InterfaceInfoProceso ip, List listaEspecialidades, String todosAlguno){

		boolean isOK = true;

		try
		{
			// si no llega nula
			if(listaEspecialidades != null)
			{
				// Se obtienen las especialidades efectivas
				List listaEspEfectiva = obtenerItemsNoBorrados(listaEspecialidades);

				// Same rule as for titles: two or more non-deleted specialities need the all/any
				// indicator.
				if(listaEspEfectiva.size()>= 2 && todosAlguno == null)
				{
					ip.getMapaMsgErrores().addError("CAM_OFE_TOD_ALG_ESP_FOR", "EROFE0002");
					isOK = false;
				}
			}

		}
		catch (Exception e)
		{
			if(Debug.isErrorEnabled())Debug.error("Execption en ValidaFormacionOfe.validaDatosEspecialidadFormativaFO ", e);
			ip.getMapaMsgErrores().addError("EROFE0005");
		}

		return isOK;
	}

	/*
	 * Metodo para la validacion de COD_ESPECIALIDAD ET; actualmente no aplica ninguna comprobacion
	 */
	private static boolean validaEspecialidadFormativaET(InterfaceInfoProceso ip, InterfaceTV oTV, String especialidad)
	{
		boolean isOK = true;

		return isOK;
	}

}
