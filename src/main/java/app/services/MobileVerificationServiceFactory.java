/*
 * A Dagger Factory for MobileVerificationService. get() takes a Context and a MainViewModel from
 * the providers each time and passes them to newInstance, which calls the constructor. The
 * MainViewModel provider supplies the object that the service stores and calls as its repository.
 */
package app.services;

import android.content.Context;

import app.service.MainViewModel;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Injection factory. Each get() builds a new MobileVerificationService.
 */
public final class MobileVerificationServiceFactory implements Factory<MobileVerificationService> {
  private final Provider<Context> contextProvider;

  private final Provider<MainViewModel> repositoryProvider;

  public MobileVerificationServiceFactory(Provider<Context> contextProvider,
      Provider<MainViewModel> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MobileVerificationService get() {
    // Both providers are asked again on every call, in the order context then view model.
    return newInstance(contextProvider.get(), repositoryProvider.get());
  }

  public static MobileVerificationServiceFactory create(Provider<Context> contextProvider,
      Provider<MainViewModel> repositoryProvider) {
    return new MobileVerificationServiceFactory(contextProvider, repositoryProvider);
  }

  public static MobileVerificationService newInstance(Context context, MainViewModel repository) {
    return new MobileVerificationService(context, repository);
  }
}
