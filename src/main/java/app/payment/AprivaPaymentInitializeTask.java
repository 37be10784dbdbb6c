/*
 * Starts an Apriva payment from the checkout screen. It posts the init request for this purchase
 * on a worker thread, and when the reply carries a payment URL it opens the payment web view with
 * the transaction id, the amount and that URL. The activity must be a CheckoutActivity2, because
 * the constructor casts it and onPreExecute finds the confirm button and progress area there.
 * onPostExecute restores the button and hides progress on every outcome.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.AprivaPaymentWebViewActivity;
import io.jalrivik.basic.rest.RestClient;
import checkout.CheckoutActivity2;
import io.jalrivik.basic.rest.request.AprivaPaymentInitRequest;
import io.jalrivik.basic.rest.response.AprivaInitResponse;

public class AprivaPaymentInitializeTask
    extends AsyncTask<String, Activity, Object> {
  private static String TAG = "AprivaPaymentIntializeAsyncTask";

  private Activity activity;
  private String trxId;
  private String amount;
  private CheckoutActivity2 checkoutActivity;
  private AprivaPaymentInitRequest aprivaPaymentInitRequest;
  private Button confirmButton;
  private LinearLayout progressArea;

  public AprivaPaymentInitializeTask(Activity activity, String trxId, String amount,
                                     AprivaPaymentInitRequest aprivaPaymentInitRequest) {
    this.activity = activity;
    this.trxId = trxId;
    this.amount = amount;
    this.aprivaPaymentInitRequest = aprivaPaymentInitRequest;

    // Throws ClassCastException if any other activity type is passed.
    checkoutActivity = (CheckoutActivity2) activity;
  }

  private void showButtonHideProgress() {
    confirmButton.setVisibility(View.VISIBLE);
    progressArea.setVisibility(View.GONE);
  }

  /**
   * Any exception is logged and becomes a null result, which onPostExecute reports as an internal
   * error. The path carries the preferred store and trxId.
   */
  @Override
  protected Object doInBackground(String... strings) {
    try {
      String token = AppPreferences.getUserToken(activity);

      String url = String.format("/business/%s/purchases/%s/payments/apriva/init",
          AppPreferences.getPreferredStore(activity), trxId);
      return new RestClient(activity).postObjectWithAuthorization(url, token, aprivaPaymentInitRequest, AprivaInitResponse.class);
    } catch (Exception e) {
      Log.e(TAG, "Error Occurred while getting apriva initialize Response : " + e.getMessage());
    }

    return null;
  }

  /**
   * Only an AprivaInitResponse counts as a reply. With a URL it opens the web view; without one it
   * shows a short failure toast. Anything else, including null, shows the internal error.
   */
  @Override
  protected void onPostExecute(Object result) {
    super.onPostExecute(result);
    showButtonHideProgress();
    if (result != null && result instanceof AprivaInitResponse) {
      AprivaInitResponse aprivaInitResponse =
          (AprivaInitResponse) result;

      if (aprivaInitResponse.getPaymentUrl() != null) {
        Intent intent = new Intent(activity, AprivaPaymentWebViewActivity.class);
        intent.putExtra("ORDER_TRX_ID_INTENT", trxId);
        intent.putExtra("ORDER_AMOUNT_INTENT", amount);
        intent.putExtra("PAY_CORP_PAYMENT_WINDOW_URL",
            aprivaInitResponse.getPaymentUrl());
        activity.startActivity(intent);
      } else {
        Toast.makeText(activity, activity.getString(R.string.failed_to_do_transaction),
            Toast.LENGTH_SHORT)
            .show();
      }
    } else {
      AppPreferences.showInternalError(activity);
    }
  }

  /**
   * The views are looked up here rather than in the constructor, and onPostExecute relies on them
   * being set, so the task must be started with execute.
   */
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    confirmButton = checkoutActivity.findViewById(R.id.confirmCheckoutButton);
    progressArea = checkoutActivity.findViewById(R.id.progressCircleArea);
  }
}
