package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.ConsumerFavouriteProduct;

import java.util.ArrayList;
import java.util.Arrays;

import task.TaskCallback;

/**
 * Fetches the signed-in user's favourite products of the selected store. The callback gets the
 * list, an ErrorResponse, or null when the call failed.
 */
public class FavouriteFetchTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "FavouriteFetchTask";

    private final Activity activity;
    private final View rootView;
    private final TaskCallback callback;

    public FavouriteFetchTask(Activity activity, View rootView, TaskCallback callback) {
        this.activity = activity;
        this.rootView = rootView;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            String path = String.format("/business/%s/favourites", AppPreferences.getPreferredStore(activity));
            Object result = new RestClient(activity).getObjectWithAuthorization(path,
                    AppPreferences.getUserToken(activity), ConsumerFavouriteProduct[].class);
            if (result instanceof ConsumerFavouriteProduct[]) {
                return new ArrayList<>(Arrays.asList((ConsumerFavouriteProduct[]) result));
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "Failed to fetch the favourites : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        callback.onTaskCompleted(result);
    }
}
