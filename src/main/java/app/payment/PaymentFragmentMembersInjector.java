/*
 * Holds two static setters that assign the PaymentFragment fields marked @Inject, with no null
 * checks and no other side effects.
 */
package app.payment;

import app.services.BusinessStoreViewModel;
import app.services.PaymentService;

/**
 * Sets the injected fields of PaymentFragment.
 */
public final class PaymentFragmentMembersInjector {

    public static void injectPaymentService(PaymentFragment instance, PaymentService paymentService) {
        instance.paymentService = paymentService;
    }

    public static void injectBusinessStoreViewModel(PaymentFragment instance, BusinessStoreViewModel businessStoreViewModel) {
        instance.businessStoreViewModel = businessStoreViewModel;
    }
}
