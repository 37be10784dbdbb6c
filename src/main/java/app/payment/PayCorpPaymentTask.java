/*
 * Completes a PayCorp checkout payment in the background and defines the retry-mode enum that
 * NmiPaymentTask also uses. After execute, onPreExecute shows a processing message, doInBackground
 * sends the authorized request for the request token, and onPostExecute dispatches by HTTP status
 * to onPaymentSuccess, onPaymentFailure, a failed-payment dialog or networkErrorFlowHandle.
 * Network failures escalate by mode: the first attempt respawns itself once automatically, the
 * automatic retry offers a user retry, and a failed user retry stores a retry item keyed
 * "PAY_CORP" plus the transaction id in AppPreferences. Success and server rejections delete every
 * item under that key.
 */
package app.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import app.checkout.AppPreferences;
import app.checkout.PaymentDetail;
import app.checkout.PaymentGateway;
import app.checkout.PaymentRetryItem;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.PayCorpPaymentCompleteResponse;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.PaymentRetryHandler;

import java.util.List;
import java.util.Map;

@Deprecated
public class PayCorpPaymentTask extends AsyncTask<String, Activity, Map<Integer, String>> implements PaymentRetryHandler {
    private static String logTag = "PayCorpPaymentCompleteAsyncTask";

    /**
     * Every retry task built below receives the same activity, views and payment values, so all
     * attempts report into the same screen.
     */
    private Activity activity;
    private String trxId, amount;
    private LinearLayout progressLayout;
    private TextView statusText;
    /**
     * Package-private, unlike the other fields, so classes in app.payment can read it.
     */
    PayCorpRetryMode retryMode;
    private String requestToken;
    /**
     * Retry stage of a task. networkErrorFlowHandle acts on INITAIL, AUTOMATIC_RETRY and
     * USER_RETRY; PAYMENT_RETRY reaches its default branch and does nothing.
     */
    public enum PayCorpRetryMode {
        INITAIL,
        AUTOMATIC_RETRY,
        USER_RETRY,
        PAYMENT_RETRY
    }


    /**
     * Only stores its arguments, in the same order as NmiPaymentTask; execute starts the work.
     */
    public PayCorpPaymentTask(Activity activity, String requestToken, String trxId, String amount,
                              LinearLayout progressLayout, TextView statusText, PayCorpRetryMode retryMode) {
        this.activity = activity;
        this.requestToken = requestToken;
        this.trxId = trxId;
        this.amount = amount;
        this.progressLayout = progressLayout;
        this.statusText = statusText;
        this.retryMode = retryMode;

    }

    /**
     * Shown for 5xx statuses. Its only button does not resend the payment: it closes the dialog,
     * deletes this transaction's stored retry item and finishes the activity, so the user leaves
     * checkout.
     */
    private void showPaymentFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View promptView = activity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
        builder.setView(promptView);
        final AlertDialog dialog = builder.create();
        Button retryButton = (Button) promptView.findViewById(R.id.payCorpRetryButton);
        TextView errorMessage = (TextView) promptView.findViewById(R.id.errorMessage);
        errorMessage.setText(activity.getString(R.string.checkout_payment_apriva_payment_failed_message));
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearRetryPayment();
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Deletes every stored retry item whose type equals "PAY_CORP" plus trxId; with trxId "1234"
     * it matches "PAY_CORP1234", while items of other gateways or transactions stay.
     */
    private void clearRetryPayment() {
        List<PaymentRetryItem> paymentRetries = AppPreferences.getRetryPayments(activity);
        for (PaymentRetryItem paymentRetryItem : paymentRetries) {
            if (paymentRetryItem.getPaymentType().equals(PaymentGateway.PAY_CORP.name() + trxId)) {
                AppPreferences.removeRetryPayment(activity, paymentRetryItem);
            }
        }
    }

