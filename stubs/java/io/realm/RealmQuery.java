// Stand-in for Realm's RealmQuery (io.realm:realm-android): conditions on model fields named by
// path ("category.id"); a path through a list matches when any element matches.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Compares with Objects.equals, so a field that is not a string never matches, while Realm
        // throws on that type mismatch.
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return where(fieldName, v -> v instanceof String && ((String) v).toLowerCase().contains(value.toLowerCase()));
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        // Field names are checked only when the query runs, through read, while Realm rejects an
        // unknown field as soon as the condition is added.
        conditions.add(object -> values(object, fieldName).stream().anyMatch(test));
        return this;
    }

    List<E> evaluate() {
        synchronized (realm.store) {
            List<E> rows = new ArrayList<>();
            for (RealmObject object : realm.store.tables.getOrDefault(clazz, Collections.emptyList())) {
                if (conditions.stream().allMatch(c -> c.test(object))) {
                    rows.add(clazz.cast(object));
                }
            }
            return rows;
        }
    }

    private static List<Object> values(Object object, String path) {
        List<Object> current = Collections.singletonList(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                Object value = o == null ? null : read(o, name);
                if (value instanceof Collection) {
                    next.addAll((Collection<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    private static Object read(Object object, String name) {
        try {
            for (Field field : Realm.fields(object.getClass())) {
                if (field.getName().equals(name)) {
                    return field.get(object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + object.getClass().getSimpleName());
    }
}
