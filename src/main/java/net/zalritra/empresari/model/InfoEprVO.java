package net.zalritra.empresari.model;

import local.seguridad.InterfaceSesionUsuario;
import net.zalritra.empresari.model.pojo.Empresario;

/**
 * Criterio de consulta de un empresario, con la sesion del usuario.
 */
public class InfoEprVO {
    private final InterfaceSesionUsuario isu;
    private Empresario empresari;

    public InfoEprVO(InterfaceSesionUsuario isu) {
        this.isu = isu;
    }

    public Empresario getEmpresari() {
        return empresari;
    }

    public void setEmpresari(Empresario empresari) {
        this.empresari = empresari;
    }
}
