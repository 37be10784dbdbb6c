/*
 * Dagger factory for the stateless ProtocolVersionInterceptor. create always returns one shared
 * factory held by a nested holder class, while get builds a new interceptor on every call.
 */
package app.network;

import dagger.internal.Factory;

public final class ProtocolVersionInterceptorFactory implements Factory<ProtocolVersionInterceptor> {
  public static ProtocolVersionInterceptorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProtocolVersionInterceptor newInstance() {
    return new ProtocolVersionInterceptor();
  }

  @Override
  public ProtocolVersionInterceptor get() {
    return newInstance();
  }

  /**
   * The holder class is initialised only on first access to INSTANCE, and class initialisation
   * runs once, so concurrent callers all see the same factory.
   */
  private static final class InstanceHolder {
    private static final ProtocolVersionInterceptorFactory INSTANCE = new ProtocolVersionInterceptorFactory();
  }
}
