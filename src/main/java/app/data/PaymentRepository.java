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

import t9.q_2;
import t9.s_2;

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

    private s_2 cartQuoteError(Throwable e) {
        return q_2.d(errorHandler.b(e));
    }

    private s_2 cartQuoteRetry(i1.b_2 headers, Throwable e) {
        return q_2.d(responseErrorHandler.a(e, headers));
    }

    private s_2 checkoutError(Throwable e) {
        return q_2.d(errorHandler.b(e));
    }

    private s_2 checkoutRetry(i1.b_2 headers, Throwable e) {
        return q_2.d(responseErrorHandler.a(e, headers));
    }

    private s_2 paymentCompleteError(Throwable e) {
        return q_2.d(errorHandler.b(e));
    }

    private s_2 paymentCompleteRetry(i1.b_2 headers, Throwable e) {
        return q_2.d(responseErrorHandler.a(e, headers));
    }

    private s_2 deliveryQuotationError(Throwable e) {
        return q_2.d(errorHandler.b(e));
    }

    private s_2 deliveryQuotationRetry(i1.b_2 headers, Throwable e) {
        return q_2.d(responseErrorHandler.a(e, headers));
    }

    /**
     * Used as a method reference in pgwPaymentInit. Its parameters line up with the type arguments
     * declared there.
     */
    private AppError mapPgwInitError(Throwable error, ErrorResponse errorResponse) {
        return AppError.a(error, context);
    }

    private s_2 pgwInitError(Throwable e) {
        return q_2.d(errorHandler.b(e));
    }

    private s_2 pgwInitRetry(i1.b_2 headers, Throwable e) {
        return q_2.d(responseErrorHandler.a(e, headers));
    }

    private s_2 payCorpInitError(Throwable e) {
        return q_2.d(errorHandler.b(e));
    }

    private s_2 payCorpInitRetry(i1.b_2 headers, Throwable e) {
        return q_2.d(responseErrorHandler.a(e, headers));
    }

    private AppError mapPurchaseHistoryError(Throwable error, ErrorResponse errorResponse) {
        return AppError.a(error, context);
    }

    private s_2 purchaseHistoryError(Throwable e) {
        return q_2.d(errorHandler.b(e));
    }

    private s_2 purchaseHistoryRetry(i1.b_2 headers, Throwable e) {
        return q_2.d(responseErrorHandler.a(e, headers));
    }

    private s_2 promoReserveError(Throwable e) {
        return q_2.d(errorHandler.b(e));
    }

    private s_2 promoReserveRetry(i1.b_2 headers, Throwable e) {
        return q_2.d(responseErrorHandler.a(e, headers));
    }

    private s_2 promoCallbackError(Throwable e) {
        return q_2.d(errorHandler.b(e));
    }

    /**
     * Takes no header object and calls responseErrorHandler.b rather than a, so it fits a plain
     * method reference in promoCodeCallback.
     */
    private s_2 promoCallbackRetry(Throwable e) {
        return q_2.d(responseErrorHandler.b(e));
    }

    private s_2 rewardsLaterError(Throwable e) {
        return q_2.d(errorHandler.b(e));
    }

    private s_2 rewardsLaterRetry(i1.b_2 headers, Throwable e) {
        return q_2.d(responseErrorHandler.a(e, headers));
    }

    /**
     * accessToken is passed through as given; no "Bearer " prefix is added here, unlike the auth
     * token calls.
     */
    public q_2<AprivaInitResponse> pgwPaymentInit(String channelId,
                                                  String accessToken,
                                                  double amount,
                                                  String redirectUrl) {
        q_2<AprivaInitResponse> single;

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

    public q_2<PayCorpPaymentInitializeResponse> payCorpPaymentInitialize(String channelId,
                                                                          String accessToken,
                                                                          double amount) {
        q_2<PayCorpPaymentInitializeResponse> single;

        // Built with the constructor rather than a builder, so amount is the only value given.
        PayCorpPaymentInitializeRequest payCorpPaymentInitializeRequestPayload =
                new PayCorpPaymentInitializeRequest(amount);

        i1.b_2 requestHeaders = PaymentHeaders.i(context);

        single = service.d(channelId, accessToken, payCorpPaymentInitializeRequestPayload)
                .i(this::payCorpInitError)
                .i(e -> payCorpInitRetry(requestHeaders, e));
        return single;
    }

    public q_2<PurchaseHistory> purchaseHistory(String channelId,
                                                String accessToken) {

        q_2<PurchaseHistory> single;
        // Same method-reference pattern as pgwPaymentInit, with no context-built header object.
        i1.b_2<Throwable, ErrorResponse, AppError> requestHeaders = this::mapPurchaseHistoryError;

        single = service.c(channelId, accessToken)
                .i(this::purchaseHistoryError)
                .i(e -> purchaseHistoryRetry(requestHeaders, e));

        return single;
    }

    public q_2<PromoCodeReserveResponse> promoCodeReserve(String channelId,
                                                          String promoCode,
                                                          double amount,
                                                          List<PromoCodeReserveLineItem> lineItems) {
        q_2<PromoCodeReserveResponse> single;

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

    public q_2<PromoCodeCallBackSuccessResponse> promoCodeCallback(String channelId,
                                                                    String transactionId) {
        q_2<PromoCodeCallBackSuccessResponse> single;

        // No header object is built for this call, so both error steps take only the throwable.
        single = promoService.a(channelId, transactionId)
                .i(this::promoCallbackError)
                .i(this::promoCallbackRetry);

        return single;
    }

    public q_2<AddRewardsLaterResponse> addRewardsLater(String channelId,
                                                        String merchantScanId) {
        q_2<AddRewardsLaterResponse> single;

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
    public q_2<CartQuoteResponse> cartQuote(String channelId,
                                            CheckoutRequest checkoutRequest) {
        q_2<CartQuoteResponse> single;

        i1.b_2 requestHeaders = CheckoutHeaders.n(context);

        single = service.a(channelId, checkoutRequest)
                .i(this::cartQuoteError)
                .i(e -> cartQuoteRetry(requestHeaders, e));

        return single;
    }

    public q_2<CheckoutResponse> checkout(String channelId,
                                          CheckoutRequest checkoutRequest) {
        q_2<CheckoutResponse> single;

        i1.b_2 requestHeaders = CheckoutHeaders.o(context);

        single = service.g(channelId, checkoutRequest)
                .i(this::checkoutError)
                .i(e -> checkoutRetry(requestHeaders, e));

        return single;
    }

    public q_2<PaymentCompleteResponse> paymentComplete(String channelId) {
        q_2<PaymentCompleteResponse> single;

        i1.b_2 requestHeaders = PaymentHeaders.h(context);

        // Only the channel id is sent: no token and no body.
        single = service.b(channelId)
                .i(this::paymentCompleteError)
                .i(e -> paymentCompleteRetry(requestHeaders, e));

        return single;
    }

    public q_2<DeliveryQuotationResponse> deliveryQuotation(String channelId,
                                                            List<CheckoutItem> checkoutItems,
                                                            DeliveryLocation deliveryAddress) {
        q_2<DeliveryQuotationResponse> single;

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
