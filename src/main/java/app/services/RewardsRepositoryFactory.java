/*
 * A Dagger Factory for RewardsRepository. get() takes a Context and a RewardsService from the
 * providers on each call and builds a new repository through newInstance. create() wraps the
 * providers into a factory, and newInstance builds the repository directly from dependencies the
 * caller already holds.
 */
package app.services;

import android.content.Context;

import app.service.RewardsService;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Injection factory. Each get() builds a new RewardsRepository.
 */
public final class RewardsRepositoryFactory implements Factory<RewardsRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<RewardsService> rewardsServiceProvider;

  public RewardsRepositoryFactory(Provider<Context> contextProvider,
      Provider<RewardsService> rewardsServiceProvider) {
    this.contextProvider = contextProvider;
    this.rewardsServiceProvider = rewardsServiceProvider;
  }

  @Override
  public RewardsRepository get() {
    // The providers are asked again on every call, in the order context then rewards service.
    return newInstance(contextProvider.get(), rewardsServiceProvider.get());
  }

  public static RewardsRepositoryFactory create(Provider<Context> contextProvider,
      Provider<RewardsService> rewardsServiceProvider) {
    return new RewardsRepositoryFactory(contextProvider, rewardsServiceProvider);
  }

  public static RewardsRepository newInstance(Context context, RewardsService rewardsService) {
    return new RewardsRepository(context, rewardsService);
  }
}
