package app.config;

/**
 * When the checkout asks for a tip.
 */
public enum TipPromptDisplay {
    NONE,
    AFTER_PAYMENT_METHOD_SELECTION
}
