package task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import app.checkout.AppConstants;
import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.PayCorpPaymentInitializeResponse;

/**
 * Signs the user in to the payment gateway with a one-time code (a purchase id) and opens the
 * gateway's page for it in the browser, for devices whose web view cannot reach the gateway.
 */
public class AsyncLoginTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "AsyncLoginTask";

    private final Activity activity;
    private final String code;
    private final LinearLayout progressArea;
    private final boolean showProgress;
    private final TextView statusText;

    public AsyncLoginTask(Activity activity, String code, LinearLayout progressArea, boolean showProgress,
                          TextView statusText) {
        this.activity = activity;
        this.code = code;
        this.progressArea = progressArea;
        this.showProgress = showProgress;
        this.statusText = statusText;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress && progressArea != null) {
            progressArea.setVisibility(View.VISIBLE);
            if (statusText != null) {
                statusText.setText(R.string.checkout_screen_checkout_payment_processing);
            }
        }
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("code", code);
            return new RestClient(activity).postObjectWithAuthorization(
                    AppConstants.SERVICE_URL_SECONDARY + AppConstants.LOGIN_TOKEN_PATH,
                    AppPreferences.getUserToken(activity), body, PayCorpPaymentInitializeResponse.class);
        } catch (Exception e) {
            Log.e(TAG, "Failed to sign in to the payment gateway : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressArea != null) {
            progressArea.setVisibility(View.GONE);
        }
        if (result instanceof PayCorpPaymentInitializeResponse
                && ((PayCorpPaymentInitializeResponse) result).getPaymentUrl() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(((PayCorpPaymentInitializeResponse) result).getPaymentUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else if (result instanceof ErrorResponse) {
            AppPreferences.showErrorWithMessage(activity, ((ErrorResponse) result).getCode());
        } else {
            AppPreferences.showInternalError(activity);
        }
    }
}
