/* Stand-in for the host platform: the EJB remote-object part of the facades, which work on the in-memory store. */
package local.datos;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

public abstract class FachadaMemoria implements EJBObject {
    public EJBHome getEJBHome() { return null; }
    public Object getPrimaryKey() { return null; }
    public Handle getHandle() { return null; }
    public boolean isIdentical(EJBObject otro) { return otro == this; }

    /** Releasing the facade frees nothing: the store outlives it. */
    public void remove() {
    }
}
