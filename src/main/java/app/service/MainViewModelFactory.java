/*
 * A Dagger Factory for MainViewModel. get() asks each Provider for its dependency at the moment of
 * the call and passes the results to newInstance, which calls the constructor directly. create()
 * is the static way to build the factory, and newInstance serves callers that already hold the
 * three dependencies.
 */
package app.service;

import app.data.ConsumerAccountRepository;
import app.data.SessionStore;
import app.data.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds MainViewModel from the session store, the consumer repository and settings.
 */
public final class MainViewModelFactory implements Factory<MainViewModel> {
  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<ConsumerAccountRepository> repositoryProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  public MainViewModelFactory(Provider<SessionStore> sessionStoreProvider,
      Provider<ConsumerAccountRepository> repositoryProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
    this.repositoryProvider = repositoryProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  public static MainViewModelFactory create(Provider<SessionStore> sessionStoreProvider,
      Provider<ConsumerAccountRepository> repositoryProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    return new MainViewModelFactory(sessionStoreProvider, repositoryProvider, settingsStoreProvider);
  }

  public static MainViewModel newInstance(SessionStore sessionStore,
      ConsumerAccountRepository repository, SettingsStore settingsStore) {
    return new MainViewModel(sessionStore, repository, settingsStore);
  }

  @Override
  public MainViewModel get() {
    // The providers are queried in constructor order (session store, repository, settings) on
    // every get(), so each call builds a new MainViewModel from whatever the providers return at
    // that time.
    return newInstance(sessionStoreProvider.get(), repositoryProvider.get(), settingsStoreProvider.get());
  }
}
