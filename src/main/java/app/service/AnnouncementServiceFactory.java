package app.service;

import app.data.AnnouncementRepository;
import app.data.SettingsStore;

import ta.a_2;

import y7.b_2;

/**
 * Builds AnnouncementService from the two held dependencies.
 */
public final class AnnouncementServiceFactory implements b_2<AnnouncementService> {
  private final a_2<AnnouncementRepository> apiProvider;

  private final a_2<SettingsStore> sessionProvider;

  public AnnouncementServiceFactory(a_2<AnnouncementRepository> apiProvider,
      a_2<SettingsStore> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  public static AnnouncementServiceFactory create(
      a_2<AnnouncementRepository> apiProvider, a_2<SettingsStore> sessionProvider) {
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
