package task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import app.checkout.AppPreferences;

import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.PurchaseHistory;
import io.jalrivik.basic.rest.response.ErrorResponse;

/**
 * Runs once a card payment has completed: reads the purchase back and opens the success screen
 * with the order details the payment screen carried.
 */
public class PaymentCompleteTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "PaymentCompleteTask";

    private final String trxId;
    private final String amount;
    private final String pickupSuccessTitle;
    private final String pickupSuccessText;
    private final boolean saveCardOnFileFlow;
    private final Activity activity;
    private final String estimatedDeliveryTime;
    private final String deliveryTrackingUrl;

    public PaymentCompleteTask(String trxId, String amount, String pickupSuccessTitle, String pickupSuccessText,
                               boolean saveCardOnFileFlow, Activity activity, String estimatedDeliveryTime,
                               String deliveryTrackingUrl) {
        this.trxId = trxId;
        this.amount = amount;
        this.pickupSuccessTitle = pickupSuccessTitle;
        this.pickupSuccessText = pickupSuccessText;
        this.saveCardOnFileFlow = saveCardOnFileFlow;
        this.activity = activity;
        this.estimatedDeliveryTime = estimatedDeliveryTime;
        this.deliveryTrackingUrl = deliveryTrackingUrl;
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            String path = String.format("/business/%s/purchases/%s",
                    AppPreferences.getPreferredStore(activity), trxId);
            return new RestClient(activity).getObjectWithAuthorization(path,
                    AppPreferences.getUserToken(activity), PurchaseHistory.class);
        } catch (Exception e) {
            Log.e(TAG, "Failed to read the completed purchase : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof PurchaseHistory) {
            Intent intent = new Intent(activity, CheckoutSuccessActivity.class);
            intent.putExtra("ORDER_TRX_ID_INTENT", trxId);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            intent.putExtra("PICKUP_POST_CHECKOUT_SUCCESS_TITLE", pickupSuccessTitle);
            intent.putExtra("PICKUP_POST_CHECKOUT_SUCCESS_INTENT", pickupSuccessText);
            intent.putExtra("ESTIMATED_DELIVERY_TIME", estimatedDeliveryTime);
            intent.putExtra("DELIVERY_TRACKING_URL", deliveryTrackingUrl);
            intent.putExtra("SAVE_CARD_ONFILE_FLOW_ENALED", saveCardOnFileFlow);
            // Back from the success screen must not return to the payment page.
            activity.finishAffinity();
            activity.startActivity(intent);
        } else if (result instanceof ErrorResponse) {
            AppPreferences.showErrorWithMessage(activity, ((ErrorResponse) result).getCode());
        } else {
            AppPreferences.showInternalError(activity);
        }
    }
}
