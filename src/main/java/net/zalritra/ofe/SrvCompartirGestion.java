package net.zalritra.ofe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.agenda.FachadaAgenda;
import net.intermediacion.candidato.FachadaCandidato;
import net.intermediacion.candidato.FactoriaCandidato;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoError;
import net.obj.InfoMensaje;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

/**
 * Runs one operation chosen by the key in iip: shared-management query, share management, or
 * criteria search. Facades are obtained lazily and released when the operation ends.
 */
public class SrvCompartirGestion implements InterfaceAcciones
{
	// Variables de instancia
	InterfaceInfoProceso iip;

	InterfaceSesionUsuario isu;

	// Context sobre el que se utilizan las transaciones.
	SessionContext sc = null;

	/**
	 * Null until an operation first needs it; realizaAccion's finally releases it if set.
	 */
	EJBFachadaOferta ejbFachadaOfe = null;
	
	FachadaCandidato ejbFachadaCan = null;

	AuxiliaresOfe m_auxiliaresOfe = null;

	/**
	 * Logger for this class
	 */
	static Logger logger = Logger.getLogger(SrvCompartirGestion.class.getName());

	public SrvCompartirGestion(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc)
	{
		this.iip = iip;
		this.isu = isu;
		this.sc = sc;
	}

	/**
	 * Keys are compared ignoring case. An unknown key returns null, but the finally block still
	 * runs.
	 */
	public InterfaceInfoProceso realizaAccion() throws Exception
	{
		// A new helper is made on every call, so no state carries over between actions.
		m_auxiliaresOfe = new AuxiliaresOfe();
		try
		{
			// clave de la Infraestructura para identificar la operación a
			// realizar
			String clave = iip.getClave();
			// PARA COMPARTIR GESTION
			if (clave.equalsIgnoreCase("CONSULTA_GESTION_COMPARTIDA"))
			{
				return procesarConsulta();
			}
			else if (clave.equalsIgnoreCase("COMPARTIR_GESTION"))
			{
				return procesarCompartirGestion();
			}
			else if (clave.equalsIgnoreCase("consultaCriterios"))
			{
				return procesarConsultaCriterios();
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			logger.error("realizaAccioc() ", e);
			throw e;
		}
		finally
		{
			// Release failures are only logged, so they never replace the returned result or the
			// exception being rethrown.
			try
			{
				if (ejbFachadaCan != null)
				{
					ejbFachadaCan.remove();
				}
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			}
			catch (Exception fe)
			{
				logger.fatal("realizaAccion()", fe);
			}
		}
	}

	/**
	 * 
	 * CONSULTA DE GESTION COMPARTIDA PANT002
	 * 
	 */
	private InterfaceInfoProceso procesarConsulta() throws Exception
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Entra en el servidor de cambio de compartir gestión en procesarConsulta()");
		}

