/*
 * Creates AnnouncementService instances for dependency injection: get asks the provider for a
 * repository on each call and builds a new service from it. The static create and newInstance
 * methods let callers build the factory or a service directly. Whether repositories are shared
 * between services depends on the provider.
 */
package app.services;

import javax.inject.Provider;

import dagger.internal.Factory;

@SuppressWarnings("all")
public final class AnnouncementServiceFactory implements Factory<AnnouncementService> {
  private final Provider<app.service.AnnouncementService> repositoryProvider;

  public AnnouncementServiceFactory(
      Provider<app.service.AnnouncementService> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AnnouncementService get() {
    return newInstance(repositoryProvider.get());
  }

  public static AnnouncementServiceFactory create(
      Provider<app.service.AnnouncementService> repositoryProvider) {
    return new AnnouncementServiceFactory(repositoryProvider);
  }

  public static AnnouncementService newInstance(app.service.AnnouncementService repository) {
    return new AnnouncementService(repository);
  }
}
