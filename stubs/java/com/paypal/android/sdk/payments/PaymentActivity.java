// Stand-in for the PayPal Android SDK's PaymentActivity (PayPal payments need PayPal's servers): it
// takes no payment, so it answers cancelled, or RESULT_EXTRAS_INVALID without the payment and the
// configuration; it never confirms.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final int RESULT_EXTRAS_INVALID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(getIntent().hasExtra(EXTRA_PAYMENT) && getIntent().hasExtra("com.paypal.android.sdk.paypalConfiguration")
                ? RESULT_CANCELED : RESULT_EXTRAS_INVALID);
        finish();
    }
}
