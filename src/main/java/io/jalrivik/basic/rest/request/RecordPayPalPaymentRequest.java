/*
 * Payment id to record, passed through the one-argument constructor.
 */
package io.jalrivik.basic.rest.request;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class RecordPayPalPaymentRequest {
    private String paymentId;
}
