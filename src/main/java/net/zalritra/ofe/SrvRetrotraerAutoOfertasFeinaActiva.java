/*
 * Finds, through the offer facade, the Feina Activa offers concluded by coverage and reverts each
 * conclusion in its own transaction. Before the revert, each offer gets the new situation "03".
 * Offers that fail are collected with their identifier. The total count, the failure count and a
 * text listing of the failed identifiers go to UtilesServidorReglas.getResultMap. realizaAccion
 * replaces any facade given through setFachadaOfe. Calling the processing method directly needs
 * the facade set first.
 */
package net.zalritra.ofe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.transaction.UserTransaction;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.oferta.EJBFachadaOferta;
import net.intermediacion.oferta.FactoriaOferta;
import net.obj.InfoOfe;
import net.zalritra.comunes.UtilesServidorReglas;

import org.apache.log4j.Logger;

public class SrvRetrotraerAutoOfertasFeinaActiva implements InterfaceAcciones {

	static Logger logger = Logger.getLogger(SrvCambioSituacionManual.class.getName());

	private InterfaceInfoProceso iip;
	private InterfaceSesionUsuario isu;
	private EJBFachadaOferta fachadaOfe;
	
	/**
	 * Cached once at construction, so later log level changes do not affect this instance.
	 */
	private boolean debug;

	/**
	 * Constructor
	 */
	public SrvRetrotraerAutoOfertasFeinaActiva(InterfaceInfoProceso iip, InterfaceSesionUsuario isu) {
		this.iip = iip;
		this.isu = isu;
		debug = logger.isDebugEnabled();
	}
	
	public void setFachadaOfe(EJBFachadaOferta fachadaOfe)	{
		this.fachadaOfe = fachadaOfe;
	}

	public InterfaceInfoProceso realizaAccion () {
		if (debug) logger.debug("Retrotraer automaticamente las ofertas concluidas por cobertura de las ofertas de la \"Feina Activa\"");
		try {
			fachadaOfe = FactoriaOferta.getFachadaOferta();
			ArrayList ofertas = getOfertasFeinaActivaConcluidasPorCobertura();
			return procesaRetrotraerAutomaticamenteOfertasFA(ofertas);
		}
		catch(Exception e) {
			logger.error(" realizaAccion()", e);
		}
		// Returns null on failure, not iip.
		return null;

	}

	public InterfaceInfoProceso procesaRetrotraerAutomaticamenteOfertasFA(ArrayList ofertas) throws Exception {
		int ofertasCount=0;
		List listErrores = new ArrayList();
		try {
			// A null list throws here, and the outer catch reports error count -1 with a count of
			// 0.
			ofertasCount = ofertas.size();
			Iterator iOfertas = ofertas.iterator();
			// One transaction object is reused, with one begin and commit per offer.
			UserTransaction tx = FactoriaConexiones.getUserTransaction();

			while (iOfertas.hasNext()) {

				InfoOfe infoOfe			= new InfoOfe();
				String ofertaId	= (String)((HashMap)iOfertas.next()).get("CAM_OFE_IDE_OFE_BDA");

				try {
					//recuperar infoOfe
					infoOfe = fachadaOfe.getOfertaGestion(isu, ofertaId);
					infoOfe.put("CAM_OFE_COD_SIT_OFE_NUE", "03");				
					
					//retrotraer la conclusion por cobertura
					tx.begin();					
					infoOfe = fachadaOfe.retrotraerConclusionCobertura(isu,infoOfe);
					// Errors reported by the facade are turned into an exception so that the
					// revert is rolled back.
					if (!infoOfe.getErrores().isEmpty())
						throw new Exception();
					tx.commit();								
				}
				catch (Exception e) {
					// A failure before begin, or in commit, leaves no transaction to roll back.
					if (FactoriaConexiones.transaccionActiva(tx)) tx.rollback();
					if (debug) logger.debug("Proceso automatico de retrotraer la oferta de FA concluida por cobertura: ", e);
					// If getOfertaGestion itself threw, infoOfe is the empty new instance, which
					// gets the generic error here.
					if (infoOfe.getErrores().isEmpty())
						infoOfe.addError("ERROR GENERAL DATOS");
					// The identifier is set again so that the failure listing always has it.
					infoOfe.put("CAM_OFE_IDE_OFE_BDA", ofertaId);
					listErrores.add(infoOfe);
				}
			}  //while
			StringBuffer fileContent = getFileContent(listErrores);
			UtilesServidorReglas.getResultMap(isu,iip,ofertasCount,listErrores.size(),fileContent);
		} catch (Exception e){
			logger.error("Proceso automatico de retrotraer las ofertas de FA concluidas por cobertura: ", e);
			// A failure count of -1 with no content signals that the whole run failed.
			UtilesServidorReglas.getResultMap(isu,iip,ofertasCount,-1,null);
		}
		return iip;
	}

	public ArrayList getOfertasFeinaActivaConcluidasPorCobertura() throws Exception {

		ArrayList ofertas = new ArrayList();

		try {
			ofertas = fachadaOfe.getOfertasFeinaActivaConcluidasPorCobertura(isu);

			if (ofertas.isEmpty()) {
				if (debug) logger.debug("No existen las ofertas de la FA para retrotraer, que satisfacen las condiciones dadas");
			}
			else {
				if (debug) logger.debug("El numero de las Ofertas encontradas para retrotraer es " + ofertas.size());
			}

			return ofertas;
		}
		catch (Exception e) {
			logger.error("Consulta de ofertas: getOfertasFeinaActivaConcluidasPorCobertura(). Excepción. ", e);
			// Logged and rethrown, so realizaAccion's catch returns null.
			throw e;
		}	
	}

	public static StringBuffer getFileContent(List koList) {
		StringBuffer fileContent = new StringBuffer ();

		for (Iterator it=koList.iterator();it.hasNext();) {
			// One CRLF-terminated line per failed offer; for example, two failures give two
			// "Identificador d'Oferta: " lines.
			fileContent.append ("Identificador d'Oferta: ").append((String)((InfoOfe)it.next()).get("CAM_OFE_IDE_OFE_BDA")).append('\r').append('\n');
		}
		return fileContent;
	}

}
