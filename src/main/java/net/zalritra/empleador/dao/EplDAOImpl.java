package net.zalritra.empleador.dao;

import net.zalritra.empleador.model.InfoEplVO;
import net.zalritra.empleador.model.pojo.Empleador;

public class EplDAOImpl {
    public Empleador consultar(InfoEplVO p0) {
        throw new UnsupportedOperationException("EplDAOImpl.consultar");
    }

    public static EplDAOImpl getInstance() {
        throw new UnsupportedOperationException("EplDAOImpl.getInstance");
    }
}
