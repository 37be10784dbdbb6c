/*
 * Builds ConsumerAccountService instances for dependency injection. get pulls a Context and a
 * MainViewModel from their providers on every call and passes them to newInstance in the order the
 * service constructor expects. The static create and newInstance let callers make the factory or a
 * service without an injector.
 */
package app.services;

import android.content.Context;

import app.service.MainViewModel;

import javax.inject.Provider;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class ConsumerAccountServiceFactory implements Factory<ConsumerAccountService> {
  private final Provider<Context> contextProvider;

  private final Provider<MainViewModel> repositoryProvider;

  public ConsumerAccountServiceFactory(Provider<Context> contextProvider,
      Provider<MainViewModel> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ConsumerAccountService get() {
    return newInstance(contextProvider.get(), repositoryProvider.get());
  }

  public static ConsumerAccountServiceFactory create(Provider<Context> contextProvider,
      Provider<MainViewModel> repositoryProvider) {
    return new ConsumerAccountServiceFactory(contextProvider, repositoryProvider);
  }

  public static ConsumerAccountService newInstance(Context context, MainViewModel consumerRepository) {
    return new ConsumerAccountService(context, consumerRepository);
  }
}
