/*
 * Stand-in for the host platform: the EJB SessionContext that the container hands to the services behind
 * SrvOferta. setRollbackOnly() marks the container's transaction, which the start then rolls back.
 */
package local;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.SessionContext;
import javax.transaction.UserTransaction;

public class ContextoSesion implements InvocationHandler {
    private final UserTransaction transaccion;
    private boolean soloDeshacer;

    private ContextoSesion(UserTransaction transaccion) {
        this.transaccion = transaccion;
    }

    /** A SessionContext over the container's transaction. */
    public static SessionContext crea(UserTransaction transaccion) {
        return (SessionContext) Proxy.newProxyInstance(ContextoSesion.class.getClassLoader(),
                new Class[] {SessionContext.class}, new ContextoSesion(transaccion));
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        String n = m.getName();
        if (n.equals("setRollbackOnly")) {
            soloDeshacer = true;
            transaccion.setRollbackOnly();
            return null;
        }
        if (n.equals("getRollbackOnly")) return Boolean.valueOf(soloDeshacer);
        if (n.equals("getUserTransaction")) return transaccion;
        if (n.equals("toString")) return "ContextoSesion";
        if (n.equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));
        if (n.equals("equals")) return Boolean.valueOf(proxy == args[0]);
        throw new UnsupportedOperationException("SessionContext." + n + " no lo usa el modulo");
    }
}
