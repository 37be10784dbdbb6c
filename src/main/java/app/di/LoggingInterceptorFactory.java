/*
 * get() calls NetworkModule.provideLoggingInterceptor, which constructs a new LoggingInterceptor
 * on every call. The two HTTP clients therefore share one instance only if the injector reuses
 * this factory's result. create and newInstance follow the same pattern as the other factories.
 */
package app.di;

import app.network.LoggingInterceptor;

import dagger.internal.Factory;

/**
 * Builds the logging interceptor both HTTP clients share.
 */
public final class LoggingInterceptorFactory implements Factory<LoggingInterceptor> {
  private final NetworkModule networkModule;

  public LoggingInterceptorFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  @Override
  public LoggingInterceptor get() {
    return newInstance(networkModule);
  }

  public static LoggingInterceptorFactory create(NetworkModule networkModule) {
    return new LoggingInterceptorFactory(networkModule);
  }

  public static LoggingInterceptor newInstance(NetworkModule networkModule) {
    return networkModule.provideLoggingInterceptor();
  }
}
