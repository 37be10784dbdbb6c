package app.errors;

import android.content.Context;

import request.RequestHeaders;

public class PaymentHeaders {
    public static RequestHeaders forPaymentComplete(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestHeaders forPayCorpInit(Context context) {
        return new ResponseErrors(context);
    }
}
