/* Stand-in for the host platform: PlantillaOferta. Not part of the offers module. */
package net.intermediacion.oferta.local;

import java.util.ArrayList;
import java.util.HashMap;
import local.seguridad.InterfaceSesionUsuario;

public class PlantillaOferta {
    public Object getPlantillasOfertaVigente(InterfaceSesionUsuario p0, HashMap p1) {
        throw new UnsupportedOperationException("PlantillaOferta.getPlantillasOfertaVigente");
    }

    public boolean verificarAmbitoPlantilla(InterfaceSesionUsuario p0, String p1, ArrayList p2) {
        throw new UnsupportedOperationException("PlantillaOferta.verificarAmbitoPlantilla");
    }
}
