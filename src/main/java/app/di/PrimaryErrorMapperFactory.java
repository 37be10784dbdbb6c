/*
 * Resolves a Context from its provider and hands it to AppModule.providePrimaryErrorMapper, which
 * wraps it in new ErrorMapper(context). The secondary mapper, which takes no Context, comes from
 * SecondaryErrorMapperFactory instead. Both factories return the same ErrorMapper type, so which
 * mapper a repository receives depends only on which factory is wired to it.
 */
package app.di;

import android.content.Context;
import errors.ErrorMapper;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds the error mapper the repositories run first.
 */
public final class PrimaryErrorMapperFactory implements Factory<ErrorMapper> {
  private final AppModule appModule;

  private final Provider<Context> contextProvider;

  public PrimaryErrorMapperFactory(AppModule appModule, Provider<Context> contextProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public ErrorMapper get() {
    return newInstance(appModule, contextProvider.get());
  }

  public static PrimaryErrorMapperFactory create(AppModule appModule, Provider<Context> contextProvider) {
    return new PrimaryErrorMapperFactory(appModule, contextProvider);
  }

  public static ErrorMapper newInstance(AppModule appModule, Context context) {
    return appModule.providePrimaryErrorMapper(context);
  }
}
