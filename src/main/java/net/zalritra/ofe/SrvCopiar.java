package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionContext;
import javax.transaction.UserTransaction;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.CaosException;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.zalritra.ofe.interfaces.CtesServidorOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

/**
 * @module Oferta
 * @package net.zalritra.ofe 
 */

public class SrvCopiar 
{
    /**
     * Prefix of the InfoOfe keys that hold child-table lists; cambiaEstadoTablasHijas changes only
     * those keys.
     */
    private static final String TABLA_HIJA = "AGR_OFE_";

    /**
     *  Interface InterfaceInfoProceso
     */
    InterfaceInfoProceso iip;

    /**
     *  Interface InterfaceSesionUsuario
     */
    InterfaceSesionUsuario isu;
    
    /**
     * Kept as a field and reassigned on each copy. The finally block of the copy reads it to
     * decide on the rollback.
     */
    UserTransaction tx = null;

    
    AuxiliaresOfe m_auxiliaresOfe = null;  
    
    static Logger logger = Logger.getLogger(SrvCopiar.class.getName());

    /**
     * Constructor de la clase SrvCopiar
     * @param iip InterfaceInfoProceso
     * @param isu InterfaceSesionUsuario
     * @param contexto SessionContext
     */
    public SrvCopiar(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext contexto)
    {
        this.iip = iip;
        this.isu = isu;
    }

    /**
     * Función que se encarga de evaluar qué función se debe ejecutar para resolver una petición
     * Acciones que realiza:
     *<UL>
     *<LI>Evalúa qué función se debe ejecutar para resolver una petición.</LI>
     *<LI>Devuelve un objeto InterfaceInfoProceso</LI>
     *</UL>
     * @return InterfaceInfoProceso
     */
    public InterfaceInfoProceso realizaAccion ()
    {
        try
        {
            String clave= iip.getClave();

            // An unknown key returns null. A null key, or any exception escaping the handlers, is
            // logged and also yields null.
            if (clave.equals("consulta"))
                return procesarConsulta();
            else if (clave.equals("consultaCriterios"))
                return procesarConsultaCriterios();
            else if (clave.equals("COPIAR_OFERTA"))
            	return copiarOferta();
            else
                return null;
        }
        catch(Exception e)
        {
            logger.fatal("realizaAccion()", e);
            return null;
        }
    }

    /**
     * Realiza las tareas necesarias para obtener la información correspondiente a la copia de una oferta
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarConsulta()
    {
        EJBFachadaOferta ejbFachadaOfe = null;
        boolean bPlanVigente = false;
        Fecha fFinVigePlan;
        try
        {
        	ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

            // The first data element must be a HashMap whose "infoOfe" entry holds the offer keys
            // CAM_OFE_COD_AUT, CAM_OFE_ANO_REG and CAM_OFE_NUM_SEC.
            HashMap hDatosPantalla = (HashMap)this.iip.getDatos(0);
            InfoOfe oInfoOfePantalla = (InfoOfe)hDatosPantalla.get("infoOfe");
            
            /*Llamar a getOfertaGestion del EJB*/
            InfoOfe oInfoOfeDatos = ejbFachadaOfe.getOfertaGestion(this.isu, (String)oInfoOfePantalla.get("CAM_OFE_COD_AUT"), (String)oInfoOfePantalla.get("CAM_OFE_ANO_REG"), (String)oInfoOfePantalla.get("CAM_OFE_NUM_SEC"), this.iip.getModulo(), this.iip.getProceso());
            
