package app.service;

import app.data.AuthRepository;
import app.data.SessionStore;
import app.data.SettingsStore;

import ta.a_2;

import y7.b_2;

/**
 * Builds AuthService from the three held dependencies.
 */
public final class AuthServiceFactory implements b_2<AuthService> {
  private final a_2<AuthRepository> authApiProvider;

  private final a_2<SessionStore> authSessionProvider;

  private final a_2<SettingsStore> sessionStoreProvider;

  public AuthServiceFactory(a_2<AuthRepository> authApiProvider,
      a_2<SessionStore> authSessionProvider, a_2<SettingsStore> sessionStoreProvider) {
    this.authApiProvider = authApiProvider;
    this.authSessionProvider = authSessionProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  public static AuthServiceFactory create(a_2<AuthRepository> authApiProvider,
      a_2<SessionStore> authSessionProvider, a_2<SettingsStore> sessionStoreProvider) {
    return new AuthServiceFactory(authApiProvider, authSessionProvider, sessionStoreProvider);
  }

  public static AuthService newInstance(AuthRepository authApi, SessionStore authSession,
      SettingsStore session) {
    // The argument order differs from the field order: the repository comes first, then the
    // session store, then settings.
    return new AuthService(authApi, authSession, session);
  }

  @Override
  public AuthService get() {
    // Every call creates a new service and calls get() on all three fields again.
    return newInstance(authApiProvider.get(), authSessionProvider.get(), sessionStoreProvider.get());
  }
}
