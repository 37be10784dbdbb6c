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

    public void saveCartItem(PaymentRetryItem paymentRetryItem) {
        AppPreferences.addRetryPayment(context, paymentRetryItem);
    }

    public void clearCartItems() {
        AppPreferences.clearRetryPayments(context);
    }

    public double getTotal() {
        return CartHelper.getTotal(context);
    }

    /**
     * Returns only the stored items whose key matches this gateway and channel. Items for other
     * gateways or channels stay stored but are left out.
     */
    public List<PaymentRetryItem> getCartItems(PaymentGateway paymentGateway, String channelId) {
        return Stream.of(AppPreferences.getRetryPayments(context))
                .filter(paymentRetryItem -> matchesCartItem(paymentGateway, channelId, paymentRetryItem))
                .collect(Collectors.toList());
    }

    // An item matches when its key equals the gateway name followed by the channel id.
    private static boolean matchesCartItem(PaymentGateway paymentGateway, String channelId,
                                           PaymentRetryItem paymentRetryItem) {
        // Example: a gateway named CARD on channel 42 needs the key "CARD42". A null from c()
        // throws NullPointerException at equals. A null channelId gives "CARDnull".
        String transactionId = paymentRetryItem.getPaymentType();
        String identifier = paymentGateway.name() + channelId;
        return transactionId.equals(identifier);
    }

    public Optional<PromoCodeSaveItem> getPromoCodeItems() {
        return Optional.ofNullable(AppPreferences.getPromoCodeItem(context));
    }

    public void saveDeliveryLocation(DeliveryLocationCache cache) {
        AppPreferences.addDeliveryLocation(context, cache);
    }

    public void updateCartItem(PaymentRetryItem paymentRetryItem) {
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
