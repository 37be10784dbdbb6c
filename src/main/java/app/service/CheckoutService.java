/*
 * Coordinates checkout. Remote calls go through PaymentRepository, keyed by the business code read
 * from SettingsStore. Local state goes into CartRepository: retry payments, remembered delivery
 * locations, the reserved promo code and the cart. Two calls write local state only on success:
 * checkout remembers the delivery address, and promo reservation saves the code with its
 * transaction id. Retry payment items are keyed by the gateway name joined to the purchase id.
 */
package app.service;

import app.data.CartRepository;
import app.data.PaymentRepository;
import app.data.SettingsStore;

import app.checkout.AppConstants;
import app.checkout.PaymentDetail;
import app.checkout.PaymentGateway;
import app.checkout.PaymentRetryItem;

import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.rest.domain.DeliveryLocation;
import io.jalrivik.basic.rest.domain.DeliveryLocationCache;
import io.jalrivik.basic.rest.domain.PromoCodeReserveLineItem;
import io.jalrivik.basic.rest.domain.PurchaseHistory;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.response.AddRewardsLaterResponse;
import io.jalrivik.basic.rest.response.AprivaInitResponse;
import io.jalrivik.basic.rest.response.CartQuoteResponse;
import io.jalrivik.basic.rest.response.CheckoutResponse;
import io.jalrivik.basic.rest.response.DeliveryQuotationResponse;
import io.jalrivik.basic.rest.response.PayCorpPaymentInitializeResponse;
import io.jalrivik.basic.rest.response.PaymentCompleteResponse;
import io.jalrivik.basic.rest.response.PromoCodeCallBackSuccessResponse;
import io.jalrivik.basic.rest.response.PromoCodeReserveResponse;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.dao.PromoCodeSaveItem;

import java.util.List;

import com.annimon.stream.Optional;

import io.reactivex.Single;

public class CheckoutService {

    /**
     * Local cart store that holds retry payments, delivery locations, the promo item and the cart
     * total.
     */
    private final CartRepository checkoutStore;
    private final PaymentRepository checkoutApi;
    private final SettingsStore settingsStore;

    public CheckoutService(CartRepository checkoutStore, PaymentRepository checkoutApi, SettingsStore settingsStore) {
        this.checkoutStore = checkoutStore;
        this.checkoutApi = checkoutApi;
        this.settingsStore = settingsStore;
    }

    /**
     * Records the amount and channel with the current time, so a later retry can find this
     * purchase's details.
     */
    public void saveRetryPayment(PaymentGateway paymentGateway, String purchaseId, String amount, String transactionChannelName) {
        final PaymentDetail timePaymentDetail = PaymentDetail.builder()
                .transactionChannel(transactionChannelName)
                .purchaseId(purchaseId)
                .time(CommonHelper.getCurrentTime())
                .amount(amount)
                .build();
        // The key is the gateway's enum name followed directly by the purchase id with no
        // separator, so each gateway and purchase pair gets one key.
        final PaymentRetryItem paymentRetryItem = PaymentRetryItem.builder()
                .paymentType(paymentGateway.name()+purchaseId)
                .paymentRetryAdditionalDetails(timePaymentDetail)
                .build();
        // This purchase's earlier retry item is removed first; those of other purchases stay.
        checkoutStore.removeRetryPayment(paymentRetryItem);
        checkoutStore.addRetryPayment(paymentRetryItem);
    }

    /**
     * Fetches a price quote with no local side effects.
     */
    public Single<CartQuoteResponse> getCartQuote(CheckoutRequest request) {
        final String businessCode = settingsStore.getBusinessCode();
        return checkoutApi.cartQuote(businessCode, request);
    }

    public Single<CheckoutResponse> checkout(CheckoutRequest checkoutRequest) {
        final String businessCode = settingsStore.getBusinessCode();
        // The delivery location is saved only when the checkout call succeeds and its Single is
        // subscribed.
        return checkoutApi.checkout(businessCode, checkoutRequest)
            .doOnSuccess(checkoutResponse -> onCheckoutSuccess(checkoutRequest, checkoutResponse));
    }
    
    /**
     * Only the request's delivery details are stored.
     */
    private void onCheckoutSuccess(CheckoutRequest checkoutRequest, CheckoutResponse checkoutResponse) {
        rememberDeliveryLocation(checkoutRequest);
    }

    public Single<PaymentCompleteResponse> getPaymentComplete(String completeUrl) {
        return checkoutApi.paymentComplete(completeUrl);
    }

