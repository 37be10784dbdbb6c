package app.cart;

import javax.inject.Inject;

import app.services.PaymentService;

/**
 * Payment steps shared by the cart screens; PaymentInjector gives it the payment service.
 */
public class PaymentHelper {

    @Inject
    public PaymentService paymentService;
}
