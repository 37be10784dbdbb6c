package app.errors;

import android.content.Context;

import request.RequestHeaders;

public class PromoHeaders {
    public static RequestHeaders forPromoReserve(Context context) {
        return new ResponseErrors(context);
    }
}
