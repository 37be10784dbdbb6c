package app.service;

import app.data.BusinessRepository;
import app.data.SettingsStore;

import ta.a_2;

import y7.b_2;

/**
 * Builds BusinessService from the two held dependencies.
 */
public final class BusinessServiceFactory implements b_2<BusinessService> {
  private final a_2<SettingsStore> sessionProvider;

  private final a_2<BusinessRepository> businessApiProvider;

  public BusinessServiceFactory(a_2<SettingsStore> sessionProvider,
      a_2<BusinessRepository> businessApiProvider) {
    this.sessionProvider = sessionProvider;
    this.businessApiProvider = businessApiProvider;
  }

  public static BusinessServiceFactory create(a_2<SettingsStore> sessionProvider,
      a_2<BusinessRepository> businessApiProvider) {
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
