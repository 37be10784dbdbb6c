/*
 * Assigns the given PaymentService directly to the activity's paymentService field with no checks,
 * so a null argument is stored as null.
 */
package io.jalrivik.basic.activity;

import app.services.PaymentService;

/**
 * Sets the injected fields of JalrivikPgwPaymentCompleteActivity.
 */
public final class JalrivikPgwPaymentCompleteMembersInjector {

    public static void injectPaymentService(JalrivikPgwPaymentCompleteActivity instance, PaymentService paymentService) {
        instance.paymentService = paymentService;
    }
}
