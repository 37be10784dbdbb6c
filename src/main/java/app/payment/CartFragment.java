package app.payment;

import javax.inject.Inject;

import app.services.PaymentService;
import app.services.RewardsRepository;

/**
 * The cart part of checkout; PaymentInjector and CheckoutSuccessInjector give it the payment
 * service and the rewards repository.
 */
public class CartFragment {

    @Inject
    public PaymentService paymentService;

    @Inject
    public RewardsRepository rewardsRepository;
}
