package app.di;

import app.network.OrderThrottlingApi;
import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds OrderThrottlingApi on the given Retrofit instance.
 */
public final class OrderThrottlingApiFactory implements Factory<OrderThrottlingApi> {
  private final NetworkModule networkModule;

  private final Provider<Retrofit> apiClientProvider;

  public OrderThrottlingApiFactory(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    this.networkModule = networkModule;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public OrderThrottlingApi get() {
    return newInstance(networkModule, apiClientProvider.get());
  }

  public static OrderThrottlingApiFactory create(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    return new OrderThrottlingApiFactory(networkModule, apiClientProvider);
  }

  public static OrderThrottlingApi newInstance(NetworkModule networkModule, Retrofit apiClient) {
    return networkModule.provideOrderThrottlingApi(apiClient);
  }
}
