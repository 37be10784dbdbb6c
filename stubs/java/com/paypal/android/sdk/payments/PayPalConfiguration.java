// Stand-in for the PayPal Android SDK's PayPalConfiguration (PayPal payments need PayPal's
// servers). The stand-in PayPalService reads nothing from it, so it keeps nothing.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public final class PayPalConfiguration implements Parcelable {
    public PayPalConfiguration environment(String environment) {
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        return this;
    }

    public PayPalConfiguration languageOrLocale(String languageOrLocale) {
        return this;
    }

    public PayPalConfiguration rememberUser(boolean rememberUser) {
        return this;
    }

    public PayPalConfiguration acceptCreditCards(boolean acceptCreditCards) {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
