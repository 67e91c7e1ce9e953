/* Stand-in for the host platform: hands out the facade (FactoriaCandidato). */
package net.intermediacion.candidato;

import net.intermediacion.clases.DatosException;

public class FactoriaCandidato {
    public static FachadaCandidato getFachadaCandidato() throws DatosException {
        return new FachadaCandidatoMemoria();
    }
}
