package net.zalritra.util.eecc;

import java.util.ArrayList;
import local.seguridad.InterfaceSesionUsuario;

public class MantenPfs {
    public void auditaConsultasInformesPfsConfidenciales(ArrayList p0, InterfaceSesionUsuario p1) {
        throw new UnsupportedOperationException("MantenPfs.auditaConsultasInformesPfsConfidenciales");
    }
}
