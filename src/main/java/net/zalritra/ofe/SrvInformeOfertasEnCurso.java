package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoError;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.util.SicasException;

import org.apache.log4j.Logger;

/**
* Procesa las consultas del informe de ofertas en curso.
*/
public class SrvInformeOfertasEnCurso {


	InterfaceInfoProceso iip;
	InterfaceSesionUsuario isu;
    SessionContext ctx;
    AuxiliaresOfe m_auxiliaresOfe = null;
	static Logger logger = Logger.getLogger(SrvInformeOfertasEnCurso.class.getName());
	InfoError mapaMsgErrores;
	String idioma = System.getProperty("sicas.idioma.codigoOmision");
	/**
	 * This runs for every new instance. A missing or non-numeric property makes parseInt throw,
	 * and the object is not created.
	 */
	int codIdioma = Integer.parseInt(idioma);
    
    /**
    * Constructor.
    * @param iip InterfaceInfoProceso, parámetro de iniciación.
    * @param isu InterfaceSesionUsuario, parámetro de iniciación.
    */
    public SrvInformeOfertasEnCurso(InterfaceInfoProceso iip, InterfaceSesionUsuario isu, SessionContext ctx) {
        this.iip=iip;
        this.isu=isu;
        this.ctx=ctx;
        this.mapaMsgErrores=iip.getMapaMsgErrores();
    }

    /**
    * Se evaluan las peticiones indicadas en la clave del iip recibido por argumento.
    * Atendera la consulta de ofertas en curso por criterios de busqueda.
    * @return InterfaceInfoProceso Lo recibido, pero con los datos resultado de la consulta.
    */
    public InterfaceInfoProceso realizaAccion() {
		if(logger.isDebugEnabled()){logger.debug("Estamos en realizaAccion");}

        try {
            String clave = iip.getClave();
            if(logger.isDebugEnabled()){logger.debug("clave" + clave);}
            // procesarlo dependiendo de la clave
            if(clave.equals("consultaCriterios")){    
				return consultaDatos();
            }    

        } catch(Exception e) {
            logger.error("realizaAccion",e);
            // ERCAN0027 is added only when the error map already holds entries; an empty map stays
            // empty.
            if (!iip.getMapaMsgErrores().isEmpty()) iip.getMapaMsgErrores().addError("ERCAN0027");
            
        }

        return iip;
    }
    
	/**
	* Se obtienen todas las ofertas que verifican los criterios de busqueda seleccionados por el usuario.      <br>
    * @return InterfaceInfoProceso Todas las ofertas localizadas que verifican los criterios. En caso de error el iip lleva el mapaMsgErroes informado.
    */
	private InterfaceInfoProceso consultaDatos() throws Exception{
	
		if(logger.isDebugEnabled()){logger.debug("consultaDatos, iip =   " + (iip));}
		EJBFachadaOferta ejbFachadaOfe = null;
		ArrayList listaEstados = new ArrayList();
		ArrayList listaSituaciones = new ArrayList();
		try {
    		ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
    		Map hDatosPantalla = (Map)iip.getDatos(0);
    		listaEstados.add("2");
    		listaEstados.add("3");
    		listaEstados.add("4");
			hDatosPantalla.put("CAM_OFE_EST_OFE",listaEstados);
			// The situation codes are strings with a leading zero, kept exactly as "03", "04" and
			// "05".
			listaSituaciones.add("03");
    		listaSituaciones.add("04");
    		listaSituaciones.add("05");
			hDatosPantalla.put("CAM_OFE_COD_SIT_OFE",listaSituaciones);

			HashMap hmOfertasLocalizadas=new HashMap();
			try{
				// Any facade failure, including a bad cast, is rethrown as SicasException so the
				// outer handler builds the error result.
				hmOfertasLocalizadas = (HashMap)ejbFachadaOfe.getInformeOfertasEnCurso(isu,
																					   hDatosPantalla,
																					   "OFE",
																					   "INFO_OFERTAS_CURSO");
			}catch(Exception ex)
            {
                logger.error("Excepcion en la consulta de consultaDatos()", ex);
				hmOfertasLocalizadas = new HashMap();
				// Tratar los errores para pasarselos a la capa cliente
				throw new SicasException(ex.getMessage());
            }

			String etgUsuCod=isu.getCodigoEntidadGestora();
			// On success the data holds the offer map at index 0 and the user's managing entity
			// code at index 1.
			iip.getDatos().clear();
			iip.getDatos().add(hmOfertasLocalizadas);
			iip.getDatos().add(etgUsuCod);
		}//try
		catch (Exception e) {
            logger.error("Excepcion en consultaDatos()", e);
			// The error result keeps the same two slots, an empty map and an empty string, so the
			// client can read both indexes on either path.
			iip.getDatos().clear();
			iip.addDatos(new HashMap());
    		iip.addDatos(new String());
            iip.getMapaMsgErrores().addError("CAM_OFE_ANO_REG","EROFE0005");
        }
        finally{
        	try{
        		// A failure while releasing the facade is logged only at debug level and never
        		// changes the result.
        		if (ejbFachadaOfe != null) ejbFachadaOfe.remove();
        	}catch (Exception e) {
                Logger l = Logger.getLogger(this.getClass().getName()); 
                if (l.isDebugEnabled()) 
                    l.debug(SrvInformeOfertasEnCurso.class.getName() + "| " + e.getMessage());			
        		
				}
        }
        return iip;
	}


}
