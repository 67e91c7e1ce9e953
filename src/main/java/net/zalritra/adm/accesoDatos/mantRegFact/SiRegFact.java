package net.zalritra.adm.accesoDatos.mantRegFact;

import java.util.HashMap;

import local.datos.Almacen;
import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoMantRegFact;

import org.apache.log4j.Logger;

/**
 * Acceso a datos del registro de facturacion: cada accion facturable sobre una oferta deja un registro en la tabla
 * REGISTRO_FACTURACION.
 */
public class SiRegFact {

    static Logger logger = Logger.getLogger(SiRegFact.class.getName());

    /**
     * Da de alta el registro de facturacion de una oferta (accion ADM_AF_ACC_FAC sobre la oferta ADM_AFO_IDE_OFE).
     * @return el registro grabado, con su secuencial ADM_AF_SEC, o null si no se ha podido grabar
     */
    public InfoMantRegFact altaRegOfeFact(InfoMantRegFact oInfoMantRegFact, InterfaceSesionUsuario isu) {
        if (oInfoMantRegFact.get("ADM_AF_ACC_FAC") == null || oInfoMantRegFact.get("ADM_AFO_IDE_OFE") == null) {
            logger.error("altaRegOfeFact(): registro de facturacion sin accion u oferta " + oInfoMantRegFact);
            return null;
        }
        oInfoMantRegFact.put("ADM_AF_SEC", String.valueOf(Almacen.siguiente("REGISTRO_FACTURACION")));
        Almacen.tabla("REGISTRO_FACTURACION").add(new HashMap(oInfoMantRegFact));
        if (logger.isDebugEnabled()) logger.debug("altaRegOfeFact(): " + oInfoMantRegFact);
        return oInfoMantRegFact;
    }
}
