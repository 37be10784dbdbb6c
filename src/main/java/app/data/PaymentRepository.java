/*
 * Wraps checkout, payment, delivery, promo-code and rewards calls as RxJava Singles over two APIs:
 * promo reservation and cancellation go to promoService, and all other calls go to service. Each
 * public method builds its payload and chains two onErrorResumeNext steps, so a failure is first
 * mapped by errorHandler and that result is then mapped by responseErrorHandler. Resolvers for the
 * second step come either from a Context-based errors class or from a private method reference
 * that builds an AppError. cancelPromoCode uses no resolver at all. The class shares only final
 * fields set in the constructor, so calls can be made in any order.
 */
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
import app.errors.PaymentErrors;
import app.errors.PromoErrors;
import app.errors.CheckoutErrors;
import app.errors.RewardsErrors;
import request.RequestErrorResolver;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import errors.ErrorMapper;

public class PaymentRepository {

    /**
     * Used to build the context-based resolvers and, in the two mapping methods, passed to
     * AppError.from.
     */
    private final Context context;
    private final CheckoutApi service;
    /**
     * Used only by promoCodeReserve and cancelPromoCode. Every other call goes through service.
     */
    private final PromoCodeApi promoService;
    /**
     * The first mapper in every chain. The second step receives its output, not the original
     * throwable.
     */
    private final ErrorMapper errorHandler;
    /**
     * Has the same type as errorHandler, so only the constructor argument order decides which
     * mapper runs second.
     */
    private final ErrorMapper responseErrorHandler;

    /**
     * Stores the five collaborators as given. PaymentRepositoryFactory passes them in this order.
     */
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

    /**
     * Every Error method below maps with errorHandler alone. Every Retry method except
     * cancelPromoCodeRetry maps with responseErrorHandler plus the call's resolver. All of them
     * return Single.error, so the chain stays failed and the next step still runs.
     */
    private <T> Single<T> cartQuoteError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> cartQuoteRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    private <T> Single<T> checkoutError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> checkoutRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    private <T> Single<T> paymentCompleteError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> paymentCompleteRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    private <T> Single<T> deliveryQuotationError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> deliveryQuotationRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    /**
     * Builds the AppError through AppError.from with the throwable and this repository's context.
     * Its two-argument shape lets it stand in as a RequestErrorResolver through a method
     * reference.
     */
    private AppError mapPgwInitError(Throwable error, ErrorResponse errorResponse) {
        return AppError.from(error, context);
    }

    private <T> Single<T> pgwInitError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> pgwInitRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    private <T> Single<T> payCorpInitError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> payCorpInitRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    /**
     * Same body as mapPgwInitError, used as the resolver for cancelPurchase.
     */
    private AppError mapCancelPurchaseError(Throwable error, ErrorResponse errorResponse) {
        return AppError.from(error, context);
    }

    private <T> Single<T> cancelPurchaseError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> cancelPurchaseRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    private <T> Single<T> promoReserveError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> promoReserveRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    private <T> Single<T> cancelPromoCodeError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    /**
     * Takes no error resolver and calls responseErrorHandler.map rather than mapWithResolver, so it fits a plain
     * method reference in cancelPromoCode.
     */
    private <T> Single<T> cancelPromoCodeRetry(Throwable e) {
        return Single.error(responseErrorHandler.map(e));
    }

    private <T> Single<T> rewardsLaterError(Throwable e) {
        return Single.error(errorHandler.map(e));
    }

    private <T> Single<T> rewardsLaterRetry(RequestErrorResolver errorResolver, Throwable e) {
        return Single.error(responseErrorHandler.mapWithResolver(e, errorResolver));
    }

