package app.service;

import app.data.BusinessRepository;
import app.data.SettingsStore;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds BusinessService from the two held dependencies.
 */
public final class BusinessServiceFactory implements Factory<BusinessService> {
  private final Provider<SettingsStore> settingsStoreProvider;

  private final Provider<BusinessRepository> businessApiProvider;

  public BusinessServiceFactory(Provider<SettingsStore> settingsStoreProvider,
      Provider<BusinessRepository> businessApiProvider) {
    this.settingsStoreProvider = settingsStoreProvider;
    this.businessApiProvider = businessApiProvider;
  }

  public static BusinessServiceFactory create(Provider<SettingsStore> settingsStoreProvider,
      Provider<BusinessRepository> businessApiProvider) {
    return new BusinessServiceFactory(settingsStoreProvider, businessApiProvider);
  }

  public static BusinessService newInstance(SettingsStore settingsStore, BusinessRepository businessApi) {
    return new BusinessService(settingsStore, businessApi);
  }

  @Override
  public BusinessService get() {
    // Every call creates a new service and calls get() on both fields again. Nothing is cached
    // here.
    return newInstance(settingsStoreProvider.get(), businessApiProvider.get());
  }
}
