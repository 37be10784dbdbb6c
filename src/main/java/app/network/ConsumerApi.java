/*
 * Declares Retrofit endpoints for the signed-in consumer: reading and patching the profile,
 * changing the password, checking mobile and email verification and submitting their codes,
 * fetching a card management link, checking and accepting terms, logging out and deactivating.
 * Some paths use the order-ahead prefix with a business id and others use a store id.
 */
package app.network;

import com.google.gson.JsonArray;

import io.jalrivik.basic.rest.domain.ConsumerUserEntry;
import io.jalrivik.basic.rest.request.ChangePasswordRequest;
import io.jalrivik.basic.rest.request.ConsumerDeactivateRequest;
import io.jalrivik.basic.rest.request.UpdateConsumerTermsRequest;
import io.jalrivik.basic.rest.response.CofManagementLinkResponse;
import io.jalrivik.basic.rest.response.ConsumerTermsResponse;
import io.jalrivik.basic.rest.response.EmailVerificationResponse;
import io.jalrivik.basic.rest.response.MobileNumberVerificationResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ConsumerApi {

    @GET("/business/{storeId}/verify/msisdn")
    Single<MobileNumberVerificationResponse> getMobileVerification(@Path("storeId") String storeId);

    @GET("/business/{storeId}/verify/email")
    Single<EmailVerificationResponse> getEmailVerification(@Path("storeId") String storeId);

    @GET("/business/order-ahead/{businessId}/user")
    Single<ConsumerUserEntry> getConsumer(@Path("businessId") String businessId);

    @PUT("/business/order-ahead/{businessId}/user/changePassword")
    Completable changeConsumerPassword(@Path("businessId") String businessId, @Body ChangePasswordRequest request);

    /**
     * The body is a raw Gson JsonArray, so the caller builds the patch content itself; the updated
     * consumer is parsed from the response.
     */
    @PATCH("/business/order-ahead/{businessId}/user")
    Single<ConsumerUserEntry> updateConsumer(@Path("businessId") String businessId, @Body JsonArray body);

    /**
     * Retrofit URL-encodes the code before placing it in the path. Success is signalled only by
     * completion without an error.
     */
    @GET("/business/{storeId}/verify/msisdn/{code}")
    Completable verifyMobileCode(@Path("storeId") String storeId, @Path("code") String code);

    @GET("/business/{storeId}/verify/email/{code}")
    Completable verifyEmailCode(@Path("storeId") String storeId, @Path("code") String code);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root, unlike the other endpoints here.
     */
    @GET("business/{businessId}/payments/jalrivik-pgw/cof-manage-link")
    Single<CofManagementLinkResponse> getCofManagementLink(@Path("businessId") String businessId);

    @GET("/business/order-ahead/{businessId}/term-condition/check")
    Single<ConsumerTermsResponse> getConsumerTerms(@Path("businessId") String businessId);

    @POST("/business/order-ahead/{businessId}/term-condition/accept")
    Single<ConsumerTermsResponse> acceptConsumerTerms(@Path("businessId") String businessId, @Body UpdateConsumerTermsRequest request);

    @POST("/business/{storeId}/user/logout")
    Completable logout(@Path("storeId") String storeId);

    @POST("/business/order-ahead/{businessId}/user/deactivate")
    Single<ConsumerUserEntry> deactivateConsumer(@Path("businessId") String businessId, @Body ConsumerDeactivateRequest request);
}
