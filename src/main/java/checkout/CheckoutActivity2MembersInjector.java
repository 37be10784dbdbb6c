package checkout;

import app.services.PaymentService;

/**
 * Sets the injected fields of CheckoutActivity2.
 */
public final class CheckoutActivity2MembersInjector {

    public static void injectPaymentService(CheckoutActivity2 instance, PaymentService paymentService) {
        instance.paymentService = paymentService;
    }
}
