/*
 * Fetches the purchase for this transaction id through BackendTask.getPurchase. Its arrival is
 * taken as confirmation that the order exists. Only then does the success screen open, carrying
 * the values the payment screen passed in. The purchase's own fields are not read. An
 * ErrorResponse or failed call shows the shared error and the user stays on the current screen.
 */
package task;

import android.app.Activity;
import android.content.Intent;

import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.PurchaseHistory;

import java.io.IOException;

/**
 * Runs once a card payment has completed: reads the purchase back and opens the success screen
 * with the order details the payment screen carried.
 */
public class PaymentCompleteTask extends BackendTask {
    private final String trxId;
    private final String amount;
    private final String pickupSuccessTitle;
    private final String pickupSuccessText;
    /**
     * These values are passed through unchanged as extras; each key is what the success screen
     * receives them under.
     */
    private final boolean saveCardOnFileFlow;
    private final String estimatedDeliveryTime;
    private final String deliveryTrackingUrl;

    public PaymentCompleteTask(String trxId, String amount, String pickupSuccessTitle, String pickupSuccessText,
                               boolean saveCardOnFileFlow, Activity activity, String estimatedDeliveryTime,
                               String deliveryTrackingUrl) {
        super(activity, null);
        this.trxId = trxId;
        this.amount = amount;
        this.pickupSuccessTitle = pickupSuccessTitle;
        this.pickupSuccessText = pickupSuccessText;
        this.saveCardOnFileFlow = saveCardOnFileFlow;
        this.estimatedDeliveryTime = estimatedDeliveryTime;
        this.deliveryTrackingUrl = deliveryTrackingUrl;
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        return getPurchase(client, trxId);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Only the type is checked; the fetched purchase contributes nothing to the intent.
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
        } else {
            // An unconfirmed payment leaves this screen open with the error shown.
            showError(result);
        }
    }
}
