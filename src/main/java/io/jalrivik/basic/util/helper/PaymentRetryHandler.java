package io.jalrivik.basic.util.helper;

import app.checkout.PaymentGateway;

/**
 * The steps a payment task takes on its outcome: keep a retry record, handle a network error, and
 * report failure or success.
 */
public interface PaymentRetryHandler {

    void addRetryPaymentToSharedPreference(PaymentGateway paymentGateway);

    void networkErrorFlowHandle(String message);

    void onPaymentFailure(Object error);

    void onPaymentSuccess(Object response);
}
