// Stand-in for Realm's RealmList (io.realm): a list field of a model; once the store holds it, added objects are stored too.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RealmList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    /** Set when the store has walked this list as a field of a stored object. */
    private boolean managed;

    public RealmList() {
        super();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(new RealmQuery.Source<E>() {
            @Override
            public List<E> snapshot() {
                return new ArrayList<>(RealmList.this);
            }
        });
    }

    /**
     * Deletes every element from the store (and so from every stored list) and empties this list.
     */
    public void deleteAllFromRealm() {
        for (Object element : new ArrayList<Object>(this)) {
            if (element instanceof RealmObject) {
                ObjectStore.delete(element);
            }
        }
        super.clear();
    }

    @Override
    public boolean add(E element) {
        return super.add(manage(element));
    }

    @Override
    public void add(int index, E element) {
        super.add(index, manage(element));
    }

    @Override
    public boolean addAll(Collection<? extends E> elements) {
        return super.addAll(manageAll(elements));
    }

    void setManaged(boolean managed) {
        this.managed = managed;
    }

    /** Replaces an element without storing it again; used by the store itself. */
    void setDirect(int index, E element) {
        super.set(index, element);
    }

    /** Replaces the contents without storing them again; used by the store itself. */
    void replaceDirect(List<E> elements) {
        super.clear();
        super.addAll(elements);
    }

    private E manage(E element) {
        return managed ? ObjectStore.store(element) : element;
    }

    private List<E> manageAll(Collection<? extends E> elements) {
        List<E> result = new ArrayList<>(elements.size());
        for (E element : elements) {
            result.add(manage(element));
        }
        return result;
    }
}
