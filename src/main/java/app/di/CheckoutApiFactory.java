package app.di;

import app.network.CheckoutApi;
import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds CheckoutApi on the given Retrofit instance.
 */
public final class CheckoutApiFactory implements Factory<CheckoutApi> {
  private final NetworkModule networkModule;

  private final Provider<Retrofit> apiClientProvider;

  public CheckoutApiFactory(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    this.networkModule = networkModule;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public CheckoutApi get() {
    return newInstance(networkModule, apiClientProvider.get());
  }

  public static CheckoutApiFactory create(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    return new CheckoutApiFactory(networkModule, apiClientProvider);
  }

  public static CheckoutApi newInstance(NetworkModule networkModule, Retrofit apiClient) {
    return networkModule.provideCheckoutApi(apiClient);
  }
}
