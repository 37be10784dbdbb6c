/*
 * Cart quote amounts held as doubles; totalAmount is stored as given, not derived from the other
 * fields.
 */
package io.jalrivik.basic.rest.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CartQuoteResponse {
    private double subTotal;
    private double discount;
    private double tax;
    private double deliveryCharge;
    private double totalAmount;
}
