/* Stand-in for the host platform: hands out the offers facade. */
package net.intermediacion.oferta;

import java.rmi.RemoteException;

import net.intermediacion.clases.DatosException;
import net.util.SicasException;

public class FactoriaOferta {
    public static EJBFachadaOferta getFachadaOferta() throws RemoteException, DatosException, SicasException {
        return new FachadaOfertaMemoria();
    }
}