    /**
     * purchaseId is passed through as given, as the purchase's segment of the path.
     */
    public Single<AprivaInitResponse> pgwPaymentInit(String channelId,
                                                  String purchaseId,
                                                  double amount,
                                                  String redirectUrl) {
        Single<AprivaInitResponse> single;

        // The body holds only amount and redirectUrl. The channel and purchase ids go to
        // initPgwPayment as separate arguments.
        PgwPaymentInitRequest request = PgwPaymentInitRequest.builder()
                .amount(amount)
                .redirectUrl(redirectUrl)
                .build();

        // Other calls build the error resolver from context; this one uses a method reference
        // instead. It is created per call and captured by the lambda below.
        RequestErrorResolver errorResolver = this::mapPgwInitError;

        // Example: if initPgwPayment fails with e, pgwInitError emits m = errorHandler.map(e),
        // then pgwInitRetry emits responseErrorHandler.mapWithResolver(m, errorResolver), and only
        // that error reaches subscribers. Swapping the two steps would change which mapper sees
        // the raw throwable.
        single = service.initPgwPayment(channelId, purchaseId, request)
                .onErrorResumeNext(this::pgwInitError)
                .onErrorResumeNext(e -> pgwInitRetry(errorResolver, e));

        return single;
    }

    /**
     * Starts a PayCorp payment for an existing purchase. The Single emits the initialization
     * response.
     */
    public Single<PayCorpPaymentInitializeResponse> payCorpPaymentInitialize(String channelId,
                                                                          String purchaseId,
                                                                          double amount) {
        Single<PayCorpPaymentInitializeResponse> single;

        // Built through the constructor from the amount alone rather than a builder. The purchase
        // id travels as a separate argument.
        PayCorpPaymentInitializeRequest payCorpPaymentInitializeRequestPayload =
                new PayCorpPaymentInitializeRequest(amount);

        RequestErrorResolver errorResolver = PaymentErrors.forPayCorpInit(context);

        single = service.initPayCorpPayment(channelId, purchaseId, payCorpPaymentInitializeRequestPayload)
                .onErrorResumeNext(this::payCorpInitError)
                .onErrorResumeNext(e -> payCorpInitRetry(errorResolver, e));
        return single;
    }

    public Single<PurchaseHistory> cancelPurchase(String channelId,
                                                String purchaseId) {

        Single<PurchaseHistory> single;
        // Same method-reference pattern as pgwPaymentInit, with no context-built error resolver.
        RequestErrorResolver errorResolver = this::mapCancelPurchaseError;

        // deletePurchase takes only the two ids. On success, the Single emits the PurchaseHistory
        // returned by the service.
        single = service.deletePurchase(channelId, purchaseId)
                .onErrorResumeNext(this::cancelPurchaseError)
                .onErrorResumeNext(e -> cancelPurchaseRetry(errorResolver, e));

        return single;
    }

    /**
     * Reserves a promo code against the given amount and line items. The Single emits the
     * reservation response.
     */
    public Single<PromoCodeReserveResponse> promoCodeReserve(String channelId,
                                                          String promoCode,
                                                          double amount,
                                                          List<PromoCodeReserveLineItem> lineItems) {
        Single<PromoCodeReserveResponse> single;

        // lineItems and amount are passed as given. The amount is not recomputed from the line
        // items here.
        PromoCodeReserveRequest payload = PromoCodeReserveRequest.builder()
                .promoCode(promoCode)
                .amount(amount)
                .lineItems(lineItems)
                .build();

        RequestErrorResolver errorResolver = PromoErrors.forPromoReserve(context);

        // Goes to promoService rather than service, with the same two-step chain.
        single = promoService.reservePromoCode(channelId, payload)
                .onErrorResumeNext(this::promoReserveError)
                .onErrorResumeNext(e -> promoReserveRetry(errorResolver, e));

        return single;
    }

    /**
     * Releases a reservation by its id. reservationId is passed through without checks.
     */
    public Single<PromoCodeCallBackSuccessResponse> cancelPromoCode(String channelId,
                                                                    String reservationId) {
        Single<PromoCodeCallBackSuccessResponse> single;

        // No error resolver is built for this call, so both error steps take only the throwable.
        single = promoService.cancelPromoReservation(channelId, reservationId)
                .onErrorResumeNext(this::cancelPromoCodeError)
                .onErrorResumeNext(this::cancelPromoCodeRetry);

        return single;
    }

