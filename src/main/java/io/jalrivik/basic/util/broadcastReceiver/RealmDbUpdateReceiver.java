/*
 * Reads the status extra from the broadcast and maps the three BusinessInfoFetchTask status
 * constants to the listener's started, failed and finished callbacks. Nothing happens when no
 * listener is registered or the extra is missing, and any other status string falls through the
 * switch, which has no default, without a call.
 */
package io.jalrivik.basic.util.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import task.BusinessInfoFetchTask;

/**
 * Passes the catalogue cache update status (the local REALM_DB_UPDATE_STATUS broadcast) to the
 * registered screen (JalrivikApp.setRealmDbUpdateListener).
 */
public class RealmDbUpdateReceiver extends BroadcastReceiver {
    /**
     * Static and shared across the process; the screen that set it last receives the callbacks.
     */
    public static RealmDbUpdateListener realmDbUpdateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The static field is read once, so the null check and the callback both use the same
        // listener.
        RealmDbUpdateListener listener = realmDbUpdateListener;
        String status = intent.getStringExtra(BusinessInfoFetchTask.STATUS_EXTRA);
        if (listener == null || status == null) {
            return;
        }
        // The case labels must be compile-time String constants, so the status values in
        // BusinessInfoFetchTask have to stay constants.
        switch (status) {
            case BusinessInfoFetchTask.STATUS_STARTED:
                listener.onRealmDbUpdateStarted();
                break;
            case BusinessInfoFetchTask.STATUS_FAILED:
                listener.onRealmDbUpdateFailed();
                break;
            case BusinessInfoFetchTask.STATUS_COMPLETED:
                listener.onRealmDbUpdateFinished();
                break;
        }
    }

    /**
     * Only the finished callback must be implemented; the started and failed callbacks default to
     * doing nothing.
     */
    public interface RealmDbUpdateListener {
        default void onRealmDbUpdateStarted() {
        }

        default void onRealmDbUpdateFailed() {
        }

        void onRealmDbUpdateFinished();
    }
}
