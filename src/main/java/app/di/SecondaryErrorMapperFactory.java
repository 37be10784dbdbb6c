/*
 * Needs only the AppModule. get() calls provideSecondaryErrorMapper, which returns new
 * ErrorMapper() without a Context. Unlike the primary factory it has no provider to resolve, and
 * each call yields a new mapper.
 */
package app.di;

import errors.ErrorMapper;

import dagger.internal.Factory;

/**
 * Builds the error mapper the repositories run on the primary mapper's output.
 */
public final class SecondaryErrorMapperFactory implements Factory<ErrorMapper> {
  private final AppModule appModule;

  public SecondaryErrorMapperFactory(AppModule appModule) {
    this.appModule = appModule;
  }

  @Override
  public ErrorMapper get() {
    return newInstance(appModule);
  }

  public static SecondaryErrorMapperFactory create(AppModule appModule) {
    return new SecondaryErrorMapperFactory(appModule);
  }

  public static ErrorMapper newInstance(AppModule appModule) {
    return appModule.provideSecondaryErrorMapper();
  }
}
