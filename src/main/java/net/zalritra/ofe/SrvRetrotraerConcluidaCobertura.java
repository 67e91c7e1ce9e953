package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

public class SrvRetrotraerConcluidaCobertura implements InterfaceAcciones
{
	/**
	 * Interface para la obtención de los elementos
	 */
	InterfaceInfoProceso iip;

	/**
	 * Datos de sesión del usuario
	 */
	InterfaceSesionUsuario isu;

	/**
	 * Contexto del bean de sesion que este llamando.
	 */
	SessionContext sc = null;

	AuxiliaresOfe m_auxiliaresOfe = null;

	/**
	 * Logger del paquete.
	 */
	static Logger logger = Logger.getLogger(SrvRetrotraerConcluidaCobertura.class.getName());

	/**
	 * Constructor de la clase
	 *
	 * @param iip
	 *            interface con los datos de la petición
	 * @param isu
	 *            datos de sesión del usuario
	 * @param sc
	 *            contexto del bean de sesion
	 */
	public SrvRetrotraerConcluidaCobertura(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc)
	{
		this.iip = iip;
		this.isu = isu;
		this.sc = sc; // Guarda el contexto del EJB.
	}

	/**
	 * Realiza la acción solicitada, para ello llama al ejb de Fachada(EJBFachadaOferta).
	 */
	public InterfaceInfoProceso realizaAccion()
	{

		try
		{
			// Identificamos la operacion a realizar.
			String clave = iip.getClave();

			// Consulta de la oferta seleccionada, obteniendo todos sus datos.
			if (clave.equals("consulta"))
			{
				return procesarConsulta();
			}

			// Consulta de todas las ofertas retrotraibles que verifiquen los criterios introducidos
			else if (clave.equals("consultaCriterios"))
			{
				return procesarConsultaCriterios();
			}

			// Accion de Retrotraer una oferta.
			if (clave.equals("RETROTRAER_CONCLUIDA_COBERTURA"))
			{
				return procesarAccion();
			}

		} catch (Exception e)
		{
			logger.error("realizaAccion()", e);
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0056");
			iip.addDatos(null);
		}
		return iip;
	}

	/**
	 * Procesa la consulta de la oferta seleccionada
	 *
	 * @return InterfaceInfoProceso con el estado de la ejecución y, en caso de éxito, los resultados.
	 * @throws Exception
	 *             si ocurre algún error no recuperable
	 */
	private InterfaceInfoProceso procesarConsulta() throws Exception
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			ejbFachadaOfe = getFachadaOfe();
			ArrayList listaEstados = new ArrayList();
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");

