package net.zalritra.empresari.model.pojo;

/**
 * Empresario (EPR): identificador interno, y NIF.
 */
public class Empresario {
    private long idEpr;
    private String nif;

    public long getIdEpr() {
        return idEpr;
    }

    public void setIdEpr(long idEpr) {
        this.idEpr = idEpr;
    }

    public String getNif() {
        return nif;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    /** Sin identificador: el empresario no se ha encontrado. */
    public boolean isEmpty() {
        return idEpr == 0;
    }
}
