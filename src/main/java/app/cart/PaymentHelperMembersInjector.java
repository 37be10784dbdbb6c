package app.cart;

import app.services.PaymentService;

/**
 * Sets the injected fields of PaymentHelper.
 */
public final class PaymentHelperMembersInjector {

    public static void injectPaymentService(PaymentHelper instance, PaymentService paymentService) {
        instance.paymentService = paymentService;
    }
}
