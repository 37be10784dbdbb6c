package io.jalrivik.basic.util.helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.checkout.AppPreferences;
import app.db.RealmProvider;

import io.realm.Realm;

import task.BusinessInfoFetchTask;

/**
 * Refreshes the cached catalogue in the background when the last refresh is older than the
 * refresh interval, or when the cache date was cleared (a store was chosen), then stops.
 */
public class BusinessCacheService extends Service {
    private static final long REFRESH_INTERVAL_MILLIS = 30 * 60 * 1000L;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String lastRun = AppPreferences.getBusinessServiceLastRunningTime(this);
        long now = System.currentTimeMillis();
        if (TextUtils.isEmpty(lastRun) || TextUtils.isEmpty(AppPreferences.getBusinessLastCacheUpdatedTime(this))
                || now - Long.parseLong(lastRun) >= REFRESH_INTERVAL_MILLIS) {
            AppPreferences.setBusinessServiceLastRunningTime(this, String.valueOf(now));
            Realm realm = RealmProvider.getRealm(this);
            new BusinessInfoFetchTask(this, new BusinessCacheDateAccessHelper(this), realm, result -> {
                realm.close();
                stopSelf(startId);
            }).execute("");
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
