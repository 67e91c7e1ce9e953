package net.zalritra.util.eecc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.intermediacion.candidato.FachadaCandidato;
import net.intermediacion.candidato.FactoriaCandidato;
import net.intermediacion.clases.DatosException;
import net.intermediacion.clases.fecha.Fecha;

import org.apache.log4j.Logger;

/**
 * Mantenimiento de personas f&iacute;sicas (Pfs): deja constancia de las consultas de sus datos confidenciales.
 */
public class MantenPfs {
	static Logger logger = Logger.getLogger(MantenPfs.class.getName());

	/**
	 * Registra, por cada candidato de la lista, que el usuario de la sesi&oacute;n ha consultado sus datos en un
	 * informe: candidato, oferta, usuario, entidad gestora y fecha.
	 * @param lCandidatos candidatos (mapas con CAM_DEM_ID y CAM_OFE_IDE_OFE_BDA) mostrados en el informe
	 * @param isu sesi&oacute;n del usuario que consulta
	 * @throws DatosException si no se puede registrar la consulta
	 */
	public void auditaConsultasInformesPfsConfidenciales(ArrayList lCandidatos, InterfaceSesionUsuario isu) throws DatosException {
		FachadaCandidato ejbFachadaCan = FactoriaCandidato.getFachadaCandidato();
		try {
			String fecha = new Fecha().fechaAString();
			for (int i = 0; i < lCandidatos.size(); i++) {
				Map can = (Map) lCandidatos.get(i);
				HashMap auditoria = new HashMap();
				auditoria.put("CAM_DEM_ID", can.get("CAM_DEM_ID"));
				auditoria.put("CAM_OFE_IDE_OFE_BDA", can.get("CAM_OFE_IDE_OFE_BDA"));
				auditoria.put("USUARIO", isu.getIdUsuario());
				auditoria.put("ENTIDAD_GESTORA", isu.getIdEntidadGestora());
				auditoria.put("FECHA", fecha);
				ejbFachadaCan.insertaAuditoriaConsultaPfs(isu, auditoria);
			}
			if (logger.isDebugEnabled()) logger.debug("Auditadas las consultas de " + lCandidatos.size() + " candidatos");
		} finally {
			try {
				ejbFachadaCan.remove();
			} catch (Exception e) {
				logger.fatal("auditaConsultasInformesPfsConfidenciales() Error al finalizar fachada", e);
			}
		}
	}
}
