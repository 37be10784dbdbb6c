/*
 * Completes an IPG checkout payment in the background and turns the HTTP result into navigation or
 * dialogs. A caller builds the task with amount, transaction id, request token, the activity, its
 * progress views and a retry mode, then calls execute. onPreExecute shows progress, doInBackground
 * sends the authorized request, and onPostExecute dispatches by status to success, failure, a
 * server-error dialog or network-error handling. Network failures escalate by mode: the first
 * attempt retries itself once automatically, the automatic retry asks the user, and a failed user
 * retry stores a retry item in AppPreferences keyed "IPG" plus the transaction id. Success and
 * server rejections delete that item.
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
import app.checkout.RetryType;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.IpgPaymentResponse;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.PaymentRetryHandler;

import java.util.List;
import java.util.Map;

public class IpgPaymentTask extends AsyncTask<String, Activity, Map<Integer, String>> implements PaymentRetryHandler {
    private static String logTag = IpgPaymentTask.class.getName();

    /**
     * Every retry task built below receives the same activity, views and payment values, so all
     * attempts report into the same screen.
     */
    private Activity activity;
    private String trxId, amount;
    private LinearLayout progressLayout;
    private TextView statusText;
    private String requestToken;
    /**
     * Decides what a null response does in networkErrorFlowHandle; retries created by this class
     * set AUTOMATIC_RETRY or USER_RETRY.
     */
    private RetryType retryMode;


    /**
     * Only stores its arguments; nothing runs until execute is called, which AsyncTask requires on
     * the main thread.
     */
    public IpgPaymentTask(String amount, String trxId, String requestToken, Activity activity,
                                   LinearLayout progressLayout, TextView statusText, RetryType retryMode) {
        this.amount = amount;
        this.trxId = trxId;
        this.requestToken = requestToken;
        this.activity = activity;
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
     * Deletes every stored retry item whose type equals "IPG" plus trxId; with trxId "1234" it
     * matches "IPG1234", while items of other gateways or transactions stay.
     */
    private void clearRetryPayment() {
        List<PaymentRetryItem> paymentRetries = AppPreferences.getRetryPayments(activity);
        for (PaymentRetryItem paymentRetryItem : paymentRetries) {
            if (paymentRetryItem.getPaymentType().equals(PaymentGateway.IPG.name() + trxId)) {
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
                new IpgPaymentTask(amount, trxId, requestToken, activity, progressLayout, statusText,
                        RetryType.USER_RETRY).execute("");
                dialog.dismiss();
            }
        });
    }

    /**
     * Used for the first network failure of an INITAIL task; the new task's AUTOMATIC_RETRY mode
     * makes its own failure show the dialog instead of retrying again.
     */
    private void retryAutomatically() {
        new IpgPaymentTask(amount, trxId, requestToken, activity, progressLayout, statusText,
                RetryType.AUTOMATIC_RETRY).execute("");

    }

    /**
     * Stores what a later resend needs: type key as gateway name plus trxId, the request token
     * both as url and in the detail, amount, trxId and current time. The clear below matches "IPG"
     * plus trxId, so with PaymentGateway.IPG, as networkErrorFlowHandle passes, the new item
     * replaces the earlier one instead of adding a duplicate.
     */
    @Override
    public void addRetryPaymentToSharedPreference(PaymentGateway paymentGateway) {
        PaymentRetryItem paymentRetryItem = new PaymentRetryItem();
        paymentRetryItem.setPaymentType(paymentGateway.name() + trxId);
        paymentRetryItem.setUrl(requestToken);
        PaymentDetail paymentDetail = new PaymentDetail();
        paymentDetail.setAmount(amount);
        paymentDetail.setTrxId(trxId);
        paymentDetail.setPaymentTime(CommonHelper.getCurrentTime());
        paymentDetail.setRequestToken(requestToken);
        paymentRetryItem.setPaymentRetryAdditionalDetails(paymentDetail);
        clearRetryPayment();
        AppPreferences.addRetryPayment(activity, paymentRetryItem);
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
            // Each status key in the map is handled in turn.
            for (int responseCode : response.keySet()) {

                Gson gson;
                String jsonMessage = response.get(responseCode);

                // 2xx parses IpgPaymentResponse; 4xx and any status outside 200 to 599, such as
                // 302, parse ErrorResponse and end in onPaymentFailure; 5xx opens the failed
                // dialog without reading the body.
                if (responseCode >= 200 && responseCode <= 299) {
                    gson = new Gson();
                    IpgPaymentResponse ipgPaymentResponse = gson.fromJson(jsonMessage, IpgPaymentResponse.class);
                    onPaymentSuccess(ipgPaymentResponse);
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
        // INITAIL retries once automatically; AUTOMATIC_RETRY asks the user; USER_RETRY asks again
        // and also saves a retry item so the payment stays recorded. Any other mode shows nothing,
        // leaving only the hidden progress layout.
        switch (retryMode) {
            case INITAIL:
                retryAutomatically();
                break;
            case AUTOMATIC_RETRY:
                showNetworkErrorDialog(true, message);
                break;
            case USER_RETRY:
                showNetworkErrorDialog(true, message);
                addRetryPaymentToSharedPreference(PaymentGateway.IPG);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPaymentFailure(Object error) {
        String errorMessage;
        ErrorResponse errorResponse = (ErrorResponse) error;
        // A server rejection ends this transaction, so its retry item is dropped first. An empty
        // body or one without a code gets the internal error.
        clearRetryPayment();
        // EDTP2101 fills the message format with the additional error details; EDTP2102 uses a
        // fixed message. The dialog hides retry, so the user can only cancel to MainActivity.
        if (errorResponse != null && "EDTP2101".equals(errorResponse.getCode())) {
            errorMessage = String.format(activity.getString(R.string.checkout_payment_ipg_payment_error), errorResponse.getAdditionalErrorDetails());
        } else if (errorResponse != null && "EDTP2102".equals(errorResponse.getCode())) {
            errorMessage = activity.getString(R.string.checkout_payment_ipg_nbl_error);
        } else {
            errorMessage = activity.getString(R.string.internal_error);
        }
        showNetworkErrorDialog(false, errorMessage);

    }

    @Override
    public void onPaymentSuccess(Object response) {
        IpgPaymentResponse ipgPaymentResponse = (IpgPaymentResponse) response;
        if (ipgPaymentResponse != null) {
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
        progressLayout.setVisibility(View.VISIBLE);
    }

}
