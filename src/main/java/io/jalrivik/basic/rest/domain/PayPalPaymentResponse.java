/*
 * Payment response body reduced to a single id string.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PayPalPaymentResponse {
    private String id;
}
