/*
 * Checkout result: a transaction id, the total as a double, an order number, and the payment and
 * collection methods as plain strings.
 */
package io.jalrivik.basic.rest.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CheckoutResponse {
    private String transactionId;
    private double totalAmount;
    private String orderNumber;
    private String paymentMethod;
    private String collectionMethod;
}
