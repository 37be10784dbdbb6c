package callback;

import java.util.List;

import io.jalrivik.basic.util.helper.dao.CartItem;

/**
 * Receives the cart lines once the redeemable reward items have been resolved.
 */
public interface CartRedeemCallback {

    void onItemsUpdated(List<CartItem> items);
}
