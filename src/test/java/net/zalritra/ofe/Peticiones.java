package net.zalritra.ofe;

import java.util.List;
import java.util.Map;

import local.Lanzador;
import local.datos.Almacen;
import local.seguridad.SesionUsuario;
import net.interfaces.InterfaceInfoProceso;

import org.json.JSONObject;

/** Runs requests through the start's own code (local.Lanzador), on a store that starts again for each test. */
public abstract class Peticiones {
    protected SesionUsuario isu;

    @org.junit.Before
    public void inicia() throws Exception {
        Almacen.reinicia();
        isu = Lanzador.sesion((Map) Almacen.aJava(new JSONObject(
                "{idUsuario: 'U100', idEntidadGestora: '1', codigoEntidadGestora: '08001', codigoUAG: '080',"
                + " idioma: 'ca', codigoIdioma: '1', path: 'target/usuarios/U100'}")));
    }

    /** Runs one request, written as in the start's file: {despachador, proceso, clave, datos}. */
    protected InterfaceInfoProceso pide(String peticion) throws Exception {
        Map p = (Map) Almacen.aJava(new JSONObject(peticion));
        if (p.get("modulo") == null) p.put("modulo", "OFE");
        return Lanzador.ejecuta(isu, p);
    }

    /** The map of the first datos item. */
    protected static Map dato0(InterfaceInfoProceso iip) {
        return (Map) iip.getDatos(0);
    }

    /** The stored offer of a BDA id. */
    protected static Map guardada(Object bda) {
        return Almacen.primera(Almacen.OFERTAS, Almacen.mapa("CAM_OFE_IDE_OFE_BDA", bda));
    }

    /** The BDA ids of the rows in datos. */
    protected static List bdas(InterfaceInfoProceso iip) {
        List l = new java.util.ArrayList();
        for (java.util.Iterator it = iip.getDatos().iterator(); it.hasNext();) l.add(((Map) it.next()).get("CAM_OFE_IDE_OFE_BDA"));
        return l;
    }

    protected static List codigos(InterfaceInfoProceso iip) {
        return iip.getMapaMsgErrores().getCodigos();
    }
}
