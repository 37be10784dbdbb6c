/*
 * Checkout request body that gathers the cart lines and bundles, collection and payment choices,
 * delivery or collection details, rewards and reservation ids, and free-form dynamic fields.
 */
package io.jalrivik.basic.rest.request;

import io.jalrivik.basic.rest.domain.AppClient;
import io.jalrivik.basic.rest.domain.CheckoutBundledItem;
import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.PurchaseCollectionInfo;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CheckoutRequest {
    private String promoReservationId;
    /**
     * tipAmount is a float, while the other amounts in these classes are doubles.
     */
    private float tipAmount;
    private List<CheckoutItem> purchases;
    private List<CheckoutBundledItem> bundledPurchases;
    private String additionalComments;
    /**
     * collectionMethod and paymentMethod are plain strings rather than the CollectionMethod and
     * PaymentMethod enums, so nothing in this class limits them to those constants.
     */
    private String collectionMethod;
    private String paymentMethod;
    private String pickupMethodSubtype;
    private AppClient client;
    private String externalTransactionId;
    private List<RedeemableRewards> redeemableRewards;
    private DeliveryInfoRequest deliveryInfo;
    private PurchaseCollectionInfo collectionInfo;
    private List<String> stampCardReservationIds;
    private Map<String, String> dynamicFields;
}
