/*
 * Dagger factory that builds a BearerAuthInterceptor around a SessionStore. get asks the provider
 * for the store on every call and wraps it in a new interceptor each time.
 */
package app.network;

import app.data.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BearerAuthInterceptorFactory implements Factory<BearerAuthInterceptor> {
  private final Provider<SessionStore> provider;

  public BearerAuthInterceptorFactory(Provider<SessionStore> provider) {
    this.provider = provider;
  }

  public static BearerAuthInterceptorFactory create(Provider<SessionStore> provider) {
    return new BearerAuthInterceptorFactory(provider);
  }

  /**
   * newInstance builds the interceptor directly from a session store the caller already holds.
   */
  public static BearerAuthInterceptor newInstance(SessionStore session) {
    return new BearerAuthInterceptor(session);
  }

  @Override
  public BearerAuthInterceptor get() {
    return newInstance(provider.get());
  }
}
