/*
 * Posts the cart's recommendation request to the business's checkout recommendations endpoint with
 * the user's token.
 */
package loader;

import android.app.Activity;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.ProductRecommendationSummaryAtCheckout;
import io.jalrivik.basic.rest.request.RecommendationRequest;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.io.IOException;

import task.BackendTask;
import task.TaskCallback;

/**
 * Fetches the products recommended for the cart's lines before checkout. The callback gets a
 * ProductRecommendationSummaryAtCheckout, an ErrorResponse, or null when the call failed.
 */
public class RecommendationLoader extends BackendTask {
    private final RecommendationRequest request;
    private final BusinessInfo businessInfo;

    public RecommendationLoader(Activity activity, RecommendationRequest request, BusinessInfo businessInfo,
                                TaskCallback callback) {
        super(activity, callback);
        this.request = request;
        this.businessInfo = businessInfo;
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        // The business id fills the one %s, so id abc gives
        // /business/abc/recommendations/checkout.
        String path = String.format("/business/%s/recommendations/checkout", businessInfo.getBusinessId());
        // The request object is the POST body and the reply is read as
        // ProductRecommendationSummaryAtCheckout; an IOException is thrown on to whatever calls
        // call.
        return client.postObjectWithAuthorization(path, AppPreferences.getUserToken(activity), request,
                ProductRecommendationSummaryAtCheckout.class);
    }
}
