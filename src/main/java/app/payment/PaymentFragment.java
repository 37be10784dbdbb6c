package app.payment;

import javax.inject.Inject;

import app.services.BusinessStoreViewModel;
import app.services.PaymentService;

/**
 * The payment part of checkout; PaymentInjector gives it the payment service and the store view
 * model.
 */
public class PaymentFragment {

    @Inject
    public PaymentService paymentService;

    @Inject
    public BusinessStoreViewModel businessStoreViewModel;
}
