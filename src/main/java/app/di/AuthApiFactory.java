/*
 * Turns a Retrofit into the AuthApi proxy through NetworkModule.provideAuthApi. get() asks the
 * Retrofit provider when it runs, not at construction, so no Retrofit is requested until an
 * AuthApi is needed. newInstance takes a Retrofit that is already built.
 */
package app.di;

import app.network.AuthApi;
import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds AuthApi on the given Retrofit instance.
 */
public final class AuthApiFactory implements Factory<AuthApi> {
  private final NetworkModule networkModule;

  private final Provider<Retrofit> retrofitProvider;

  public AuthApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    return newInstance(networkModule, retrofitProvider.get());
  }

  public static AuthApiFactory create(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    return new AuthApiFactory(networkModule, retrofitProvider);
  }

  public static AuthApi newInstance(NetworkModule networkModule, Retrofit retrofit) {
    return networkModule.provideAuthApi(retrofit);
  }
}
