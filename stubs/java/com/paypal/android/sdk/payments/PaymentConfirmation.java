// Stand-in for the PayPal Android SDK's PaymentConfirmation. The stand-in SDK never confirms a
// payment; only a caller's own code (a test) can build one.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable {
    private final JSONObject json;

    public PaymentConfirmation(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSONObject() {
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
