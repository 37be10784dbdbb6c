/*
 * Dagger factory for ConsumerAccountRepository. get() reads the context, API and two mapper
 * providers once each and calls newInstance, so every call builds a new repository. create() only
 * stores the providers. The static newInstance is the single construction path, shared with direct
 * callers.
 */
package app.data;

import android.content.Context;

import app.network.ConsumerApi;

import javax.inject.Provider;

import errors.ErrorMapper;

import dagger.internal.Factory;

public final class ConsumerAccountRepositoryFactory implements Factory<ConsumerAccountRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ConsumerApi> consumerApiProvider;

  private final Provider<ErrorMapper> primaryErrorMapperProvider;

  private final Provider<ErrorMapper> secondaryErrorMapperProvider;

  public ConsumerAccountRepositoryFactory(Provider<Context> contextProvider,
      Provider<ConsumerApi> consumerApiProvider, Provider<ErrorMapper> primaryErrorMapperProvider,
      Provider<ErrorMapper> secondaryErrorMapperProvider) {
    this.contextProvider = contextProvider;
    this.consumerApiProvider = consumerApiProvider;
    this.primaryErrorMapperProvider = primaryErrorMapperProvider;
    this.secondaryErrorMapperProvider = secondaryErrorMapperProvider;
  }

  @Override
  public ConsumerAccountRepository get() {
    // The primary and secondary providers share the ErrorMapper type, so only their position here
    // decides which mapper each ConsumerAccountRepository chain applies first.
    return newInstance(contextProvider.get(), consumerApiProvider.get(), primaryErrorMapperProvider.get(), secondaryErrorMapperProvider.get());
  }

  /**
   * Stores the four providers without reading any of them.
   */
  public static ConsumerAccountRepositoryFactory create(Provider<Context> contextProvider,
      Provider<ConsumerApi> consumerApiProvider, Provider<ErrorMapper> primaryErrorMapperProvider,
      Provider<ErrorMapper> secondaryErrorMapperProvider) {
    return new ConsumerAccountRepositoryFactory(contextProvider, consumerApiProvider, primaryErrorMapperProvider, secondaryErrorMapperProvider);
  }

  /**
   * Plain constructor call with no scoping; each invocation returns a distinct repository.
   */
  public static ConsumerAccountRepository newInstance(Context context, ConsumerApi consumerApi,
      ErrorMapper primaryErrorMapper, ErrorMapper secondaryErrorMapper) {
    return new ConsumerAccountRepository(context, consumerApi, primaryErrorMapper, secondaryErrorMapper);
  }
}
