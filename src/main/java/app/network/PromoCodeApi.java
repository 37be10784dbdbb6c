/*
 * Declares Retrofit endpoints that reserve a promo code for a store and cancel a reservation by
 * its id.
 */
package app.network;

import io.jalrivik.basic.rest.request.PromoCodeReserveRequest;
import io.jalrivik.basic.rest.response.PromoCodeCallBackSuccessResponse;
import io.jalrivik.basic.rest.response.PromoCodeReserveResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PromoCodeApi {

    @POST("/business/{storeId}/promoCodes/reserve")
    Single<PromoCodeReserveResponse> reservePromoCode(@Path("storeId") String storeId, @Body PromoCodeReserveRequest request);

    /**
     * The cancel call names the reservation only by the id in the path and sends no body.
     */
    @DELETE("/business/{storeId}/promoCodes/reserve/{reservationId}")
    Single<PromoCodeCallBackSuccessResponse> cancelPromoReservation(@Path("storeId") String storeId, @Path("reservationId") String reservationId);
}
