package net.zalritra.adm.accesoDatos.mantRegFact;

import local.seguridad.InterfaceSesionUsuario;
import net.obj.InfoMantRegFact;

public class SiRegFact {
    public InfoMantRegFact altaRegOfeFact(InfoMantRegFact p0, InterfaceSesionUsuario p1) {
        throw new UnsupportedOperationException("SiRegFact.altaRegOfeFact");
    }
}
