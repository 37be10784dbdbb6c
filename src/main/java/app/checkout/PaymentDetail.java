/*
 * A flat record of string fields for a payment retry, built with the builder or set field by
 * field, with amounts and times also kept as text.
 */
package app.checkout;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Details kept with a retry record; each gateway fills the fields it has.
 */
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PaymentDetail {
    private String transactionChannel;
    private String purchaseId;
    private String time;
    private String amount;
    private String trxId;
    private String reqId;
    private String requestToken;
    private String requestData;
    private String checkOutUrl;
    private String response;
    private String createdTime;
    private String timestamp;
    private String paymentTime;
}
