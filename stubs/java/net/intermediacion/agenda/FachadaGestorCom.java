/*
 * Stand-in for the host platform: the communications manager. A document sent to an offerer is kept in table
 * DOCUMENTOS_OFERENTE of the in-memory store, numbered, and one line is logged for it.
 */
package net.intermediacion.agenda;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import local.seguridad.InterfaceSesionUsuario;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoGestorCom;
import net.util.DeepClone;

import org.apache.log4j.Logger;

public class FachadaGestorCom {
    private static final Logger logger = Logger.getLogger(FachadaGestorCom.class.getName());
    private final InterfaceSesionUsuario isu;

    public FachadaGestorCom(InterfaceSesionUsuario isu) {
        this.isu = isu;
    }

    /** Sends document tipoDocumento to the offerer: stores it and gives [InfoGestorCom with its NUMERO]. */
    public List enviarDocOferente(String tipoDocumento, Map destinatario, Map envio) {
        String numero = String.valueOf(Almacen.siguiente("DOCUMENTO_OFERENTE"));
        Almacen.tabla("DOCUMENTOS_OFERENTE").add(Almacen.mapa("NUMERO", numero, "TIPO_DOCUMENTO", tipoDocumento,
                "DESTINATARIO", DeepClone.clone(destinatario), "ENVIO", DeepClone.clone(envio),
                "USUARIO", String.valueOf(isu.getIdUsuario()), "FECHA", new Fecha().fechaAString()));
        logger.info("Documento " + numero + " de tipo " + tipoDocumento + " al oferente " + destinatario.get("ID_OFERENTE")
                + " de la oferta " + destinatario.get("CAM_OFE_IDE_OFE"));
        InfoGestorCom info = new InfoGestorCom();
        info.put("NUMERO", numero);
        List res = new ArrayList();
        res.add(info);
        return res;
    }
}
