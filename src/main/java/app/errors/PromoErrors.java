/*
 * Resolves errors of the promo code reservation with a plain ResponseErrors.
 */
package app.errors;

import android.content.Context;

import request.RequestErrorResolver;

public class PromoErrors {
    public static RequestErrorResolver forPromoReserve(Context context) {
        return new ResponseErrors(context);
    }
}
