// Stand-in for Realm's RealmQuery (io.realm): equality filters on fields read by name, over a class's stored objects or a RealmList.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {

    interface Source<E> {
        List<E> snapshot();
    }

    private final Source<E> source;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Source<E> source) {
        this.source = source;
    }

    /**
     * Field names are checked only when the query runs; Realm checks them in equalTo itself.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addCondition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addCondition(fieldName, value);
    }

    public E findFirst() {
        for (E element : source.snapshot()) {
            if (matches(element)) {
                return element;
            }
        }
        return null;
    }

    /**
     * The results are a fixed list taken now; Realm's RealmResults are live and follow later
     * changes.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E element : source.snapshot()) {
            if (matches(element)) {
                found.add(element);
            }
        }
        return new RealmResults<>(found);
    }

    private RealmQuery<E> addCondition(String fieldName, Object value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    private boolean matches(E element) {
        if (element == null) {
            return false;
        }
        for (int i = 0; i < fields.size(); i++) {
            Object actual = ObjectStore.readField(element, fields.get(i));
            Object expected = values.get(i);
            if (actual == null ? expected != null : !actual.equals(expected)) {
                return false;
            }
        }
        return true;
    }
}
