package net.zalritra.ofe;

import java.util.HashMap;
import java.util.List;

import javax.ejb.SessionContext;

import local.datos.Entidades;
import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceOferta;
import net.intermediacion.clases.CaosException;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoEntidad;
import net.obj.InfoOfe;
import net.obj.UtilesInfo;
import net.zalritra.reglas.ofe.AuxiliaresOfe;
import net.zalritra.reglas.ofe.AuxiliaresTaulellOfe;

import org.apache.log4j.Logger;

/**
 * Servidor de taulell de búsqueda de oferta
 *
 */
public class SrvDocTaulellOfe implements InterfaceAcciones, InterfaceOferta{

	InterfaceInfoProceso iip;
	InterfaceSesionUsuario isu;
	SessionContext sc = null;

	AuxiliaresOfe aux = null;
	AuxiliaresTaulellOfe auxTaul = null;

    /** Categoria de logging de log4j */
	static Logger logger = Logger.getLogger(SrvDocTaulellOfe.class.getName());
	
	  /**
	   * Constructor de la clase
	   */
	  public SrvDocTaulellOfe(InterfaceInfoProceso iip, 
		  				InterfaceSesionUsuario isu, 
		  				SessionContext sc){
		    this.iip=iip;
		    this.isu=isu;
		    this.sc=sc;
		    // Both helpers are built eagerly. iip must be non-null here because getInterfaceTV()
		    // is called on it.
		    aux = new AuxiliaresOfe();
		    auxTaul = new AuxiliaresTaulellOfe(isu,iip.getInterfaceTV());
	  }	

	  /**
	   * Método que realiza las llamadas para todas las pantallas
	   * @return el objeto de información del proceso
	   */
	  public InterfaceInfoProceso realizaAccion(){
	    try{
	      String clave=iip.getClave();

	      if (clave.equals("consultaCriterios")){
	        // The criteria search is delegated to SrvResumenOfe, which receives only iip and isu.
	        return new SrvResumenOfe(iip, isu).procesarConsultaCriterios();
	      } else if (clave.equals("consulta"))
	        return consulta1OfeTaulell();
	    } catch(Exception e){
	      logger.error("Error en realizaAccion() ", e);
	    }
	    return iip;
	  }	   

	  /**
	   * consulta datos de la oferta para taulell, entidad gestora de la oferta
	   * consulta la dirección de la entidad gestora
	   *
	   * @return InterfaceInfoProceso con la información de la oferta.
	   * @throws Exception
	   */
	  protected InterfaceInfoProceso consulta1OfeTaulell() throws Exception, CaosException{

	    InfoOfe infoOfeOferta = new InfoOfe();
	    InfoOfe infoOfeOperacion = new InfoOfe();
	    EJBFachadaOferta ejbFachadaOfe = null;
	    Entidades ent = new Entidades();
	    InfoEntidad oInfoEntidad = null;
		List listaErrores;

		try {
	      ejbFachadaOfe = FactoriaOferta.getFachadaOferta();
	      HashMap hDatosPantalla =  (HashMap) iip.getDatos(0);
	      infoOfeOferta = ejbFachadaOfe.getOfertaGestion(isu,
	          (String) hDatosPantalla.get("CAM_OFE_COD_AUT"),
	          (String) hDatosPantalla.get("CAM_OFE_ANO_REG"),
	          (String) hDatosPantalla.get("CAM_OFE_NUM_SEC"), 
			  true, 
			  this.iip.getModulo(),
			  this.iip.getProceso());

	      listaErrores = infoOfeOferta.getErrores();

		  // On errors the key is forced to "consulta" before translating them, and nothing more
		  // is loaded.
		  if (!listaErrores.isEmpty()){
			  if (aux==null)
			  	aux = new AuxiliaresOfe();
	          this.iip.setClave("consulta");
			  aux.tratarErroresServidor(iip, infoOfeOferta);
			  return iip;
	      } else{
			 // Se comprueba el tipo de oferta
	          if(UtilesInfo.areStringEquals("V", (String) infoOfeOferta.get("CAM_OFE_TIP_OFE"))){
				  //Si es una oferta V no puede ser consultada por taulell.
      	    	  iip.getMapaMsgErrores().addError("EROFE0064");
			      return iip;
			   }
			   // Situations "03", "04" and "05" are accepted. Inside them, internal state "0" or
			   // "1" adds EROFE0056. Any other situation adds EROFE0063. These only record errors:
			   // the data below is still loaded.
			   if ("03".equals(infoOfeOferta.get("CAM_OFE_COD_SIT_OFE")) 
				   ||"04".equals(infoOfeOferta.get("CAM_OFE_COD_SIT_OFE"))
				   ||"05".equals(infoOfeOferta.get("CAM_OFE_COD_SIT_OFE")))
				 //la oferta está disponible por taulell
				{  	if ("1".equals(infoOfeOferta.get("CAM_OFE_EST_OFE"))
				 	|| "0".equals(infoOfeOferta.get("CAM_OFE_EST_OFE"))){
				 		//si tiene estado interno 0 o 1 no es visible por taulell
				 		this.iip.getMapaMsgErrores().addError("EROFE0056");
				 	}
				 }
				else{
					//la oferta no está disponible por taulell
					this.iip.getMapaMsgErrores().addError("EROFE0063");
				}
		   }

		  //inicializar taulell datos de la oferta
		  //se recupera la información y la dirección de la entidad gestora
		  
		  oInfoEntidad = ent.getInfoEntidad((String) infoOfeOferta.get("CAM_OFE_ENT_GES_GES"));
		  HashMap hsDireEG = ent.obtenerDireccionEG((String) infoOfeOferta.get("CAM_OFE_ENT_GES_GES"));
		  // The address entries are merged into the entity info, replacing any keys it already
		  // had.
		  oInfoEntidad.putAll(hsDireEG);
		  auxTaul.taulellImprimir(infoOfeOferta);
		  
	      // Se actualiza el resultado de la consulta en los datos del proceso
	      this.iip.getDatos().clear();
	      HashMap hDatos = new HashMap();
	      hDatos.put("infoEntidad", oInfoEntidad);   
          hDatos.put("infoOfe", infoOfeOferta);
	      this.iip.addDatos(hDatos);
	    } catch (Exception e) {
	      this.iip.addDatos(null);
	      logger.error("Error en consulta1OfeTaulell() ", e);
	      // Only an exception whose message is exactly EROFE0421 (case-insensitive) keeps that
	      // code. Everything else becomes EROFE0005.
	      if ("EROFE0421".equalsIgnoreCase(e.getMessage()))
	        this.iip.getMapaMsgErrores().addError("EROFE0421");
	      else
	        this.iip.getMapaMsgErrores().addError("EROFE0005");
	      this.iip.addDatos(null);
	    } finally {

	      try {
	        if (ejbFachadaOfe != null) {
	          ejbFachadaOfe.remove();
	        }
	      } catch (Exception e) {
	        logger.fatal("consulta1OfeTaulell() Error al finalizar Fachada", e);
	      }
	      // The finally return swallows all exceptions, so callers always get iip.
	      return iip;
	    }
	  }



}
