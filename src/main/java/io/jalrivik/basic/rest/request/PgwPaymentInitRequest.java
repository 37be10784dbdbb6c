/*
 * Amount plus a redirect URL string, assembled with Lombok's builder.
 */
package io.jalrivik.basic.rest.request;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class PgwPaymentInitRequest {
    private double amount;
    private String redirectUrl;
}
