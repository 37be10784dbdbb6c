package app.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.RewardsResponse;

import task.TaskCallback;

/**
 * Fetches the store's reward campaigns for the signed-in user. The callback gets a RewardsResponse,
 * an ErrorResponse, or null when the call failed.
 */
public class RewardsTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "RewardsTask";

    private final Activity activity;
    private final String storeId;
    private final String token;
    private final TaskCallback callback;

    public RewardsTask(Activity activity, String storeId, String token, TaskCallback callback) {
        this.activity = activity;
        this.storeId = storeId;
        this.token = token;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            return new RestClient(activity).getObjectWithAuthorization(
                    String.format("/business/%s/rewards", storeId), token, RewardsResponse.class);
        } catch (Exception e) {
            Log.e(TAG, "Failed to fetch the rewards : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        callback.onTaskCompleted(result);
    }
}
