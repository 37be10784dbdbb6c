/*
 * Dagger factory that builds a new CheckoutService from cart, payment and settings providers on
 * each get call.
 */
package app.service;

import app.data.CartRepository;
import app.data.PaymentRepository;
import app.data.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CheckoutServiceFactory implements Factory<CheckoutService> {
  private final Provider<CartRepository> checkoutStoreProvider;

  private final Provider<PaymentRepository> checkoutApiProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  public CheckoutServiceFactory(Provider<CartRepository> checkoutStoreProvider,
      Provider<PaymentRepository> checkoutApiProvider, Provider<SettingsStore> settingsStoreProvider) {
    this.checkoutStoreProvider = checkoutStoreProvider;
    this.checkoutApiProvider = checkoutApiProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  /**
   * create stores the providers only, and no dependency is resolved until get.
   */
  public static CheckoutServiceFactory create(Provider<CartRepository> checkoutStoreProvider,
      Provider<PaymentRepository> checkoutApiProvider, Provider<SettingsStore> settingsStoreProvider) {
    return new CheckoutServiceFactory(checkoutStoreProvider, checkoutApiProvider, settingsStoreProvider);
  }

  /**
   * newInstance lets callers build the service straight from ready dependencies, in constructor
   * order.
   */
  public static CheckoutService newInstance(CartRepository checkoutStore,
      PaymentRepository checkoutApi, SettingsStore settingsStore) {
    return new CheckoutService(checkoutStore, checkoutApi, settingsStore);
  }

  @Override
  public CheckoutService get() {
    // All three providers are asked again on each call, so every get returns a separate service
    // instance.
    return newInstance(checkoutStoreProvider.get(), checkoutApiProvider.get(),
        settingsStoreProvider.get());
  }
}
