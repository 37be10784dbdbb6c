package app.tasks;

import android.app.Activity;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.RewardsResponse;

import java.io.IOException;

import task.BackendTask;
import task.TaskCallback;

/**
 * Fetches the store's reward campaigns for the signed-in user. The callback gets a RewardsResponse,
 * an ErrorResponse, or null when the call failed.
 */
public class RewardsTask extends BackendTask {
    private final String storeId;
    private final String token;

    public RewardsTask(Activity activity, String storeId, String token, TaskCallback callback) {
        super(activity, callback);
        this.storeId = storeId;
        this.token = token;
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        return client.getObjectWithAuthorization(String.format("/business/%s/rewards", storeId), token, RewardsResponse.class);
    }
}
