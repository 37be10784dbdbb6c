package task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.AccessVerificationActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.rest.request.NumberVerificationRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;

/**
 * Registers the mobile number the user entered. The server answers whether the number still waits
 * for its code; the status is kept, so the next start resumes from it.
 */
public class NumberVerificationTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "NumberVerificationTask";

    private final NumberVerificationRequest request;
    private final Activity activity;

    public NumberVerificationTask(NumberVerificationRequest request, Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            String path = String.format("/business/%s/msisdn/verify", activity.getString(R.string.internal_app_id));
            return new RestClient(activity).postObjectWithAuthorization(path, null, request, NumberStatus.class);
        } catch (Exception e) {
            Log.e(TAG, "Failed to verify the number : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof NumberStatus) {
            NumberStatus numberStatus = (NumberStatus) result;
            AppPreferences.clearUserNumber(activity);
            AppPreferences.setUserNumber(activity, new Gson().toJson(numberStatus));
            Intent intent = NumberStatus.Status.VERIFIED.equals(numberStatus.getStatus())
                    ? new Intent(activity, MainActivity.class)
                    : new Intent(activity, AccessVerificationActivity.class);
            activity.finish();
            activity.startActivity(intent);
        } else if (result instanceof ErrorResponse) {
            AppPreferences.showErrorWithMessage(activity, ((ErrorResponse) result).getCode());
        } else {
            AppPreferences.showInternalError(activity);
        }
    }
}
