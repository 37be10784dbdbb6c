/*
 * Holds two static setters that assign the CartFragment fields marked @Inject, with no null checks
 * and no other side effects.
 */
package app.payment;

import app.services.PaymentService;
import app.services.RewardsRepository;

/**
 * Sets the injected fields of CartFragment.
 */
public final class CartFragmentMembersInjector {

    public static void injectPaymentService(CartFragment instance, PaymentService paymentService) {
        instance.paymentService = paymentService;
    }

    public static void injectRewardsRepository(CartFragment instance, RewardsRepository rewardsRepository) {
        instance.rewardsRepository = rewardsRepository;
    }
}
