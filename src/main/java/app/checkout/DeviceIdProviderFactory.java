/*
 * Dagger factory that builds a fresh DeviceIdProvider on every get call, taking the Context from
 * the injected provider each time.
 */
package app.checkout;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceIdProviderFactory implements Factory<DeviceIdProvider> {
    private final Provider<Context> contextProvider;

    public DeviceIdProviderFactory(final Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static DeviceIdProviderFactory create(final Provider<Context> contextProvider) {
        return new DeviceIdProviderFactory(contextProvider);
    }

    /**
     * Lets callers build the provider straight from a Context, without going through a Provider.
     */
    public static DeviceIdProvider newInstance(final Context context) {
        return new DeviceIdProvider(context);
    }

    @Override
    public DeviceIdProvider get() {
        return newInstance(this.contextProvider.get());
    }
}
