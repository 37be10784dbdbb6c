package io.jalrivik.basic.util.helper;

import android.content.Context;

import app.checkout.AppPreferences;

/**
 * Reads and writes the server's last-updated time of the catalogue held in the cache.
 */
public class BusinessCacheDateAccessHelper {
    private final Context context;

    public BusinessCacheDateAccessHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getLastUpdatedTime() {
        return AppPreferences.getBusinessLastCacheUpdatedTime(context);
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        AppPreferences.setBusinessLastCacheUpdatedTime(context, lastUpdatedTime);
    }
}
