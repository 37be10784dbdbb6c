// Stand-in for Realm's RealmObject (io.realm:realm-android): the base of the cached models.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;
    transient boolean removed;

    public boolean isValid() {
        return !removed;
    }

    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        if (realm == null) {
            throw new IllegalArgumentException("RealmObject not managed by Realm, which is required for listeners.");
        }
        realm.addListener(this, listener);
    }

    public final <E extends RealmObject> void removeChangeListener(RealmChangeListener<E> listener) {
        if (realm != null) {
            // A null listener removes all of this object's listeners, while Realm rejects a null
            // listener with an IllegalArgumentException.
            realm.removeListeners(this, listener);
        }
    }
}
