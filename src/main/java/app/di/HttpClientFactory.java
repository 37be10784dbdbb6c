/*
 * Supplies the OkHttpClient without a bearer token. get() resolves a logging interceptor, a
 * ProtocolVersionInterceptor and a DeviceIdInterceptor, and NetworkModule.provideHttpClient adds
 * them in the order protocol version, device id, logging. OkHttp runs application interceptors in
 * the order they are added, so the logger sees the headers the first two set. No authenticator is
 * installed, so a 401 on this client reaches the caller without a retry.
 */
package app.di;

import app.network.DeviceIdInterceptor;
import app.network.ProtocolVersionInterceptor;
import okhttp3.OkHttpClient;
import app.network.LoggingInterceptor;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds the first HTTP client, the one AuthApi runs on.
 */
public final class HttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule networkModule;

  private final Provider<LoggingInterceptor> loggingInterceptorProvider;

  private final Provider<ProtocolVersionInterceptor> protocolVersionInterceptorProvider;

  private final Provider<DeviceIdInterceptor> deviceIdInterceptorProvider;

  public HttpClientFactory(NetworkModule networkModule, Provider<LoggingInterceptor> loggingInterceptorProvider, Provider<ProtocolVersionInterceptor> protocolVersionInterceptorProvider, Provider<DeviceIdInterceptor> deviceIdInterceptorProvider) {
    this.networkModule = networkModule;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.protocolVersionInterceptorProvider = protocolVersionInterceptorProvider;
    this.deviceIdInterceptorProvider = deviceIdInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Providers are resolved in the parameter order of newInstance, which differs from the order
    // in which provideHttpClient adds the interceptors. Reordering the arguments here does not
    // change how requests are processed.
    return newInstance(networkModule, loggingInterceptorProvider.get(), protocolVersionInterceptorProvider.get(), deviceIdInterceptorProvider.get());
  }

  public static HttpClientFactory create(NetworkModule networkModule, Provider<LoggingInterceptor> loggingInterceptorProvider, Provider<ProtocolVersionInterceptor> protocolVersionInterceptorProvider, Provider<DeviceIdInterceptor> deviceIdInterceptorProvider) {
    return new HttpClientFactory(networkModule, loggingInterceptorProvider, protocolVersionInterceptorProvider, deviceIdInterceptorProvider);
  }

  public static OkHttpClient newInstance(NetworkModule networkModule, LoggingInterceptor loggingInterceptor, ProtocolVersionInterceptor protocolVersionInterceptor, DeviceIdInterceptor deviceIdInterceptor) {
    return networkModule.provideHttpClient(loggingInterceptor, protocolVersionInterceptor, deviceIdInterceptor);
  }
}