    /**
     * Builds the shared error dialog. A false retryVisibility hides the retry button, leaving only
     * cancel, which returns to MainActivity; outside touches cannot dismiss it, so one of the
     * buttons must be pressed.
     */
    private void showNetworkErrorDialog(boolean retryVisibility, String networkErrorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View promptView = activity.getLayoutInflater().inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        builder.setView(promptView);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        Button retryButton = (Button) promptView.findViewById(R.id.paymentRetryButton);
        Button cancelButton = (Button) promptView.findViewById(R.id.cancelRetry);
        TextView paymentErrorMessage = (TextView) promptView.findViewById(R.id.paymentErrorReason);
        paymentErrorMessage.setText(networkErrorMessage);

        if (retryVisibility) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                returnToMainScreen();
            }
        });
        dialog.show();

        // Attaching this listener after show() still takes effect because clicks arrive later on
        // the UI thread. A retry is a fresh task in USER_RETRY mode, since an AsyncTask instance
        // can run only once.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new PayCorpPaymentTask(activity, requestToken, trxId, amount, progressLayout, statusText,
                        PayCorpRetryMode.USER_RETRY).execute("");
            }
        });
    }

    /**
     * Used for the first network failure of an INITAIL task; the new task's AUTOMATIC_RETRY mode
     * makes its own failure show the dialog instead of retrying again.
     */
    private void retryAutomatically() {
        new PayCorpPaymentTask(activity, requestToken, trxId, amount, progressLayout, statusText,
                PayCorpRetryMode.AUTOMATIC_RETRY).execute("");

    }

    /**
     * Stores the type key as gateway name plus trxId, the request token as url, and amount, trxId
     * and current time in the detail. Unlike the IPG and NMI tasks it does not call
     * clearRetryPayment before adding, so any earlier item under the same key is left to
     * AppPreferences.addRetryPayment; clearRetryPayment later removes every match.
     */
    @Override
    public void addRetryPaymentToSharedPreference(PaymentGateway paymentGateway) {
        PaymentRetryItem payCorpRetryItem = new PaymentRetryItem();
        payCorpRetryItem.setPaymentType(paymentGateway.name() + trxId);
        payCorpRetryItem.setUrl(requestToken);
        PaymentDetail paymentDetail = new PaymentDetail();
        paymentDetail.setAmount(amount);
        paymentDetail.setTrxId(trxId);
        paymentDetail.setPaymentTime(CommonHelper.getCurrentTime());
        payCorpRetryItem.setPaymentRetryAdditionalDetails(paymentDetail);
        AppPreferences.addRetryPayment(activity, payCorpRetryItem);
    }

    @Override
    protected Map<Integer, String> doInBackground(String... params) {
        Map<Integer, String> response = null;
        try {
            String authToken = AppPreferences.getUserToken(activity);
            if (authToken != null) {
                response = new RestClient(activity).getRequestPaymentWithAuthorization(requestToken, authToken);
            }
        } catch (Exception e) {
            Log.e(logTag, "Failed to do transaction : " + e.getMessage());
        }

        return response;
    }

    @Override
    protected void onPostExecute(Map<Integer, String> response) {
        super.onPostExecute(response);
        // Hidden first, before any dialog opens or the activity finishes.
        progressLayout.setVisibility(View.GONE);

        if (response != null) {
            for (int responseCode : response.keySet()) {

                Gson gson;
                String jsonMessage = response.get(responseCode);

                // 2xx parses PayCorpPaymentCompleteResponse; 4xx and any status outside 200 to
                // 599, such as 302, parse ErrorResponse and end in onPaymentFailure; 5xx opens the
                // failed dialog without reading the body.
                if (responseCode >= 200 && responseCode <= 299) {
                    gson = new Gson();
                    PayCorpPaymentCompleteResponse payCorpPaymentCompleteResponse = gson.fromJson(jsonMessage, PayCorpPaymentCompleteResponse.class);
                    onPaymentSuccess(payCorpPaymentCompleteResponse);
                } else if (responseCode >= 400 && responseCode <= 499) {
                    gson = new Gson();
                    ErrorResponse errorResponse = gson.fromJson(jsonMessage, ErrorResponse.class);
                    onPaymentFailure(errorResponse);
                } else if (responseCode >= 500 && responseCode <= 599) {
                    showPaymentFailedDialog();
                } else {
                    gson = new Gson();
                    ErrorResponse errorResponse = gson.fromJson(jsonMessage, ErrorResponse.class);
                    onPaymentFailure(errorResponse);
                }
            }
        } else {
            networkErrorFlowHandle(activity.getString(R.string.payment_common_internet_connection_issue));
        }
    }

    /**
     * Finishes the checkout activity and opens MainActivity in its place.
     */
    public void returnToMainScreen() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }

    @Override
    public void networkErrorFlowHandle(String message) {
        // INITAIL retries once automatically; AUTOMATIC_RETRY asks the user; USER_RETRY shows the
        // dialog and then saves a retry item. PAYMENT_RETRY shows nothing, leaving only the hidden
        // progress layout.
        switch (retryMode) {
            case INITAIL:
                retryAutomatically();
                break;
            case AUTOMATIC_RETRY:
                showNetworkErrorDialog(true, message);
                break;
            case USER_RETRY:
                showNetworkErrorDialog(true, message);
                addRetryPaymentToSharedPreference(PaymentGateway.PAY_CORP);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPaymentFailure(Object error) {
        ErrorResponse errorResponse = (ErrorResponse) error;
        String errorMessage;
        // A server rejection ends this transaction, so its retry item is dropped first. An empty
        // body or one without a code gets the internal error.
        clearRetryPayment();
        // E6012 gets the not-supported message, E6011 and E6013 share a validation message, and
        // any other code or a null body gets the internal error. Retry is hidden, so the user can
        // only cancel to MainActivity.
        if (errorResponse != null && "E6012".equals(errorResponse.getCode())) {
            errorMessage = activity.getString(R.string.checkout_payment_apriva_not_supported);
        }
        else if (errorResponse != null && ("E6011".equals(errorResponse.getCode()) ||
                "E6013".equals(errorResponse.getCode()))) {
            errorMessage = activity.getString(R.string.checkout_payment_apriva_validation_error);
        }
        else {
            errorMessage = activity.getString(R.string.internal_error);
        }
        showNetworkErrorDialog(false, errorMessage);

    }

    @Override
    public void onPaymentSuccess(Object response) {
        PayCorpPaymentCompleteResponse payCorpPaymentCompleteResponse = (PayCorpPaymentCompleteResponse) response;
        if (payCorpPaymentCompleteResponse != null) {
            Intent intent = new Intent(activity, CheckoutSuccessActivity.class);
            intent.putExtra("ORDER_TRX_ID_INTENT", trxId);
            intent.putExtra("ORDER_AMOUNT_INTENT", amount);
            clearRetryPayment();
            activity.finish();
            activity.startActivity(intent);
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        statusText.setText(activity.getResources().getString(R.string.checkout_screen_checkout_payment_processing));
        progressLayout.setVisibility(View.VISIBLE);
    }
}
