package app.task;

import android.app.Activity;
import android.view.View;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.ConsumerFavouriteProduct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import task.BackendTask;
import task.TaskCallback;

/**
 * Fetches the signed-in user's favourite products of the selected store. The callback gets the
 * list, an ErrorResponse, or null when the call failed.
 */
public class FavouriteFetchTask extends BackendTask {

    public FavouriteFetchTask(Activity activity, View rootView, TaskCallback callback) {
        super(activity, callback);
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        String path = String.format("/business/%s/favourites", AppPreferences.getPreferredStore(activity));
        Object result = client.getObjectWithAuthorization(path, AppPreferences.getUserToken(activity), ConsumerFavouriteProduct[].class);
        return result instanceof ConsumerFavouriteProduct[]
                ? new ArrayList<>(Arrays.asList((ConsumerFavouriteProduct[]) result)) : result;
    }
}
