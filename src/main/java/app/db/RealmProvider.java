package app.db;

import android.content.Context;

import io.realm.Realm;

/**
 * Opens the Realm that holds the cached catalogue and favourites; the caller owns the instance.
 */
public class RealmProvider {

    public static Realm getRealm(Context context) {
        Realm.init(context);
        return Realm.getDefaultInstance();
    }
}
