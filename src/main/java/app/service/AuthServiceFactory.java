package app.service;

import app.data.AuthRepository;
import app.data.SessionStore;
import app.data.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds AuthService from the three held dependencies.
 */
public final class AuthServiceFactory implements Factory<AuthService> {
  private final Provider<AuthRepository> authApiProvider;

  private final Provider<SessionStore> authSessionProvider;

  private final Provider<SettingsStore> sessionStoreProvider;

  public AuthServiceFactory(Provider<AuthRepository> authApiProvider,
      Provider<SessionStore> authSessionProvider, Provider<SettingsStore> sessionStoreProvider) {
    this.authApiProvider = authApiProvider;
    this.authSessionProvider = authSessionProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  public static AuthServiceFactory create(Provider<AuthRepository> authApiProvider,
      Provider<SessionStore> authSessionProvider, Provider<SettingsStore> sessionStoreProvider) {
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
