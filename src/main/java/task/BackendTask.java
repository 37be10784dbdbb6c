package task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.PurchaseHistory;
import io.jalrivik.basic.rest.response.ErrorResponse;

import java.io.IOException;

/**
 * A backend call run off the main thread. Its result is the parsed answer, an ErrorResponse, or
 * null when the call failed; a task that does not show the result itself hands it to the callback.
 */
public abstract class BackendTask extends AsyncTask<String, Void, Object> {
    protected final Activity activity;
    private final TaskCallback callback;

    protected BackendTask(Activity activity, TaskCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    protected abstract Object call(RestClient client) throws IOException;

    @Override
    protected Object doInBackground(String... strings) {
        try {
            return call(new RestClient(activity));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "The backend call failed : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        callback.onTaskCompleted(result);
    }

    /**
     * The purchase of the selected store with this transaction id.
     */
    protected Object getPurchase(RestClient client, String trxId) throws IOException {
        String path = String.format("/business/%s/purchases/%s", AppPreferences.getPreferredStore(activity), trxId);
        return client.getObjectWithAuthorization(path, AppPreferences.getUserToken(activity), PurchaseHistory.class);
    }

    protected void showError(Object result) {
        if (result instanceof ErrorResponse) {
            AppPreferences.showErrorWithMessage(activity, ((ErrorResponse) result).getCode());
        } else {
            AppPreferences.showInternalError(activity);
        }
    }
}
