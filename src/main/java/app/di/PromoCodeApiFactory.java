/*
 * Gets a Retrofit from the provider when get() runs and passes it to
 * NetworkModule.providePromoCodeApi, which returns Retrofit.create for the PromoCodeApi interface.
 * A failure while building that Retrofit, such as an invalid base URL, surfaces from get(). The
 * constructor and create only store references and cannot raise it.
 */
package app.di;

import app.network.PromoCodeApi;
import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds PromoCodeApi on the given Retrofit instance.
 */
public final class PromoCodeApiFactory implements Factory<PromoCodeApi> {
  private final NetworkModule networkModule;

  private final Provider<Retrofit> retrofitProvider;

  public PromoCodeApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PromoCodeApi get() {
    return newInstance(networkModule, retrofitProvider.get());
  }

  public static PromoCodeApiFactory create(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    return new PromoCodeApiFactory(networkModule, retrofitProvider);
  }

  public static PromoCodeApi newInstance(NetworkModule networkModule, Retrofit retrofit) {
    return networkModule.providePromoCodeApi(retrofit);
  }
}
