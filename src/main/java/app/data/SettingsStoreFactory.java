/*
 * Dagger factory for SettingsStore, whose only dependency is the Context. get() builds a new store
 * from the provider on each call, while create() and newInstance() serve the provider-based and
 * direct construction paths.
 */
package app.data;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SettingsStoreFactory implements Factory<SettingsStore> {
  private final Provider<Context> contextProvider;

  public SettingsStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsStore get() {
    return newInstance(contextProvider.get());
  }

  public static SettingsStoreFactory create(Provider<Context> contextProvider) {
    return new SettingsStoreFactory(contextProvider);
  }

  public static SettingsStore newInstance(Context context) {
    return new SettingsStore(context);
  }
}
