package task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.checkout.AppPreferences;

import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.PurchaseHistory;

/**
 * Opens the order status screen of a delivery order, with the latest delivery estimate and
 * tracking link the server holds for it. Without an answer the values the caller had are shown.
 */
public class OrderDeliveryTrackingTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "OrderDeliveryTracking";

    private final String trxId;
    private String estimatedDeliveryTime;
    private String trackingUrl;
    private final String amount;
    private final Activity activity;

    public OrderDeliveryTrackingTask(String trxId, String estimatedDeliveryTime, String trackingUrl,
                                     String amount, Activity activity) {
        this.trxId = trxId;
        this.estimatedDeliveryTime = estimatedDeliveryTime;
        this.trackingUrl = trackingUrl;
        this.amount = amount;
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
            Log.e(TAG, "Failed to fetch the order : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof PurchaseHistory) {
            PurchaseHistory purchase = (PurchaseHistory) result;
            if (purchase.getDeliveryInfo() != null && purchase.getDeliveryInfo().getDeliveryGatewayInfo() != null) {
                String eta = purchase.getDeliveryInfo().getDeliveryGatewayInfo().getDeliveryEstimatedTime();
                String url = purchase.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl();
                if (!TextUtils.isEmpty(eta)) {
                    estimatedDeliveryTime = eta;
                }
                if (!TextUtils.isEmpty(url)) {
                    trackingUrl = url;
                }
            }
        }
        Intent intent = new Intent(activity, CheckoutSuccessActivity.class);
        intent.putExtra("ORDER_TRX_ID_INTENT", trxId);
        intent.putExtra("ORDER_AMOUNT_INTENT", amount);
        intent.putExtra("ESTIMATED_DELIVERY_TIME", estimatedDeliveryTime);
        intent.putExtra("DELIVERY_TRACKING_URL", trackingUrl);
        activity.startActivity(intent);
    }
}
