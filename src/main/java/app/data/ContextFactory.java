package app.data;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Holds only a Context provider; no CartRepository exists until get() is called.
 */
public final class ContextFactory implements Factory<CartRepository> {
  private final Provider<Context> contextProvider;

  public ContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CartRepository get() {
    // Each call resolves the provider again and builds a new CartRepository; nothing is cached
    // here.
    return newInstance(contextProvider.get());
  }

  public static ContextFactory create(Provider<Context> contextProvider) {
    return new ContextFactory(contextProvider);
  }

  public static CartRepository newInstance(Context context) {
    return new CartRepository(context);
  }
}
