package app.network;

import app.data.SessionStore;
import app.service.AuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new authenticator, so the synchronized authenticate serialises calls only
 * within one instance.
 */
public final class TokenAuthenticatorFactory implements Factory<TokenAuthenticator> {
  private final Provider<AuthService> tokenRepositoryProvider;

  private final Provider<SessionStore> sessionProvider;

  public TokenAuthenticatorFactory(Provider<AuthService> tokenRepositoryProvider,
      Provider<SessionStore> sessionProvider) {
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    this.sessionProvider = sessionProvider;
  }

  public static TokenAuthenticatorFactory create(
      Provider<AuthService> tokenRepositoryProvider, Provider<SessionStore> sessionProvider) {
    return new TokenAuthenticatorFactory(tokenRepositoryProvider, sessionProvider);
  }

  /**
   * Builds the authenticator directly from a service and a session, without going through
   * providers.
   */
  public static TokenAuthenticator newInstance(AuthService tokenRepository,
      SessionStore session) {
    return new TokenAuthenticator(tokenRepository, session);
  }

  @Override
  public TokenAuthenticator get() {
    return newInstance(tokenRepositoryProvider.get(), sessionProvider.get());
  }
}
