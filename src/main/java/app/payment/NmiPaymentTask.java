/*
 * Completes an NMI checkout payment in the background and turns the HTTP result into navigation or
 * dialogs. After execute, onPreExecute shows a processing message, doInBackground sends the
 * authorized request for the request token, and onPostExecute dispatches by status to
 * onPaymentSuccess, onPaymentFailure, a failed-payment dialog or networkErrorFlowHandle. Network
 * failures escalate through PayCorpPaymentTask's retry modes: the first attempt respawns itself
 * once automatically, the automatic retry offers a user retry, and a failed user retry stores a
 * retry item keyed "NMI" plus the transaction id in AppPreferences. Success and server rejections
 * remove that item.
 */
package app.payment;

import android.annotation.SuppressLint;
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

import task.AsyncLoginTask;

import java.util.List;
import java.util.Map;

@SuppressLint("LongLogTag")
@Deprecated
public class NmiPaymentTask extends AsyncTask<String, Activity, Map<Integer, String>> implements PaymentRetryHandler {
    private static String logTag = "NMIPaymentCompleteAsyncTask";

    /**
     * Every retry task built below receives the same activity, views and payment values, so all
     * attempts report into the same screen.
     */
    private Activity activity;
    private String trxId, amount;
    private LinearLayout progressLayout;
    private TextView statusText;
    /**
     * Uses PayCorpPaymentTask's enum; PAYMENT_RETRY reaches the switch's default branch and does
     * nothing.
     */
    private PayCorpPaymentTask.PayCorpRetryMode retryMode;
    private String requestToken;
    /**
     * Set to requestToken only when a request is actually sent, that is when a user token exists.
     */
    private String lastRequestToken;


    /**
     * Argument order differs from IpgPaymentTask: activity first, then request token, trxId and
     * amount. Only stores them; execute starts the work.
     */
    public NmiPaymentTask(Activity activity, String requestToken, String trxId, String amount,
                          LinearLayout progressLayout, TextView statusText, PayCorpPaymentTask.PayCorpRetryMode retryMode) {
        this.activity = activity;
        this.requestToken = requestToken;
        this.trxId = trxId;
        this.amount = amount;
        this.progressLayout = progressLayout;
        this.statusText = statusText;
        this.retryMode = retryMode;

    }

    /**
     * Shown for 5xx statuses, with the error text left as the layout defines it. Its button
     * neither resends nor clears the retry item: it starts AsyncLoginTask with the activity, this
     * transaction id, the progress layout, false and the status text, then finishes the activity.
     */
    private void showPaymentFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View promptView = activity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
        builder.setView(promptView);
        final AlertDialog dialog = builder.create();
        Button retryButton = (Button) promptView.findViewById(R.id.payCorpRetryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new AsyncLoginTask(activity, trxId, progressLayout, false, statusText).execute("");
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Deletes every stored retry item whose type equals "NMI" plus trxId; with trxId "1234" it
     * matches "NMI1234", while items of other gateways or transactions stay.
     */
    private void clearRetryPayment() {
        List<PaymentRetryItem> paymentRetries = AppPreferences.getRetryPayments(activity);
        for (PaymentRetryItem paymentRetryItem : paymentRetries) {
            if (paymentRetryItem.getPaymentType().equals(PaymentGateway.NMI.name() + trxId)) {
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
        // A retry is a fresh task in USER_RETRY mode, since an AsyncTask instance can run only
        // once.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new NmiPaymentTask(activity, requestToken, trxId, amount, progressLayout, statusText,
                        PayCorpPaymentTask.PayCorpRetryMode.USER_RETRY).execute("");

            }
        });
        dialog.show();

    }

    /**
     * Used for the first network failure of an INITAIL task; the new task's AUTOMATIC_RETRY mode
     * makes its own failure show the dialog instead of retrying again.
     */
    private void retryAutomatically() {
        new NmiPaymentTask(activity, requestToken, trxId, amount, progressLayout, statusText,
                PayCorpPaymentTask.PayCorpRetryMode.AUTOMATIC_RETRY).execute("");

    }

    /**
     * Stores the type key as gateway name plus trxId and the request token as url; unlike
     * IpgPaymentTask, the detail holds no request token, only amount, trxId and current time. The
     * clear below matches "NMI" plus trxId, so with PaymentGateway.NMI the new item replaces the
     * earlier one.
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
                lastRequestToken = requestToken;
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
        // INITAIL respawns once in AUTOMATIC_RETRY mode, and AUTOMATIC_RETRY shows the dialog with
        // retry visible. PAYMENT_RETRY shows nothing, leaving only the hidden progress layout.
        switch (retryMode) {
            case INITAIL:
                retryAutomatically();
                break;
            case USER_RETRY:
                addRetryPaymentToSharedPreference(PaymentGateway.NMI);
                // falls through to show the retry dialog
            case AUTOMATIC_RETRY:
                showNetworkErrorDialog(true, message);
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
        // E6021, E6022 and E6023 pick NMI messages, E6024 reuses an Apriva validation string, and
        // any other code or a null body gets the internal error.
        if (errorResponse != null && "E6021".equals(errorResponse.getCode())) {
            errorMessage = activity.getString(R.string.checkout_payment_nmi_validation_error);
        }
        else if (errorResponse != null && "E6022".equals(errorResponse.getCode())) {
            errorMessage = activity.getString(R.string.checkout_payment_nmi_complete_error);
        }
        else if (errorResponse != null && "E6023".equals(errorResponse.getCode())) {
            errorMessage = activity.getString(R.string.checkout_payment_nmi_init_error);
        }
        else if (errorResponse != null && "E6024".equals(errorResponse.getCode())) {
            errorMessage = activity.getString(R.string.checkout_payment_apriva_validation_error);
        }
        else {
            errorMessage = activity.getString(R.string.internal_error);
        }

        showNetworkErrorDialog(false, errorMessage);
    }

    @Override
    public void onPaymentSuccess(Object response) {
        // instanceof is false for null, so an empty 2xx body, which Gson parses to null, skips
        // navigation and shows nothing.
        if (response instanceof PayCorpPaymentCompleteResponse) {
            PayCorpPaymentCompleteResponse payCorpPaymentCompleteResponse = (PayCorpPaymentCompleteResponse) response;
            if (payCorpPaymentCompleteResponse != null) {
                Intent intent = new Intent(activity, CheckoutSuccessActivity.class);
                intent.putExtra("ORDER_TRX_ID_INTENT", trxId);
                intent.putExtra("ORDER_AMOUNT_INTENT", amount);
                // Clears this transaction's stored retry item only.
                clearRetryPayment();
                activity.finish();
                activity.startActivity(intent);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        statusText.setText(activity.getResources().getString(R.string.checkout_screen_checkout_payment_processing));
        progressLayout.setVisibility(View.VISIBLE);
    }

}
