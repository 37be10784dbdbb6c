/*
 * Starts a Credit Call card payment for a purchase in the background and opens the card page when
 * it succeeds. doInBackground builds the purchase's init path from the preferred store and trxId.
 * It posts the amount, parsed as a double, with the user's token. onPostExecute then opens
 * PayCorpPaymentCompleteActivity with the returned URL, or shows an error.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import app.checkout.AppPreferences;

import io.jalrivik.basic.activity.PayCorpPaymentCompleteActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.PayCorpPaymentInitializeRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.PayCorpPaymentInitializeResponse;

/**
 * Starts a Credit Call card payment for the purchase and opens its payment page.
 */
public class CreditCallPaymentInitTask extends AsyncTask<String, Activity, Object> {
    private static final String TAG = "CreditCallPaymentInit";

    private final Activity activity;
    private final String trxId;
    /**
     * Kept as the caller's text; it is parsed only for the request and is sent on to the next
     * screen unchanged.
     */
    private final String amount;

    public CreditCallPaymentInitTask(Activity activity, String trxId, String amount) {
        this.activity = activity;
        this.trxId = trxId;
        this.amount = amount;
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            String path = String.format("/business/%s/purchases/%s/payments/creditcall/init",
                    AppPreferences.getPreferredStore(activity), trxId);
            // Double.parseDouble runs inside the try block. A value such as "12.50" is sent as
            // 12.5, while text that is not a number is caught, logged and turned into null.
            return new RestClient(activity).postObjectWithAuthorization(path, AppPreferences.getUserToken(activity),
                    new PayCorpPaymentInitializeRequest(Double.parseDouble(amount)),
                    PayCorpPaymentInitializeResponse.class);
        } catch (Exception e) {
            Log.e(TAG, "Failed to start the payment : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // A response with no payment URL is not opened; like every other result, it falls to the
        // branches below.
        if (result instanceof PayCorpPaymentInitializeResponse
                && ((PayCorpPaymentInitializeResponse) result).getPaymentUrl() != null) {
            Intent intent = new Intent(activity, PayCorpPaymentCompleteActivity.class);
            intent.putExtra("ORDER_TRX_ID_INTENT", trxId);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            intent.putExtra("PAY_CORP_PAYMENT_WINDOW_URL", ((PayCorpPaymentInitializeResponse) result).getPaymentUrl());
            activity.startActivity(intent);
        } else if (result instanceof ErrorResponse) {
            // A server error shows the message for its code; null from a failure, or anything
            // else, shows the generic internal error.
            AppPreferences.showErrorWithMessage(activity, ((ErrorResponse) result).getCode());
        } else {
            AppPreferences.showInternalError(activity);
        }
    }
}
