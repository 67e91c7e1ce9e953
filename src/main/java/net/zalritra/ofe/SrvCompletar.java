package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.CaosException;
import net.intermediacion.clases.DatosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.zalritra.reglas.ofe.AuxiliaresOfe;

import org.apache.log4j.Logger;

/**
 * Esta clase consulta los datos de una oferta en el o los entornos remotos. 
 *
 */
public class SrvCompletar implements InterfaceAcciones {
  InterfaceInfoProceso iip;
  InterfaceSesionUsuario isu;
  /**
   * This is created on first error and reused for the life of this instance.
   */
  AuxiliaresOfe m_auxiliaresOfe = null;
    static Logger logger = Logger.getLogger(SrvCompletar.class.getName());


    /**
     * Constructor de <CODE>SrvCompletar</CODE>.
     * 
     * La clase <CODE>SrvCompletar</CODE> implementa el interfaz <CODE>InterfaceAcciones</CODE>.
     * @param iip Objeto <CODE>InterfazInfoProceso</CODE> con información para el tratamiento del proceso.
     * @param isu <CODE>InterfaceSesionUsuario</CODE> con la sesion del usuario.
     * @param sc <CODE>SessionContext</CODE> con informacion del contexto de la sesion.
     */
    public SrvCompletar(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext sc) {
        this.iip = iip;
        this.isu = isu;
    }

    /**
     * La interface <CODE>InterfaceAcciones</CODE> define los metodos que deben implementar aquellas clases encargadas de
     * implementar alguna Acción o proceso, que realice, por ejemplo, acceso a BD, transformación de datos,...
     * 
     * <br>
     * El método realizaAccion realiza un Servicio (o conjunto) definido dentro del contexto de la clase que lo utilice. Devuelve el
     * <CODE>InterfaceInfoProceso</CODE> con las modificaciones oportunas en el contenido.
     * 
     * @return Objeto <CODE>InterfaceInfoProceso</CODE> con los resultados.
     */
    public InterfaceInfoProceso realizaAccion() {
        try {
            // Obtenemos la clave indicativo de la acción a realizar
            String clave = iip.getClave();

            // Segun el indicativo ejecutamos el proceso correspondiente
            if (clave.equals("consulta")) return procesarConsulta();
            else if (clave.equals("consultaCriterios")) return procesarConsultaCriterios();
        }
        catch (Exception e) {
            logger.error("Error en realizaAccion() ", e);
        }
        
        // An unknown key, or an exception such as a null key, leaves iip returned unchanged apart
        // from any error messages already added.
        return this.iip;
    }

