/*
 * Bundle id and quantity sent at checkout, built directly or copied from a cart bundled item.
 */
package io.jalrivik.basic.rest.domain;

import io.jalrivik.basic.util.helper.dao.CartBundledItem;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CheckoutBundledItem {
    private String bundleId;
    private int quantity;

    /**
     * Copies the bundle id and quantity unchanged; passing a null item throws
     * NullPointerException.
     */
    public static CheckoutBundledItem from(CartBundledItem item) {
        return new CheckoutBundledItem(item.getBundleId(), item.getQuantity());
    }
}
