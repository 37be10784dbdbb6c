package app.service;

import app.data.AnnouncementRepository;
import app.data.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds AnnouncementService from the two held dependencies.
 */
public final class AnnouncementServiceFactory implements Factory<AnnouncementService> {
  private final Provider<AnnouncementRepository> apiProvider;

  private final Provider<SettingsStore> sessionProvider;

  public AnnouncementServiceFactory(Provider<AnnouncementRepository> apiProvider,
      Provider<SettingsStore> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  public static AnnouncementServiceFactory create(
      Provider<AnnouncementRepository> apiProvider, Provider<SettingsStore> sessionProvider) {
    return new AnnouncementServiceFactory(apiProvider, sessionProvider);
  }

  public static AnnouncementService newInstance(AnnouncementRepository api, SettingsStore session) {
    return new AnnouncementService(api, session);
  }

  @Override
  public AnnouncementService get() {
    // Every call creates a new service and calls get() on both fields again. Nothing is cached
    // here.
    return newInstance(apiProvider.get(), sessionProvider.get());
  }
}
