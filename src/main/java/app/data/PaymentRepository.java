package app.data;

import android.content.Context;

import app.network.PromoCodeApi;

import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.DeliveryLocation;
import io.jalrivik.basic.rest.domain.PromoCodeReserveLineItem;
import io.jalrivik.basic.rest.domain.PurchaseHistory;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.request.DeliveryQuotationRequest;
import io.jalrivik.basic.rest.request.GetUserRewardsLaterRequest;
import io.jalrivik.basic.rest.request.PayCorpPaymentInitializeRequest;
import io.jalrivik.basic.rest.request.PgwPaymentInitRequest;
import io.jalrivik.basic.rest.request.PromoCodeReserveRequest;
import io.jalrivik.basic.rest.response.AddRewardsLaterResponse;
import io.jalrivik.basic.rest.response.AprivaInitResponse;
import io.jalrivik.basic.rest.response.CartQuoteResponse;
import io.jalrivik.basic.rest.response.CheckoutResponse;
import io.jalrivik.basic.rest.response.DeliveryQuotationResponse;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.PayCorpPaymentInitializeResponse;
import io.jalrivik.basic.rest.response.PaymentCompleteResponse;
import io.jalrivik.basic.rest.response.PromoCodeCallBackSuccessResponse;
import io.jalrivik.basic.rest.response.PromoCodeReserveResponse;

import java.util.List;

import app.network.CheckoutApi;

import app.errors.AppError;
import app.errors.PaymentHeaders;
import app.errors.PromoHeaders;
import app.errors.CheckoutHeaders;
import app.errors.RewardsHeaders;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import app.errorhandling.ErrorMapper;

/**
 * Handles checkout, payment-gateway init, purchase history, promo-code and rewards calls. Promo
 * reserve and callback go through promoService; everything else goes through service. Error steps
 * are always attached in the order errorHandler, then responseErrorHandler.
 */
public class PaymentRepository {

    private final Context context;
    private final CheckoutApi service;
    private final PromoCodeApi promoService;
    private final ErrorMapper errorHandler;
    /**
     * This has the same type as errorHandler, so swapping the two at construction compiles
     * silently.
     */
    private final ErrorMapper responseErrorHandler;

    public PaymentRepository(Context context,
                             CheckoutApi service,
                             PromoCodeApi promoService,
                             ErrorMapper errorHandler,
                             ErrorMapper responseErrorHandler) {
        this.context = context;
        this.service = service;
        this.promoService = promoService;
        this.errorHandler = errorHandler;
        this.responseErrorHandler = responseErrorHandler;
    }

    private SingleSource cartQuoteError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource cartQuoteRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    private SingleSource checkoutError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource checkoutRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    private SingleSource paymentCompleteError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource paymentCompleteRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    private SingleSource deliveryQuotationError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource deliveryQuotationRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    /**
     * Used as a method reference in pgwPaymentInit. Its parameters line up with the type arguments
     * declared there.
     */
    private AppError mapPgwInitError(Throwable error, ErrorResponse errorResponse) {
        return AppError.a(error, context);
    }

    private SingleSource pgwInitError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource pgwInitRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    private SingleSource payCorpInitError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource payCorpInitRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    private AppError mapPurchaseHistoryError(Throwable error, ErrorResponse errorResponse) {
        return AppError.a(error, context);
    }

    private SingleSource purchaseHistoryError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource purchaseHistoryRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    private SingleSource promoReserveError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource promoReserveRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    private SingleSource promoCallbackError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    /**
     * Takes no header object and calls responseErrorHandler.b rather than a, so it fits a plain
     * method reference in promoCodeCallback.
     */
    private SingleSource promoCallbackRetry(Throwable e) {
        return Single.d(responseErrorHandler.b(e));
    }

    private SingleSource rewardsLaterError(Throwable e) {
        return Single.d(errorHandler.b(e));
    }

    private SingleSource rewardsLaterRetry(i1.b_2 headers, Throwable e) {
        return Single.d(responseErrorHandler.a(e, headers));
    }

    /**
     * accessToken is passed through as given; no "Bearer " prefix is added here, unlike the auth
     * token calls.
     */
    public Single<AprivaInitResponse> pgwPaymentInit(String channelId,
                                                  String accessToken,
                                                  double amount,
                                                  String redirectUrl) {
        Single<AprivaInitResponse> single;

        PgwPaymentInitRequest request = PgwPaymentInitRequest.builder()
                .amount(amount)
                .redirectUrl(redirectUrl)
                .build();

        // Other calls build the header object from context; this one uses a method reference
        // instead. It is created per call and captured by the lambda below.
        i1.b_2<Throwable, ErrorResponse, AppError> headers = this::mapPgwInitError;

        single = service.f(channelId, accessToken, request)
                .i(this::pgwInitError)
                .i(e -> pgwInitRetry(headers, e));

        return single;
    }

