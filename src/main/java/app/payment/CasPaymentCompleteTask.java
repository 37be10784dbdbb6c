/*
 * Completes a CAS payment: it posts an empty Request to the reqId URL on a worker thread, then
 * routes the status code on the UI thread. doInBackground yields a map from status to body, or
 * null when there is no token or an exception occurs. 2xx goes to the success screen, 5xx to a
 * server-error dialog, other codes to a failure dialog, and null to networkErrorFlowHandle.
 * retryMode escalates network failures from a silent AUTOMATIC_RETRY task to a dialog whose retry
 * starts a USER_RETRY task, and retry items keyed by "CAS" plus trxId are added to or removed from
 * AppPreferences.
 */
package app.payment;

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

import app.checkout.AppPreferences;
import app.checkout.PaymentDetail;
import app.checkout.PaymentGateway;
import app.checkout.PaymentRetryItem;
import app.checkout.RetryType;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.request.Request;
import io.jalrivik.basic.rest.response.CasPaymentResponse;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.PaymentRetryHandler;

import java.util.List;
import java.util.Map;

public class CasPaymentCompleteTask
    extends AsyncTask<String, Activity, Map<Integer, String>> implements PaymentRetryHandler {
  private static String TAG = CasPaymentCompleteTask.class.getName();
  private Activity activity;
  private String trxId;
  private String amount;
  private LinearLayout progressArea;
  private String reqId;
  private TextView statusText;
  /**
   * Selects the network-failure path. Each retry is a new task with the next mode, because an
   * AsyncTask instance runs only once.
   */
  private RetryType retryMode;


  public CasPaymentCompleteTask(String amount, String trxId, String reqId, Activity activity,
                                LinearLayout progressArea, TextView statusText,
                                RetryType retryMode) {
    this.amount = amount;
    this.trxId = trxId;
    this.reqId = reqId;
    this.activity = activity;
    this.progressArea = progressArea;
    this.statusText = statusText;
    this.retryMode = retryMode;
  }

  /**
   * Shown for any 5xx code. Its button clears this transaction's retry item and finishes the
   * activity instead of retrying, and the dialog reuses the Apriva failure text.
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
   * Removes each stored item whose type equals "CAS" plus trxId; for example, trxId 77 matches
   * "CAS77". Other items stay.
   */
  private void removeStoredRetryPayment() {
    List<PaymentRetryItem> retryList =
        AppPreferences.getRetryPayments(activity);

    for (PaymentRetryItem item : retryList) {
      if (item.getPaymentType().equals(PaymentGateway.CAS.name() + trxId)) {
        AppPreferences.removeRetryPayment(activity, item);
      }
    }
  }

  /**
   * Dismiss returns to MainActivity. Retry, which is shown only when retry is true, starts a
   * USER_RETRY task with the same fields. Taps outside the dialog do not close it.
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

        new CasPaymentCompleteTask(amount, trxId, reqId, activity, progressArea,statusText, RetryType.USER_RETRY).execute("");
      }
    });

    dialog.show();
  }

  private void retryAutomatically() {
    new CasPaymentCompleteTask(amount, trxId, reqId, activity, progressArea,
            statusText, RetryType.AUTOMATIC_RETRY).execute("");
  }

  /**
   * Records this transaction for a later retry. The type is the gateway name plus trxId, and both
   * url and details hold reqId, which this task also uses as the request URL.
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
   * reqId is passed as the URL itself, with an empty Request body. A missing token or any
   * exception returns null, which onPostExecute treats as a network failure.
   */
  @Override
  protected Map<Integer, String> doInBackground(String... strings) {
    Map<Integer, String> result = null;
    try {
      String token = AppPreferences.getUserToken(activity);

      if (token != null) {
        Request request = new Request();
        RestClient restclient = new RestClient(activity);
        result = restclient.postRequestPaymentWithAuthorization(reqId, token, request);

      }
    } catch (Exception e) {
      Log.e(TAG, "Failed to do transaction : " + e.getMessage());
    }

    return result;
  }

  /**
   * Handles each map entry by status: 200-299 parse CasPaymentResponse for success, 500-599 show
   * the server dialog, and 400-499 or any other code parse ErrorResponse as a failure. For
   * example, 302 falls to the last branch and shows the internal error unless its body has code
   * ET2001.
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
          onPaymentSuccess(gson.fromJson(responseData, CasPaymentResponse.class));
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
   * Finishes the checkout activity first so that pressing back from MainActivity does not return
   * to it.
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
        // Only a user retry that fails again stores the payment, replacing any earlier item for
        // this trxId.
        showNetworkErrorDialog(true, errorMessage);
        addRetryPaymentToSharedPreference(PaymentGateway.CAS);
        break;
    }
  }

  /**
   * Always clears the stored retry item. ET2001 maps to the Apriva not-supported text, and any
   * other code or a null body maps to the internal error. Retry is hidden in the dialog.
   */
  @Override
  public void onPaymentFailure(Object error) {
    ErrorResponse errorResponse = (ErrorResponse) error;
    String message;
    removeStoredRetryPayment();

    if (errorResponse != null && "ET2001".equals(errorResponse.getCode())) {
      message = activity.getString(R.string.checkout_payment_apriva_not_supported);
    } else {
      message = activity.getString(R.string.internal_error);
    }

    showNetworkErrorDialog(false, message);
  }

  /**
   * A null parsed body, which Gson returns for an empty string, does nothing. Otherwise trxId and
   * amount go to the success screen, and the retry item is cleared before the activity finishes.
   */
  @Override
  public void onPaymentSuccess(Object response) {
    CasPaymentResponse casPaymentResponse = (CasPaymentResponse) response;

    if (casPaymentResponse != null) {
      Intent intent = new Intent(activity, CheckoutSuccessActivity.class);
      intent.putExtra("ORDER_TRX_ID_INTENT", trxId);
      intent.putExtra("ORDER_AMOUNT_INTENT", amount);
      removeStoredRetryPayment();
      activity.finish();
      activity.startActivity(intent);
    }
  }

  /**
   * Shows progress on the UI thread before the request; onPostExecute hides it on every outcome.
   */
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressArea.setVisibility(View.VISIBLE);
  }
}
