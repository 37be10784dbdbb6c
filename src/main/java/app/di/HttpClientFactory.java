package app.di;

import app.network.DeviceIdInterceptor;
import app.network.ProtocolVersionInterceptor;
import okhttp3.OkHttpClient;
import preferences.PreferenceStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds the first HTTP client, the one AuthApi runs on.
 */
public final class HttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule networkModule;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  private final Provider<ProtocolVersionInterceptor> protocolVersionInterceptorProvider;

  private final Provider<DeviceIdInterceptor> deviceIdInterceptorProvider;

  public HttpClientFactory(NetworkModule networkModule, Provider<PreferenceStore> preferenceStoreProvider, Provider<ProtocolVersionInterceptor> protocolVersionInterceptorProvider, Provider<DeviceIdInterceptor> deviceIdInterceptorProvider) {
    this.networkModule = networkModule;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.protocolVersionInterceptorProvider = protocolVersionInterceptorProvider;
    this.deviceIdInterceptorProvider = deviceIdInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return newInstance(networkModule, preferenceStoreProvider.get(), protocolVersionInterceptorProvider.get(), deviceIdInterceptorProvider.get());
  }

  public static HttpClientFactory create(NetworkModule networkModule, Provider<PreferenceStore> preferenceStoreProvider, Provider<ProtocolVersionInterceptor> protocolVersionInterceptorProvider, Provider<DeviceIdInterceptor> deviceIdInterceptorProvider) {
    return new HttpClientFactory(networkModule, preferenceStoreProvider, protocolVersionInterceptorProvider, deviceIdInterceptorProvider);
  }

  public static OkHttpClient newInstance(NetworkModule networkModule, PreferenceStore preferenceStore, ProtocolVersionInterceptor protocolVersionInterceptor, DeviceIdInterceptor deviceIdInterceptor) {
    return networkModule.provideHttpClient(preferenceStore, protocolVersionInterceptor, deviceIdInterceptor);
  }
}
