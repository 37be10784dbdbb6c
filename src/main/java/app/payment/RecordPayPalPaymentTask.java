/*
 * Posts a PayPal approval to the order's PayPal payment path and, when it succeeds, replaces the
 * checkout screens with the success screen. The constructor reads the transaction id and total
 * from the activity's checkout response, so the order must already exist when the task is built.
 * The request is made by call, and onPostExecute handles what it returns.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;

import app.checkout.AppPreferences;

import checkout.CheckoutActivity2;

import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.RecordPayPalPaymentRequest;
import io.jalrivik.basic.rest.response.PaymentCompleteResponse;

import java.io.IOException;

import task.BackendTask;

/**
 * Records a PayPal payment the user approved against the order just placed, then opens the success
 * screen. The activity must be the checkout screen that placed the order.
 */
public class RecordPayPalPaymentTask extends BackendTask {
    private final RecordPayPalPaymentRequest request;
    private final String trxId;
    private final String amount;

    public RecordPayPalPaymentTask(Activity activity, RecordPayPalPaymentRequest request) {
        super(activity, null);
        this.request = request;
        // The cast throws ClassCastException for any other activity, and the checkout response
        // must already be set.
        this.trxId = ((CheckoutActivity2) activity).getCheckoutResponse().getTransactionId();
        this.amount = String.valueOf(((CheckoutActivity2) activity).getCheckoutResponse().getTotalAmount());
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        String path = String.format("/business/%s/purchases/%s/payments/paypal", AppPreferences.getPreferredStore(activity), trxId);
        // Sends the stored PayPal request with the user's token and expects a
        // PaymentCompleteResponse back.
        return client.postObjectWithAuthorization(path, AppPreferences.getUserToken(activity), request, PaymentCompleteResponse.class);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof PaymentCompleteResponse) {
            Intent intent = new Intent(activity, CheckoutSuccessActivity.class);
            intent.putExtra("ORDER_TRX_ID_INTENT", trxId);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            // Finishing the affinity first closes checkout and the screens below it in the task,
            // so Back cannot return to a paid order.
            activity.finishAffinity();
            activity.startActivity(intent);
        } else {
            // Any other result, including an error response or null, goes to the inherited error
            // display.
            showError(result);
        }
    }
}
