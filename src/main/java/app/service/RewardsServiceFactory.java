/*
 * Dagger factory that builds a new RewardsService from a repository provider and a settings
 * provider each time get is called.
 */
package app.service;

import app.data.RewardsRepository;
import app.data.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RewardsServiceFactory implements Factory<RewardsService> {
  private final Provider<RewardsRepository> rewardsApiProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  public RewardsServiceFactory(Provider<RewardsRepository> rewardsApiProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    this.rewardsApiProvider = rewardsApiProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  /**
   * create only wraps the providers. newInstance builds the service straight from ready
   * dependencies.
   */
  public static RewardsServiceFactory create(Provider<RewardsRepository> rewardsApiProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    return new RewardsServiceFactory(rewardsApiProvider, settingsStoreProvider);
  }

  public static RewardsService newInstance(RewardsRepository rewardsApi, SettingsStore settingsStore) {
    return new RewardsService(rewardsApi, settingsStore);
  }

  @Override
  public RewardsService get() {
    // Both providers are queried on every call, and no instance is cached here.
    return newInstance(rewardsApiProvider.get(), settingsStoreProvider.get());
  }
}