            fFinVigePlan = null;
            bPlanVigente = true;
            /*Si hay inconsistencias del servidor*/
            if (oInfoOfeDatos.getErrores()!= null && oInfoOfeDatos.getErrores().size()>0)
            {
            	// Created on first use and reused by later calls on this instance.
            	if (m_auxiliaresOfe == null)
            	{
           			m_auxiliaresOfe = new AuxiliaresOfe();
            	}
            	m_auxiliaresOfe.tratarErroresServidor( this.iip, oInfoOfeDatos);
                // Returns early with the server errors already placed in the interface; the
                // finally block still removes the facade.
                return this.iip;
        	}
            /*Si no, obtenemos la plantilla*/
            if (logger.isDebugEnabled()) logger.debug("La Oferta tiene relacionada la plantilla: "+oInfoOfeDatos.get("CAM_OFE_PLA_OFE"));
            if (oInfoOfeDatos.get("CAM_OFE_PLA_OFE")!= null)
            {
            	String sCodPlantilla = (String) oInfoOfeDatos.get("CAM_OFE_PLA_OFE");
            	if (logger.isDebugEnabled()) logger.debug("La Oferta tiene relacionada la plantilla: "+sCodPlantilla);
            	Map mPlantilla = ejbFachadaOfe.getPlantillaOferta(isu, sCodPlantilla);
            	if (logger.isDebugEnabled()) logger.debug("Obtenemos la inf de la plantilla: "+mPlantilla);
            	if (mPlantilla.get("CAM_OFE_FEC_FIN_PLA")!= null)
            	{
            		fFinVigePlan = new Fecha((String) mPlantilla.get("CAM_OFE_FEC_FIN_PLA"));
            		if (logger.isDebugEnabled()) logger.debug("Obtenemos PLA_FECHA_FIN: "+ fFinVigePlan);
            		// A result of -1 from comparing the template end date with today marks the
            		// template as no longer current. A template without an end date, or an offer
            		// without a template, keeps the defaults set above: current, with no end date.
            		if (fFinVigePlan.comparaFechas(new Fecha()) == -1)
            		{
            			if (logger.isDebugEnabled()) logger.debug("La plantilla no esta vigente !!!");
            			bPlanVigente = false;
            		}   
            	}
            }
            if (logger.isDebugEnabled()) logger.debug("************** Control de acceso por tipo de oferta");
            /* ***********************************************
             * Control de acceso por tipo de oferta
             */
            String tipoOferta = (String)
            	oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
            String ambito = "";
           
