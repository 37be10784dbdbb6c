/*
 * A Dagger Factory for PaymentService. get() pulls a Context and a CheckoutService from the
 * providers on each call and builds a new service through newInstance. create() wraps the two
 * providers into a factory, and newInstance builds the service directly from ready-made
 * dependencies.
 */
package app.services;

import android.content.Context;

import app.service.CheckoutService;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Injection factory. Each get() builds a new PaymentService.
 */
public final class PaymentServiceFactory implements Factory<PaymentService> {
  private final Provider<Context> contextProvider;

  private final Provider<CheckoutService> checkoutServiceProvider;

  public PaymentServiceFactory(Provider<Context> contextProvider,
      Provider<CheckoutService> checkoutServiceProvider) {
    this.contextProvider = contextProvider;
    this.checkoutServiceProvider = checkoutServiceProvider;
  }

  @Override
  public PaymentService get() {
    // Each call asks both providers again, so the result reflects what they supply at that time.
    return newInstance(contextProvider.get(), checkoutServiceProvider.get());
  }

  public static PaymentServiceFactory create(Provider<Context> contextProvider,
      Provider<CheckoutService> checkoutServiceProvider) {
    return new PaymentServiceFactory(contextProvider, checkoutServiceProvider);
  }

  public static PaymentService newInstance(Context context, CheckoutService checkoutService) {
    return new PaymentService(context, checkoutService);
  }
}
