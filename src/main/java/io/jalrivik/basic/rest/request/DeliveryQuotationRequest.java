/*
 * Builder-made request asking for a delivery charge quotation for an address and the checkout
 * items to deliver.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.DeliveryLocation;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class DeliveryQuotationRequest {
    private DeliveryLocation address;
    private List<CheckoutItem> purchases;
}
