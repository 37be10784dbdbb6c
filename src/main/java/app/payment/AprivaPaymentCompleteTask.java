/*
 * Completes an Apriva payment for one purchase: it calls the service's complete endpoint on a
 * worker thread, then routes the HTTP outcome on the UI thread. doInBackground returns a map from
 * status code to body, or null when no token is stored or the call throws. onPostExecute sends 2xx
 * to the success screen, 5xx to a server-error dialog, other codes to a failure dialog, and null
 * to networkErrorFlowHandle. Network failures escalate through retryMode, and a retry item keyed
 * by gateway name plus trxId is added to or removed from AppPreferences as the flow ends.
 */
package app.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import app.checkout.AppConstants;
import app.checkout.AppPreferences;
import app.checkout.PaymentDetail;
import app.checkout.PaymentGateway;
import app.checkout.PaymentRetryItem;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.PaymentCompleteResponse;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.PaymentRetryHandler;

import java.util.List;
import java.util.Map;

/**
 * The lint suppression is needed because TAG is longer than the 23-character log tag limit that
 * lint checks.
 */
@SuppressLint("LongLogTag")
public class AprivaPaymentCompleteTask
    extends AsyncTask<String, Activity, Map<Integer, String>> implements PaymentRetryHandler {

  private static String TAG = "AprivaPaymentCompleteAsyncTask";
  private Activity activity;
  private String trxId;
  private String amount;
  private LinearLayout progressArea;
  private String reqId;
  private TextView statusText;
  /**
   * Selects the path in networkErrorFlowHandle. Each retry builds a new task with the next mode,
   * because an AsyncTask instance can be executed only once.
   */
  PayCorpPaymentTask.PayCorpRetryMode retryMode;

  public AprivaPaymentCompleteTask(Activity activity, String trxId, String amount,
                                   LinearLayout progressArea, String reqId, TextView statusText,
                                   PayCorpPaymentTask.PayCorpRetryMode retryMode) {
    this.activity = activity;
    this.trxId = trxId;
    this.amount = amount;
    this.reqId = reqId;
    this.progressArea = progressArea;
    this.statusText = statusText;
    this.retryMode = retryMode;
  }

  /**
   * Shown for any 5xx code. Its single button clears this transaction's stored retry item and
   * finishes the activity, so the user leaves checkout instead of retrying.
   */
  private void showServerErrorDialog() {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

    LayoutInflater layoutInflater = activity.getLayoutInflater();
    View dialogView =
        layoutInflater.inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
    alertDialogBuilder.setView(dialogView);

    final AlertDialog dialog = alertDialogBuilder.create();

    Button retryButton = dialogView.findViewById(R.id.payCorpRetryButton);
    TextView errorMessageTextView = dialogView.findViewById(R.id.errorMessage);
    errorMessageTextView.setText(
        activity.getString(R.string.checkout_payment_apriva_payment_failed_message));

    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        removeStoredRetryPayment();
        activity.finish();
      }
    });


    dialog.show();
  }

  /**
   * Removes each stored item whose type equals "APRIVA" plus trxId; for example, trxId "9001"
   * matches "APRIVA9001". Items for other transactions or gateways stay.
   */
  private void removeStoredRetryPayment() {
    List<PaymentRetryItem> retryList =
        AppPreferences.getRetryPayments(activity);

    for (PaymentRetryItem item : retryList) {
      if (item.getPaymentType().equals(PaymentGateway.APRIVA.name() + trxId)) {
        AppPreferences.removeRetryPayment(activity, item);
      }
    }
  }

  /**
   * Dismiss goes back to MainActivity. Retry, which is visible only when retry is true, starts a
   * USER_RETRY task with the same transaction fields. Taps outside the dialog do not close it.
   */
  private void showNetworkErrorDialog(boolean retry, String errorMessage) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

    LayoutInflater layoutInflater = activity.getLayoutInflater();
    View dialogView =
        layoutInflater.inflate(R.layout.activity_checkout_common_network_error_dialog, null);
    alertDialogBuilder.setView(dialogView);

    final AlertDialog dialog = alertDialogBuilder.create();
    dialog.setCanceledOnTouchOutside(false);

    Button retryButton = dialogView.findViewById(R.id.paymentRetryButton);
    Button dismissButton = dialogView.findViewById(R.id.cancelRetry);
    TextView errorMessageTextView = dialogView.findViewById(R.id.paymentErrorReason);

    errorMessageTextView.setText(errorMessage);

    if (retry) {
      retryButton.setVisibility(View.VISIBLE);
    } else {
      retryButton.setVisibility(View.GONE);
    }

    dismissButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        goToMainActivity();
      }
    });


    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();

        new AprivaPaymentCompleteTask(activity, trxId, amount, progressArea, reqId,
            statusText,
            PayCorpPaymentTask.PayCorpRetryMode.USER_RETRY).execute("");
      }
    });

    dialog.show();
  }

  /**
   * Runs only for a first-attempt network failure. The new task's AUTOMATIC_RETRY mode makes a
   * second failure show the dialog instead of retrying again.
   */
  private void retryAutomatically() {
    new AprivaPaymentCompleteTask(activity, trxId, amount, progressArea, reqId, statusText,
        PayCorpPaymentTask.PayCorpRetryMode.AUTOMATIC_RETRY).execute("");
  }

  /**
   * The item's type is the gateway name plus trxId, its url holds reqId, and its details carry
   * amount, trxId, reqId and the current time.
   */
  @Override
  public void addRetryPaymentToSharedPreference(PaymentGateway gateway) {
    PaymentRetryItem item = new PaymentRetryItem();

    item.setPaymentType(gateway.name() + trxId);
    item.setUrl(reqId);

    PaymentDetail paymentDetail = new PaymentDetail();
    paymentDetail.setAmount(amount);
    paymentDetail.setTrxId(trxId);
    paymentDetail.setTimestamp(CommonHelper.getCurrentTime());
    paymentDetail.setReqId(reqId);
    item.setPaymentRetryAdditionalDetails(paymentDetail);

    // This transaction's stored retry item is replaced; other payments' items stay.
    removeStoredRetryPayment();
    AppPreferences.addRetryPayment(activity, item);
  }

  /**
   * A missing token or any exception yields null, which onPostExecute treats as a network failure.
   * For example, store 12, trxId 34 and reqId 56 give
   * .../business/12/purchases/34/payments/apriva/complete?reqid=56.
   */
  @Override
  protected Map<Integer, String> doInBackground(String... strings) {
    Map<Integer, String> result = null;
    try {
      String token = AppPreferences.getUserToken(activity);

      if (token != null) {
        String url = AppConstants.SERVICE_URL_PRIMARY + String.format(
            "/business/%s/purchases/%s/payments/apriva/complete?reqid=%s",
            AppPreferences.getPreferredStore(activity), trxId, this.reqId);

        RestClient restClient = new RestClient(activity);
        result = restClient.getRequestPaymentWithAuthorization(url, token);

      }
    } catch (Exception e) {
      Log.e(TAG, "Failed to do transaction : " + e.getMessage());
    }

    return result;
  }

  /**
   * Handles each map entry by range: 200-299 parse PaymentCompleteResponse, 500-599 show the
   * server dialog, and 400-499 or any other code parse ErrorResponse as a failure. For example,
   * 404 leads to onPaymentFailure and 503 leads to showServerErrorDialog.
   */
  @Override
  protected void onPostExecute(Map<Integer, String> result) {
    super.onPostExecute(result);
    progressArea.setVisibility(View.GONE);

    if (result != null) {
      for (Integer responseCode : result.keySet()) {

        String responseData = result.get(responseCode);

        if (responseCode >= 200 && responseCode <= 299) {
          Gson gson = new Gson();
          onPaymentSuccess(gson.fromJson(responseData, PaymentCompleteResponse.class));

        } else if (responseCode >= 400 && responseCode <= 499) {
          Gson gson = new Gson();
          onPaymentFailure(gson.fromJson(responseData, ErrorResponse.class));

        } else if (responseCode >= 500 && responseCode <= 599) {
          showServerErrorDialog();

        } else {
          Gson gson = new Gson();
          onPaymentFailure(gson.fromJson(responseData, ErrorResponse.class));
        }
      }
    } else {
      networkErrorFlowHandle(activity.getString(R.string.payment_common_internet_connection_issue));
    }
  }

  /**
   * Finishing first keeps this activity off the back stack; finish does not end this method, so
   * the start still runs.
   */
  public void goToMainActivity() {
    Intent intent = new Intent(activity, MainActivity.class);
    activity.finish();
    activity.startActivity(intent);
  }

  @Override
  public void networkErrorFlowHandle(String errorMessage) {
    // The first failure retries silently; later failures ask the user.
    switch (retryMode) {
      case INITAIL:
        retryAutomatically();
        break;
      case AUTOMATIC_RETRY:
        showNetworkErrorDialog(true, errorMessage);
        break;
      case USER_RETRY:
        showNetworkErrorDialog(true, errorMessage);
        // Only a user retry that fails again stores the payment, replacing any earlier item for
        // this trxId.
        addRetryPaymentToSharedPreference(PaymentGateway.APRIVA);
        break;
    }
  }

  /**
   * Always clears the stored retry item. E6021 maps to the not-supported text, E6022 or E6023 to
   * the validation text, and any other code or a null body to the internal error. Retry is hidden
   * in the dialog.
   */
  @Override
  public void onPaymentFailure(Object error) {
    ErrorResponse errorResponse = (ErrorResponse) error;
    String errorMessage;
    removeStoredRetryPayment();

    if (errorResponse != null && "E6021".equals(errorResponse.getCode())) {
      errorMessage = activity.getString(R.string.checkout_payment_apriva_not_supported);
    } else if (errorResponse != null && ("E6022".equals(errorResponse.getCode()) ||
        "E6023".equals(errorResponse.getCode()))) {
      errorMessage = activity.getString(R.string.checkout_payment_apriva_validation_error);
    } else {
      errorMessage = activity.getString(R.string.internal_error);
    }

    showNetworkErrorDialog(false, errorMessage);
  }

  /**
   * A null parsed body, which Gson returns for an empty string, does nothing. Otherwise it sends
   * trxId and amount to the success screen and clears the retry item before finishing.
   */
  @Override
  public void onPaymentSuccess(Object response) {
    PaymentCompleteResponse paymentCompleteResponse = (PaymentCompleteResponse) response;

    if (paymentCompleteResponse != null) {
      Intent intent = new Intent(activity, CheckoutSuccessActivity.class);
      intent.putExtra("ORDER_TRX_ID_INTENT", trxId);
      intent.putExtra("ORDER_AMOUNT_INTENT", amount);
      intent.putExtra("ORDER_AMOUNT_INTENT", amount);
      intent.putExtra("SAVE_CARD_ONFILE_FLOW_ENALED", true);
      removeStoredRetryPayment();
      activity.finish();
      activity.startActivity(intent);
    }
  }

  /**
   * Runs on the UI thread before doInBackground, so progress is visible during the call;
   * onPostExecute hides it.
   */
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressArea.setVisibility(View.VISIBLE);
  }
}
