/*
 * Dagger factory for DeviceIdInterceptor. get pulls a DeviceIdProvider from its provider and wraps
 * it in a new interceptor, so repeated calls to get return distinct interceptor instances.
 */
package app.network;

import app.checkout.DeviceIdProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceIdInterceptorFactory implements Factory<DeviceIdInterceptor> {
  private final Provider<DeviceIdProvider> provider;

  public DeviceIdInterceptorFactory(Provider<DeviceIdProvider> provider) {
    this.provider = provider;
  }

  public static DeviceIdInterceptorFactory create(Provider<DeviceIdProvider> provider) {
    return new DeviceIdInterceptorFactory(provider);
  }

  public static DeviceIdInterceptor newInstance(DeviceIdProvider deviceInfo) {
    return new DeviceIdInterceptor(deviceInfo);
  }

  @Override
  public DeviceIdInterceptor get() {
    return newInstance(provider.get());
  }
}