		try
		{
			// Obtenemos una referencia la Fachada de ofertas
			if (ejbFachadaOfe == null)
			{
				ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			}

			// obtenemos un primer HashMap con la información de oferta
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			// Precondition: data entry 0 is a HashMap holding an InfoOfe under "infoOfe".
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");

			if (logger.isDebugEnabled())
			{
				logger.debug("Antes de getDatosCompartirGestion()");
				logger.debug("ca: " + (String) oInfoOfePantalla.get("CAM_OFE_COD_AUT"));
				logger.debug("ano: " + (String) oInfoOfePantalla.get("CAM_OFE_ANO_REG"));
				logger.debug("secuencial: " + (String) oInfoOfePantalla.get("CAM_OFE_NUM_SEC"));
			}

			// Only filled when the year and identifier pass validation; otherwise iip is returned
			// with its input data and the validation errors.
			HashMap hPantallaFinal = new HashMap();

			InfoOfe oInfoOfeDatos = new InfoOfe();
			InfoError oInfoError = iip.getMapaMsgErrores();
			oInfoError.setInterfaceTV(isu);

			// Validación del año y de la identificación de la oferta
			if (m_auxiliaresOfe.validaAnoIdenOfer(oInfoError, (String) oInfoOfePantalla.get("CAM_OFE_ANO_REG")))
			{

				if (logger.isDebugEnabled())
				{
					logger.debug("MODULO  : " + iip.getModulo());
					logger.debug("PROCESO : " + iip.getProceso());
				}

				// Realizamos la consulta
				oInfoOfeDatos = ejbFachadaOfe.getCompartirGestion(isu, (String) oInfoOfePantalla.get("CAM_OFE_COD_AUT"),
						(String) oInfoOfePantalla.get("CAM_OFE_ANO_REG"), (String) oInfoOfePantalla
								.get("CAM_OFE_NUM_SEC"), iip.getModulo(), iip.getProceso());
				// limpiamos el HashMap que tenemos
				iip.getDatos().clear();

				// cargamos la clase con los campos posibles
				hPantallaFinal.put("infoOfe", oInfoOfeDatos);
				// añadimos un campo para saber si ha pasado el control
				// de
				// validacion del año y de la identificación
				hPantallaFinal.put("validaAnoIdenOfer", "true");

				iip.addDatos(hPantallaFinal);
				// A null result or one carrying errors goes to tratarErroresServidor; the
				// offer-type permission check runs only on a clean result.
				if (oInfoOfeDatos != null && oInfoOfeDatos.getErrores().isEmpty())
				{
					String elemento = iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER", null,
							(String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE"), "CAM_OFE_TIP_OFE_SOL_GES_COMP");

					if (logger.isDebugEnabled())
					{
						logger.debug(" Elemento: " + elemento);
					}

					// No element for the offer type means no permission. ERCAN0227 is added even
					// though the data was already placed in iip.
					if (elemento == null || "".equals(elemento))
					{
						if (logger.isDebugEnabled())
						{
							logger.debug(" No tiene Permisos al proceso para este tipo de oferta ");
						}
						iip.getMapaMsgErrores().addError("ERCAN0227");
						return iip;
					}

				}
				else
				{
					new AuxiliaresOfe().tratarErroresServidor(iip, oInfoOfeDatos);
					return iip;
				}

			}
		}
		catch (DatosException de)
		{
			// Error de infraestructura
			logger.warn("procesarConsulta() ", de);

			// Infrastructure errors become messages in iip and are not rethrown.
			this.m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			logger.error("procesarConsulta() ", e);
			// Tratamiento de errores específicos
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
			// The return in the finally block replaces this exception, so the caller gets iip with
			// the empty map appended and the error.
			throw e;
		}
		finally
		{
			try
			{
				// Cuando finalizo con la transacción libero el recurso de
				// la fachada
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			}
			catch (Exception efinally)
			{
				logger.fatal("Error al finalizar fachada ", efinally);
			}
			// Se devuelve siempre iip, también cuando se ha producido una excepción
			return iip;
		}
	}

