/*
 * Posts the code, with the stored user token, to the secondary service's login-token path and
 * expects a payment-initialize response. When that response has a payment URL, the URL is opened
 * with an ACTION_VIEW intent. BackendTask.doInBackground makes the request through call.
 * onPreExecute and onPostExecute run on the main thread before and after it, so the progress views
 * are shown first and hidden afterwards. Any answer without a payment URL goes to the shared error
 * display.
 */
package task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import app.checkout.AppConstants;
import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.PayCorpPaymentInitializeResponse;

import java.io.IOException;

/**
 * Signs the user in to the payment gateway with a one-time code (a purchase id) and opens the
 * gateway's page for it in the browser, for devices whose web view cannot reach the gateway.
 */
public class AsyncLoginTask extends BackendTask {
    private final String code;
    private final LinearLayout progressArea;
    private final boolean showProgress;
    private final TextView statusText;

    /**
     * The callback passed to BackendTask is null, so this class must keep overriding
     * onPostExecute, because the inherited version calls the callback. progressArea and statusText
     * may be null; every use checks them.
     */
    public AsyncLoginTask(Activity activity, String code, LinearLayout progressArea, boolean showProgress,
                          TextView statusText) {
        super(activity, null);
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
    protected Object call(RestClient client) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        return client.postObjectWithAuthorization(AppConstants.SERVICE_URL_SECONDARY + AppConstants.LOGIN_TOKEN_PATH,
                AppPreferences.getUserToken(activity), body, PayCorpPaymentInitializeResponse.class);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The area is hidden even when showProgress was false, so a progress area the caller
        // showed is cleared too.
        if (progressArea != null) {
            progressArea.setVisibility(View.GONE);
        }
        // An ErrorResponse shows the message for its server code. Null from a failed call, or a
        // response without a URL, shows the internal error.
        if (result instanceof PayCorpPaymentInitializeResponse
                && ((PayCorpPaymentInitializeResponse) result).getPaymentUrl() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(((PayCorpPaymentInitializeResponse) result).getPaymentUrl()));
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in a task of its own rather than on this
            // activity's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            showError(result);
        }
    }
}
