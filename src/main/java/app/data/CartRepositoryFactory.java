/*
 * Dagger factory for CartRepository, whose only dependency is the Context. get() reads the
 * provider and constructs a new repository on every call. create() and newInstance() cover the
 * provider-based and direct construction paths.
 */
package app.data;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CartRepositoryFactory implements Factory<CartRepository> {
  private final Provider<Context> contextProvider;

  public CartRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CartRepository get() {
    return newInstance(contextProvider.get());
  }

  public static CartRepositoryFactory create(Provider<Context> contextProvider) {
    return new CartRepositoryFactory(contextProvider);
  }

  public static CartRepository newInstance(Context context) {
    return new CartRepository(context);
  }
}
