// Stand-in for the Facebook SDK's AppEventsLogger (app events go to Facebook's servers): events
// are dropped.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
    }
}
