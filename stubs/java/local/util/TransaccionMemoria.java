/*
 * Stand-in for the host platform: a user transaction over the in-memory store that behaves like JTA. Begin
 * takes a copy of the store, rollback puts it back; commit or rollback with no active transaction throws
 * IllegalStateException, and a begin inside an active one throws NotSupportedException.
 */
package local.util;

import javax.transaction.NotSupportedException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import local.datos.Almacen;

public class TransaccionMemoria implements UserTransaction {
    private Object copia;
    private int estado = Status.STATUS_NO_TRANSACTION;

    public void begin() throws NotSupportedException {
        if (estado == Status.STATUS_ACTIVE || estado == Status.STATUS_MARKED_ROLLBACK)
            throw new NotSupportedException("Ya hay una transaccion activa");
        copia = Almacen.copia();
        estado = Status.STATUS_ACTIVE;
    }

    public void commit() throws javax.transaction.RollbackException {
        if (estado == Status.STATUS_MARKED_ROLLBACK) {
            rollback();
            throw new javax.transaction.RollbackException("Transaccion marcada para deshacer");
        }
        if (estado != Status.STATUS_ACTIVE) throw new IllegalStateException("No hay transaccion activa");
        copia = null;
        estado = Status.STATUS_NO_TRANSACTION;
    }

    public void rollback() {
        if (estado != Status.STATUS_ACTIVE && estado != Status.STATUS_MARKED_ROLLBACK)
            throw new IllegalStateException("No hay transaccion activa");
        Almacen.restaura(copia);
        copia = null;
        estado = Status.STATUS_NO_TRANSACTION;
    }

    public void setRollbackOnly() {
        // As in JTA, a transaction already marked may be marked again.
        if (estado != Status.STATUS_ACTIVE && estado != Status.STATUS_MARKED_ROLLBACK) throw new IllegalStateException("No hay transaccion activa");
        estado = Status.STATUS_MARKED_ROLLBACK;
    }

    public int getStatus() { return estado; }

    public void setTransactionTimeout(int segundos) {
    }
}
