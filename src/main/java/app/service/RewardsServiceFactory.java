package app.service;

import app.data.RewardsRepository;
import app.data.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds RewardsService from the two held dependencies.
 */
public final class RewardsServiceFactory implements Factory<RewardsService> {
  private final Provider<RewardsRepository> rewardsApiProvider;

  private final Provider<SettingsStore> sessionProvider;

  public RewardsServiceFactory(Provider<RewardsRepository> rewardsApiProvider,
      Provider<SettingsStore> sessionProvider) {
    this.rewardsApiProvider = rewardsApiProvider;
    this.sessionProvider = sessionProvider;
  }

  public static RewardsServiceFactory create(Provider<RewardsRepository> rewardsApiProvider,
      Provider<SettingsStore> sessionProvider) {
    return new RewardsServiceFactory(rewardsApiProvider, sessionProvider);
  }

  public static RewardsService newInstance(RewardsRepository rewardsApi, SettingsStore sessionStore) {
    return new RewardsService(rewardsApi, sessionStore);
  }

  @Override
  public RewardsService get() {
    // Every call creates a new service and calls get() on both fields again. Nothing is cached
    // here.
    return newInstance(rewardsApiProvider.get(), sessionProvider.get());
  }
}
