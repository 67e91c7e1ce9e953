package net.zalritra.empresari.dao;

import net.zalritra.empresari.model.InfoEprVO;
import net.zalritra.empresari.model.pojo.Empresario;

public class EprDAOImpl {
    public Empresario consultar(InfoEprVO p0) {
        throw new UnsupportedOperationException("EprDAOImpl.consultar");
    }

    public static EprDAOImpl getInstance() {
        throw new UnsupportedOperationException("EprDAOImpl.getInstance");
    }
}
