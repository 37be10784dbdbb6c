/*
 * Builds a JSON body holding the device id and, when a push token is stored, a notification
 * channel for it. The body is posted to the business's auto-create path with no user token, and
 * the answer is parsed as a SignUpResponse. On the main thread, a SignUpResponse has its token or
 * tokens and its account saved through SessionStore. The current screen is then replaced by the
 * store list for a multi-store business, or by the main screen otherwise. Any other result goes to
 * showError.
 */
package task;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.auth.AuthToken;
import app.checkout.AppPreferences;
import app.checkout.DeviceIdProvider;
import app.data.SessionStore;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.BusinessStoresActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.ConsumerNotificationChannel;
import io.jalrivik.basic.rest.response.SignUpResponse;

import java.io.IOException;

/**
 * Creates a consumer account bound to this device instead of the sign-up form, signs it in, and
 * goes on as a signed-in user.
 */
public class AutoAccountCreationTask extends BackendTask {

    /**
     * The callback is null; onPostExecute is overridden, so it is never called.
     */
    public AutoAccountCreationTask(Activity activity) {
        super(activity, null);
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", new DeviceIdProvider(activity).getDeviceId());
        String gcmToken = AppPreferences.getGcmToken(activity);
        // A null or empty push token leaves the consumerNotificationChannel property out of the
        // body entirely.
        if (!TextUtils.isEmpty(gcmToken)) {
            body.add("consumerNotificationChannel", new Gson().toJsonTree(new ConsumerNotificationChannel(gcmToken)));
        }
        // The business id comes from the internal_app_id resource, so an id of abc gives
        // /business/abc/user/auto-create.
        String path = String.format("/business/%s/user/auto-create", activity.getString(R.string.internal_app_id));
        return client.postObjectWithAuthorization(path, null, body, SignUpResponse.class);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!(result instanceof SignUpResponse)) {
            showError(result);
            return;
        }
        SignUpResponse response = (SignUpResponse) result;
        SessionStore session = new SessionStore(activity);
        // The response takes one of two shapes. It either holds a plain token, or an auth object
        // whose access token is stored as the user token beside the full auth token. When
        // getToken() is null, getAuth() must not be null.
        if (response.getToken() != null) {
            session.saveUserToken(response.getToken());
        } else {
            session.saveUserToken(response.getAuth().getAccessToken());
            session.saveAuthToken(AuthToken.from(response.getAuth()));
        }
        session.saveSessionAccount(response.getAccount());
        Intent intent = AppPreferences.isMultiStoreBusiness(activity)
                ? new Intent(activity, BusinessStoresActivity.class)
                : new Intent(activity, MainActivity.class);
        // finish() only schedules this screen's removal, so startActivity still works afterwards.
        // Back will not return here.
        activity.finish();
        activity.startActivity(intent);
    }
}
