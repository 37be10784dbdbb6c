package app.di;

import preferences.PreferenceStore;

import dagger.internal.Factory;

/**
 * Builds the logging interceptor both HTTP clients share.
 */
public final class PreferenceStoreFactory implements Factory<PreferenceStore> {
  private final NetworkModule networkModule;

  public PreferenceStoreFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  @Override
  public PreferenceStore get() {
    return newInstance(networkModule);
  }

  public static PreferenceStoreFactory create(NetworkModule networkModule) {
    return new PreferenceStoreFactory(networkModule);
  }

  public static PreferenceStore newInstance(NetworkModule networkModule) {
    return networkModule.providePreferenceStore();
  }
}
