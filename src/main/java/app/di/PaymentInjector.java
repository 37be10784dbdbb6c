/*
 * Injector for the cart and payment fragments, payment helper, checkout screen and both
 * payment-complete screens. In AppComponentImpl all targets injected through one instance share
 * its cached PaymentService, and PaymentFragment also gets a fresh BusinessStoreViewModel.
 */
package app.di;

import io.jalrivik.basic.activity.JalrivikPgwPaymentCompleteActivity;
import io.jalrivik.basic.activity.PayCorpPaymentCompleteActivity;

import app.cart.PaymentHelper;

import checkout.CheckoutActivity2;

import app.payment.CartFragment;
import app.payment.PaymentFragment;

public interface PaymentInjector {

    interface Factory {
        PaymentInjector create();
    }

    void injectCartFragment(CartFragment fragment);

    void injectPayCorpPaymentComplete(PayCorpPaymentCompleteActivity activity);

    void injectPaymentFragment(PaymentFragment fragment);

    void injectPaymentHelper(PaymentHelper helper);

    void injectJalrivikPgwPaymentComplete(JalrivikPgwPaymentCompleteActivity activity);

    void injectPaymentWidget(CheckoutActivity2 widget);

}
