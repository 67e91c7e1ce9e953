/* Stand-in for the host platform: hands out the facade (FactoriaInformes). */
package local.informes.generador;

import javax.naming.NamingException;

public class FactoriaInformes {
    public static GeneradorInformes getGeneradorInformes() throws NamingException {
        return new GeneradorInformesMemoria();
    }
}
