/*
 * Dagger factory that builds a new AnnouncementService from a repository provider and a settings
 * provider each time get is called.
 */
package app.service;

import app.data.AnnouncementRepository;
import app.data.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AnnouncementServiceFactory implements Factory<AnnouncementService> {
  private final Provider<AnnouncementRepository> apiProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  public AnnouncementServiceFactory(Provider<AnnouncementRepository> apiProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    this.apiProvider = apiProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  /**
   * create only wraps the providers. newInstance builds the service straight from ready
   * dependencies.
   */
  public static AnnouncementServiceFactory create(
      Provider<AnnouncementRepository> apiProvider, Provider<SettingsStore> settingsStoreProvider) {
    return new AnnouncementServiceFactory(apiProvider, settingsStoreProvider);
  }

  public static AnnouncementService newInstance(AnnouncementRepository api, SettingsStore settingsStore) {
    return new AnnouncementService(api, settingsStore);
  }

  @Override
  public AnnouncementService get() {
    // Both providers are queried on every call, and no instance is cached here.
    return newInstance(apiProvider.get(), settingsStoreProvider.get());
  }
}
