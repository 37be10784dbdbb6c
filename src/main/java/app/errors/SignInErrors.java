/*
 * Resolves errors of the sign-in call with a plain ResponseErrors.
 */
package app.errors;

import android.content.Context;

import request.RequestErrorResolver;

public class SignInErrors {
    public static RequestErrorResolver forSignIn(Context context) {
        return new ResponseErrors(context);
    }
}
