package net.zalritra.empresari.model;

import local.seguridad.InterfaceSesionUsuario;
import net.zalritra.empresari.model.pojo.Empresario;

public class InfoEprVO {
    public InfoEprVO(InterfaceSesionUsuario p0) {
    }

    public void setEmpresari(Empresario p0) {
        throw new UnsupportedOperationException("InfoEprVO.setEmpresari");
    }
}
