/*
 * Stored payment retry record with three parts: a key built from the gateway name plus checkout
 * URL, a url field that PaymentRetryDialog fills with the gateway response, and a PaymentDetail
 * with request data and timing. Items are made either through the no-argument constructor and
 * setters, or through the builder, which passes its three values to the all-arguments constructor.
 */
package app.checkout;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PaymentRetryItem {
    /**
     * Holds the gateway name followed directly by the checkout URL, and is matched on as one whole
     * string.
     */
    private String paymentType;
    private String url;
    private PaymentDetail paymentRetryAdditionalDetails;

    public static PaymentRetryItemBuilder builder() {
        return new PaymentRetryItemBuilder();
    }

    public PaymentDetail getPaymentRetryAdditionalDetails() {
        return paymentRetryAdditionalDetails;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getUrl() {
        return url;
    }

    public void setPaymentRetryAdditionalDetails(PaymentDetail paymentRetryAdditionalDetails) {
        this.paymentRetryAdditionalDetails = paymentRetryAdditionalDetails;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Chained setters each return the same builder; build makes a new item from the values held at
     * that moment, so one builder can produce several items.
     */
    public static class PaymentRetryItemBuilder {
        private String paymentType;
        private String url;
        private PaymentDetail paymentRetryAdditionalDetails;

        PaymentRetryItemBuilder() {
        }

        public PaymentRetryItem build() {
            // Arguments follow field declaration order, which is the parameter order of the
            // generated all-arguments constructor. Swapping the two String fields would silently
            // swap paymentType and url.
            return new PaymentRetryItem(paymentType, url, paymentRetryAdditionalDetails);
        }

        public PaymentRetryItemBuilder paymentRetryAdditionalDetails(PaymentDetail paymentRetryAdditionalDetails) {
            this.paymentRetryAdditionalDetails = paymentRetryAdditionalDetails;
            return this;
        }

        public PaymentRetryItemBuilder paymentType(String paymentType) {
            this.paymentType = paymentType;
            return this;
        }

        public PaymentRetryItemBuilder url(String url) {
            this.url = url;
            return this;
        }

        public String toString() {
            return "PaymentRetryItem.PaymentRetryItemBuilder(paymentType=" + this.paymentType + ", url=" + this.url + ", paymentRetryAdditionalDetails=" + this.paymentRetryAdditionalDetails + ")";
        }
    }
}
