/*
 * Passes the screens' checkout, quote, promo code and payment calls straight through to
 * CheckoutService, returning its Singles unchanged, so nothing runs until a caller subscribes and
 * errors reach the caller untouched. The two retry methods work on the pending-payment records
 * that CheckoutService keeps: saveRetryPayment stores one, and deletePendingPayment removes every
 * record that matches a gateway and purchase id. Only CheckoutService is kept as state.
 */
package app.services;

import android.content.Context;

import app.checkout.PaymentGateway;
import app.checkout.PaymentRetryItem;

import app.service.CheckoutService;

import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.DeliveryLocation;
import io.jalrivik.basic.rest.domain.PromoCodeReserveLineItem;
import io.jalrivik.basic.rest.domain.PurchaseHistory;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.response.AprivaInitResponse;
import io.jalrivik.basic.rest.response.CartQuoteResponse;
import io.jalrivik.basic.rest.response.CheckoutResponse;
import io.jalrivik.basic.rest.response.DeliveryQuotationResponse;
import io.jalrivik.basic.rest.response.PayCorpPaymentInitializeResponse;
import io.jalrivik.basic.rest.response.PaymentCompleteResponse;
import io.jalrivik.basic.rest.response.PromoCodeCallBackSuccessResponse;
import io.jalrivik.basic.rest.response.PromoCodeReserveResponse;

import java.util.List;

import io.reactivex.Single;

/**
 * Checkout and card-payment calls for the screens, and the pending-payment records kept for a
 * retry.
 */
public class PaymentService {
    /**
     * Every method of this class goes through this one collaborator.
     */
    private final CheckoutService checkoutService;

    public PaymentService(final Context context, final CheckoutService checkoutService) {
        this.checkoutService = checkoutService;
    }

    public Single<CheckoutResponse> checkout(final CheckoutRequest request) {
        return this.checkoutService.checkout(request);
    }

    public Single<CartQuoteResponse> getCartQuote(final CheckoutRequest request) {
        return this.checkoutService.getCartQuote(request);
    }

    public Single<DeliveryQuotationResponse> getDeliveryQuotation(final List<CheckoutItem> checkoutItems,
                                                                  final DeliveryLocation deliveryAddress) {
        return this.checkoutService.getDeliveryQuotation(checkoutItems, deliveryAddress);
    }

    public Single<PromoCodeReserveResponse> reservePromoCode(final String promoCode,
                                                            final List<PromoCodeReserveLineItem> lineItems) {
        return this.checkoutService.reservePromoCode(promoCode, lineItems);
    }

    public Single<PromoCodeCallBackSuccessResponse> cancelPromoCode(final String reservationId) {
        return this.checkoutService.cancelPromoCode(reservationId);
    }

    public Single<AprivaInitResponse> initJalrivikPgwPayment(final String purchaseId, final double amount) {
        // The purchase id and amount are passed on unchanged to CheckoutService.initAprivaPayment.
        return this.checkoutService.initAprivaPayment(purchaseId, amount);
    }

    public Single<PayCorpPaymentInitializeResponse> initPayCorpPayment(final String purchaseId, final double amount) {
        return this.checkoutService.initPayCorpPayment(purchaseId, amount);
    }

    /**
     * The URL is the full completion address the payment page was sent to.
     */
    public Single<PaymentCompleteResponse> completePayment(final String completeUrl) {
        // The URL is passed on as is; CheckoutService.getPaymentComplete decides how to call it.
        return this.checkoutService.getPaymentComplete(completeUrl);
    }

    public Single<PurchaseHistory> cancelPayment(final String purchaseId) {
        // The cancellation goes through CheckoutService.cancelPurchase, and the caller receives
        // the resulting PurchaseHistory.
        return this.checkoutService.cancelPurchase(purchaseId);
    }

    public void deletePendingPayment(final PaymentGateway paymentGateway, final String purchaseId) {
        // All records for this gateway and purchase id are fetched first and then removed one by
        // one. If there are none, nothing happens.
        for (PaymentRetryItem paymentRetryItem : this.checkoutService.getRetryPayments(paymentGateway, purchaseId)) {
            this.checkoutService.removeRetryPayment(paymentRetryItem);
        }
    }

    /**
     * Keeps one pending payment a purchase: the completion URL goes in as the transaction channel.
     */
    public void saveRetryPayment(final PaymentGateway paymentGateway, final String purchaseId,
                                 final String completeUrl, final String amount) {
        // The argument order differs from this method's own: CheckoutService takes the amount
        // before the completion URL, so swapping these two would store each value in the other's
        // field.
        this.checkoutService.saveRetryPayment(paymentGateway, purchaseId, amount, completeUrl);
    }
}
