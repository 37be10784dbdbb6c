/*
 * Gives the payment completion call and the payment init call each a plain ResponseErrors
 * resolver.
 */
package app.errors;

import android.content.Context;

import request.RequestErrorResolver;

public class PaymentErrors {
    public static RequestErrorResolver forPaymentComplete(Context context) {
        return new ResponseErrors(context);
    }

    public static RequestErrorResolver forPayCorpInit(Context context) {
        return new ResponseErrors(context);
    }
}
