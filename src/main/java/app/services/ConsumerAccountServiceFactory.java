package app.services;

import android.content.Context;

import app.service.AppRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Injection factory. Each get() creates a new ConsumerAccountService, reading the context and
 * repository from their providers at that moment.
 */
@SuppressWarnings("all")
public final class ConsumerAccountServiceFactory implements Factory<ConsumerAccountService> {
  private final Provider<Context> contextProvider;

  private final Provider<AppRepository> repositoryProvider;

  public ConsumerAccountServiceFactory(Provider<Context> contextProvider,
      Provider<AppRepository> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ConsumerAccountService get() {
    return newInstance(contextProvider.get(), repositoryProvider.get());
  }

  public static ConsumerAccountServiceFactory create(Provider<Context> contextProvider,
      Provider<AppRepository> repositoryProvider) {
    return new ConsumerAccountServiceFactory(contextProvider, repositoryProvider);
  }

  /**
   * Builds the service directly, without the providers.
   */
  public static ConsumerAccountService newInstance(Context context, AppRepository consumerRepository) {
    return new ConsumerAccountService(context, consumerRepository);
  }
}
