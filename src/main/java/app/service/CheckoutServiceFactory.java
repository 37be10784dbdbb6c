package app.service;

import app.data.CartRepository;
import app.data.PaymentRepository;
import app.data.SettingsStore;

import ta.a_2;

import y7.b_2;

/**
 * Builds CheckoutService from the three held dependencies.
 */
public final class CheckoutServiceFactory implements b_2<CheckoutService> {
  private final a_2<CartRepository> checkoutStoreProvider;

  private final a_2<PaymentRepository> checkoutApiProvider;

  private final a_2<SettingsStore> sessionProvider;

  public CheckoutServiceFactory(a_2<CartRepository> checkoutStoreProvider,
      a_2<PaymentRepository> checkoutApiProvider, a_2<SettingsStore> sessionProvider) {
    this.checkoutStoreProvider = checkoutStoreProvider;
    this.checkoutApiProvider = checkoutApiProvider;
    this.sessionProvider = sessionProvider;
  }

  public static CheckoutServiceFactory create(a_2<CartRepository> checkoutStoreProvider,
      a_2<PaymentRepository> checkoutApiProvider, a_2<SettingsStore> sessionProvider) {
    return new CheckoutServiceFactory(checkoutStoreProvider, checkoutApiProvider, sessionProvider);
  }

  public static CheckoutService newInstance(CartRepository checkoutStore,
      PaymentRepository checkoutApi, SettingsStore sessionStore) {
    return new CheckoutService(checkoutStore, checkoutApi, sessionStore);
  }

  @Override
  public CheckoutService get() {
    // Every call creates a new service and calls get() on all three fields again. Nothing is
    // shared by this class.
    return newInstance(checkoutStoreProvider.get(), checkoutApiProvider.get(),
        sessionProvider.get());
  }
}
