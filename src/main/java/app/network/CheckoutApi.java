/*
 * Declares the Retrofit endpoints for checkout: quoting a cart, creating and deleting a purchase,
 * reading payment status, starting payments with two gateways, quoting delivery and syncing
 * customer rewards. Every call is scoped by a store id. The payment-start and delete calls also
 * put a transaction id in the path.
 */
package app.network;

import io.jalrivik.basic.rest.domain.PurchaseHistory;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.request.DeliveryQuotationRequest;
import io.jalrivik.basic.rest.request.GetUserRewardsLaterRequest;
import io.jalrivik.basic.rest.request.PayCorpPaymentInitializeRequest;
import io.jalrivik.basic.rest.request.PgwPaymentInitRequest;
import io.jalrivik.basic.rest.response.AddRewardsLaterResponse;
import io.jalrivik.basic.rest.response.AprivaInitResponse;
import io.jalrivik.basic.rest.response.CartQuoteResponse;
import io.jalrivik.basic.rest.response.CheckoutResponse;
import io.jalrivik.basic.rest.response.DeliveryQuotationResponse;
import io.jalrivik.basic.rest.response.PayCorpPaymentInitializeResponse;
import io.jalrivik.basic.rest.response.PaymentCompleteResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface CheckoutApi {

    /**
     * checkBill and createPurchase send the same CheckoutRequest body; the first is parsed as a
     * quote, the second as a created purchase.
     */
    @POST("/business/{storeId}/purchases/checkBill")
    Single<CartQuoteResponse> checkBill(@Path("storeId") String storeId, @Body CheckoutRequest request);

    @POST("/business/{storeId}/purchases")
    Single<CheckoutResponse> createPurchase(@Path("storeId") String storeId, @Body CheckoutRequest request);

    @GET
    Single<PaymentCompleteResponse> getPaymentStatus(@Url String url);

    @POST("/business/{storeId}/purchases/{transactionId}/payments/jalrivik-pgw/init")
    Single<AprivaInitResponse> initPgwPayment(@Path("storeId") String storeId, @Path("transactionId") String transactionId, @Body PgwPaymentInitRequest request);

    @POST("/business/{storeId}/purchases/delivery/quotations")
    Single<DeliveryQuotationResponse> getDeliveryQuotation(@Path("storeId") String storeId, @Body DeliveryQuotationRequest deliveryQuotationRequest);

    /**
     * The Java parameter is named shoppingCartId, but its value fills the transactionId segment of
     * the path.
     */
    @POST("/business/{storeId}/purchases/{transactionId}/payments/paycorp/init")
    Single<PayCorpPaymentInitializeResponse> initPayCorpPayment(@Path("storeId") String storeId, @Path("transactionId") String shoppingCartId, @Body PayCorpPaymentInitializeRequest request);

    @POST("/business/{storeId}/purchases/sync-customer")
    Single<AddRewardsLaterResponse> syncCustomerRewards(@Path("storeId") String storeId, @Body GetUserRewardsLaterRequest request);

    /**
     * Sends a DELETE for one transaction and parses the response body as a PurchaseHistory.
     */
    @DELETE("/business/{storeId}/purchases/{transactionId}")
    Single<PurchaseHistory> deletePurchase(@Path("storeId") String storeId, @Path("transactionId") String transactionId);
}
