package app.di;

import app.network.ConsumerApi;
import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds ConsumerApi on the given Retrofit instance.
 */
public final class ConsumerApiFactory implements Factory<ConsumerApi> {
  private final NetworkModule networkModule;

  private final Provider<Retrofit> apiClientProvider;

  public ConsumerApiFactory(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    this.networkModule = networkModule;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ConsumerApi get() {
    return newInstance(networkModule, apiClientProvider.get());
  }

  public static ConsumerApiFactory create(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    return new ConsumerApiFactory(networkModule, apiClientProvider);
  }

  public static ConsumerApi newInstance(NetworkModule networkModule, Retrofit apiClient) {
    return networkModule.provideConsumerApi(apiClient);
  }
}
