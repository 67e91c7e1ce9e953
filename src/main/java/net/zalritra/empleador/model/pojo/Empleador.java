/*
 * Holds one contribution account (EPL) of an employer (EPR), filled by EplDAOImpl.consultar from a
 * CUENTAS_COTIZACION row and the NIF from EMPRESARIOS. The same class also serves as the search
 * criterion, where a zero id means "search by the other fields".
 */
package net.zalritra.empleador.model.pojo;

/**
 * Empleador (EPL): una cuenta de cotizacion de un empresario.
 */
public class Empleador {
    /**
     * Zero until a row is found. As a criterion, a nonzero value makes consultar search by
     * CAM_EPL_COD instead of régimen, provincia and cuenta.
     */
    private long idEpl;
    /**
     * As a criterion, zero makes consultar resolve the employer through nifEpr first.
     */
    private long idEpr;
    private String nifEpr;
    private String regimenCotizacion;
    private String provinciaCotizacion;
    private String codCuentaCotizacion;
    /**
     * True only when the row's CAM_EPL_ACT is exactly "S".
     */
    private boolean actiu;

    public long getIdEpl() {
        return idEpl;
    }

    public void setIdEpl(long idEpl) {
        this.idEpl = idEpl;
    }

    public long getIdEpr() {
        return idEpr;
    }

    public void setIdEpr(long idEpr) {
        this.idEpr = idEpr;
    }

    public String getNifEpr() {
        return nifEpr;
    }

    public void setNifEpr(String nifEpr) {
        this.nifEpr = nifEpr;
    }

    public String getRegimenCotizacion() {
        return regimenCotizacion;
    }

    public void setRegimenCotizacion(String regimenCotizacion) {
        this.regimenCotizacion = regimenCotizacion;
    }

    public String getProvinciaCotizacion() {
        return provinciaCotizacion;
    }

    public void setProvinciaCotizacion(String provinciaCotizacion) {
        this.provinciaCotizacion = provinciaCotizacion;
    }

    public String getCodCuentaCotizacion() {
        return codCuentaCotizacion;
    }

    public void setCodCuentaCotizacion(String codCuentaCotizacion) {
        this.codCuentaCotizacion = codCuentaCotizacion;
    }

    public boolean isActiu() {
        return actiu;
    }

    public void setActiu(boolean actiu) {
        this.actiu = actiu;
    }

    /** Sin identificador: la cuenta de cotizacion no se ha encontrado. */
    public boolean isEmpty() {
        // Rests on idEpl alone, because consultar sets it only when a row was found.
        return idEpl == 0;
    }
}
