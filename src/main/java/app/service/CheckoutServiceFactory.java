package app.service;

import app.data.CartRepository;
import app.data.PaymentRepository;
import app.data.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds CheckoutService from the three held dependencies.
 */
public final class CheckoutServiceFactory implements Factory<CheckoutService> {
  private final Provider<CartRepository> checkoutStoreProvider;

  private final Provider<PaymentRepository> checkoutApiProvider;

  private final Provider<SettingsStore> sessionProvider;

  public CheckoutServiceFactory(Provider<CartRepository> checkoutStoreProvider,
      Provider<PaymentRepository> checkoutApiProvider, Provider<SettingsStore> sessionProvider) {
    this.checkoutStoreProvider = checkoutStoreProvider;
    this.checkoutApiProvider = checkoutApiProvider;
    this.sessionProvider = sessionProvider;
  }

  public static CheckoutServiceFactory create(Provider<CartRepository> checkoutStoreProvider,
      Provider<PaymentRepository> checkoutApiProvider, Provider<SettingsStore> sessionProvider) {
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
