// Stand-in for the Facebook SDK's FacebookSdk (needs Facebook's servers): initialising does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
