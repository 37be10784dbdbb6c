package app.service;

import app.data.BusinessRepository;
import app.data.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds BusinessService from the two held dependencies.
 */
public final class BusinessServiceFactory implements Factory<BusinessService> {
  private final Provider<SettingsStore> sessionProvider;

  private final Provider<BusinessRepository> businessApiProvider;

  public BusinessServiceFactory(Provider<SettingsStore> sessionProvider,
      Provider<BusinessRepository> businessApiProvider) {
    this.sessionProvider = sessionProvider;
    this.businessApiProvider = businessApiProvider;
  }

  public static BusinessServiceFactory create(Provider<SettingsStore> sessionProvider,
      Provider<BusinessRepository> businessApiProvider) {
    return new BusinessServiceFactory(sessionProvider, businessApiProvider);
  }

  public static BusinessService newInstance(SettingsStore session, BusinessRepository businessApi) {
    return new BusinessService(session, businessApi);
  }

  @Override
  public BusinessService get() {
    // Every call creates a new service and calls get() on both fields again. Nothing is cached
    // here.
    return newInstance(sessionProvider.get(), businessApiProvider.get());
  }
}
