package net.zalritra.empleador.model.pojo;


public class Empleador {
    public long getIdEpl() {
        throw new UnsupportedOperationException("Empleador.getIdEpl");
    }

    public long getIdEpr() {
        throw new UnsupportedOperationException("Empleador.getIdEpr");
    }

    public boolean isActiu() {
        throw new UnsupportedOperationException("Empleador.isActiu");
    }

    public boolean isEmpty() {
        throw new UnsupportedOperationException("Empleador.isEmpty");
    }

    public void setCodCuentaCotizacion(String p0) {
        throw new UnsupportedOperationException("Empleador.setCodCuentaCotizacion");
    }

    public void setIdEpl(long p0) {
        throw new UnsupportedOperationException("Empleador.setIdEpl");
    }

    public void setIdEpr(long p0) {
        throw new UnsupportedOperationException("Empleador.setIdEpr");
    }

    public void setNifEpr(String p0) {
        throw new UnsupportedOperationException("Empleador.setNifEpr");
    }

    public void setProvinciaCotizacion(String p0) {
        throw new UnsupportedOperationException("Empleador.setProvinciaCotizacion");
    }

    public void setRegimenCotizacion(String p0) {
        throw new UnsupportedOperationException("Empleador.setRegimenCotizacion");
    }
}