    public Single<PayCorpPaymentInitializeResponse> payCorpPaymentInitialize(String channelId,
                                                                          String accessToken,
                                                                          double amount) {
        Single<PayCorpPaymentInitializeResponse> single;

        // Built with the constructor rather than a builder, so amount is the only value given.
        PayCorpPaymentInitializeRequest payCorpPaymentInitializeRequestPayload =
                new PayCorpPaymentInitializeRequest(amount);

        i1.b_2 requestHeaders = PaymentHeaders.i(context);

        single = service.d(channelId, accessToken, payCorpPaymentInitializeRequestPayload)
                .i(this::payCorpInitError)
                .i(e -> payCorpInitRetry(requestHeaders, e));
        return single;
    }

    public Single<PurchaseHistory> purchaseHistory(String channelId,
                                                String accessToken) {

        Single<PurchaseHistory> single;
        // Same method-reference pattern as pgwPaymentInit, with no context-built header object.
        i1.b_2<Throwable, ErrorResponse, AppError> requestHeaders = this::mapPurchaseHistoryError;

        single = service.c(channelId, accessToken)
                .i(this::purchaseHistoryError)
                .i(e -> purchaseHistoryRetry(requestHeaders, e));

        return single;
    }

    public Single<PromoCodeReserveResponse> promoCodeReserve(String channelId,
                                                          String promoCode,
                                                          double amount,
                                                          List<PromoCodeReserveLineItem> lineItems) {
        Single<PromoCodeReserveResponse> single;

        PromoCodeReserveRequest payload = PromoCodeReserveRequest.builder()
                .promoCode(promoCode)
                .amount(amount)
                .lineItems(lineItems)
                .build();

        i1.b_2 requestHeaders = PromoHeaders.g(context);

        single = promoService.b(channelId, payload)
                .i(this::promoReserveError)
                .i(e -> promoReserveRetry(requestHeaders, e));

        return single;
    }

    public Single<PromoCodeCallBackSuccessResponse> promoCodeCallback(String channelId,
                                                                    String transactionId) {
        Single<PromoCodeCallBackSuccessResponse> single;

        // No header object is built for this call, so both error steps take only the throwable.
        single = promoService.a(channelId, transactionId)
                .i(this::promoCallbackError)
                .i(this::promoCallbackRetry);

        return single;
    }

    public Single<AddRewardsLaterResponse> addRewardsLater(String channelId,
                                                        String merchantScanId) {
        Single<AddRewardsLaterResponse> single;

        GetUserRewardsLaterRequest payload = new GetUserRewardsLaterRequest(merchantScanId);
        i1.b_2 requestHeaders = RewardsHeaders.e(context);

        // This is sent through service, not promoService.
        single = service.e(channelId, payload)
                .i(this::rewardsLaterError)
                .i(e -> rewardsLaterRetry(requestHeaders, e));

        return single;
    }

    /**
     * cartQuote and checkout send the same CheckoutRequest type to different endpoints (service.a
     * and service.g) with different header objects (n and o). Swapping either pair still compiles.
     */
    public Single<CartQuoteResponse> cartQuote(String channelId,
                                            CheckoutRequest checkoutRequest) {
        Single<CartQuoteResponse> single;

        i1.b_2 requestHeaders = CheckoutHeaders.n(context);

        single = service.a(channelId, checkoutRequest)
                .i(this::cartQuoteError)
                .i(e -> cartQuoteRetry(requestHeaders, e));

        return single;
    }

    public Single<CheckoutResponse> checkout(String channelId,
                                          CheckoutRequest checkoutRequest) {
        Single<CheckoutResponse> single;

        i1.b_2 requestHeaders = CheckoutHeaders.o(context);

        single = service.g(channelId, checkoutRequest)
                .i(this::checkoutError)
                .i(e -> checkoutRetry(requestHeaders, e));

        return single;
    }

    public Single<PaymentCompleteResponse> paymentComplete(String channelId) {
        Single<PaymentCompleteResponse> single;

        i1.b_2 requestHeaders = PaymentHeaders.h(context);

        // Only the channel id is sent: no token and no body.
        single = service.b(channelId)
                .i(this::paymentCompleteError)
                .i(e -> paymentCompleteRetry(requestHeaders, e));

        return single;
    }

    public Single<DeliveryQuotationResponse> deliveryQuotation(String channelId,
                                                            List<CheckoutItem> checkoutItems,
                                                            DeliveryLocation deliveryAddress) {
        Single<DeliveryQuotationResponse> single;

        DeliveryQuotationRequest requestPayload = DeliveryQuotationRequest.builder()
                .address(deliveryAddress)
                .purchases(checkoutItems)
                .build();

        i1.b_2 requestHeaders = CheckoutHeaders.p(context);

        single = service.h(channelId, requestPayload)
                .i(this::deliveryQuotationError)
                .i(e -> deliveryQuotationRetry(requestHeaders, e));

        return single;
    }

}
