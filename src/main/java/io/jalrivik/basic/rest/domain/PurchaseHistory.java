/*
 * One past purchase, with its transaction id, status and pickup subtype as strings, the total
 * amount, its order items and delivery details.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class PurchaseHistory {
    private String transactionId;
    private String purchaseStatus;
    private String pickupMethodSubtype;
    private double totalAmount;
    private List<PurchaseOrderItem> purchaseEntries;
    private PurchaseDeliveryInfo deliveryInfo;
}
