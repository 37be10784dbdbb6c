/*
 * A product id, an order-ahead flag, and one ProductVariant object that holds the variant types.
 */
package io.jalrivik.basic.rest.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProductResponse {
    private String productId;
    private boolean activeForOrderAhead;
    private ProductVariant variants;
}
