/*
 * Dagger factory that builds an AnnouncementRepository from four providers. Each get() call pulls
 * a fresh value from every provider and passes them to newInstance, so every call constructs a new
 * repository. create() only wraps the providers and builds nothing until get() runs. newInstance
 * serves callers that already hold the dependencies.
 */
package app.data;

import android.content.Context;

import app.network.AnnouncementApi;

import javax.inject.Provider;

import errors.ErrorMapper;

import dagger.internal.Factory;

public final class AnnouncementRepositoryFactory implements Factory<AnnouncementRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<AnnouncementApi> announcementApiProvider;

  private final Provider<ErrorMapper> primaryErrorMapperProvider;

  private final Provider<ErrorMapper> secondaryErrorMapperProvider;

  public AnnouncementRepositoryFactory(Provider<Context> contextProvider,
      Provider<AnnouncementApi> announcementApiProvider,
      Provider<ErrorMapper> primaryErrorMapperProvider,
      Provider<ErrorMapper> secondaryErrorMapperProvider) {
    this.contextProvider = contextProvider;
    this.announcementApiProvider = announcementApiProvider;
    this.primaryErrorMapperProvider = primaryErrorMapperProvider;
    this.secondaryErrorMapperProvider = secondaryErrorMapperProvider;
  }

  @Override
  public AnnouncementRepository get() {
    // Arguments follow constructor order: context, API, primary mapper, secondary mapper. Both
    // mapper providers have the same type, so swapping them would compile and silently swap the
    // two mapping stages.
    return newInstance(contextProvider.get(), announcementApiProvider.get(), primaryErrorMapperProvider.get(), secondaryErrorMapperProvider.get());
  }

  /**
   * Static entry point that stores the providers; no provider is read here.
   */
  public static AnnouncementRepositoryFactory create(Provider<Context> contextProvider,
      Provider<AnnouncementApi> announcementApiProvider,
      Provider<ErrorMapper> primaryErrorMapperProvider,
      Provider<ErrorMapper> secondaryErrorMapperProvider) {
    return new AnnouncementRepositoryFactory(contextProvider, announcementApiProvider, primaryErrorMapperProvider, secondaryErrorMapperProvider);
  }

  /**
   * Direct construction path with no providers involved; get() also goes through here.
   */
  public static AnnouncementRepository newInstance(Context context,
      AnnouncementApi announcementApi, ErrorMapper primaryErrorMapper,
      ErrorMapper secondaryErrorMapper) {
    return new AnnouncementRepository(context, announcementApi, primaryErrorMapper, secondaryErrorMapper);
  }
}