	/**
	 * 
	 * COMPARTIR GESTIÓN PANT001
	 *  
	 */
	private InterfaceInfoProceso procesarCompartirGestion()
	{
		// Never throws. Every failure becomes an error in iip and marks the transaction for
		// rollback, except a failed send to the agenda.
		try
		{
			// Obtenemos una referencia la Fachada de ofertas
			if (ejbFachadaOfe == null)
			{
				ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			}
			// obtenemos un primer HashMap con la información de oferta
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");

			if (logger.isDebugEnabled())
			{
				logger.debug("Antes de procesarCompartirGestion");
				logger.debug("OFE_SEC: " + (String) oInfoOfePantalla.get("CAM_OFE_IDE_OFE_BDA"));
			}

			HashMap hPantallaFinal = new HashMap();

			InfoOfe oInfoOfeDatos = new InfoOfe();
			InfoError oInfoError = iip.getMapaMsgErrores();
			oInfoError.setInterfaceTV(isu);

			// Realizamos la consulta
			oInfoOfeDatos = ejbFachadaOfe.compartirGestion(isu, oInfoOfePantalla);
			// limpiamos el HashMap que tenemos
			iip.getDatos().clear();

			// cargamos la clase con los campos posibles
			hPantallaFinal.put("infoOfe", oInfoOfeDatos);

			// The result is added before it is checked, so the screen gets it even when it carries
			// errors.
			iip.addDatos(hPantallaFinal);

			// Analizamos el objeto devuelto de la compartición de
			// gestión

			if (oInfoOfeDatos == null)
			{
				// A null result is treated the same as a result with errors.
				sc.setRollbackOnly();
				new AuxiliaresOfe().tratarErroresServidor(iip, oInfoOfeDatos);
			}
			else if (!oInfoOfeDatos.getErrores().isEmpty())
			{
				sc.setRollbackOnly();
				new AuxiliaresOfe().tratarErroresServidor(iip, oInfoOfeDatos);
			}
			else
			{
				//Se inserta la regla de negocio RN8
				if (logger.isDebugEnabled())
				{
					logger.debug("RN8");
				}
				if (ejbFachadaCan == null)
				{
					ejbFachadaCan = FactoriaCandidato.getFachadaCandidato();
				}
				// RN8: counts this offer's offer–candidate relations with situation 02 or 04 and
				// result 1000 or 1001. A positive count triggers asignarEtgsTratamientoCan.
				boolean canPenComDis = false;
				ArrayList aOfertas = new ArrayList();
				aOfertas.add(oInfoOfeDatos.get("CAM_OFE_IDE_OFE_BDA"));
				ArrayList aTiposSituacion = new ArrayList();
				aTiposSituacion.add("02");
				aTiposSituacion.add("04");
				ArrayList aResultadosOfeDem = new ArrayList();
				aResultadosOfeDem.add("1000");
				aResultadosOfeDem.add("1001");

				if (logger.isDebugEnabled())
				{
					logger.debug("aOfertas" + aOfertas);
					logger.debug("aTiposSituacion" + aTiposSituacion);
					logger.debug("aResultadosOfeDem" + aResultadosOfeDem);
				}
				
				String numCanTipSitResSit = ejbFachadaCan.getNumRelacionesOfeDemAsociadasGesCom(isu, aOfertas, aTiposSituacion,
						aResultadosOfeDem);
				
				if (logger.isDebugEnabled())
				{
					logger.debug("numCanTipSitResSit: " + numCanTipSitResSit);
				}
				
				int iNumCanTipSitResSit = 0;
				// A null or empty count means zero. A non-numeric value throws
				// NumberFormatException, which ends in EROFE0005 and rollback.
				if (numCanTipSitResSit != null && !numCanTipSitResSit.equals(""))
				{
					iNumCanTipSitResSit = Integer.parseInt(numCanTipSitResSit);
				}
				if(iNumCanTipSitResSit > 0)
				{
					canPenComDis = true;
				}
				if (canPenComDis)
				{
					Integer iNumeroRelOfeDem = m_auxiliaresOfe.asignarEtgsTratamientoCan(isu, (String)oInfoOfeDatos.get("CAM_OFE_IDE_OFE_BDA"));
					if (logger.isDebugEnabled())
					{
						logger.debug("La oferta tiene candidatos pendientes de comprobación de disponibilidad" );
						logger.debug("Resultado" + iNumeroRelOfeDem);
					}
				}
				else
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("La oferta no tiene candidatos pendientes de comprobación de disponibilidad" );
					}
				}
				
				if (logger.isDebugEnabled())
				{
					logger.debug("Llamamos al proceso de envio de mensaje a la agenda");
				}

				// Se envía mensaje a la agenda para su envío a las Etgs
				try
				{
					// Uses the screen data, not the returned offer. rellenaInfoMensaje reads the
					// identifiers and the shared-management list from it.
					enviarMensaje(isu, oInfoOfePantalla);
				}
				catch (Exception ex)
				{
					if (ex.getMessage().equals("EROFE0212")
							|| ex.getMessage().equals("AGE-00000"))
					{
						// Errores ya registrados; no se vuelven a registrar.
					}
					else
					{
						logger.error(" procesarCompartirGestion() ", ex);
					}

					// En este caso informamos al Cliente y nos volvemos a la
					// pantalla sin borrarle de ella.
					iip.addDatos(new HashMap());
					// An agenda send failure reports EROFE0005 but keeps the transaction. Any
					// other exception also marks rollback.
					if (ex.getMessage().equals("AGE-00000"))
					{
						// Si ha fallado el envío a la agenda sólo se añade
						// el error de compartición de gestión, sin rollback.
						iip.getMapaMsgErrores().addError("EROFE0005");
					}
					else
					{
						// En caso general se hará rollback

						iip.getMapaMsgErrores().addError("EROFE0005");

						sc.setRollbackOnly();
					}
				}

				// Se vuelve a la página del cliente con el HashMap con
				// lo que se ha devuelto
				if (logger.isDebugEnabled())
				{
					logger.debug("Salida de procesarCompartirGestion()");
				}
			}
		}
		catch (DatosException de)
		{
			// Marcar la transacción para rollback
			sc.setRollbackOnly();
			logger.warn(" procesarCompartirGestion() ", de);
			iip.addDatos(new HashMap());
			// Se ha producido una excepción de infraestructura
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
		}
		catch (Exception e)
		{
			logger.error("procesarCompartirGestion() ", e);
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
			// marcar la transacción para rollback
			sc.setRollbackOnly();
		}
		return iip;
	}

	/**
	 * Toma Los datos del HashMap con la información básica de Compartir
	 * Gestión, obtiene un ArrayList con las ETG a las que se tienen que enviar
	 * el mensaje y compone el ArrayList de destino del mensaje.
	 * 
	 * @param isu
	 * @param infoMensaje
	 * @param oInfoDatos
	 * @throws Exception
	 */
	private void rellenaInfoMensaje(InterfaceSesionUsuario isu, InfoMensaje infoMensaje, InfoOfe oInfoDatos) throws Exception
	{
		// Builds the message from the first shared-management entry. CAM_OFE_IDE_OFE_BDA must be a
		// numeric string, because it is parsed into a BigDecimal.
		try
		{
			List alEntGestDest = new ArrayList();

			alEntGestDest = ejbFachadaOfe.getEtgGestionCompartida(isu, oInfoDatos);
			if (logger.isDebugEnabled())
			{
				logger.debug("Las entidades gestoras a las que se envía el mensaje: " + alEntGestDest.toString());
			}
			// The error is added to the map and then thrown with the same code, so the callers
			// recognise it and do not log it again.
			if (alEntGestDest == null || alEntGestDest.isEmpty())
			{
				if (logger.isDebugEnabled())
				{
					logger
							.debug("Excepcion capturada en rellenaInfoMensaje(), obtenerETGSGestionCompartida no devuelve ninguna entidad gestora.");
				}
				iip.getMapaMsgErrores().addError("EROFE0212");
				throw new Exception("EROFE0212");
			}

			// Ahora monto el asunto del mensaje.
			Map asunto = new HashMap();
			// Id. de la oferta
			String identificadorOferta = (String) oInfoDatos.get("CAM_OFE_COD_AUT") + "-"
					+ (String) oInfoDatos.get("CAM_OFE_ANO_REG") + "-" + (String) oInfoDatos.get("CAM_OFE_NUM_SEC");

			// Cuando no hay observaciones sólo ha de ir un EL
			// identificativo de la oferta

			List lDatosGesCom = oInfoDatos.getGestionCompartida();
			// Only the first entry is read. An empty list throws here, and the exception is
			// rethrown to enviarMensaje.
			HashMap hAgrupacionGesCom = (HashMap) lDatosGesCom.get(0);
			// Instrucciones de Gestion COmpartida(Observaciones).
			String instruccionesGestion = (String) hAgrupacionGesCom.get("CAM_OFE_INS_GES");
			// Check que indica si ha seleccionado "Programar Carta
			// Seleccion".
			String programarCartaSeleccion = (String) hAgrupacionGesCom.get("CAM_OFE_COM_CIT");
			// Check que indica si ha seleccionado "Programar Carta
			// Presentación".
			String programarCartaPresentacion = (String) hAgrupacionGesCom.get("CAM_OFE_CAR_PRE_GES_COM");

			if (logger.isDebugEnabled())
			{
				logger.debug("==========================================================");
				logger.debug("Id Oferta en asunto:-->>>>>" + identificadorOferta);
				logger.debug("Instrucciones de gestión en asunto:-->>>>>" + instruccionesGestion);
				logger.debug("Programar Carta Seleccion:" + programarCartaSeleccion);
				logger.debug("Programar Carta Presentacion:" + programarCartaPresentacion);
				logger.debug("==========================================================");
			}

			asunto.put("CAM_OFE_IDE_OFE", identificadorOferta);

			boolean conInstrucciones = false;

			if (instruccionesGestion != null && !instruccionesGestion.equals(""))
			{
				conInstrucciones = true;
			}

			BigDecimal idMens = null;

			// Message id: with instructions, selection letter S gives 327, else presentation
			// letter S gives 326, else 304. Without instructions the ids are 329, 328 and 325.
			// Selection wins when both are S; for example, instructions present with only
			// presentation S gives 326.
			if (conInstrucciones)
			{
				asunto.put("CAM_OFE_INS_GES", instruccionesGestion);
				if (programarCartaSeleccion != null && programarCartaSeleccion.equals("S"))
				{
					idMens = new BigDecimal("327");
				}
				else
				{
					if (programarCartaPresentacion != null && programarCartaPresentacion.equals("S"))
					{
						idMens = new BigDecimal("326");
					}
					else
					{
						idMens = new BigDecimal("304");
					}
				}
			}
			else
			{// no hay instrucciones de gestión
				if (programarCartaSeleccion != null && programarCartaSeleccion.equals("S"))
				{
					idMens = new BigDecimal("329");
				}
				else
				{
					if (programarCartaPresentacion != null && programarCartaPresentacion.equals("S"))
					{
						idMens = new BigDecimal("328");
					}
					else
					{
						idMens = new BigDecimal("325");
					}
				}
			}

			//		 Carga en el objeto InfoMensaje los datos
			m_auxiliaresOfe.setInfoMensaje(infoMensaje, alEntGestDest, asunto, idMens, new BigDecimal(
					(String) oInfoDatos.get("CAM_OFE_IDE_OFE_BDA")));
		}
		catch (Exception e)
		{
			if (!e.getMessage().equals("EROFE0212"))
			{
				logger.error(" rellenaInfoMensaje() ", e);
			}
			throw e;
		}
	}

	/**
	 * Enviar el mensaje a la agenda.
	 * 
	 * @param isu
	 * @param oferta
	 * @throws Exception
	 */
	private void enviarMensaje(InterfaceSesionUsuario isu, InfoOfe oferta) throws Exception
	{
		// A failure while filling the message marks rollback, adds its error and returns normally.
		// A failure while sending is rethrown as Exception("AGE-00000") so the caller can tell the
		// two cases apart.
		if (logger.isDebugEnabled())
		{
			logger.debug("<enviarMensaje(HashMap oferta)");
		}

		InfoMensaje infoMensaje = new InfoMensaje();

		FachadaAgenda agenda;

		// Rellenamos el objeto infoMensaje que necesita fachadaAgendaMENSAJES
		try
		{
			rellenaInfoMensaje(isu, infoMensaje, oferta);
			agenda = null;
		}
		catch (Exception e)
		{
			if (!e.getMessage().equals("EROFE0212"))
			{
				logger.error(" enviarMensaje(1) ", e);
				iip.getMapaMsgErrores().addError("EROFE0005");
			}
			// The caller sees no exception here, so the rollback, and the error of any failure
			// other than EROFE0212 (already added), have to be marked in this method.
			sc.setRollbackOnly();
			return;
		}

		// Llamada al enterprise java bean para el envio del mensaje al EJB
		// Mensajes
		try
		{
			agenda = new FachadaAgenda(isu, infoMensaje);
			BigDecimal iden = agenda.enviarMensaje();
			if (logger.isDebugEnabled())
				logger.debug("mensaje enviado " + iden);

		}
		catch (Exception e)
		{
			logger.error("enviarMensaje(2) ", e);

			if (agenda != null)
			{
				agenda = null;
			}

			// The fixed code replaces the original message. The original exception is only logged
			// above.
			throw new Exception("AGE-00000");
		}

		if (logger.isDebugEnabled())
		{
			logger.debug(">enviarMensaje(HashMap oferta)");
		}
	}

	private InterfaceInfoProceso procesarConsultaCriterios() throws Exception
	{
		// This local variable shadows the field, so realizaAccion's finally never sees it and it
		// must be released here.
		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList listaEstados = new ArrayList();

		try
		{
			// Obtenemos una referencia la Fachada de ofertas
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

			// obtenemos un primer HashMap con la información de oferta
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			// Overwrites any state filter sent from the screen: only states 2, 3 and 4 are
			// searched.
			listaEstados.add("2");
			listaEstados.add("3");
			listaEstados.add("4");

			hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);

			// Realizamos la consulta
			ArrayList arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriterios(isu, hDatosPantalla, iip.getModulo(),
					iip.getProceso());

			// limpiamos el HashMap que tenemos
			iip.getDatos().clear();
			// The found offers replace the input data entirely.
			if (arOfertasLocalizadas != null)
			{
				iip.getDatos().addAll(arOfertasLocalizadas);
			}

		}
		catch (DatosException de)
		{
			logger.warn(" procesarConsultaCriterios ", de);

			if (m_auxiliaresOfe == null)
			{
				m_auxiliaresOfe = new AuxiliaresOfe();

			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMessage());

		}
		catch (Exception e)
		{

			logger.error(" procesarConsultaCriterios ");

			iip.addDatos(new HashMap());
			// The error is attached to the field CAM_OFE_ANO_REG.
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0056");

		}
		finally
		{
			// Cuando finalizo con la transacción libero el recurso de la
			// fachada
			if (ejbFachadaOfe != null)
			{
				// Not wrapped in its own try, so a failure in remove propagates to realizaAccion.
				ejbFachadaOfe.remove();
			}
		}
		return iip;
	}
}
