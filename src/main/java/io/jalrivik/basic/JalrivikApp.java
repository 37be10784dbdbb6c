/*
 * The Application. On start it records itself in a static field, builds the AppComponent once, and
 * registers a ConnectivityReceiver for system connectivity broadcasts and a RealmDbUpdateReceiver
 * for local broadcasts. The listener setters write static fields on the receiver classes, so each
 * receiver has one listener at a time, the last one set wins, and the receivers reach it without
 * holding a reference to the app.
 */
package io.jalrivik.basic;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import app.checkout.AppPreferences;
import app.di.AppComponent;
import app.di.AppComponentImpl;

import io.jalrivik.basic.util.broadcastReceiver.ConnectivityReceiver;
import io.jalrivik.basic.util.broadcastReceiver.RealmDbUpdateReceiver;

/**
 * The Application: builds the dependency graph once and routes connectivity changes and catalogue
 * cache updates to the screen that registered for them.
 */
public class JalrivikApp extends Application {
    /**
     * Set in onCreate, so getInstance returns null only if it is called before the Application has
     * been created.
     */
    private static JalrivikApp instance;

    public AppComponent appComponent;

    /**
     * Held weakly, so a finished activity can still be garbage collected even though this object
     * lives as long as the process.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appComponent = AppComponentImpl.builder().withContext(this).build();
        // Registered on the application context, so the receiver follows the process rather than
        // any one screen.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // LocalBroadcastManager delivers only broadcasts sent from inside this app.
        LocalBroadcastManager.getInstance(this).registerReceiver(new RealmDbUpdateReceiver(),
                new IntentFilter(AppPreferences.REALM_DB_UPDATE_STATUS));
    }

    public static synchronized JalrivikApp getInstance() {
        return instance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
        // Overwrites the static listener, replacing whatever screen had registered before.
        ConnectivityReceiver.connectivityListener = listener;
    }

    public void setRealmDbUpdateListener(RealmDbUpdateReceiver.RealmDbUpdateListener listener) {
        RealmDbUpdateReceiver.realmDbUpdateListener = listener;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
