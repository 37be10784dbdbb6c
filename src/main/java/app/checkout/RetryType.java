package app.checkout;

/**
 * Stage of a retry attempt. Constants are used as spelled, including INITAIL, so renaming one
 * changes its name() and valueOf() result.
 */
public enum RetryType {
    INITAIL,
    AUTOMATIC_RETRY,
    USER_RETRY,
    PAYMENT_RETRY
}
