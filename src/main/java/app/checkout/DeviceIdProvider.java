/*
 * Returns a device identifier: the hardware serial when it holds a usable value, otherwise the
 * secure Android ID from system settings.
 */
package app.checkout;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceIdProvider {
    private final Context context;

    public DeviceIdProvider(final Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        String serial = Build.SERIAL;
        // An empty serial or the platform's UNKNOWN placeholder counts as no serial and falls
        // through to the settings value.
        if (serial != null && !serial.equalsIgnoreCase("") && !serial.equalsIgnoreCase(Build.UNKNOWN)) {
            return serial;
        }

        return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
