package app.di;

import app.network.RewardsApi;
import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds RewardsApi on the given Retrofit instance.
 */
public final class RewardsApiFactory implements Factory<RewardsApi> {
  private final NetworkModule networkModule;

  private final Provider<Retrofit> apiClientProvider;

  public RewardsApiFactory(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    this.networkModule = networkModule;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public RewardsApi get() {
    return newInstance(networkModule, apiClientProvider.get());
  }

  public static RewardsApiFactory create(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    return new RewardsApiFactory(networkModule, apiClientProvider);
  }

  public static RewardsApi newInstance(NetworkModule networkModule, Retrofit apiClient) {
    return networkModule.provideRewardsApi(apiClient);
  }
}
