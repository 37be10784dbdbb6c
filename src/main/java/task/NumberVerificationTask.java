/*
 * Posts the request, with no user token, to the business's msisdn/verify path and parses the
 * answer as a NumberStatus. The answer replaces the stored number as JSON. A VERIFIED status goes
 * to the main screen; any other status goes to the code screen. The current screen is finished
 * either way. Any other result shows the shared error and the screen stays.
 */
package task;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.AccessVerificationActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.rest.request.NumberVerificationRequest;

import java.io.IOException;

/**
 * Registers the mobile number the user entered. The server answers whether the number still waits
 * for its code; the status is kept, so the next start resumes from it.
 */
public class NumberVerificationTask extends BackendTask {
    private final NumberVerificationRequest request;

    public NumberVerificationTask(NumberVerificationRequest request, Activity activity) {
        super(activity, null);
        this.request = request;
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        String path = String.format("/business/%s/msisdn/verify", activity.getString(R.string.internal_app_id));
        return client.postObjectWithAuthorization(path, null, request, NumberStatus.class);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof NumberStatus) {
            NumberStatus numberStatus = (NumberStatus) result;
            // Clearing first leaves only this answer stored.
            AppPreferences.clearUserNumber(activity);
            AppPreferences.setUserNumber(activity, new Gson().toJson(numberStatus));
            // The enum constant is the receiver of equals, so a null status goes to the code
            // screen instead of throwing.
            Intent intent = NumberStatus.Status.VERIFIED.equals(numberStatus.getStatus())
                    ? new Intent(activity, MainActivity.class)
                    : new Intent(activity, AccessVerificationActivity.class);
            activity.finish();
            activity.startActivity(intent);
        } else {
            showError(result);
        }
    }
}
