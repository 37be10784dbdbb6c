/*
 * Declares Retrofit endpoints for a store's rewards program: creating the customer's rewards
 * account, reading points, listing all or eligible campaigns, and reading awarded or potential
 * points for a purchase.
 */
package app.network;

import io.jalrivik.basic.rest.response.AwardPointsForSaleResponse;
import io.jalrivik.basic.rest.response.CustomerPointsResponse;
import io.jalrivik.basic.rest.response.DraftPointsForSaleResponse;
import io.jalrivik.basic.rest.response.RewardsCustomerCreationResponse;
import io.jalrivik.basic.rest.response.RewardsListResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RewardsApi {

    @POST("/business/{storeId}/rewards/customer/create")
    Single<RewardsCustomerCreationResponse> createRewardsCustomer(@Path("storeId") String storeId);

    @GET("/business/{storeId}/rewards/customer")
    Single<CustomerPointsResponse> getCustomerPoints(@Path("storeId") String storeId);

    @GET("/business/{storeId}/rewards/campaigns")
    Single<RewardsListResponse> getCampaigns(@Path("storeId") String storeId);

    /**
     * The double subtotal goes into the path through its default string form, so 12.5 is sent as
     * "12.5" and 10 is sent as "10.0".
     */
    @GET("/business/{storeId}/rewards/campaigns/eligible/{subtotal}")
    Single<RewardsListResponse> getEligibleCampaigns(@Path("storeId") String storeId, @Path("subtotal") double subtotal);

    @GET("/business/{storeId}/rewards/purchase/{transactionId}/points")
    Single<AwardPointsForSaleResponse> getAwardedPoints(@Path("storeId") String storeId, @Path("transactionId") String transactionId);

    @GET("/business/{storeId}/rewards/purchase/{transactionId}/potentialPoints")
    Single<DraftPointsForSaleResponse> getPotentialPoints(@Path("storeId") String storeId, @Path("transactionId") String transactionId);

}
