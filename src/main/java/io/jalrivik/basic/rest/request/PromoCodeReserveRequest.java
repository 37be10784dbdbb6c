/*
 * Promo code with an amount and its line items, built with Lombok's builder; the line item type
 * declares no fields.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.PromoCodeReserveLineItem;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class PromoCodeReserveRequest {
    private String promoCode;
    private double amount;
    private List<PromoCodeReserveLineItem> lineItems;
}
