package net.zalritra.empresari.model.pojo;


public class Empresario {
    public long getIdEpr() {
        throw new UnsupportedOperationException("Empresario.getIdEpr");
    }

    public String getNif() {
        throw new UnsupportedOperationException("Empresario.getNif");
    }

    public boolean isEmpty() {
        throw new UnsupportedOperationException("Empresario.isEmpty");
    }

    public void setIdEpr(long p0) {
        throw new UnsupportedOperationException("Empresario.setIdEpr");
    }
}
