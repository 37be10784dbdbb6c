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
 * Fetches the products recommended after a variant of a product was added to the cart. The
 * callback gets a ProductRecommendationResponse, an ErrorResponse, or null when the call failed.
 */
public class RecommendationsByVariantTask extends BackendTask {
    private final String productId;
    private final String variantSku;
    private final BusinessInfo businessInfo;

    public RecommendationsByVariantTask(Activity activity, String productId, String variantSku,
                                        BusinessInfo businessInfo, TaskCallback callback) {
        super(activity, callback);
        this.productId = productId;
        this.variantSku = variantSku;
        this.businessInfo = businessInfo;
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        String path = String.format("/business/%s/recommendations/products/%s/variants/%s",
                businessInfo.getBusinessId(), productId, variantSku);
        return client.getObjectWithAuthorization(path, AppPreferences.getUserToken(activity), ProductRecommendationResponse.class);
    }
}
