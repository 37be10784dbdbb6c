/*
 * Delivery quote holding a single deliveryCharge amount as a double.
 */
package io.jalrivik.basic.rest.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeliveryQuotationResponse {
    private double deliveryCharge;
}
