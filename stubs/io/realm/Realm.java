// Stand-in for Realm's database (io.realm.Realm): the default instance over the process-wide in-memory object store.
package io.realm;

import android.content.Context;

import java.util.List;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private boolean closed;

    private Realm() {
    }

    /**
     * Starts the store for this process; a later call starts it again, empty.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        ObjectStore.reset();
    }

    public static Realm getDefaultInstance() {
        if (!ObjectStore.isStarted()) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Closes this instance; the store and the other instances stay open.
     */
    public void close() {
        closed = true;
    }

    public <E extends RealmObject> RealmQuery<E> where(final Class<E> clazz) {
        return new RealmQuery<>(new RealmQuery.Source<E>() {
            @Override
            public List<E> snapshot() {
                return ObjectStore.snapshot(clazz);
            }
        });
    }

    public void beginTransaction() {
        ObjectStore.beginTransaction();
    }

    public void commitTransaction() {
        ObjectStore.commitTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            ObjectStore.cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /**
     * Stores the object and the objects and lists it holds. If an object of its class with the
     * same primary key is stored, that one takes the new values and is returned.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return ObjectStore.store(object);
    }

    /**
     * Returns a detached deep copy; its RealmLists are new lists of copies.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        return ObjectStore.copy(object);
    }
}
