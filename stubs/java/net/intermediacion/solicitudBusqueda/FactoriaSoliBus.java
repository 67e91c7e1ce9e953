/* Stand-in for the host platform: hands out the facade (FactoriaSoliBus). */
package net.intermediacion.solicitudBusqueda;

import net.intermediacion.clases.DatosException;

public class FactoriaSoliBus {
    public static FachadaSolicitudBusqueda getFachadaSolBus() throws DatosException {
        return new FachadaSolicitudBusquedaMemoria();
    }
}
