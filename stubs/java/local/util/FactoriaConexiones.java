/* Stand-in for the host platform: hands out user transactions over the in-memory store. */
package local.util;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

public class FactoriaConexiones {
    public static UserTransaction getUserTransaction() {
        return new TransaccionMemoria();
    }

    public static boolean transaccionActiva(UserTransaction ut) {
        try {
            return ut != null && (ut.getStatus() == Status.STATUS_ACTIVE || ut.getStatus() == Status.STATUS_MARKED_ROLLBACK);
        } catch (SystemException e) {
            return false;
        }
    }
}
