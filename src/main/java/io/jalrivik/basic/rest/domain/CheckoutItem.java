/*
 * One product line of a checkout, with its quantity, variant, chosen add-on sub-type ids, a note
 * and a line item id.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class CheckoutItem {
    private String productId;
    private int quantity;
    private String note;
    private String variantId;
    private List<String> addOnSubTypeIds;
    private String lineItemId;
}
