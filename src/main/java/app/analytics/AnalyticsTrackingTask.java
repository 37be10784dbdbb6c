/*
 * Fetches the purchase recorded for one transaction id in call. onPostExecute then logs a Firebase
 * purchase event with that id, the fetched total amount and the business currency code.
 */
package app.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.PurchaseHistory;

import java.io.IOException;

import task.BackendTask;

/**
 * Reports a placed order to analytics as a purchase, with the amount the server recorded for it.
 */
public class AnalyticsTrackingTask extends BackendTask {
    private final String trxId;

    public AnalyticsTrackingTask(String trxId, Activity activity) {
        super(activity, null);
        this.trxId = trxId;
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        return getPurchase(client, trxId);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Any other result, null included, logs nothing.
        if (result instanceof PurchaseHistory) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, trxId);
            params.putDouble(FirebaseAnalytics.Param.VALUE, ((PurchaseHistory) result).getTotalAmount());
            params.putString(FirebaseAnalytics.Param.CURRENCY, AppPreferences.getBusinessCurrencyCode(activity));
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.PURCHASE, params);
        }
    }
}
