/*
 * Supplies the OkHttpClient that carries the bearer token. get() pulls a logging interceptor, a
 * BearerAuthInterceptor and a TokenAuthenticator from their providers and passes them to
 * NetworkModule.provideAuthorizedHttpClient. The argument order of newInstance must match that
 * module method, which adds the bearer interceptor before the logger and installs the
 * authenticator for 401 answers.
 */
package app.di;

import app.network.BearerAuthInterceptor;
import app.network.TokenAuthenticator;
import okhttp3.OkHttpClient;
import app.network.LoggingInterceptor;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds the second HTTP client, with the bearer token and the token refresh.
 */
public final class AuthorizedHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule networkModule;

  private final Provider<LoggingInterceptor> loggingInterceptorProvider;

  private final Provider<BearerAuthInterceptor> bearerAuthInterceptorProvider;

  private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;

  public AuthorizedHttpClientFactory(NetworkModule networkModule, Provider<LoggingInterceptor> loggingInterceptorProvider, Provider<BearerAuthInterceptor> bearerAuthInterceptorProvider, Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    this.networkModule = networkModule;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.bearerAuthInterceptorProvider = bearerAuthInterceptorProvider;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The three providers are resolved in argument order on every call and nothing is cached here.
    // Repeated get() calls therefore pass whatever the providers return to a new
    // OkHttpClient.Builder.
    return newInstance(networkModule, loggingInterceptorProvider.get(), bearerAuthInterceptorProvider.get(), tokenAuthenticatorProvider.get());
  }

  public static AuthorizedHttpClientFactory create(NetworkModule networkModule, Provider<LoggingInterceptor> loggingInterceptorProvider, Provider<BearerAuthInterceptor> bearerAuthInterceptorProvider, Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    return new AuthorizedHttpClientFactory(networkModule, loggingInterceptorProvider, bearerAuthInterceptorProvider, tokenAuthenticatorProvider);
  }

  /**
   * Static path for callers that already hold all three parts.
   */
  public static OkHttpClient newInstance(NetworkModule networkModule, LoggingInterceptor loggingInterceptor, BearerAuthInterceptor bearerAuthInterceptor, TokenAuthenticator tokenAuthenticator) {
    return networkModule.provideAuthorizedHttpClient(loggingInterceptor, bearerAuthInterceptor, tokenAuthenticator);
  }
}
