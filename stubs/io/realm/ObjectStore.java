// Stand-in for Realm's storage engine (io.realm): the process-wide in-memory store behind Realm, RealmList and RealmObject.
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * Objects are kept per class and compared by identity. Storing an object keeps that instance,
 * unless another instance with the same primary key is already stored: then the stored one takes
 * the new field values and is returned. RealmObjects and RealmLists held in fields are stored
 * too, with references replaced by the stored instances.
 */
final class ObjectStore {

    /**
     * The objects live only in this process's memory, so nothing outlives the process, whereas
     * Realm keeps them in a file on disk.
     */
    private static final Map<Class<?>, List<Object>> objects = new HashMap<>();
    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();
    private static boolean started;
    private static int transactionDepth;

    private ObjectStore() {
    }

    static synchronized void reset() {
        // Each reset empties the store, so a second Realm.init call drops every object; in the
        // library, Realm.init leaves stored data in place.
        objects.clear();
        transactionDepth = 0;
        started = true;
    }

    static synchronized boolean isStarted() {
        return started;
    }

    static synchronized void beginTransaction() {
        // Nesting here only raises the depth counter; Realm itself throws IllegalStateException
        // when a write transaction is begun on a Realm that is already in one.
        transactionDepth++;
    }

    /**
     * Ending the outermost transaction stores whatever stored objects now reference, e.g. a
     * RealmList set on a stored object during the transaction.
     */
    static synchronized void commitTransaction() {
        if (transactionDepth > 0) {
            transactionDepth--;
        }
        if (transactionDepth == 0) {
            IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
            for (Object stored : allStored()) {
                store(stored, seen);
            }
        }
    }

    /**
     * Cancelling only lowers the depth, and field values already changed on stored objects stay
     * changed; Realm's cancelTransaction discards the transaction's changes.
     */
    static synchronized void cancelTransaction() {
        if (transactionDepth > 0) {
            transactionDepth--;
        }
    }

    /**
     * No open transaction is needed, and the caller's own instance is kept and returned unless a
     * stored object shares its primary key; Realm's copyToRealmOrUpdate throws outside a write
     * transaction and returns a managed copy, leaving the argument unmanaged.
     */
    @SuppressWarnings("unchecked")
    static synchronized <E> E store(E object) {
        return (E) store(object, new IdentityHashMap<Object, Object>());
    }

    static synchronized <E> List<E> snapshot(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        List<Object> stored = objects.get(clazz);
        if (stored != null) {
            for (Object object : stored) {
                result.add(clazz.cast(object));
            }
        }
        return result;
    }

    static synchronized void delete(Object object) {
        List<Object> stored = objects.get(object.getClass());
        if (stored != null) {
            removeByIdentity(stored, object);
        }
        for (Object holder : allStored()) {
            for (Field field : persistentFields(holder.getClass())) {
                Object value = get(field, holder);
                if (value == object) {
                    set(field, holder, null);
                } else if (value instanceof RealmList) {
                    removeByIdentity((RealmList<?>) value, object);
                }
            }
        }
    }

    /**
     * Any RealmObject is deep-copied here, stored or not; Realm's copyFromRealm throws
     * IllegalArgumentException for an object that is not managed.
     */
    @SuppressWarnings("unchecked")
    static synchronized <E> E copy(E object) {
        return (E) copy(object, new IdentityHashMap<Object, Object>());
    }

    /** Reads a field by name, looking through superclasses. */
    static Object readField(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + object.getClass().getName());
    }

    private static Object store(Object object, IdentityHashMap<Object, Object> seen) {
        if (!(object instanceof RealmObject)) {
            return object;
        }
        if (seen.containsKey(object)) {
            return seen.get(object);
        }
        List<Object> stored = objects.get(object.getClass());
        if (stored == null) {
            stored = new ArrayList<>();
            objects.put(object.getClass(), stored);
        }
        if (indexByIdentity(stored, object) >= 0) {
            seen.put(object, object);
            linkFields(object, seen);
            return object;
        }
        Field key = primaryKey(object.getClass());
        Object keyValue = key == null ? null : get(key, object);
        if (keyValue != null) {
            for (Object existing : stored) {
                if (keyValue.equals(get(key, existing))) {
                    seen.put(object, existing);
                    copyInto(existing, object, seen);
                    return existing;
                }
            }
        }
        stored.add(object);
        seen.put(object, object);
        linkFields(object, seen);
        return object;
    }

    /** Stores the objects a stored object references and points its fields at the stored ones. */
    @SuppressWarnings("unchecked")
    private static void linkFields(Object object, IdentityHashMap<Object, Object> seen) {
        for (Field field : persistentFields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                set(field, object, store(value, seen));
            } else if (value instanceof RealmList) {
                RealmList<Object> list = (RealmList<Object>) value;
                for (int i = 0; i < list.size(); i++) {
                    list.setDirect(i, store(list.get(i), seen));
                }
                list.setManaged(true);
            }
        }
    }

    /** Gives a stored object the field values of another instance with the same primary key. */
    @SuppressWarnings("unchecked")
    private static void copyInto(Object target, Object source, IdentityHashMap<Object, Object> seen) {
        for (Field field : persistentFields(source.getClass())) {
            Object value = get(field, source);
            if (value instanceof RealmObject) {
                set(field, target, store(value, seen));
            } else if (value instanceof RealmList) {
                List<Object> elements = new ArrayList<>();
                for (Object element : (RealmList<Object>) value) {
                    elements.add(store(element, seen));
                }
                Object current = get(field, target);
                RealmList<Object> list = current instanceof RealmList
                        ? (RealmList<Object>) current : new RealmList<Object>();
                list.replaceDirect(elements);
                list.setManaged(true);
                set(field, target, list);
            } else {
                set(field, target, value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object object, IdentityHashMap<Object, Object> copies) {
        if (!(object instanceof RealmObject)) {
            return object;
        }
        if (copies.containsKey(object)) {
            return copies.get(object);
        }
        Object result;
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            result = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + object.getClass().getName(), e);
        }
        copies.put(object, result);
        for (Field field : persistentFields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<Object>) value) {
                    list.add(copy(element, copies));
                }
                set(field, result, list);
            } else {
                set(field, result, copy(value, copies));
            }
        }
        return result;
    }

    private static List<Object> allStored() {
        List<Object> all = new ArrayList<>();
        for (List<Object> stored : objects.values()) {
            all.addAll(stored);
        }
        return all;
    }

    private static int indexByIdentity(List<?> list, Object object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    private static void removeByIdentity(List<?> list, Object object) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == object) {
                list.remove(i);
            }
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : persistentFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** Instance fields up the class chain, without static, transient, synthetic or @Ignore ones. */
    private static List<Field> persistentFields(Class<?> clazz) {
        List<Field> fields = fieldCache.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            fieldCache.put(clazz, fields);
        }
        return fields;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
