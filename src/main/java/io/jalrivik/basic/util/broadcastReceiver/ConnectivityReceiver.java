/*
 * On each broadcast the receiver asks ConnectivityManager for the active network and hands the
 * result to the static listener, first through onNetworkConnectionChanged and then through
 * onNetworkAvailable or onNetworkUnavailable. The field is read once into a local, so all of the
 * calls go to the same listener even if another screen replaces it meanwhile.
 */
package io.jalrivik.basic.util.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.jalrivik.basic.JalrivikApp;

/**
 * Tells the registered screen (JalrivikApp.setConnectivityListener) when the network comes or goes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Static, so it outlives any single receiver instance; whichever screen set it last gets the
     * calls, and null silences them.
     */
    public static ConnectivityListener connectivityListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = isConnected();
        ConnectivityListener listener = connectivityListener;
        if (listener != null) {
            listener.onNetworkConnectionChanged(isConnected);
            if (isConnected) {
                listener.onNetworkAvailable();
            } else {
                listener.onNetworkUnavailable();
            }
        }
    }

    /**
     * Reads the service through the application instance, so the result does not depend on the
     * Context that came with the broadcast.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) JalrivikApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as
        // disconnected.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface ConnectivityListener {
        void onNetworkConnectionChanged(boolean isConnected);

        /**
         * Both follow-up callbacks default to doing nothing, so a listener must implement only
         * onNetworkConnectionChanged.
         */
        default void onNetworkAvailable() {
        }

        default void onNetworkUnavailable() {
        }
    }
}