            ambito = "CAM_OFE_TIP_OFE_COP_OFE";
            String elemento =
            	this.iip.getInterfaceTV().getElementoConCaducados(
						"TIPODEOFER", null, tipoOferta, ambito);
            if (logger.isDebugEnabled()) logger.debug("************** Tipo oferta "+tipoOferta);
            if (logger.isDebugEnabled()) logger.debug("************** Ambito  "+ambito);
            if (logger.isDebugEnabled()) logger.debug("************** Elemento "+elemento);
            // A null or empty element for this offer type in the COP_OFE scope stops the query.
            // The CaosException handler turns it into error EROFE0250 with null data.
            if (elemento == null || "".equals(elemento))
            {
				throw new CaosException("EROFE0250");
            }
            /* ***********************************************
             * Grabar incidencia si la oferta no esta en estado 4, 2 o 3
             */
            if( !"4".equals( oInfoOfeDatos.get( "CAM_OFE_EST_OFE" ) ) &&
                !"2".equals( oInfoOfeDatos.get( "CAM_OFE_EST_OFE" ) ) &&
                !"3".equals( oInfoOfeDatos.get( "CAM_OFE_EST_OFE" ) ) )
            {
                // This is only a warning; the query continues and the offer data is still
                // returned.
                this.iip.getMapaMsgErrores().addError("EROFE0056");
            }
            /*Limpiar los datos de la interface*/
            this.iip.getDatos().clear();
            HashMap hDatos= new HashMap();
            /*Poner los datos de la oferta*/
            oInfoOfeDatos.put("FECFINVIGEPLAN",fFinVigePlan==null?"":fFinVigePlan.getFechaCorta());
            oInfoOfeDatos.put("PLANVIGENTE",(bPlanVigente)?"true":"false");
            hDatos.put("infoOfe", oInfoOfeDatos);
            this.iip.addDatos(hDatos);
            ejbFachadaOfe.remove();
        }
        catch(DatosException de)
        {
            logger.warn("procesarConsulta()", de);
            if (m_auxiliaresOfe == null)
            {
       			m_auxiliaresOfe = new AuxiliaresOfe();
            }
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(this.iip, de.getMensaje());
 
        }
        catch (CaosException exc)
		{
			String error = exc.getMensaje();
			this.iip.getMapaMsgErrores().addError( error );
			this.iip.addDatos(null);        
		}
        catch(Exception e)
        {
            logger.error("procesarConsulta()", e);
			this.iip.getMapaMsgErrores().addError("EROFE0005");
            this.iip.addDatos(null);
        }
        finally
        {
	        try
	        {
	        	if (ejbFachadaOfe != null)
	        		ejbFachadaOfe.remove();
	        }
	        catch (Exception e)
			{
				logger.fatal("procesarConsulta() Error al Finalizar Fachada", e);
			}
	        // Se devuelve siempre la interface, incluso ante errores no controlados
	        return this.iip;
        }
    }

    /**
     * Realiza las tareas necesarias para obtener la información correspondiente a una copia de oferta
     * a partir de una serie de criterios previamente informados.
     * @return InterfaceInfoProceso
     */
    private InterfaceInfoProceso procesarConsultaCriterios()
    {
        EJBFachadaOferta ejbFachadaOfe = null;
        try
        {
        	
            ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

            /*Obtener los datos de pantalla*/
            HashMap hDatosPantalla= (HashMap)iip.getDatos(0);

            /*Verificacion de valores de situacion en los criterios de seleccion*/
            if (hDatosPantalla.get("CAM_OFE_COD_SIT_OFE") == null ||
                ((ArrayList)hDatosPantalla.get("CAM_OFE_COD_SIT_OFE")).size() == 0 )
            {
                // With no situation selected, all codes from 03 to 10 are used as criteria. A
                // non-empty value must be an ArrayList or the cast above fails.
                List arSituaciones = new ArrayList();
                arSituaciones.add("03");
                arSituaciones.add("04");
                arSituaciones.add("05");
                arSituaciones.add("06");
                arSituaciones.add("07");
                arSituaciones.add("08");
                arSituaciones.add("09");
                arSituaciones.add("10");

                hDatosPantalla.put("CAM_OFE_COD_SIT_OFE", arSituaciones);
            }

            /*Verificacion de valores de tipos de oferta en los criterios de seleccion*/
            if (hDatosPantalla.get("CAM_OFE_TIP_OFE") == null ||
                ((ArrayList)hDatosPantalla.get("CAM_OFE_TIP_OFE")).size() == 0 )
            {
                // With no offer type selected, every type in this list is used as a criterion.
                List arTipos = new ArrayList();
                arTipos.add("A");
                arTipos.add("C");
                arTipos.add("E");
                arTipos.add("F");
                arTipos.add("M");
                arTipos.add("O");
                arTipos.add("P");
                arTipos.add("Q");
                arTipos.add("T");
                arTipos.add("X");
                arTipos.add("B");
                arTipos.add("D");
                
                hDatosPantalla.put("CAM_OFE_TIP_OFE", arTipos);
            }

            /*Se añade el criterio de selección de ofertas publicadas*/
            ArrayList listaEstados = new ArrayList();
            listaEstados.add("4"); // cod de estado publicada
            // Overwrites any state sent from the screen, so only offers in state 4 are searched.
            hDatosPantalla.put("CAM_OFE_EST_OFE",listaEstados);

            ArrayList arOfertasLocalizadas =
    			ejbFachadaOfe.getOfertasCriterios(
                    this.isu, hDatosPantalla, this.iip.getModulo(), this.iip.getProceso());

            if (arOfertasLocalizadas!=null)
            {
            	if (logger.isDebugEnabled()) logger.debug(
					">>>>> El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
            }
            else
            {
            	if (logger.isDebugEnabled()) logger.debug(
					">>>>> No existen ofertas que verifiquen los criterios solicitados");
            }
            
            this.iip.getDatos().clear();
            if (arOfertasLocalizadas != null)
                this.iip.getDatos().addAll(arOfertasLocalizadas);
            ejbFachadaOfe.remove();
        }
        catch(DatosException de)
        {
            logger.warn("procesarConsultaCriterios()", de);
            if (m_auxiliaresOfe == null)
            {
       			m_auxiliaresOfe = new AuxiliaresOfe();
            }
            m_auxiliaresOfe.tratarErroresServidorInfraestructura(this.iip, de.getMensaje());
        }
        catch(Exception e)
        {
            logger.error("procesarConsultaCriterios()", e);
            this.iip.addDatos(new HashMap());
			this.iip.getMapaMsgErrores().addError("EROFE0005");
        }
        finally
        {
	        try
	        {
	        	if (ejbFachadaOfe != null)
	        		ejbFachadaOfe.remove();
	        }
	        catch (Exception e)
			{
				logger.fatal("procesarConsultaCriterios() Error al finalizar Fachada", e);
			}
	        // Se devuelve siempre la interface, incluso ante errores no controlados
	        return this.iip;
        }
    }


    /**
     * Realiza las tareas necesarias para realizar la copia de una oferta
     * @return InterfaceInfoProceso
     */
	private InterfaceInfoProceso copiarOferta()
	{
		EJBFachadaOferta ejbFachadaOfe = null;

		try
		{
			/*Buscamos una nueva ejbFachadaOfe*/
			ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
			/*Obtener la oferta de la InterfaceInfoProceso*/
			HashMap hDatosPantalla = (HashMap)this.iip.getDatos(0);
			InfoOfe oInfoOfeOrigen = (InfoOfe)hDatosPantalla.get("infoOfe");

			/*Copia la oferta en otra*/
			InfoOfe ofertaCopia = copiarOferta(ejbFachadaOfe, oInfoOfeOrigen);
			
			/*Copia correcta, devuelve el mapa con la nueva oferta*/
			this.iip.getDatos().clear();
			HashMap hDatos = new HashMap();

			hDatos.put("infoOfe", ofertaCopia);
			this.iip.addDatos(hDatos);
			

	        ejbFachadaOfe.remove();	
		}
		catch (DatosException de)
		{
			logger.warn("copiarOferta()", de);
			if (m_auxiliaresOfe == null)
			{
	   			m_auxiliaresOfe = new AuxiliaresOfe();
			}
			// On a data error an empty map is added before the errors are handled. Other errors
			// add null data together with EROFE0005.
			this.iip.addDatos(new HashMap());
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(this.iip, de.getMensaje());
		}
		catch (Exception e)
		{
			logger.error("copiarOferta()", e);
			if (m_auxiliaresOfe == null)
			{
	   			m_auxiliaresOfe = new AuxiliaresOfe();
			}
			// The exception message goes through the same handler used for data errors before the
			// generic error is added.
			m_auxiliaresOfe.tratarErroresServidorInfraestructura(this.iip, e.getMessage());
			
			this.iip.getMapaMsgErrores().addError("EROFE0005");
			this.iip.addDatos(null);
		}
		finally
		{
	        try
	        {
	        	if (ejbFachadaOfe != null)
	        		ejbFachadaOfe.remove();
	        }
	        catch (Exception e)
			{
				logger.fatal("copiarOferta() Error al finalizar Fachada");
			}			
		}
		

		/*Mostrar la copia de oferta*/		
		return this.iip;		
	}
		


	/**
	 * Copia los datos de una oferta en otra e indica el estado de la misma
	 * @param ejbFachadaOfe Bean de Sesión que implementa la Fachada de Ofertas
	 * @param ofertaOrigen Datos de la oferta a copiar
	 * @return InfoOfe Devuelve una instancia de la oferta copia con los datos obtenidos de la oferta origen
	 * @throws DatosException
	 * @throws Exception
	 */
	private InfoOfe copiarOferta(EJBFachadaOferta ejbFachadaOfe, InfoOfe ofertaOrigen) 
		throws DatosException, Exception
	{
		InfoOfe ofertaCopia = new InfoOfe();		
	    try
		{
			// 1. Añadimos la InterfaceTV.
			ofertaCopia.setInterfaceTV(iip.getInterfaceTV());			 
			/*Volcar datos del objeto infoOfe origen en el infoOfe copia*/
			vuelcaDatosMinimos(ofertaOrigen, ofertaCopia);
			/*Añadir oferta*/
			tx = FactoriaConexiones.getUserTransaction();
            tx.begin();
            
			// The object returned by the facade replaces the local copy, so the remaining data is
			// merged into that object and not into the instance built above.
			ofertaCopia = ejbFachadaOfe.setDatosIniciales(isu, ofertaCopia, "30");
			// The commit comes before vuelcaRestoDatos, so only the minimal data sent to
			// setDatosIniciales is part of the transaction. The remaining fields and child tables
			// are merged into the returned copy in memory afterwards.
			tx.commit();
			vuelcaRestoDatos(ofertaOrigen, ofertaCopia);
		}
		catch (DatosException de)
		{
			logger.warn("copiarOferta (2)", de);
	        throw de;
		}
		catch (Exception e)
		{
			logger.error("copiarOferta (2)");
			throw e;
		}
		finally
	    {
	        // Rolls back only while the transaction is still active, that is when
	        // setDatosIniciales or the commit failed. After a successful commit nothing is undone,
	        // whatever happens in the later steps.
	        if ( null != tx && FactoriaConexiones.transaccionActiva(tx) )
	        {
	            tx.rollback();
	        }
	    }
	    return ofertaCopia;
	}	

	/**
	 * @param ofertaOrigen Datos de la oferta a copiar
	 * @param ofertaCopia Datos de la copia de oferta
	 * @throws FechaException
	 * @throws SicasException
	 */
	private void vuelcaDatosMinimos(InfoOfe ofertaOrigen, InfoOfe ofertaCopia) 
		throws FechaException, SicasException
	{
		try
		{
			/*Tipo de oferta*/
			ofertaCopia.put("CAM_OFE_TIP_OFE", ofertaOrigen.get("CAM_OFE_TIP_OFE"));	
					
			/*Empleador*/
			ofertaCopia.put("CAM_EPR_IDE", ofertaOrigen.get("CAM_EPR_IDE"));

			ofertaCopia.put("CAM_EPL_NUM_SEC", ofertaOrigen.get("CAM_EPL_NUM_SEC"));	
			ofertaCopia.put("CAM_EPL_PRO_COT", ofertaOrigen.get("CAM_EPL_PRO_COT"));	
			ofertaCopia.put("CAM_EPL_REG_COT", ofertaOrigen.get("CAM_EPL_REG_COT"));	
			
			/* El año del registro debe ser el año actual */
			Calendar tmpCal = Calendar.getInstance();
			String tmpAnyoCurso = String.valueOf(tmpCal.get(Calendar.YEAR));
			ofertaCopia.put("CAM_OFE_ANO_REG", tmpAnyoCurso);
			
			/*Plantilla de Oferta, solo si esta vigente*/	
			if ( ofertaOrigen.get("PLANVIGENTE").equals("true") )
			{
			ofertaCopia.put("CAM_OFE_PLA_OFE", ofertaOrigen.get("CAM_OFE_PLA_OFE"));	
			}
			/** Valor por defecto de la situación. */
			ofertaCopia.put("CAM_OFE_COD_SIT_OFE", "01");

			ofertaCopia.put("CAM_OFE_FOR_PRE", ofertaOrigen.get("CAM_OFE_FOR_PRE"));	
			ofertaCopia.put("CAM_OFE_NUM_PUE_OFE", ofertaOrigen.get("CAM_OFE_NUM_PUE_OFE"));	
			ofertaCopia.put("CAM_OFE_COD_OCU_PRI", ofertaOrigen.get("CAM_OFE_COD_OCU_PRI"));
			
			/*Se debe copiar el campo CAM_OFE_NIV_PRO_PRI*/
			ofertaCopia.put("CAM_OFE_NIV_PRO_PRI", ofertaOrigen.get("CAM_OFE_NIV_PRO_PRI"));

			ofertaCopia.put("CAM_OFE_TIP_REL_CON", ofertaOrigen.get("CAM_OFE_TIP_REL_CON"));	
			ofertaCopia.put("CAM_OFE_IND_AUT", ofertaOrigen.get("CAM_OFE_IND_AUT"));	
			ofertaCopia.put("CAM_OFE_IDE_EMP", ofertaOrigen.get("CAM_OFE_IDE_EMP"));
			ofertaCopia.put("CAM_OFE_IDE_EPL", ofertaOrigen.get("CAM_OFE_IDE_EPL"));

			/*Campo oferta.estado = 4=publicada*/
			ofertaCopia.put("CAM_OFE_EST_OFE", "4");
			ofertaCopia.put("CAM_OFE_AMB_UBI",ofertaOrigen.get("CAM_OFE_AMB_UBI"));

			ofertaCopia.put("CAM_OFE_PAI",ofertaOrigen.get("CAM_OFE_PAI"));
			ofertaCopia.put("CAM_OFE_EMP_TRA_TEM",ofertaOrigen.get("CAM_OFE_EMP_TRA_TEM"));
			
			/*Obtener el año de la fecha del servidor */
			String fechaServidor = this.iip.getFechaServidor();
			/*Año*/
			ofertaCopia.put("CAM_OFE_ANO_REG", String.valueOf((new Fecha(fechaServidor)).getAgno()));
			ofertaCopia.put("CAM_OFE_FEC_SIT_OFE", fechaServidor);
			/*Indicar como entidad gestora en la que se realiza el registro,
			la entidad del usuario que ha realizado la copia*/
			ofertaCopia.put("CAM_OFE_ENT_GES_REG", isu.getIdEntidadGestora());
			/*Indicar como entidad gestora en la que se realiza la gestion actual,
			la entidad del usuario que ha realizado la copia*/
			ofertaCopia.put("CAM_OFE_ENT_GES_GES", isu.getIdEntidadGestora());
			/*UAG*/
			ofertaCopia.put("CAM_OFE_UAG_REG", isu.getCodigoUAGEntidadGestora());			
			ofertaCopia.put("CAM_OFE_UAG_GES", isu.getCodigoUAGEntidadGestora());
			//no tiene sentido una UAGP al crear una nueva oferta
			ofertaCopia.put("CAM_OFE_UAG_PRE_OFE_TRA", null);
			ofertaCopia.put("CAM_OFE_TIP_OFE_EUR", ofertaOrigen.get("CAM_OFE_TIP_OFE_EUR"));
			ofertaCopia.put("CAM_OFE_FEC_REG", fechaServidor);
			ofertaCopia.put("CAM_OFE_USU_REG_COD", isu.getIdUsuario());
			ofertaCopia.put("CAM_OFE_USU_GES_COD", isu.getIdUsuario());
			// Null when the system property is not set.
			ofertaCopia.put("CAM_OFE_COD_AUT", 
				System.getProperty(CtesServidorOfe.PROPERTY_COMUNIDAD_SISTEMA));
		}
		catch (FechaException fe)
		{
			logger.error("vuelcaDatosMinimos()",fe);
			throw fe;
		}
		catch (Exception e)
		{
			logger.error( "vuelcaDatosMinimos()", e);
			// Any other failure is rethrown as SicasException carrying the original message.
			throw new SicasException(e.getMessage());
		}		
	}

	/**
	 * @param ofertaOrigen Datos de la oferta a copiar
	 * @param ofertaCopia Datos de la copia de oferta
	 */
	@SuppressWarnings("unchecked")
	private void vuelcaRestoDatos(InfoOfe ofertaOrigen, InfoOfe ofertaCopia)
	{
		try
		{
	        /*Obtener todos los datos de la oferta origen (Salvo los obtenidos previamente) */
			ofertaOrigen.remove("CAM_OFE_TIP_OFE");
			ofertaOrigen.remove("CAM_EPR_IDE");
			ofertaOrigen.remove("CAM_EPL_NUM_SEC");
			ofertaOrigen.remove("CAM_EPL_PRO_COT");
			ofertaOrigen.remove("CAM_EPL_REG_COT");
			ofertaOrigen.remove("CAM_OFE_IDE_OFE_BDA");
			ofertaOrigen.remove("CAM_OFE_COD_AUT");
			ofertaOrigen.remove("CAM_OFE_ANO_REG");
			ofertaOrigen.remove("CAM_OFE_NUM_SEC");
			ofertaOrigen.remove("CAM_OFE_PLA_OFE");
			ofertaOrigen.remove("CAM_OFE_COD_SIT_OFE");
			ofertaOrigen.remove("CAM_OFE_FOR_PRE");
			ofertaOrigen.remove("CAM_OFE_NUM_PUE_OFE");
			ofertaOrigen.remove("CAM_OFE_COD_OCU_PRI");
			ofertaOrigen.remove("CAM_OFE_NIV_PRO_PRI");
			ofertaOrigen.remove("CAM_OFE_TIP_REL_CON");
			ofertaOrigen.remove("CAM_OFE_IND_AUT");
			ofertaOrigen.remove("CAM_OFE_IDE_EMP");
			ofertaOrigen.remove("CAM_OFE_IDE_EPL");
			ofertaOrigen.remove("CAM_OFE_EST_OFE");
			ofertaOrigen.remove("CAM_OFE_AMB_UBI");

			ofertaOrigen.remove("CAM_OFE_PAI");
			ofertaOrigen.remove("CAM_OFE_EMP_TRA_TEM");

			
			ofertaOrigen.remove("CAM_OFE_ANO_REG");
			ofertaOrigen.remove("CAM_OFE_FEC_SIT_OFE");
			ofertaOrigen.remove("CAM_OFE_ENT_GES_REG");
			ofertaOrigen.remove("CAM_OFE_ENT_GES_GES");
			ofertaOrigen.remove("CAM_OFE_UAG_REG");
			ofertaOrigen.remove("CAM_OFE_UAG_GES");
			ofertaOrigen.remove("CAM_OFE_UAG_PRE_OFE_TRA");
			ofertaOrigen.remove("CAM_OFE_FEC_REG");
			ofertaOrigen.remove("CAM_OFE_USU_REG_COD");	       
			ofertaOrigen.remove("CAM_OFE_USU_GES_COD");
			
			ofertaOrigen.remove("CAM_PK_AGR_OFE_DAT_DIR_SEL");
			ofertaOrigen.remove("CAM_OFE_TIP_VIA_PUB");
			ofertaOrigen.remove("CAM_OFE_NOM_VIA_PUB");
			ofertaOrigen.remove("CAM_OFE_NUM_VIA_PUB");
			ofertaOrigen.remove("CAM_OFE_BIS_DUP");
			ofertaOrigen.remove("CAM_OFE_ESC_SEL");
			ofertaOrigen.remove("CAM_OFE_PIS_SEL");
			ofertaOrigen.remove("CAM_OFE_LNP");
			ofertaOrigen.remove("CAM_OFE_PRO_SEL");
			ofertaOrigen.remove("CAM_OFE_MUN");
			ofertaOrigen.remove("CAM_OFE_COD_POS");
			ofertaOrigen.remove("CAM_OFE_LOC");
			/*Tablas hijas que no se copian*/ 
			ofertaOrigen.remove("AGR_OFE_DAT_GES_COM");
			ofertaOrigen.remove("AGR_OFE_DAT_DIF_AUT");
			ofertaOrigen.remove("AGR_OFE_DAT_DIF_EST");
			ofertaOrigen.remove("AGR_OFE_HIS_SIT_OFE");
			  
	        /* Inicializar los campos de duplicadas */
			ofertaOrigen.remove("AGR_OFE_HIS_DUP_OFE");
			ofertaOrigen.remove("AGR_OFE_LIS_OFE_DUP");
			ofertaOrigen.remove("INDICADORES_NIVEL");
			ofertaOrigen.remove("CAM_OFE_IND_PBA");
			ofertaOrigen.remove("CAM_OFE_MOT_CON");			        
			ofertaOrigen.remove("CAM_OFE_NUM_PUE_AMP");
			ofertaOrigen.remove("CAM_OFE_FEC_AMP");
			ofertaOrigen.remove("CAM_OFE_NUM_PUE_ANU");
			ofertaOrigen.remove("CAM_OFE_FEC_ANU");

			ofertaOrigen.remove("CAM_OFE_ACU_PUE_AMP_AUT");
			ofertaOrigen.remove("CAM_OFE_NUM_PUE_AMP_AUT");
			ofertaOrigen.remove("CAM_OFE_NUM_PUE_AMP_AUT_ACE");

			ofertaOrigen.remove("CAM_OFE_NUM_PUE_CUB");
			ofertaOrigen.remove("CAM_OFE_NUM_CAN_CON");
			ofertaOrigen.remove("CAM_OFE_NUM_PUE_AMP_RCC");

			ofertaOrigen.remove("CAM_OFE_NUM_PUE_GES");
			ofertaOrigen.remove("CAM_OFE_NUM_PUE_TRF");

			ofertaOrigen.remove("CAM_OFE_NUM_CVS_PUE");
			ofertaOrigen.remove("CAM_OFE_NUM_CVS_PUE_AUT");
			
			ofertaOrigen.remove("CAM_OFE_IND_MOD_GES_NUM_CVS");
			
	        /* remover las siguientes: */
			ofertaOrigen.remove("CAM_OFE_COD_ENT_GES_GES");
			ofertaOrigen.remove("CAM_OFE_COD_ENT_GES_REG");
			ofertaOrigen.remove("CAM_OFE_FEC_CTR_ENV_CV_BLO");
			ofertaOrigen.remove("CAM_OFE_DER_GES_CAN");
			ofertaOrigen.remove("CAM_OFE_IDE_EUR");
				
			// Una vez eliminados los referentes de los datos de la oferta original, insertar estos en la oferta copia
			ofertaCopia.putAll(ofertaOrigen);
			
			// Cambiar el estado de las tablas hijas
			cambiaEstadoTablasHijas(ofertaCopia);					
		}
		catch(Exception e)
		{
			// Errors while merging are only logged. The copy is still returned with whatever was
			// merged, and the transaction is already committed.
			logger.error("vuelcaRestoDatos()",e);
		}
	}


	/**
	 * @param ofertaCopia
	 */
	@SuppressWarnings("unchecked")
	private void cambiaEstadoTablasHijas(InfoOfe ofertaCopia)
	{
	    try
		{
			// Buscar las tablas hijas e iterar los registros cambiando el estado	    	    
			Iterator it = ofertaCopia.keySet().iterator();
			while ( it.hasNext() )
			{
				String strClave = (String) it.next();
				
				// Only keys with the AGR_OFE_ prefix whose value is a List are treated as child
				// tables. Each element must be a HashMap; otherwise the cast fails and the loop
				// stops there, leaving the tables already visited changed.
				if ( strClave.startsWith(TABLA_HIJA) && ofertaCopia.get(strClave) instanceof List )
				{
					List tablaHija = (List) ofertaCopia.get(strClave);					
					for (int i = 0; i < tablaHija.size(); i++)
					{
			    		HashMap registro = (HashMap) tablaHija.get(i);
			    		// Every copied child record gets state "3". The tables listed below also
			    		// have their key field cleared, so the record does not keep the value it
			    		// had in the source offer.
			    		registro.put("CAM_ESTADO", "3");
			    		if ( "AGR_OFE_DAT_DIR_SEL".equals(strClave) )
			    		{
			    			registro.put("CAM_PK_AGR_OFE_DAT_DIR_SEL", null);
			    		}
					    else if ( "AGR_OFE_DAT_UBI_ITI".equals(strClave) )
					    {
					    	registro.put("CAM_PK_AGR_OFE_DAT_UBI_ITI", null);
					    }
					    else if ( "AGR_OFE_DAT_ESP_FOR_FO".equals(strClave) )
					    {
					    	registro.put("CAM_OFE_NUM_SEC_ESP_FOR", null);
					    }
					    else if ( "AGR_OFE_DAT_FOR_REQ".equals(strClave) )
					    {
					    	registro.put("CAM_PK_AGR_OFE_DAT_FOR_REQ", null);
					    }
					    else if ( "AGR_OFE_DAT_OCU_ALT".equals(strClave) )
					    {
					    	registro.put("CAM_PK_AGR_OFE_DAT_OCU_ALT", null);
					    }					    
					}
				}
			}
		}
		catch(Exception e)
		{
			// Failures here are only logged, and vuelcaRestoDatos carries on normally.
			logger.error("cambiaEstadoTablasHijas()",e);
		}	    
	}
}
