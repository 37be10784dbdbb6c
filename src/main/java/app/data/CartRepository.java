package app.data;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import app.checkout.AppPreferences;
import app.checkout.PaymentGateway;
import app.checkout.PaymentRetryItem;

import io.jalrivik.basic.rest.domain.DeliveryLocationCache;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.PromoCodeSaveItem;

import java.util.List;

/**
 * A wrapper over stored preferences and CartHelper, all keyed on context. It holds no cart state
 * of its own.
 */
public class CartRepository {

    private final Context context;

    public CartRepository(Context context) {
        this.context = context;
    }

    public void addRetryPayment(PaymentRetryItem paymentRetryItem) {
        AppPreferences.addRetryPayment(context, paymentRetryItem);
    }

    public void clearRetryPayments() {
        AppPreferences.clearRetryPayments(context);
    }

    public double getTotal() {
        return CartHelper.getTotal(context);
    }

    /**
     * Returns only the stored items whose key matches this gateway and purchase. Items for other
     * gateways or purchases stay stored but are left out.
     */
    public List<PaymentRetryItem> getRetryPayments(PaymentGateway paymentGateway, String purchaseId) {
        return Stream.of(AppPreferences.getRetryPayments(context))
                .filter(paymentRetryItem -> matchesRetryPayment(paymentGateway, purchaseId, paymentRetryItem))
                .collect(Collectors.toList());
    }

    // An item matches when its key equals the gateway name followed by the purchase id.
    private static boolean matchesRetryPayment(PaymentGateway paymentGateway, String purchaseId,
                                           PaymentRetryItem paymentRetryItem) {
        // Example: a gateway named CARD on purchase 42 needs the key "CARD42". A null from
        // getPaymentType() throws NullPointerException at equals. A null purchaseId gives "CARDnull".
        String transactionId = paymentRetryItem.getPaymentType();
        String identifier = paymentGateway.name() + purchaseId;
        return transactionId.equals(identifier);
    }

    public Optional<PromoCodeSaveItem> getPromoCodeItem() {
        return Optional.ofNullable(AppPreferences.getPromoCodeItem(context));
    }

    public void saveDeliveryLocation(DeliveryLocationCache cache) {
        AppPreferences.addDeliveryLocation(context, cache);
    }

    public void removeRetryPayment(PaymentRetryItem paymentRetryItem) {
        AppPreferences.removeRetryPayment(context, paymentRetryItem);
    }

    public void resetCart() {
        CartHelper.resetCart(context);
    }

    public void removeDeliveryLocation(DeliveryLocationCache cache) {
        AppPreferences.removeDeliveryLocation(context, cache);
    }

    public void savePromoCode(PromoCodeSaveItem promoCodeSaveItem) {
        AppPreferences.setPromoCodeItem(context, promoCodeSaveItem);
    }

}
