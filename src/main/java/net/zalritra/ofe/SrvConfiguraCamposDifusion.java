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
import net.intermediacion.clases.fecha.FechaException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

public class SrvConfiguraCamposDifusion implements InterfaceAcciones {

	InterfaceInfoProceso iip;

	InterfaceSesionUsuario isu;

	SessionContext sc = null;
	
	// Auxiliares 
	AuxiliaresOfe m_auxiliaresOfe = null;
	
	//Declaración Logger
	static Logger logger = Logger.getLogger(SrvConfiguraCamposDifusion.class.getName());

	/**
	 * Constructor
	 */
	public SrvConfiguraCamposDifusion(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
		if (logger.isDebugEnabled()) { logger.debug("Constructor SrvGestionDifusionAutonomica"); }
		this.iip = iip;
		this.isu = isu;
		this.sc = sc;
	}

	/**
	 * Realiza la accion seleccionada
	 * 
	 * @return
	 */
	public InterfaceInfoProceso realizaAccion() {
		try {

			if (logger.isDebugEnabled()) { logger.debug("<realizaAccion()"); }

			String clave = iip.getClave();

			// A null clave throws here and ends in error EROFE0005; an unknown clave returns iip
			// unchanged.
			if (clave.equals("consultaCriterios")) {
				return procesarConsultaCriterios();
			} else if (clave.equals("ALTA_CAMPO_DIFUSION")) {
				return procesarAnadir();
			} else if (clave.equals("BAJA_CAMPO_DIFUSION")) {
				return procesarBorrar();
			} else if (clave.equals("MODIFICACION_CAMPO_DIFUSION")) {
				return procesarModificar();
			} else if (clave.equals("FECHA_FIN_DIFUSION_MAX")) {
				return procesarFechaFinDifusionMaxTipoYCampo();
			}
		} catch (Exception e) {
			logger.fatal("realizaAccion()", e);
			iip.getMapaMsgErrores().addError("EROFE0005");
		}

		return iip;
	}
	
	/**
	 * Consulta todos los criterios
	 * 
	 * @return
	 * @throws Exception
	 */
	private InterfaceInfoProceso procesarConsultaCriterios() throws Exception {

		EJBFachadaOferta ejbFachadaOfe = null;
		if (logger.isDebugEnabled()) { logger.debug("<procesarConsultaCriterios()"); }
		try {
			
		    ejbFachadaOfe = FactoriaOferta.getFachadaOferta();			
		    // Recuperamos el hashmap
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			if (logger.isDebugEnabled()) { logger.debug("Llamando al ejb de Fachada...."); }
            // Llamamos al ejb Fachada
			ArrayList camposDifusion = obtenerCamposDifusion(hDatosPantalla,ejbFachadaOfe);

			if (camposDifusion!=null) {
				if (logger.isDebugEnabled()) { logger.debug("El numero de ofertas localizadas es: " + camposDifusion.size());	}
			} else {
				if (logger.isDebugEnabled()) { logger.debug("No existen ofertas que verifiquen los criterios solicitados");}
			}

			// Rellenamos el IIP  
			rellenarIipCamposDifusion(camposDifusion);
			if (logger.isDebugEnabled()) { logger.debug("Salida de procesarConsultaCriterios"); }

		} catch (DatosException de) {
			logger.warn("procesarConsultaCriterios()",de);
			// Tratamos los errores del servidor de infraestructura
			if (m_auxiliaresOfe == null){
				m_auxiliaresOfe = new AuxiliaresOfe();	
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip,de.getMessage());
						
		} catch (Exception e) {
		    logger.error("procesarConsultaCriterios()", e);
		    iip.getMapaMsgErrores().addError("EROFE0005");
		    iip.addDatos(new HashMap());
			throw e;

		} finally {
			// If getFachadaOferta failed, ejbFachadaOfe is still null here. The resulting
			// NullPointerException is caught and logged, so the finally still returns iip. That
			// return also discards the Exception rethrown by the catch above, so the failure
			// reaches the caller as the EROFE0005 the catch has added to the iip.
			try {
				ejbFachadaOfe.remove();
			} catch (Exception e) {
				logger.fatal("Error al eliminar la fachada ",e);
			}
			// Se devuelve siempre el IIP, incluso si se ha producido una excepción
			return iip;
		}
	}
	
