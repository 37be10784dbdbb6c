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

  private final Provider<Retrofit> apiClientProvider;

  public PromoCodeApiFactory(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    this.networkModule = networkModule;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public PromoCodeApi get() {
    return newInstance(networkModule, apiClientProvider.get());
  }

  public static PromoCodeApiFactory create(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    return new PromoCodeApiFactory(networkModule, apiClientProvider);
  }

  public static PromoCodeApi newInstance(NetworkModule networkModule, Retrofit apiClient) {
    return networkModule.providePromoCodeApi(apiClient);
  }
}
