/*
 * Dagger factory for SessionStore, whose only dependency is the Context. get() builds a new store
 * from the provider on each call, and create() and newInstance() cover the provider-based and
 * direct construction paths.
 */
package app.data;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SessionStoreFactory implements Factory<SessionStore> {
  private final Provider<Context> contextProvider;

  public SessionStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionStore get() {
    return newInstance(contextProvider.get());
  }

  public static SessionStoreFactory create(Provider<Context> contextProvider) {
    return new SessionStoreFactory(contextProvider);
  }

  public static SessionStore newInstance(Context context) {
    return new SessionStore(context);
  }
}