	/**
	 * Añadir un campo-tipo difusión para un filtro dado
	 * 
	 * @return
	 * @throws Exception
	 */
	private InterfaceInfoProceso procesarAnadir() throws Exception {

		EJBFachadaOferta ejbFachadaOfe = null;
		if (logger.isDebugEnabled()) { logger.debug("<procesarAnadir()"); }
		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
	        // Recuperamos el hashmap
			HashMap hDatosPantalla = (HashMap) iip.getDatos(0);
			List camposDifusion = new ArrayList();

			if (logger.isDebugEnabled()) { logger.debug("LA TABLA: "+ hDatosPantalla.get("AGR_OFE_REL_TIP_DIF_CAM")); 
				logger.debug("LOS FILTROS: "+ hDatosPantalla.get("CAM_OFE_TIP_DIF_FIL"));
				logger.debug("Llamando al ejb de Fachada...."); 
			}
					
			camposDifusion = ejbFachadaOfe.modificarConfiguracionCamposDifusion(isu, 
					(List)hDatosPantalla.get("AGR_OFE_REL_TIP_DIF_CAM"),(List)hDatosPantalla.get("CAM_OFE_TIP_DIF_FIL"));

			if (logger.isDebugEnabled()) { 
				logger.debug("El método añadir devuelve lo siguiente: " + camposDifusion);
		    }
			
			// A null or empty result is turned into a generic Exception so the catch below marks
			// the transaction for rollback.
			if(camposDifusion==null || camposDifusion.isEmpty())
			{
				throw new Exception();
			}
			
			rellenarIipCamposDifusion(camposDifusion);

			if (logger.isDebugEnabled()) { logger.debug("Salida de procesarAnadir"); }
			
		} catch (DatosException de) {
			// Only the modifying actions mark rollback; the two queries leave the transaction
			// untouched.
			sc.setRollbackOnly();
			logger.warn("procesarAnadir()",de);
			// Tratamos los errores del servidor de infraestructura
			if (m_auxiliaresOfe == null){
				m_auxiliaresOfe = new AuxiliaresOfe();	
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip,de.getMensaje());					
			iip.addDatos(new HashMap());

		} catch (Exception e) {
		    sc.setRollbackOnly();
		    logger.error("procesarAnadir()", e);
		    iip.getMapaMsgErrores().addError("EROFE0005");
		    iip.addDatos(new HashMap());
			throw e;
		} finally {
			try {
				ejbFachadaOfe.remove();
			} catch (Exception efinally) {
				logger.fatal("error al finalizar Fachada ", efinally);
			}
			// Returning from finally discards the exception rethrown by the catch above, so it
			// never reaches realizaAccion. The caller sees the iip, with rollback already marked,
			// the error EROFE0005 and an empty map added.
			return iip;
		}
	}
	
	/**
	 * Modificar la configuración de un filtro dado
	 * 
	 * @return
	 * @throws Exception
	 */
	private InterfaceInfoProceso procesarModificar() throws Exception {

		EJBFachadaOferta ejbFachadaOfe = null;
		if (logger.isDebugEnabled()) { logger.debug("<procesarModificar()");	}
		try {
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
	        // Recuperamos el hashmap
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			if (logger.isDebugEnabled()) { logger.debug("Llamando al ejb de Fachada...."); }
			List camposDifusion = null;
			camposDifusion = ejbFachadaOfe.modificarConfiguracionCamposDifusion(isu, 
					(List)hDatosPantalla.get("AGR_OFE_REL_TIP_DIF_CAM"),(List)hDatosPantalla.get("CAM_OFE_TIP_DIF_FIL"));

			if(camposDifusion==null || camposDifusion.isEmpty())
			{
				throw new Exception();
			}

			rellenarIipCamposDifusion(camposDifusion);
			if (logger.isDebugEnabled()) { logger.debug("Salida de procesarAnadir"); }
			
		} catch (DatosException de) {
			sc.setRollbackOnly();
			logger.warn("procesarModificar()", de);
			// Tratamos los errores del servidor de infraestructura
			if (m_auxiliaresOfe == null){
				m_auxiliaresOfe = new AuxiliaresOfe();	
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip,de.getMensaje());					
			iip.addDatos(new HashMap());

		} catch (Exception e) {
		    sc.setRollbackOnly();
		    logger.error("procesarModificar()", e);
		    iip.getMapaMsgErrores().addError("EROFE0005");
		    iip.addDatos(new HashMap());
			throw e;
		} finally {
			try {
				ejbFachadaOfe.remove();
			} catch (Exception efinally) {
				logger.fatal("Error al finalizar la Fachada", efinally);
			}
			// As in procesarAnadir, this return swallows the rethrown exception; the iip carries
			// EROFE0005.
			return iip;
		}
	}
	
	/**
	 * Borra la Configuración de un criterio
	 * 
	 * @return
	 * @throws Exception
	 */
	private InterfaceInfoProceso procesarBorrar() throws Exception {

		EJBFachadaOferta ejbFachadaOfe = null;
		if (logger.isDebugEnabled()) { logger.debug("<procesarBorrar()"); }
		try {
			
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			// Recuperamos el hashmap
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
			
		   	if (logger.isDebugEnabled()) { logger.debug("Llamando al ejb de Fachada...."); }
			List camposDifusion = null;
			
			// si se puede borrar
			if (borrarPosible((HashMap)hDatosPantalla.get("ElementoABorrar"),ejbFachadaOfe)) {
				if (logger.isDebugEnabled()) { logger.debug("*********************************"); 
				logger.debug("es posible Borrar la Relación");
				logger.debug("*********************************"); }
				camposDifusion = ejbFachadaOfe.modificarConfiguracionCamposDifusion(isu, 
					(List)hDatosPantalla.get("AGR_OFE_REL_TIP_DIF_CAM"),(List)hDatosPantalla.get("CAM_OFE_TIP_DIF_FIL"));

				// Rellenamos el IIP  
				rellenarIipCamposDifusion(camposDifusion);
				if (logger.isDebugEnabled()) { logger.debug("Salida de procesarBorrar"); }
			} else {	
				if (logger.isDebugEnabled()) { logger.debug("*********************************"); 
				logger.debug("No es posible Borrar la Relación");
				logger.debug("*********************************"); }
				iip.addDatos(new HashMap());
				iip.getMapaMsgErrores().addError("","EROFE0141"); // el campo y el tipo de difusión están en uso
			}

			
		} catch (DatosException de) {
			sc.setRollbackOnly();
			logger.warn("procesarBorrar()",de);
			// Tratamos los errores del servidor de infraestructura
			if (m_auxiliaresOfe == null){
				m_auxiliaresOfe = new AuxiliaresOfe();	
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip,de.getMensaje());					
			iip.addDatos(new HashMap());
		} catch (Exception e) {
		    sc.setRollbackOnly();
		    logger.error("procesarBorrar()", e);
		    iip.getMapaMsgErrores().addError("EROFE0005");
		    iip.addDatos(new HashMap());
			throw e;
		} finally {
			try {
				ejbFachadaOfe.remove();
			} catch (Exception efinally) {
				logger.fatal("Error al finalizar la fachada ", efinally);
			}
			// As in procesarAnadir, this return swallows the rethrown exception; the iip carries
			// EROFE0005.
			return iip;
		}
	}
	
	/**
	 * Devuelve la fecha máxima de fin de difusión para el tipo de difusión y campo  
	 * 
	 * @return
	 * @throws Exception
	 */
	private InterfaceInfoProceso procesarFechaFinDifusionMaxTipoYCampo() throws Exception {

		EJBFachadaOferta ejbFachadaOfe = null;
		if (logger.isDebugEnabled()) { logger.debug("<procesarFechaFinDifusionMaxTipoYCampo()"); }
		try {
			
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();		
			// Recuperamos el hashmap
			HashMap hDatosPantalla = (HashMap)iip.getDatos(0);		
		   	Fecha fecha = getFechaFinDifusionMaxTipoYCampo(hDatosPantalla,ejbFachadaOfe);

			if (logger.isDebugEnabled()) { logger.debug("Llamando al ejb de Fachada...."); 
			logger.debug("**********************:  " + fecha);
			logger.debug("la fecha recuperada es:  " + fecha);
			logger.debug("**********************:  "+ fecha);
			logger.debug("**********************:  " + fecha); }
			
			String fechaAux = null;
			if (fecha!=null)
				fechaAux = fecha.getFechaCorta();
			
			// Rellenamos el IIP  
			rellenarIipFechaMaxDif(fechaAux);

			
			if (logger.isDebugEnabled()) { logger.debug("Salida de procesarFechaFinDifusionMaxTipoYCampo"); }

		} catch (DatosException de) {
			logger.warn("procesarFechaFinDifusionMaxTipoYCampo()",de);
			// Tratamos los errores del servidor de infraestructura
			if (m_auxiliaresOfe == null){
				m_auxiliaresOfe = new AuxiliaresOfe();	
			}
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip,de.getMensaje());					
			iip.addDatos(new HashMap());
		} catch (Exception e) {
		    logger.error("procesarFechaFinDifusionMaxTipoYCampo()", e);
		    iip.getMapaMsgErrores().addError("EROFE0005");
		    iip.addDatos(new HashMap());
			throw e;
		} finally {
			try {
				ejbFachadaOfe.remove();
			} catch (Exception efinally) {
				logger.fatal("Error al finalizar la fachada ", efinally);
			}
			// As in procesarAnadir, this return swallows the rethrown exception; the iip carries
			// EROFE0005.
			return iip;
		}
	}
	
	private ArrayList obtenerCamposDifusion(HashMap hDatosPantalla, EJBFachadaOferta ejbFachadaOfe)
	throws DatosException,Exception {

		return ejbFachadaOfe.getRelacionTipoDifusionCampo(isu, 
			(ArrayList)hDatosPantalla.get("CAM_OFE_TIP_DIF_FIL"));

	}
	
	/**
	 * Indica si es posible borrar un campo-tipo difusión dado, es decir, si no está en uso
	 * 
	 * @return
	 * @throws Exception
	 */
	private boolean borrarPosible(HashMap registro, EJBFachadaOferta ejbFachadaOfe)
	throws Exception {

		return !ejbFachadaOfe.isCampoDifusionUtilizado(isu, 
			(String)registro.get("CAM_OFE_CAM_TEX_DIF"),
			(String)registro.get("CAM_OFE_TIP_DIF_TEX_DIF"),
			(String)registro.get("CAM_OFE_FEC_INI_VIG_TEX_DIF"),
			(String)registro.get("CAM_OFE_FEC_FIN_VIG_TEX_DIF"));

	}
	
	
	private Fecha getFechaFinDifusionMaxTipoYCampo(HashMap hDatosPantalla, EJBFachadaOferta ejbFachadaOfe)
	throws DatosException,Exception {

		return ejbFachadaOfe.getMaximaFechaFinDifusion(isu, 
				(String)hDatosPantalla.get("CAM_OFE_CAM_TEX_DIF"),
				(String)hDatosPantalla.get("CAM_OFE_TIP_DIF_TEX_DIF"));

	}
	
	/**
	 * Rellenar Datos  con funciones de utilidades
	 */
	
	private void rellenarIipFechaMaxDif(String fecha){

		try {
			// A null fecha is still added, leaving one null element as the answer when no maximum
			// date exists.
			iip.getDatos().clear();
			iip.getDatos().add(fecha);
			
		}
		catch (Exception e) {

			logger.error("rellenarIipFechaMaxDif()", e);
		}

	}
	
	
	/**
	 * Rellenar Datos  con funciones de utilidades
	 */
	
	private void rellenarIipCamposDifusion(List camposDifusion){

		try {

			if (logger.isDebugEnabled()) { logger.debug("<rellenarIipCamposDifusion(List camposDifusion)"); }
			
			// Clearing first replaces everything the data list held with the results, so the iip
			// carries only what the facade returned.
			iip.getDatos().clear();
			iip.getDatos().addAll(camposDifusion);
			
			if (logger.isDebugEnabled()) { logger.debug("<rellenarIipCamposDifusion(List camposDifusion)"); }
		}
		catch (Exception e) {
			logger.error("rellenarIipCamposDifusion()", e);
		}
	}
	
	public boolean seSolapaVigenciaCampoTipoDifusion(String campo,String tipoDifusion,
			String fechaInicio, String fechaFin, String accion, ArrayList camposTiposDifusion) throws FechaException{
		try {
			// A null list means there is nothing to clash with.
			if (camposTiposDifusion == null) return false;
	        String campoTipoDifusionActual,fechaInicioAux,fechaFinAux;	        
	        for (int i=0;i<camposTiposDifusion.size();i++){	        	
				campoTipoDifusionActual = (String)((HashMap)camposTiposDifusion.get(i)).get("CAM_OFE_CAM_TEX_DIF")+
										(String)((HashMap)camposTiposDifusion.get(i)).get("CAM_OFE_TIP_DIF_TEX_DIF");
				fechaInicioAux = (String)((HashMap)camposTiposDifusion.get(i)).get("CAM_OFE_FEC_INI_VIG_TEX_DIF");
				fechaFinAux = (String)((HashMap)camposTiposDifusion.get(i)).get("CAM_OFE_FEC_FIN_VIG_TEX_DIF");
				// A row matches when its field and diffusion type, joined as one string, equal
				// campo+tipoDifusion. Only matching rows have their dates compared.
				if (campoTipoDifusionActual!= null && campoTipoDifusionActual.equals(campo+tipoDifusion)){ 
					if (seSolapanFechasVigencia(fechaInicio,fechaFin,fechaInicioAux,fechaFinAux,accion))
						return true;
				}
			}
			return false;
		} catch (FechaException fe ){
			logger.error("seSolapaVigenciaCampoTipoDifusion()",fe);
			throw fe;
		} catch (Exception e){
			logger.error("seSolapaVigenciaCampoTipoDifusion()",e);
			return false;
		}
		
	}

	

	private boolean seSolapanFechasVigencia(String fechaInicio, String fechaFin, String fechaInicioAux,
			String fechaFinAux, String accion) throws FechaException {
		
		Fecha f1 = null;
		Fecha f2 = null;
		Fecha f3 = null;
		Fecha f4 = null;
		
		boolean seSolapan=false;
		
		// Action 2 with the same start date as the stored row is treated as editing that same
		// period, so it never counts as an overlap. A null or non-numeric accion throws
		// NumberFormatException, and a null fechaInicio throws NullPointerException.
		// seSolapaVigenciaCampoTipoDifusion turns both into false.
		if (Integer.parseInt(accion)== 2 && fechaInicio.equals(fechaInicioAux)){
			if (logger.isDebugEnabled())logger.debug("Estamos en el caso especial de modificación");
			return false;			
		}
		
		if (fechaInicio != null && fechaFin != null && fechaInicioAux != null && fechaFinAux != null){	
			try {
				f1 = new Fecha(fechaInicio);
				f2 = new Fecha(fechaFin);
				f3 = new Fecha(fechaInicioAux);
				f4 = new Fecha(fechaFinAux);
			}catch (FechaException fe){
				logger.error("seSolapanFechasVigencia (todas informadas)",fe);
				throw fe;
			}
			// With all four dates present, the periods overlap when the stored start or the stored
			// end falls within the new period, or the new start falls within the stored period,
			// according to fechaEnIntervalo.
			if (f3.fechaEnIntervalo(f1,f2))
				seSolapan = true;
			if (f4.fechaEnIntervalo(f1,f2))
				seSolapan = true;
			if (f1.fechaEnIntervalo(f3,f4))
				seSolapan = true;
		}
		// en este bloque miraremos si produce solapamiento
		if (fechaFinAux== null && fechaFin == null)
			return true;
		
		if (fechaInicio != null && (fechaFinAux== null || fechaFin == null) && fechaInicioAux != null){
			try {
				f1 = new Fecha(fechaInicio);
				f2 = new Fecha(fechaFin);
				f3 = new Fecha(fechaInicioAux);
				f4 = new Fecha(fechaFinAux);
			}catch (FechaException fe){
				logger.error("seSolapanFechasVigencia (alguna fecha fin sin informar",fe);
				throw fe;
			}	
			// The stored period is open-ended: it overlaps when comparaFechas of the new end
			// against the stored start is zero or positive.
			if (fechaFinAux== null){
				if (f2.comparaFechas(f3) >= 0)
					return true;
			}
			// The new period is open-ended: the same test is applied to the stored end against the
			// new start.
			if (fechaFin == null)	{
				if (f4.comparaFechas(f1) >= 0)
					return true;
			}
		}
		// seSolapan only carries the result of the all-dates-present check; every other path returns
		// directly.
		return seSolapan;
	}
	
}
