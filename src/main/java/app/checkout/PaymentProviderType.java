package app.checkout;

/**
 * The card payment providers a business can configure; UNKNOWN stands for any other value.
 */
public enum PaymentProviderType {
    PAYCORP, JALRIVIK_PGW, CREDIT_CALL, APRIVA, TAP_CASS, IPG_PAYMENT, NMI, UNKNOWN;

    public static PaymentProviderType fromValue(String value) {
        for (PaymentProviderType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
