/*
 * Gets the recommendations for one product from the business's product recommendations endpoint,
 * sending the user's token.
 */
package recommendation;

import android.app.Activity;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.ProductRecommendationResponse;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.io.IOException;

import task.BackendTask;
import task.TaskCallback;

/**
 * Fetches the products recommended on a product's page. The callback gets a
 * ProductRecommendationResponse, an ErrorResponse, or null when the call failed.
 */
public class RecommendationsTask extends BackendTask {
    private final String productId;
    private final BusinessInfo businessInfo;

    public RecommendationsTask(Activity activity, String productId, BusinessInfo businessInfo, TaskCallback callback) {
        super(activity, callback);
        this.productId = productId;
        this.businessInfo = businessInfo;
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        // Business id, then product id, fill the path, so business b1 and product p7 give
        // /business/b1/recommendations/products/p7; the reply is read as
        // ProductRecommendationResponse and an IOException goes on to whatever calls call.
        String path = String.format("/business/%s/recommendations/products/%s", businessInfo.getBusinessId(), productId);
        return client.getObjectWithAuthorization(path, AppPreferences.getUserToken(activity), ProductRecommendationResponse.class);
    }
}
