// Stand-in for Realm's RealmResults (io.realm): the objects a query found, as a list.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    RealmResults(Collection<E> found) {
        super(found);
    }
}
