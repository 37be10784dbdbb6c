package app.di;

import app.network.BearerAuthInterceptor;
import app.network.TokenAuthenticator;
import okhttp3.OkHttpClient;
import preferences.PreferenceStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds the second HTTP client, with the bearer token and the token refresh.
 */
public final class AuthorizedHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule networkModule;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  private final Provider<BearerAuthInterceptor> bearerAuthInterceptorProvider;

  private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;

  public AuthorizedHttpClientFactory(NetworkModule networkModule, Provider<PreferenceStore> preferenceStoreProvider, Provider<BearerAuthInterceptor> bearerAuthInterceptorProvider, Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    this.networkModule = networkModule;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.bearerAuthInterceptorProvider = bearerAuthInterceptorProvider;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    return newInstance(networkModule, preferenceStoreProvider.get(), bearerAuthInterceptorProvider.get(), tokenAuthenticatorProvider.get());
  }

  public static AuthorizedHttpClientFactory create(NetworkModule networkModule, Provider<PreferenceStore> preferenceStoreProvider, Provider<BearerAuthInterceptor> bearerAuthInterceptorProvider, Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    return new AuthorizedHttpClientFactory(networkModule, preferenceStoreProvider, bearerAuthInterceptorProvider, tokenAuthenticatorProvider);
  }

  public static OkHttpClient newInstance(NetworkModule networkModule, PreferenceStore preferenceStore, BearerAuthInterceptor bearerAuthInterceptor, TokenAuthenticator tokenAuthenticator) {
    return networkModule.provideAuthorizedHttpClient(preferenceStore, bearerAuthInterceptor, tokenAuthenticator);
  }
}
