package io.jalrivik.basic.util.helper.dao;

import lombok.Getter;
import lombok.Setter;

/**
 * A line of the cart: a single product or a bundle, with its quantity and note.
 */
@Getter
@Setter
public abstract class CartItem {
    private int quantity;
    private String note;
    private boolean alcoholicProduct;
}