    /**
     * Devuelve todos los datos de una oferta.
     * 
     * 
     * @return iip  InterfaceInfoProceso con la información tratada por la clase correspondiente.
     * @throws Exception
     * @throws CaosException
     */
    protected InterfaceInfoProceso procesarConsulta() throws Exception,CaosException {
      EJBFachadaOferta ejbFachadaOfe = null;
      ArrayList listaEstados = new ArrayList();

        try {
            // obtener referencia a la fachada remota de ofertas
            ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
            InfoOfe oInfoOfeDatos;
            // paso1: obtener datos clave, nº pas, nº sec
            HashMap hDatosPantalla = (HashMap)iip.getDatos(0);            
            // Index 0 must hold a map whose "infoOfe" entry carries CAM_OFE_COD_AUT,
            // CAM_OFE_ANO_REG and CAM_OFE_NUM_SEC. If any part is missing, the failure surfaces as
            // EROFE0056.
            InfoOfe oInfoOfePantalla = (InfoOfe)hDatosPantalla.get("infoOfe");
            
            //paso 2: obtener estados permitidos
            listaEstados.add("2");
            listaEstados.add("3");
            listaEstados.add("4");
            
            // paso3: lanzar consulta
            oInfoOfeDatos = ejbFachadaOfe.getOfertaGestion(isu,
                    (String)oInfoOfePantalla.get("CAM_OFE_COD_AUT"),
                    (String)oInfoOfePantalla.get("CAM_OFE_ANO_REG"),
                    (String)oInfoOfePantalla.get("CAM_OFE_NUM_SEC"),
                    iip.getModulo(),iip.getProceso());
            
            // paso4: Comprobamos oferta y artículos se encuentran en entornos remotos para obtener su código de retorno
            oInfoOfeDatos= (new AuxiliaresOfe()).consultaEprRemotAmbCodiRetorn(iip, isu, oInfoOfeDatos);
            
            //paso 5: si tuvo errores composición
            if((oInfoOfeDatos.get("ERRORES") != null) && (((List) oInfoOfeDatos.get("ERRORES")).size()>0)) {
               if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
                  m_auxiliaresOfe.tratarErroresServidor(iip, oInfoOfeDatos);
               // This returns early without clearing iip data, so the screen map stays at index 0
               // alongside whatever errors tratarErroresServidor added.
               return iip;
            }
            
            //COMPROBAR SITUACION
            Object situ = oInfoOfeDatos.get("CAM_OFE_COD_SIT_OFE");
            // A null situation makes this call throw, so that offer is reported as EROFE0056
            // rather than EROFE0063. Only situation "01" gets past this check.
            if (!situ.equals("01")){
          		iip.getMapaMsgErrores().addError("CAM_OFE_COD_SIT_OFE","EROFE0063");
          		return iip;
            }
            
            //Control de acceso 
            if (logger.isDebugEnabled()) logger.debug("************** Control de acceso por tipo de oferta");
            String tipoOferta = (String) oInfoOfeDatos.get("CAM_OFE_TIP_OFE");
            String ambito = "";
            ambito = "CAM_OFE_TIP_OFE_COM_OFE";
            String elemento = iip.getInterfaceTV().getElementoConCaducados("TIPODEOFER",null,tipoOferta,ambito);
            if (logger.isDebugEnabled()) logger.debug("************** Tipo oferta " + tipoOferta);
            if (logger.isDebugEnabled()) logger.debug("************** Ambito  " + ambito);            
            if (logger.isDebugEnabled()) logger.debug("************** Elemento " + elemento);
            // A null or empty element means the offer type is not permitted for this scope. The
            // CaosException is caught below and turned into error EROFE0250.
            if ((elemento == null) || ("".equals(elemento))) {
               throw new CaosException("EROFE0250");
            }
            
            // paso4: Añadir datos en iip y devolverlo
            ((ArrayList) iip.getDatos()).clear();
            HashMap hDatos = new HashMap();
            hDatos.put("infoOfe", oInfoOfeDatos);
            iip.addDatos(hDatos);

            ejbFachadaOfe.remove();

            return iip;

        }
        catch (DatosException de) {
            logger.warn(" procesarConsulta() ", de);
            if (m_auxiliaresOfe == null) m_auxiliaresOfe = new AuxiliaresOfe();
               m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMensaje());
            
            return iip;
        }
        catch (CaosException exc){
          String error = exc.getMensaje();
          // The code carried by the exception is recorded without a field, unlike the field-bound
          // errors elsewhere.
          iip.getMapaMsgErrores().addError(error);
          iip.addDatos(null);
            return iip;
        }
        catch (Exception e) {
            logger.error("\n procesarConsulta() ", e);
            // Any unexpected failure is shown to the user as EROFE0056, attached to the
            // CAM_OFE_ANO_REG field.
            iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0056");
            iip.addDatos(null);
            return iip;
        }
        finally {
            //finalizar fachadas, objetos....
            try {
                // The finally block runs on every path, so the facade is released here too. A
                // failure while releasing is only logged and never replaces the result.
                if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
            }
            catch (Exception e) {
                logger.fatal("\n en procesarConsulta() finalizar fachada ", e);
            }            
        }
    }

    /**
     * Devuelve las ofertas localizadas con los criterios de búsqueda especificados.
     * 
     * 
     * @return iip InterfaceInfoProceso cuyos datos son las ofertas localizadas en la Base de Datos con los criterios
     * de búsqueda especificados.
     * @throws Exception
     */
    private InterfaceInfoProceso procesarConsultaCriterios() throws Exception {
        EJBFachadaOferta ejbFachadaOfe = null;
        ArrayList listaEstados = new ArrayList();
        ArrayList arOfertasLocalizadas;

        try {
            ejbFachadaOfe = FactoriaOferta.getFachadaOferta();

            // Obtenemos la información de los criterios de búsqueda y lo
            // guardamos un HashMap
            HashMap hDatosPantalla = (HashMap)iip.getDatos(0);
            
            //obtener estados permitidos
            listaEstados.add("2");
            listaEstados.add("3");
            listaEstados.add("4");
            // The allowed states "2", "3" and "4" are written into the caller's criteria map, so
            // the facade filters by them together with the screen criteria.
            hDatosPantalla.put("CAM_OFE_EST_OFE", listaEstados);

            // Invocamos al metodo getOfertasCriterios de la fachada remota de
            // ofertas y obtenemos las ofertas de las Bases de Datos
            arOfertasLocalizadas = ejbFachadaOfe.getOfertasCriterios(isu, hDatosPantalla, iip.getModulo(), iip.getProceso());
            if (logger.isDebugEnabled()) {
                if(arOfertasLocalizadas != null) logger.debug("El numero de ofertas localizadas es: " + arOfertasLocalizadas.size());
                else logger.debug("No existen ofertas que verifiquen los criterios solicitados");
            }

            // The criteria map is removed first so the returned data holds only the offers found,
            // one per element.
            iip.getDatos().clear();// borro los criterios de busqueda
            if (arOfertasLocalizadas != null) iip.getDatos().addAll(arOfertasLocalizadas);// Devuelvo las ofertas localizadas
            
            ejbFachadaOfe.remove();
        }
        catch (DatosException de) {
            logger.warn("\nen procesarConsultaCriterios() ", de);
            if (m_auxiliaresOfe == null) m_auxiliaresOfe= new AuxiliaresOfe();
                m_auxiliaresOfe.tratarErroresServidorInfraestructura(iip, de.getMessage());
        }
        catch (Exception e) {
            logger.error("\nen procesarConsultaCriterios() ", e);
            iip.addDatos(new HashMap());
            // An empty map is added so callers reading the data still find an entry next to the
            // EROFE0056 error.
            iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG", "EROFE0056");
        }
        finally {
            //finalizar fachadas, objetos....
            try {
                if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
            }
            catch (Exception e) {
                logger.fatal(" procesarConsultaCriterios() Error al finalizar fachada", e);
            }
            // siempre se devuelve el iip, aunque falle el tratamiento de errores
            return iip;
        }
    }
}
