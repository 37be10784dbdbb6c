/*
 * Assigns the given PaymentService directly to the activity's paymentService field with no checks,
 * storing null as given.
 */
package io.jalrivik.basic.activity;

import app.services.PaymentService;

/**
 * Sets the injected fields of PayCorpPaymentCompleteActivity.
 */
public final class PayCorpPaymentCompleteMembersInjector {

    public static void injectPaymentService(PayCorpPaymentCompleteActivity instance, PaymentService paymentService) {
        instance.paymentService = paymentService;
    }
}
