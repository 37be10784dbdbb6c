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

  private final Provider<Retrofit> apiClientProvider;

  public AuthApiFactory(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    this.networkModule = networkModule;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public AuthApi get() {
    return newInstance(networkModule, apiClientProvider.get());
  }

  public static AuthApiFactory create(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    return new AuthApiFactory(networkModule, apiClientProvider);
  }

  public static AuthApi newInstance(NetworkModule networkModule, Retrofit apiClient) {
    return networkModule.provideAuthApi(apiClient);
  }
}
