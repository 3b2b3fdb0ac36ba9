// Stand-in for Realm's RealmObject (io.realm): base class of stored model objects; it has no instance fields.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this object from the store and from every RealmList held by a stored object.
     */
    public final void deleteFromRealm() {
        ObjectStore.delete(this);
    }
}
