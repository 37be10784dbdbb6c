/*
 * Dagger factory for BusinessRepository. get() reads each of the four providers once and passes
 * the values to newInstance, so each call yields a new repository. create() only stores the
 * providers. newInstance lets code that already holds a context, an OrderThrottlingApi and two
 * ErrorMappers build one directly.
 */
package app.data;

import android.content.Context;

import app.network.OrderThrottlingApi;

import javax.inject.Provider;

import errors.ErrorMapper;

import dagger.internal.Factory;

public final class BusinessRepositoryFactory implements Factory<BusinessRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<OrderThrottlingApi> businessApiProvider;

  private final Provider<ErrorMapper> primaryErrorMapperProvider;

  private final Provider<ErrorMapper> secondaryErrorMapperProvider;

  public BusinessRepositoryFactory(Provider<Context> contextProvider,
      Provider<OrderThrottlingApi> businessApiProvider,
      Provider<ErrorMapper> primaryErrorMapperProvider,
      Provider<ErrorMapper> secondaryErrorMapperProvider) {
    this.contextProvider = contextProvider;
    this.businessApiProvider = businessApiProvider;
    this.primaryErrorMapperProvider = primaryErrorMapperProvider;
    this.secondaryErrorMapperProvider = secondaryErrorMapperProvider;
  }

  @Override
  public BusinessRepository get() {
    // The two ErrorMapper providers share one type, so their order here alone decides which mapper
    // runs first in every BusinessRepository chain.
    return newInstance(contextProvider.get(), businessApiProvider.get(), primaryErrorMapperProvider.get(), secondaryErrorMapperProvider.get());
  }

  /**
   * Builds the factory only; nothing is resolved until get() is called.
   */
  public static BusinessRepositoryFactory create(Provider<Context> contextProvider,
      Provider<OrderThrottlingApi> businessApiProvider,
      Provider<ErrorMapper> primaryErrorMapperProvider,
      Provider<ErrorMapper> secondaryErrorMapperProvider) {
    return new BusinessRepositoryFactory(contextProvider, businessApiProvider, primaryErrorMapperProvider, secondaryErrorMapperProvider);
  }

  /**
   * Shared construction path used by get() and by direct callers.
   */
  public static BusinessRepository newInstance(Context context, OrderThrottlingApi businessApi,
      ErrorMapper primaryErrorMapper, ErrorMapper secondaryErrorMapper) {
    return new BusinessRepository(context, businessApi, primaryErrorMapper, secondaryErrorMapper);
  }
}
