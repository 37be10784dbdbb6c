/*
 * Request body carrying only the payment amount as a double.
 */
package io.jalrivik.basic.rest.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AprivaPaymentInitRequest {
    private double amount;
}
