/*
 * Builds the ConsumerApi proxy by passing a provider-supplied Retrofit to
 * NetworkModule.provideConsumerApi. provideRetrofit sets the Gson converter and the RxJava 2 call
 * adapter, so ConsumerApi methods can return RxJava 2 types with Gson-mapped bodies. newInstance
 * serves callers that already hold a Retrofit.
 */
package app.di;

import app.network.ConsumerApi;
import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds ConsumerApi on the given Retrofit instance.
 */
public final class ConsumerApiFactory implements Factory<ConsumerApi> {
  private final NetworkModule networkModule;

  private final Provider<Retrofit> retrofitProvider;

  public ConsumerApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ConsumerApi get() {
    return newInstance(networkModule, retrofitProvider.get());
  }

  public static ConsumerApiFactory create(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    return new ConsumerApiFactory(networkModule, retrofitProvider);
  }

  public static ConsumerApi newInstance(NetworkModule networkModule, Retrofit retrofit) {
    return networkModule.provideConsumerApi(retrofit);
  }
}
