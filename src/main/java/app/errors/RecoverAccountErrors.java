/*
 * Resolves errors of the account recovery call with a plain ResponseErrors resolver.
 */
package app.errors;

import android.content.Context;

import request.RequestErrorResolver;

public class RecoverAccountErrors {
    public static RequestErrorResolver forRecoverAccount(Context context) {
        return new ResponseErrors(context);
    }
}
