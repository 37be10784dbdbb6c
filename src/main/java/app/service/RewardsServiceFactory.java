package app.service;

import app.data.RewardsRepository;
import app.data.SettingsStore;

import ta.a_2;

import y7.b_2;

/**
 * Builds RewardsService from the two held dependencies.
 */
public final class RewardsServiceFactory implements b_2<RewardsService> {
  private final a_2<RewardsRepository> rewardsApiProvider;

  private final a_2<SettingsStore> sessionProvider;

  public RewardsServiceFactory(a_2<RewardsRepository> rewardsApiProvider,
      a_2<SettingsStore> sessionProvider) {
    this.rewardsApiProvider = rewardsApiProvider;
    this.sessionProvider = sessionProvider;
  }

  public static RewardsServiceFactory create(a_2<RewardsRepository> rewardsApiProvider,
      a_2<SettingsStore> sessionProvider) {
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
