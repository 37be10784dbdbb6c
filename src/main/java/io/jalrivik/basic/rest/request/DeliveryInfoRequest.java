/*
 * Delivery part of CheckoutRequest, combining the address and collector name with an accepted
 * delivery charge quotation, the delivery area, gateway info and the requested schedule.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.DeliveryGatewayInfo;
import io.jalrivik.basic.rest.domain.DeliveryLocation;
import io.jalrivik.basic.rest.response.DeliveryQuotationResponse;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeliveryInfoRequest {
    private String collectorName;
    private DeliveryLocation deliveryAddress;
    private DeliveryQuotationResponse acceptedDeliveryChargeQuotation;
    private String deliveryArea;
    /**
     * The scheduling type and requested time are strings, so this class does not check their
     * format.
     */
    private String deliveryScheduledType;
    private DeliveryGatewayInfo deliveryGatewayInfo;
    private String requestedDeliveryTime;
}
