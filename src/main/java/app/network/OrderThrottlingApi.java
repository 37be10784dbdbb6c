/*
 * Declares Retrofit endpoints for listing a business's stores, marking one store as preferred and
 * checking an order against the business's throttling counter.
 */
package app.network;

import io.jalrivik.basic.rest.request.OrderThrottlingRequest;
import io.jalrivik.basic.rest.response.BusinessStoresResponse;
import io.jalrivik.basic.rest.response.OrderThrottlingResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OrderThrottlingApi {

    @GET("/business/{businessId}/stores/details")
    Single<BusinessStoresResponse> getStoreDetails(@Path("businessId") String businessId);

    /**
     * This POST sends no body; both ids travel in the path, and the response is parsed as the
     * store list.
     */
    @POST("/business/{businessId}/stores/{storeId}/preferred")
    Single<BusinessStoresResponse> setPreferredStore(@Path("businessId") String businessId, @Path("storeId") String storeId);

    @POST("/business/{businessId}/throttlingCounter")
    Single<OrderThrottlingResponse> checkThrottling(@Path("businessId") String businessId, @retrofit2.http.Body OrderThrottlingRequest request);

}
