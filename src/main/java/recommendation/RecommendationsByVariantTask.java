package recommendation;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.ProductRecommendationResponse;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import task.TaskCallback;

/**
 * Fetches the products recommended after a variant of a product was added to the cart. The
 * callback gets a ProductRecommendationResponse, an ErrorResponse, or null when the call failed.
 */
public class RecommendationsByVariantTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "RecommendationsByVariant";

    private final Activity activity;
    private final String productId;
    private final String variantSku;
    private final BusinessInfo businessInfo;
    private final TaskCallback callback;

    public RecommendationsByVariantTask(Activity activity, String productId, String variantSku,
                                        BusinessInfo businessInfo, TaskCallback callback) {
        this.activity = activity;
        this.productId = productId;
        this.variantSku = variantSku;
        this.businessInfo = businessInfo;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            String path = String.format("/business/%s/recommendations/products/%s/variants/%s",
                    businessInfo.getBusinessId(), productId, variantSku);
            return new RestClient(activity).getObjectWithAuthorization(path,
                    AppPreferences.getUserToken(activity), ProductRecommendationResponse.class);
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
