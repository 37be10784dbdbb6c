/*
 * A single-product cart line with its optional variant, add-ons, tax and reservation.
 */
package io.jalrivik.basic.util.helper.dao;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CartSingleItem extends CartItem {
    private String lineItemId;
    private String productId;
    private String productName;
    private String image;
    private String currency;
    private CartItemVariant variant;
    /**
     * Starts as an empty list, so a new item can take add-ons without a null check.
     */
    private List<CartItemAddon> addons = new ArrayList<>();
    private double tax;
    private boolean redeemedItem;
    private String reservationId;
}