    private void rememberDeliveryLocation(CheckoutRequest checkoutRequest) {
        // The collection method is compared with the DELIVER enum name as a string and must be
        // non-null. Other methods store nothing.
        if (checkoutRequest.getCollectionMethod().equals(CollectionMethod.DELIVER.name())) {

            // Delivery info must be non-null for a delivery checkout.
            final DeliveryLocation deliveryAddress = checkoutRequest.getDeliveryInfo().getDeliveryAddress();
            // A delivery checkout without an address stores nothing.
            if (deliveryAddress == null) {
                return;
            }

            // Every checkout uses the same fixed label, and the entry is removed before it is
            // saved again.
            final DeliveryLocationCache deliveryLocationCache = new DeliveryLocationCache(
                    deliveryAddress,
                    "LAST_DELIVERY_LOCATION",
                    checkoutRequest.getDeliveryInfo().getDeliveryArea());

            checkoutStore.removeDeliveryLocation(deliveryLocationCache);
            checkoutStore.saveDeliveryLocation(deliveryLocationCache);
        }
    }

    public Single<DeliveryQuotationResponse> getDeliveryQuotation(List<CheckoutItem> checkoutItems, DeliveryLocation deliveryAddress) {
        final String businessCode = settingsStore.getBusinessCode();

        return checkoutApi.deliveryQuotation(businessCode, checkoutItems, deliveryAddress);
    }

    /**
     * The store filters the saved items by gateway and purchase id.
     */
    public List<PaymentRetryItem> getRetryPayments(PaymentGateway paymentGateway, String purchaseId) {
        return checkoutStore.getRetryPayments(paymentGateway, purchaseId);
    }

    public Optional<PromoCodeSaveItem> getSavedPromoCode() {
        return checkoutStore.getPromoCodeItem();
    }

    /**
     * The amount is sent as a double, exactly as passed in.
     */
    public Single<PayCorpPaymentInitializeResponse> initPayCorpPayment(String purchaseId, double amount) {
        final String businessCode = settingsStore.getBusinessCode();

        return checkoutApi.payCorpPaymentInitialize(businessCode, purchaseId, amount);
    }

    public Single<AprivaInitResponse> initAprivaPayment(String purchaseId, double amount) {
        final String businessCode = settingsStore.getBusinessCode();

        // For example, business "B1" and purchase "P9" give
        // "/business/B1/purchases/P9/payments/jalrivik-pgw/complete", appended to the primary
        // service URL. The values are inserted unescaped.
        String aprivaPath = "/business/%s/purchases/%s/payments/jalrivik-pgw/complete";
        String completePath = String.format(aprivaPath, businessCode, purchaseId);
        // The complete URL is built locally and passed along with the ids.
        String completeUrl = AppConstants.SERVICE_URL_PRIMARY.concat(completePath);

        return checkoutApi.pgwPaymentInit(businessCode, purchaseId, amount, completeUrl);
    }

    public void removeRetryPayment(PaymentRetryItem paymentRetryItem) {
        checkoutStore.removeRetryPayment(paymentRetryItem);
    }

    public Single<PurchaseHistory> cancelPurchase(String purchaseId) {
        final String businessCode = settingsStore.getBusinessCode();

        return checkoutApi.cancelPurchase(businessCode, purchaseId);
    }

    public Single<PromoCodeReserveResponse> reservePromoCode(String promoCode, final List<PromoCodeReserveLineItem> promoCodeReserves) {
        final String businessCode = settingsStore.getBusinessCode();
        // The total comes from the local cart at call time, not from the reserve line items.
        final double cartTotal = checkoutStore.getTotal();
        return checkoutApi.promoCodeReserve(businessCode, promoCode, cartTotal, promoCodeReserves)
                .doOnSuccess(response -> onPromoReserved(promoCode, response));
    }

    /**
     * Runs only when the reservation succeeds, so a failed reserve leaves the previously saved
     * promo untouched.
     */
    private void onPromoReserved(String promo, PromoCodeReserveResponse response) {
        savePromoCode(promo, response);
    }

    private void savePromoCode(String promo, PromoCodeReserveResponse response) {
        // The response must be non-null. Its transaction id is kept with the promo text for later
        // use.
        PromoCodeSaveItem promoCodeSaveItem = new PromoCodeSaveItem(promo, response.getTransactionId());
        checkoutStore.savePromoCode(promoCodeSaveItem);
    }

    /**
     * Resets the whole local cart through the store.
     */
    public void clearCart() {
        checkoutStore.resetCart();
    }

    /**
     * Only the API is called, and the locally saved promo item is left as it is.
     */
    public Single<PromoCodeCallBackSuccessResponse> cancelPromoCode(String reservationId) {
        final String businessCode = settingsStore.getBusinessCode();

        return  checkoutApi.cancelPromoCode(businessCode, reservationId);
    }

    public Single<AddRewardsLaterResponse> getAddRewardsLater(String referenceId) {
        final String businessCode = settingsStore.getBusinessCode();

        return checkoutApi.addRewardsLater(businessCode, referenceId);
    }
}
