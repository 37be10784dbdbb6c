package io.jalrivik.basic.util.helper.dao;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A cart line the server reported as out of stock.
 */
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class CartStockItem {
    private String productId;
    private String variantId;
    private String productName;
    private String variantName;
    private String image;
}
