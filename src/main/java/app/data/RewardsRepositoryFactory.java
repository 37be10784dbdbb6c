/*
 * Dagger factory for RewardsRepository. get() reads the four providers once each and passes the
 * values to newInstance, so every call produces a new repository. create() only stores the
 * providers, and newInstance is the shared direct construction path.
 */
package app.data;

import android.content.Context;

import app.network.RewardsApi;

import javax.inject.Provider;

import errors.ErrorMapper;

import dagger.internal.Factory;

public final class RewardsRepositoryFactory implements Factory<RewardsRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<RewardsApi> rewardsApiProvider;

  private final Provider<ErrorMapper> primaryErrorMapperProvider;

  private final Provider<ErrorMapper> secondaryErrorMapperProvider;

  public RewardsRepositoryFactory(Provider<Context> contextProvider,
      Provider<RewardsApi> rewardsApiProvider,
      Provider<ErrorMapper> primaryErrorMapperProvider,
      Provider<ErrorMapper> secondaryErrorMapperProvider) {
    this.contextProvider = contextProvider;
    this.rewardsApiProvider = rewardsApiProvider;
    this.primaryErrorMapperProvider = primaryErrorMapperProvider;
    this.secondaryErrorMapperProvider = secondaryErrorMapperProvider;
  }

  @Override
  public RewardsRepository get() {
    // Because both mapper providers share the ErrorMapper type, their position here alone decides
    // which one runs first in every rewards chain.
    return newInstance(contextProvider.get(), rewardsApiProvider.get(), primaryErrorMapperProvider.get(), secondaryErrorMapperProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get() runs.
   */
  public static RewardsRepositoryFactory create(Provider<Context> contextProvider,
      Provider<RewardsApi> rewardsApiProvider, Provider<ErrorMapper> primaryErrorMapperProvider,
      Provider<ErrorMapper> secondaryErrorMapperProvider) {
    return new RewardsRepositoryFactory(contextProvider, rewardsApiProvider, primaryErrorMapperProvider, secondaryErrorMapperProvider);
  }

  /**
   * Direct constructor call used by get(); every invocation yields a distinct instance.
   */
  public static RewardsRepository newInstance(Context context, RewardsApi rewardsApi,
      ErrorMapper primaryErrorMapper, ErrorMapper secondaryErrorMapper) {
    return new RewardsRepository(context, rewardsApi, primaryErrorMapper, secondaryErrorMapper);
  }
}
