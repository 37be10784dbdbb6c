/*
 * Dagger factory for TokenAuthenticator that pairs an AuthService with a SessionStore, both pulled
 * from their providers on each get call. The constructor and create only store the providers, so
 * neither dependency is resolved until get runs.
 */
package app.network;

import app.data.SessionStore;
import app.service.AuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TokenAuthenticatorFactory implements Factory<TokenAuthenticator> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<SessionStore> sessionProvider;

  public TokenAuthenticatorFactory(Provider<AuthService> authServiceProvider,
      Provider<SessionStore> sessionProvider) {
    this.authServiceProvider = authServiceProvider;
    this.sessionProvider = sessionProvider;
  }

  public static TokenAuthenticatorFactory create(
      Provider<AuthService> authServiceProvider, Provider<SessionStore> sessionProvider) {
    return new TokenAuthenticatorFactory(authServiceProvider, sessionProvider);
  }

  /**
   * The arguments go straight to the TokenAuthenticator constructor in the same order, service
   * first and session second.
   */
  public static TokenAuthenticator newInstance(AuthService authService,
      SessionStore session) {
    return new TokenAuthenticator(authService, session);
  }

  @Override
  public TokenAuthenticator get() {
    return newInstance(authServiceProvider.get(), sessionProvider.get());
  }
}