    public Single<AddRewardsLaterResponse> addRewardsLater(String channelId,
                                                        String merchantScanId) {
        Single<AddRewardsLaterResponse> single;

        // merchantScanId is the only value in the payload.
        GetUserRewardsLaterRequest payload = new GetUserRewardsLaterRequest(merchantScanId);
        RequestErrorResolver errorResolver = RewardsErrors.forRewardsLater(context);

        // Goes to service.syncCustomerRewards, with the rewards resolver captured for the second
        // step.
        single = service.syncCustomerRewards(channelId, payload)
                .onErrorResumeNext(this::rewardsLaterError)
                .onErrorResumeNext(e -> rewardsLaterRetry(errorResolver, e));

        return single;
    }

    /**
     * cartQuote and checkout send the same CheckoutRequest type to different endpoints
     * (service.checkBill and service.createPurchase) with different error resolvers (forCartQuote
     * and forCheckout). Swapping either pair still compiles.
     */
    public Single<CartQuoteResponse> cartQuote(String channelId,
                                            CheckoutRequest checkoutRequest) {
        Single<CartQuoteResponse> single;

        // Built per call and captured below, so a cart quote failure is mapped with the cart quote
        // resolver, never the checkout one.
        RequestErrorResolver errorResolver = CheckoutErrors.forCartQuote(context);

        single = service.checkBill(channelId, checkoutRequest)
                .onErrorResumeNext(this::cartQuoteError)
                .onErrorResumeNext(e -> cartQuoteRetry(errorResolver, e));

        return single;
    }

    public Single<CheckoutResponse> checkout(String channelId,
                                          CheckoutRequest checkoutRequest) {
        Single<CheckoutResponse> single;

        // checkout differs from cartQuote only in its endpoint, its response type and this
        // resolver.
        RequestErrorResolver errorResolver = CheckoutErrors.forCheckout(context);

        single = service.createPurchase(channelId, checkoutRequest)
                .onErrorResumeNext(this::checkoutError)
                .onErrorResumeNext(e -> checkoutRetry(errorResolver, e));

        return single;
    }

    /**
     * Takes no channelId, unlike every other call in this class. The URL alone selects what is
     * fetched.
     */
    public Single<PaymentCompleteResponse> paymentComplete(String completeUrl) {
        Single<PaymentCompleteResponse> single;

        RequestErrorResolver errorResolver = PaymentErrors.forPaymentComplete(context);

        // Only the completion URL is requested: no token and no body.
        single = service.getPaymentStatus(completeUrl)
                .onErrorResumeNext(this::paymentCompleteError)
                .onErrorResumeNext(e -> paymentCompleteRetry(errorResolver, e));

        return single;
    }

    /**
     * Asks for a delivery quote for the listed items to one address.
     */
    public Single<DeliveryQuotationResponse> deliveryQuotation(String channelId,
                                                            List<CheckoutItem> checkoutItems,
                                                            DeliveryLocation deliveryAddress) {
        Single<DeliveryQuotationResponse> single;

        // deliveryAddress and checkoutItems go to the builder as given. Nothing here checks them
        // for null or empty.
        DeliveryQuotationRequest requestPayload = DeliveryQuotationRequest.builder()
                .address(deliveryAddress)
                .purchases(checkoutItems)
                .build();

        RequestErrorResolver errorResolver = CheckoutErrors.forDeliveryQuotation(context);

        // Same two-step chain, with the delivery-quotation resolver.
        single = service.getDeliveryQuotation(channelId, requestPayload)
                .onErrorResumeNext(this::deliveryQuotationError)
                .onErrorResumeNext(e -> deliveryQuotationRetry(errorResolver, e));

        return single;
    }

}