			// Consulta la oferta seleccionada previamente en la pantalla.
			listaEstados.add("4");
			InfoOfe oInfoOfeDatos = ejbFachadaOfe.getRetrotraerConclusionCobertura(isu, (String) oInfoOfePantalla
					.get("CAM_OFE_COD_AUT"), (String) oInfoOfePantalla
					.get("CAM_OFE_ANO_REG"), (String) oInfoOfePantalla
					.get("CAM_OFE_NUM_SEC"), "OFE",
					"RETROTRAER_CONCLUIDA_COBERTURA");
			// Verificamos si la oferta es retrotraible
			if (!retrotraible(oInfoOfeDatos))
			{

				if (logger.isDebugEnabled())
				{
					logger.debug("*********** Oferta no retrotraible **********");
				}
			}
			String tipoOferta = (String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
			String ambito = "CAM_OFE_TIP_MOD_SIT_OFE_COB";
			String elemento = isu.getElementoConCaducados("TIPODEOFER", null,
					tipoOferta, ambito);
			if (elemento == null || "".equals(elemento))
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(" No tiene Permisos al proceso para este tipo de oferta ");
				}
				iip.getMapaMsgErrores().addError("EROFE0250");
			}

			// Limpia los objetos manejadores y guarda los nuevos datos que le llegan del Ejb.
			iip.getDatos().clear();
			HashMap hDatos = new HashMap();
			hDatos.put("infoOfe", oInfoOfeDatos);
			iip.addDatos(hDatos);

		} catch (DatosException de)
		{
			logger.warn("procesarConsulta()", de);
			if (m_auxiliaresOfe == null)
			{
				m_auxiliaresOfe = new AuxiliaresOfe();
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());

		} catch (Exception e)
		{
			logger.error("procesarConsulta()", e);
			iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0056");
			iip.addDatos(null);
			throw e;

		} finally
		{
			try
			{
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally)
			{
				logger.fatal("procesarConsulta() Error al finalizar fachada ", efinally);
			}
			// El retorno desde el finally descarta cualquier excepción relanzada.
			return iip;
		}
	}

	/**
	 * Procesa la consulta de todas las ofertas concluidas por cobertura que verifiquen los criterios
	 * introducidos.
	 *
	 * @return InterfaceInfoProceso con el estado de la ejecución y, en caso de éxito, los resultados.
	 * @throws Exception
	 *             si ocurre algún error no recuperable
	 */
	private InterfaceInfoProceso procesarConsultaCriterios() throws Exception
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList listaEstados = new ArrayList();
		if (logger.isDebugEnabled())
		{
			logger.debug("<procesarConsultaCriterios()");
		}

		try
		{
			// Obtiene el bean de fachada.
			ejbFachadaOfe = getFachadaOfe();

			if (logger.isDebugEnabled())
			{
				logger.debug("ejbDeFachada obtenido");
			}

			// Obtiene el HashMap con los criterios de búsqueda introducidos por pantalla.
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);

			if (logger.isDebugEnabled())
			{
				logger.debug("Obtenido hashMap con criterios de búsqueda");
			}

			// Lista de resultados de la búsqueda.
			ArrayList arOfertasLocalizadas = null;

			// Realiza la búsqueda de los elementos que satisfacen los criterios.
			if (logger.isDebugEnabled())
			{
				logger.debug("Llamando al ejb de Fachada....");
			}
			// Filtro de busqueda.
			listaEstados.add("4");

			hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);

			if (logger.isDebugEnabled())
			{
				logger.debug("Filtro de Búsqueda: " + hDatosPantalla);
			}

			arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriterios(isu, hDatosPantalla,
					"OFE",
					"RETROTRAER_CONCLUIDA_COBERTURA");
			if (logger.isDebugEnabled())
			{
				logger.debug("Busqueda finalizada");
			}
			if (logger.isDebugEnabled())
			{
				if (arOfertasLocalizadas != null)
				{
					logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
				} else
				{
					logger.debug("No existen ofertas que verifiquen los criterios solicitados");
				}
			}
			// Limpia los objetos manejadores y guarda los nuevos datos que le llegan del Ejb.
			iip.getDatos().clear();
			if (arOfertasLocalizadas != null) iip.getDatos().addAll(arOfertasLocalizadas);

		} catch (DatosException de)
		{
			logger.warn("procesarConsultaCriterios()", de);
			if (m_auxiliaresOfe == null)
			{
				m_auxiliaresOfe = new AuxiliaresOfe();
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());

		} catch (Exception e)
		{
			logger.error("procesarConsultaCriterios()", e);
			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
			throw e;

		} finally
		{
			// Finaliza el bean.
			try
			{
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			} catch (Exception e)
			{
				logger.fatal("procesarConsultaCriterios() Error al finalizar Fachada", e);
			}
			// Se devuelve iip aunque se haya producido una excepción; el error ya consta en iip.
			return iip;
		}
	}

	private InterfaceInfoProceso procesarAccion() throws Exception
	{
		EJBFachadaOferta ejbFachadaOfe = null;
		try
		{
			// Obtiene el bean de fachada.
			ejbFachadaOfe = getFachadaOfe();

			// Obtiene el HashMap con los datos de la oferta
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			InfoOfe oInfoOfePantalla = (InfoOfe) hDatosPantalla.get("infoOfe");

			
			String tipoOferta = (String) oInfoOfePantalla.get("CAM_OFE_TIP_OFE");
			String ambito = "CAM_OFE_TIP_MOD_SIT_OFE_COB";
			String elemento = isu.getElementoConCaducados("TIPODEOFER", null,
					tipoOferta, ambito);
			if (elemento == null || "".equals(elemento))
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(" No tiene Permisos al proceso para este tipo de oferta ");
				}
				iip.getMapaMsgErrores().addError("ERCAN0227");
				return iip;
			}
			InfoOfe oInfoOfeDatos = ejbFachadaOfe.retrotraerConclusionCobertura(isu, oInfoOfePantalla);
			if (oInfoOfeDatos == null)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("Salida por error en el infoOfe.ERRORES");
				}
				this.sc.setRollbackOnly();

				iip.getMapaMsgErrores().addError("EROFE0005");
				return iip;
			} else if (oInfoOfeDatos.get("ERRORES") != null
					&& ((List) oInfoOfeDatos.get("ERRORES")).size() > 0)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("Salida por error en el infoOfe.ERRORES");
				}
				this.sc.setRollbackOnly();
				// Tratamiento de los errores devueltos.

				if (m_auxiliaresOfe == null)
				{
					m_auxiliaresOfe = new AuxiliaresOfe();
				}
				m_auxiliaresOfe.tratarErroresServidor(this.iip, oInfoOfeDatos);
				return iip;
			}

			// Limpia los objetos manejadores y guarda los nuevos datos que le llegan del Ejb.
			iip.getDatos().clear();
			HashMap hDatos = new HashMap();
			hDatos.put("infoOfe", oInfoOfeDatos);
			iip.addDatos(hDatos);

		} catch (DatosException de)
		{
			this.sc.setRollbackOnly();
			logger.warn("procesarAccion()", de);

			iip.addDatos(new HashMap());
			if (m_auxiliaresOfe == null)
			{
				m_auxiliaresOfe = new AuxiliaresOfe();
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());

		} catch (Exception e)
		{
			this.sc.setRollbackOnly();
			logger.error("procesarAccion()", e);

			iip.addDatos(new HashMap());
			iip.getMapaMsgErrores().addError("EROFE0005");
			throw e;

		} finally
		{
			try
			{
				// Finaliza el bean.
				if (ejbFachadaOfe != null)
				{
					ejbFachadaOfe.remove();
				}
			} catch (Exception efinally)
			{
				logger.fatal("procesarAccion() Error al finalizar fachada ", efinally);
			}
			// Se devuelve iip aunque se haya producido una excepción; el error ya consta en iip.
			return iip;
		}
	}

	/**
	 * Método para identificar si una oferta es retrotraible.
	 *
	 * @param oInfoOfe
	 *            Oferta de la que comprobar si es retrotraible
	 * @return <code>true</code> si es retrotraible, o <code>false</code> si no lo es.
	 */
	private boolean retrotraible(InfoOfe oInfoOfe)
	{
		Fecha fFecSys = null;
		Fecha fFecSitOfe = null;
		boolean bMaxTmpConcluido = false;
		ArrayList alTiposPermitidos = new ArrayList();

		alTiposPermitidos.add("A");
		alTiposPermitidos.add("E");
		alTiposPermitidos.add("M");
		alTiposPermitidos.add("P");
		alTiposPermitidos.add("T");
		alTiposPermitidos.add("X");

		if (oInfoOfe.get("ERRORES") != null && ((List) oInfoOfe.get("ERRORES")).size() > 0)
		{
			// Si venía con errores del servidor, tenemos que volcarlos como errores en pantalla.
			if (logger.isDebugEnabled())
			{
				logger.debug("Salida por error en el infoOfe.ERRORES");
			}
			// Tratamiento de los errores devueltos.

			if (m_auxiliaresOfe == null)
			{
				m_auxiliaresOfe = new AuxiliaresOfe();
			}
			m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfe);
			oInfoOfe.getErrores().clear();
			return false;

		} else if (oInfoOfe.get("CAM_OFE_EST_OFE").equals(
				"2"))
		{
			// Oferta delegada a otra comunidad, no válida.
			if (logger.isDebugEnabled())
			{
				logger.debug("Oferta no valida, esta delegada a otra comunidad");
			}
			iip.getMapaMsgErrores().addError("CAM_OFE_EST_OFE", "EROFE0061");
			return false;

		} else if (oInfoOfe.get("CAM_OFE_EST_OFE").equals(
				"3"))
		{
			// Oferta delegada desde otra comunidad, no válida.
			if (logger.isDebugEnabled())
			{
				logger.debug("Oferta no valida, esta delegada desde otra comunidad");
			}
			iip.getMapaMsgErrores().addError("CAM_OFE_EST_OFE", "EROFE0062");
			return false;

		} else if (!oInfoOfe.get("CAM_OFE_COD_SIT_OFE").equals(
				"06"))
		{
			// Situación de oferta incorrecta, no válida.
			if (logger.isDebugEnabled())
			{
				logger.debug("Situación no valida de la oferta"
						+ oInfoOfe.get("CAM_OFE_COD_SIT_OFE"));
			}
			iip.getMapaMsgErrores().addError("CAM_OFE_COD_SIT_OFE", "EROFE0063");
			return false;

		} else if (!alTiposPermitidos.contains(oInfoOfe.get("CAM_OFE_TIP_OFE")))
		{
			// Tipo de oferta no valido, no válida.
			if (logger.isDebugEnabled())
			{
				logger.debug("Tipo de Oferta no valido"
						+ oInfoOfe.get("CAM_OFE_TIP_OFE"));
			}
			iip.getMapaMsgErrores().addError("CAM_OFE_TIP_OFE", "EROFE0064");
			return false;

		} else
		{
			try
			{
				fFecSys = new Fecha();
				fFecSitOfe = new Fecha((String) oInfoOfe.get("CAM_OFE_FEC_SIT_OFE"));
				Integer iTiempoMax = new Integer(iip.getInterfaceTV().getValor(
						"OFE_TIM_MAX_SIT_CON_COB"));
				bMaxTmpConcluido = ((new Integer(fFecSys.diferenciaDias(fFecSitOfe))
						.compareTo(iTiempoMax)) > 0);
			} catch (Exception fe)
			{
				logger.error("retrotraible() Error al obtener fecha", fe);
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("InofOfe: " + oInfoOfe);
			}
			if (bMaxTmpConcluido)
			{
				// El tiempo máximo para poder revertir una situación de la oferta ha sido superado, no es
				// válida.
				if (logger.isDebugEnabled())
				{
					logger.debug("Tiempo Máximo en Concluida por Cobertura superado");
				}
				iip.getMapaMsgErrores().addError("CAM_OFE_FEC_SIT_OFE", "EROFE0195");
				return false;
			} else
			{
				return true;
			}
		}
	}

	/*
	 * ************************************** BEANS PRIVADOS **************************************
	 */

	/**
	 * Método que devuelve el bean de fachada
	 *
	 * @return el bean de fachada de ofertas
	 * @throws Exception
	 *             Si ocurre cualquier error al obtener la fachada.
	 */
	private EJBFachadaOferta getFachadaOfe() throws Exception
	{
		return FactoriaOferta.getFachadaOferta();
	}
}
