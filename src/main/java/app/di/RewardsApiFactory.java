/*
 * Builds the RewardsApi proxy from a provider-supplied Retrofit via
 * NetworkModule.provideRewardsApi. The proxy takes that Retrofit's client, base URL, Gson
 * converter and RxJava 2 adapter. create stores the module and provider, get() resolves them, and
 * newInstance is the static entry for a Retrofit already in hand.
 */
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

  private final Provider<Retrofit> retrofitProvider;

  public RewardsApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RewardsApi get() {
    return newInstance(networkModule, retrofitProvider.get());
  }

  public static RewardsApiFactory create(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    return new RewardsApiFactory(networkModule, retrofitProvider);
  }

  public static RewardsApi newInstance(NetworkModule networkModule, Retrofit retrofit) {
    return networkModule.provideRewardsApi(retrofit);
  }
}
