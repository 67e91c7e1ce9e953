package net.zalritra.ofe;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import local.datos.Almacen;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoOfe;

/** Requests on a store whose only offers are those each test adds, with dates relative to today. */
public abstract class PeticionesSinOfertas extends Peticiones {

    @org.junit.Before
    public void sinOfertas() {
        Almacen.tabla(Almacen.OFERTAS).clear();
    }

    /** The date of the given number of days ago (negative: days ahead), at 10:00. */
    protected static String hace(int dias) {
        Fecha f = new Fecha();
        f.sumaDias(-dias);
        f.ponerHoraMinuto(10, 0);
        return f.fechaAString();
    }

    /** Adds a registered offer 09-2025-bda of type A managed by entity 1, registered and in its situation since yesterday, with the given fields. */
    protected static void oferta(String bda, String sit, Object... campos) {
        InfoOfe o = new InfoOfe(Almacen.mapa("CAM_OFE_IDE_OFE_BDA", bda, "CAM_OFE_COD_AUT", "09", "CAM_OFE_ANO_REG", "2025",
                "CAM_OFE_NUM_SEC", bda, "CAM_OFE_IDE_OFE", "09-2025-" + bda, "CAM_OFE_TIP_OFE", "A", "CAM_OFE_EST_OFE", "4",
                "CAM_OFE_COD_SIT_OFE", sit, "CAM_OFE_NUM_PUE_OFE", "2", "CAM_OFE_ENT_GES_GES", "1", "CAM_OFE_FEC_ALT", hace(1),
                "CAM_OFE_FEC_REG", hace(1), "CAM_OFE_FEC_SIT_OFE", hace(1), "CAM_OFE_FEC_ULT_MOD", hace(1)));
        o.putAll(Almacen.mapa(campos));
        Almacen.tabla(Almacen.OFERTAS).add(o);
    }


    protected static Object campo(String bda, String campo) {
        return guardada(bda).get(campo);
    }

    /** The agenda messages of a type. */
    protected static List mensajes(String tipo) {
        return Almacen.buscar("MENSAJES", Almacen.mapa("ID_MENSAJE_PREDEFINIDO", tipo));
    }

    /** The subject of the only message of a type sent about the offer. */
    protected static Map asunto(String tipo, String bda) {
        List l = Almacen.buscar("MENSAJES", Almacen.mapa("ID_MENSAJE_PREDEFINIDO", tipo, "SUBIDENTIFICADOR", bda));
        org.junit.Assert.assertEquals("mensajes " + tipo + " de " + bda, 1, l.size());
        return (Map) ((Map) l.get(0)).get("PARAMETROS_ASUNTO");
    }

    /** The summary of a batch run (the datos item that holds MISS_FINALITZACIO), as "TOTAL/OK/KO". */
    protected static String resumen(InterfaceInfoProceso r) {
        for (Iterator it = r.getDatos().iterator(); it.hasNext();) {
            Object d = it.next();
            if (d instanceof Map && ((Map) d).containsKey("MISS_FINALITZACIO"))
                return ((Map) d).get("TOTAL") + "/" + ((Map) d).get("OK") + "/" + ((Map) d).get("KO");
        }
        return null;
    }

    protected static Map resumenMapa(InterfaceInfoProceso r) {
        for (Iterator it = r.getDatos().iterator(); it.hasNext();) {
            Object d = it.next();
            if (d instanceof Map && ((Map) d).containsKey("MISS_FINALITZACIO")) return (Map) d;
        }
        return null;
    }
}
