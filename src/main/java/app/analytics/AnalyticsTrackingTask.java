package app.analytics;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.PurchaseHistory;

/**
 * Reports a placed order to analytics as a purchase, with the amount the server recorded for it.
 */
public class AnalyticsTrackingTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "AnalyticsTrackingTask";

    private final String trxId;
    private final Activity activity;

    public AnalyticsTrackingTask(String trxId, Activity activity) {
        this.trxId = trxId;
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            String path = String.format("/business/%s/purchases/%s",
                    AppPreferences.getPreferredStore(activity), trxId);
            return new RestClient(activity).getObjectWithAuthorization(path,
                    AppPreferences.getUserToken(activity), PurchaseHistory.class);
        } catch (Exception e) {
            Log.e(TAG, "Failed to read the purchase : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof PurchaseHistory) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, trxId);
            params.putDouble(FirebaseAnalytics.Param.VALUE, ((PurchaseHistory) result).getTotalAmount());
            params.putString(FirebaseAnalytics.Param.CURRENCY, AppPreferences.getBusinessCurrencyCode(activity));
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.PURCHASE, params);
        }
    }
}
