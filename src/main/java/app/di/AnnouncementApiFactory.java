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

  private final Provider<Retrofit> apiClientProvider;

  public AnnouncementApiFactory(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    this.networkModule = networkModule;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public AnnouncementApi get() {
    return newInstance(networkModule, apiClientProvider.get());
  }

  public static AnnouncementApiFactory create(NetworkModule networkModule, Provider<Retrofit> apiClientProvider) {
    return new AnnouncementApiFactory(networkModule, apiClientProvider);
  }

  public static AnnouncementApi newInstance(NetworkModule networkModule, Retrofit apiClient) {
    return networkModule.provideAnnouncementApi(apiClient);
  }
}
