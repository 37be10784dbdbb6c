/*
 * Resolves a Retrofit from the injected provider and hands it to
 * NetworkModule.provideAnnouncementApi, which calls Retrofit.create on the AnnouncementApi
 * interface. The constructor keeps the module and provider for get(), create wraps that
 * constructor, and newInstance skips the provider when a Retrofit is already at hand.
 */
package app.di;

import app.network.AnnouncementApi;
import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds AnnouncementApi on the given Retrofit instance.
 */
public final class AnnouncementApiFactory implements Factory<AnnouncementApi> {
  private final NetworkModule networkModule;

  private final Provider<Retrofit> retrofitProvider;

  public AnnouncementApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnnouncementApi get() {
    return newInstance(networkModule, retrofitProvider.get());
  }

  public static AnnouncementApiFactory create(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    return new AnnouncementApiFactory(networkModule, retrofitProvider);
  }

  public static AnnouncementApi newInstance(NetworkModule networkModule, Retrofit retrofit) {
    return networkModule.provideAnnouncementApi(retrofit);
  }
}
