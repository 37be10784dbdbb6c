// Stand-in for Realm (io.realm:realm-android), whose native library cannot load on a JVM. Each
// default realm file keeps its objects in memory; queries read the model fields by name.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static String defaultPath;

    final Store store;
    private boolean closed;
    private boolean inTransaction;
    private String snapshot;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        defaultPath = new File(context.getFilesDir(), "default.realm").getPath();
    }

    /**
     * Unlike Realm, which returns the same reference-counted instance to every call on a thread,
     * each call here makes a new instance over the shared store.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultPath == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(STORES.computeIfAbsent(defaultPath, path -> new Store()));
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        synchronized (store) {
            store.listeners.removeIf(l -> l.owner == this);
        }
    }

    public void beginTransaction() {
        // Unlike Realm, which throws when the instance already has a write transaction open, a
        // second call here just takes the reentrant lock again.
        store.writeLock.lock();
        inTransaction = true;
        synchronized (store) {
            snapshot = store.fingerprint();
        }
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a transaction.");
        }
        List<Registration> notify;
        synchronized (store) {
            boolean changed = !snapshot.equals(store.fingerprint());
            // Every listener on the store is called after any change, while Realm calls a result's
            // or object's listener only when that result or object changed.
            notify = changed ? new ArrayList<>(store.listeners) : new ArrayList<>();
            if (changed) {
                store.version++;
            }
        }
        endTransaction();
        for (Registration registration : notify) {
            registration.deliver();
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            // Unlike Realm, which cancels the transaction and rolls it back, the changes the block
            // already made stay in the store.
            endTransaction();
            throw e;
        }
        commitTransaction();
    }

    private void endTransaction() {
        inTransaction = false;
        snapshot = null;
        store.writeLock.unlock();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Unlike Realm, which returns a new managed copy, the given object itself is stored and
     * returned, so later writes to it change the stored data, even outside a transaction.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        synchronized (store) {
            return manage(object, false);
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        synchronized (store) {
            return manage(object, true);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        synchronized (store) {
            for (E object : objects) {
                copies.add((E) GSON.fromJson(GSON.toJson(object), object.getClass()));
            }
        }
        return copies;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (store) {
            for (RealmObject object : store.table(clazz)) {
                object.removed = true;
            }
            store.table(clazz).clear();
            store.version++;
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Stores the object and the objects it links to; with update, a stored object of the same primary key takes the new values. */
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E manage(E object, boolean update) {
        try {
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value == null && field.getType() == RealmList.class) {
                    field.set(object, new RealmList<>());
                } else if (value instanceof RealmObject) {
                    field.set(object, manage((RealmObject) value, update));
                } else if (value instanceof RealmList) {
                    RealmList<Object> list = (RealmList<Object>) value;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof RealmObject) {
                            list.set(i, manage((RealmObject) list.get(i), update));
                        }
                    }
                }
            }
            List<RealmObject> table = store.table(object.getClass());
            Field key = primaryKey(object.getClass());
            for (RealmObject stored : table) {
                if (stored == object) {
                    return object;
                }
                if (key != null && Objects.equals(key.get(stored), key.get(object))) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + key.get(object));
                    }
                    for (Field field : fields(object.getClass())) {
                        field.set(stored, field.get(object));
                    }
                    return (E) stored;
                }
            }
            object.realm = this;
            object.removed = false;
            table.add(object);
            store.version++;
            return object;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static final class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final List<Registration> listeners = new ArrayList<>();
        final ReentrantLock writeLock = new ReentrantLock();
        int version;

        List<RealmObject> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        String fingerprint() {
            Map<String, List<RealmObject>> content = new TreeMap<>();
            tables.forEach((clazz, rows) -> {
                if (!rows.isEmpty()) {
                    content.put(clazz.getName(), rows);
                }
            });
            return GSON.toJson(content);
        }
    }

    /** A change listener with the object it watches, delivered on the looper of the thread that added it. */
    static final class Registration {
        final Realm owner;
        final Object source;
        final RealmChangeListener<Object> listener;
        final Handler handler;

        @SuppressWarnings("unchecked")
        Registration(Realm owner, Object source, RealmChangeListener<?> listener) {
            this.owner = owner;
            this.source = source;
            this.listener = (RealmChangeListener<Object>) listener;
            // Unlike Realm, which refuses a listener on a thread without a Looper, such a listener
            // is kept here and called on the committing thread.
            this.handler = Looper.myLooper() != null ? new Handler(Looper.myLooper()) : null;
        }

        void deliver() {
            Runnable call = () -> {
                if (owner == null || !owner.isClosed()) {
                    listener.onChange(source);
                }
            };
            if (handler != null) {
                handler.post(call);
            } else {
                call.run();
            }
        }
    }

    void addListener(Object source, RealmChangeListener<?> listener) {
        synchronized (store) {
            store.listeners.add(new Registration(source instanceof RealmObject ? null : this, source, listener));
        }
    }

    void removeListeners(Object source, RealmChangeListener<?> listener) {
        synchronized (store) {
            store.listeners.removeIf(l -> l.source == source && (listener == null || l.listener == listener));
        }
    }
}
