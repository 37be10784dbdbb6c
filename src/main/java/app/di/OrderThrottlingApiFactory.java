/*
 * Turns a provider-supplied Retrofit into the OrderThrottlingApi proxy through
 * NetworkModule.provideOrderThrottlingApi and Retrofit.create. get() waits to ask the provider
 * until the API is requested, and create is the static way to assemble the factory. newInstance
 * lets code that already holds a Retrofit skip the provider.
 */
package app.di;

import app.network.OrderThrottlingApi;
import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds OrderThrottlingApi on the given Retrofit instance.
 */
public final class OrderThrottlingApiFactory implements Factory<OrderThrottlingApi> {
  private final NetworkModule networkModule;

  private final Provider<Retrofit> retrofitProvider;

  public OrderThrottlingApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OrderThrottlingApi get() {
    return newInstance(networkModule, retrofitProvider.get());
  }

  public static OrderThrottlingApiFactory create(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    return new OrderThrottlingApiFactory(networkModule, retrofitProvider);
  }

  public static OrderThrottlingApi newInstance(NetworkModule networkModule, Retrofit retrofit) {
    return networkModule.provideOrderThrottlingApi(retrofit);
  }
}
