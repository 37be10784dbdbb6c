/*
 * Dagger factory that builds a new AuthService from repository, session and settings providers on
 * each get call.
 */
package app.service;

import app.data.AuthRepository;
import app.data.SessionStore;
import app.data.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AuthServiceFactory implements Factory<AuthService> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  public AuthServiceFactory(Provider<AuthRepository> authRepositoryProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<SettingsStore> settingsStoreProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  /**
   * create only wraps the three providers, and no service is built until get is called.
   */
  public static AuthServiceFactory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<SettingsStore> settingsStoreProvider) {
    return new AuthServiceFactory(authRepositoryProvider, sessionStoreProvider, settingsStoreProvider);
  }

  /**
   * The arguments follow the AuthService constructor order: repository, session store, then
   * settings store. This differs from the order in which the constructor assigns its fields.
   */
  public static AuthService newInstance(AuthRepository authRepository, SessionStore sessionStore,
      SettingsStore settingsStore) {
    return new AuthService(authRepository, sessionStore, settingsStore);
  }

  @Override
  public AuthService get() {
    // Each call asks all three providers again and returns a fresh service, with nothing cached.
    return newInstance(authRepositoryProvider.get(), sessionStoreProvider.get(), settingsStoreProvider.get());
  }
}
