package app.viewmodel;

import android.content.Context;

import app.service.RewardsService;
import app.services.RewardsRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Injection factory. Each get() builds a new RewardsRepository.
 */
public final class RewardsViewModelFactory implements Factory<RewardsRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<RewardsService> rewardsServiceProvider;

  public RewardsViewModelFactory(Provider<Context> contextProvider,
      Provider<RewardsService> rewardsServiceProvider) {
    this.contextProvider = contextProvider;
    this.rewardsServiceProvider = rewardsServiceProvider;
  }

  @Override
  public RewardsRepository get() {
    return newInstance(contextProvider.get(), rewardsServiceProvider.get());
  }

  public static RewardsViewModelFactory create(Provider<Context> contextProvider,
      Provider<RewardsService> rewardsServiceProvider) {
    return new RewardsViewModelFactory(contextProvider, rewardsServiceProvider);
  }

  public static RewardsRepository newInstance(Context context, RewardsService rewardsService) {
    return new RewardsRepository(context, rewardsService);
  }
}
