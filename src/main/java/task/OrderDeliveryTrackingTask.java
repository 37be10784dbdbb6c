/*
 * Reads the purchase through BackendTask.getPurchase for the preferred store and this transaction
 * id. Only non-empty gateway values replace the caller's estimate and tracking link. The success
 * screen then opens in tracking mode for every result; a failed call shows no error and falls back
 * to the caller's values.
 */
package task;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.DeliveryGatewayInfo;
import io.jalrivik.basic.rest.domain.PurchaseHistory;

import java.io.IOException;

/**
 * Opens the order status screen of a delivery order, with the latest delivery estimate and
 * tracking link the server holds for it. Without an answer the values the caller had are shown.
 */
public class OrderDeliveryTrackingTask extends BackendTask {
    private final String trxId;
    /**
     * These start as the caller's values and are overwritten only by non-empty server values,
     * which is why they are not final.
     */
    private String estimatedDeliveryTime;
    private String trackingUrl;
    private final String amount;

    public OrderDeliveryTrackingTask(String trxId, String estimatedDeliveryTime, String trackingUrl,
                                     String amount, Activity activity) {
        super(activity, null);
        this.trxId = trxId;
        this.estimatedDeliveryTime = estimatedDeliveryTime;
        this.trackingUrl = trackingUrl;
        this.amount = amount;
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        return getPurchase(client, trxId);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Each level is null-checked, so a purchase without delivery info or gateway info keeps
        // both caller values.
        if (result instanceof PurchaseHistory && ((PurchaseHistory) result).getDeliveryInfo() != null
                && ((PurchaseHistory) result).getDeliveryInfo().getDeliveryGatewayInfo() != null) {
            DeliveryGatewayInfo gateway = ((PurchaseHistory) result).getDeliveryInfo().getDeliveryGatewayInfo();
            // For example, an empty server estimate with a caller value of 30 min still sends 30
            // min.
            if (!TextUtils.isEmpty(gateway.getDeliveryEstimatedTime())) {
                estimatedDeliveryTime = gateway.getDeliveryEstimatedTime();
            }
            if (!TextUtils.isEmpty(gateway.getTrackingUrl())) {
                trackingUrl = gateway.getTrackingUrl();
            }
        }
        // The screen opens even when the call failed or returned an ErrorResponse.
        Intent intent = new Intent(activity, CheckoutSuccessActivity.class);
        intent.putExtra("ORDER_TRX_ID_INTENT", trxId);
        intent.putExtra("ORDER_AMOUNT_INTENT", amount);
        intent.putExtra("ESTIMATED_DELIVERY_TIME", estimatedDeliveryTime);
        intent.putExtra("DELIVERY_TRACKING_URL", trackingUrl);
        intent.putExtra("ORDER_TRACKING_INTENT", true);
        activity.startActivity(intent);
    }
}
