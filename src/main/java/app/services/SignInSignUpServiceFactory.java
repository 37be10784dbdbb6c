/*
 * Creates SignInSignUpService instances for dependency injection. get takes the AuthService
 * provider's value first and the Context second, matching the service constructor's order, and
 * builds a new service on each call. create and newInstance allow direct construction without an
 * injector.
 */
package app.services;

import android.content.Context;

import app.service.AuthService;

import javax.inject.Provider;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class SignInSignUpServiceFactory implements Factory<SignInSignUpService> {
  private final Provider<AuthService> repositoryProvider;

  private final Provider<Context> contextProvider;

  public SignInSignUpServiceFactory(Provider<AuthService> repositoryProvider,
      Provider<Context> contextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SignInSignUpService get() {
    return newInstance(repositoryProvider.get(), contextProvider.get());
  }

  public static SignInSignUpServiceFactory create(Provider<AuthService> repositoryProvider,
      Provider<Context> contextProvider) {
    return new SignInSignUpServiceFactory(repositoryProvider, contextProvider);
  }

  public static SignInSignUpService newInstance(AuthService authService, Context context) {
    return new SignInSignUpService(authService, context);
  }
}
