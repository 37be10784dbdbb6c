// Stand-in for the PayPal Android SDK's PayPalService (PayPal payments need PayPal's servers): it
// runs and takes no payment, so nothing is ever confirmed.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
