/*
 * Stand-in for the host platform: DAOMensControl, the control messages of the platform's processes, kept in table
 * MENSAJES_CONTROL of the in-memory store (rows TIPO, FECHA). Not part of the offers module.
 */
package net.intermediacion.dao;

import java.util.Iterator;
import java.util.Map;

import local.datos.Almacen;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;

public class DAOMensControl {
    /** The date of the latest control message of the type, or null when there is none. */
    public Fecha fechaUltimoMensaje(String tipo) {
        Fecha ultima = null;
        for (Iterator it = Almacen.buscar("MENSAJES_CONTROL", Almacen.mapa("TIPO", tipo)).iterator(); it.hasNext();)
            try {
                Fecha f = new Fecha((String) ((Map) it.next()).get("FECHA"));
                if (ultima == null || f.comparaFechas(ultima) > 0) ultima = f;
            } catch (FechaException e) {
                // a row without a readable date tells nothing
            }
        return ultima;
    }
}
