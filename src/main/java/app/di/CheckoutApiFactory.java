/*
 * Obtains a Retrofit from its provider on each get() and lets NetworkModule.provideCheckoutApi
 * turn it into the CheckoutApi proxy with Retrofit.create. The proxy's calls use the client and
 * base URL that Retrofit was built with, so the wiring of retrofitProvider decides whether
 * checkout requests carry the bearer token.
 */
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

  private final Provider<Retrofit> retrofitProvider;

  public CheckoutApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CheckoutApi get() {
    return newInstance(networkModule, retrofitProvider.get());
  }

  public static CheckoutApiFactory create(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    return new CheckoutApiFactory(networkModule, retrofitProvider);
  }

  public static CheckoutApi newInstance(NetworkModule networkModule, Retrofit retrofit) {
    return networkModule.provideCheckoutApi(retrofit);
  }
}
