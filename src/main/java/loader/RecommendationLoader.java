package loader;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.ProductRecommendationSummaryAtCheckout;
import io.jalrivik.basic.rest.request.RecommendationRequest;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import task.TaskCallback;

/**
 * Fetches the products recommended for the cart's lines before checkout. The callback gets a
 * ProductRecommendationSummaryAtCheckout, an ErrorResponse, or null when the call failed.
 */
public class RecommendationLoader extends AsyncTask<String, Void, Object> {
    private static final String TAG = "RecommendationLoader";

    private final Activity activity;
    private final RecommendationRequest request;
    private final BusinessInfo businessInfo;
    private final TaskCallback callback;

    public RecommendationLoader(Activity activity, RecommendationRequest request, BusinessInfo businessInfo,
                                TaskCallback callback) {
        this.activity = activity;
        this.request = request;
        this.businessInfo = businessInfo;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            String path = String.format("/business/%s/recommendations/checkout", businessInfo.getBusinessId());
            return new RestClient(activity).postObjectWithAuthorization(path,
                    AppPreferences.getUserToken(activity), request, ProductRecommendationSummaryAtCheckout.class);
        } catch (Exception e) {
            Log.e(TAG, "Failed to fetch the recommendations : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        callback.onTaskCompleted(result);
    }
}
