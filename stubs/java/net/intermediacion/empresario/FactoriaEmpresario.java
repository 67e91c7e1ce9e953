/* Stand-in for the host platform: FactoriaEmpresario. Not part of the offers module. */
package net.intermediacion.empresario;


public class FactoriaEmpresario {
    public static EJBFachadaEmpresario getFachadaEmpresario() {
        return new EJBFachadaEmpresario();
    }
}
