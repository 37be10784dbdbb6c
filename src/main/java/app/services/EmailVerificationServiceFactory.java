/*
 * Creates EmailVerificationService instances for dependency injection: get takes a Context and a
 * MainViewModel from the providers and builds a new service on each call. Because each get asks
 * the providers again, whether services share a repository is up to the providers. create and
 * newInstance allow the factory or a service to be built directly.
 */
package app.services;

import android.content.Context;

import app.service.MainViewModel;

import javax.inject.Provider;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class EmailVerificationServiceFactory implements Factory<EmailVerificationService> {
  private final Provider<Context> contextProvider;

  private final Provider<MainViewModel> consumerRepositoryProvider;

  public EmailVerificationServiceFactory(Provider<Context> contextProvider,
      Provider<MainViewModel> consumerRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.consumerRepositoryProvider = consumerRepositoryProvider;
  }

  @Override
  public EmailVerificationService get() {
    return newInstance(contextProvider.get(), consumerRepositoryProvider.get());
  }

  public static EmailVerificationServiceFactory create(Provider<Context> contextProvider,
      Provider<MainViewModel> consumerRepositoryProvider) {
    return new EmailVerificationServiceFactory(contextProvider, consumerRepositoryProvider);
  }

  public static EmailVerificationService newInstance(Context context,
      MainViewModel consumerRepository) {
    return new EmailVerificationService(context, consumerRepository);
  }
}
