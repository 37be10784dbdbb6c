package app.errors;

import android.content.Context;

import request.RequestHeaders;

public class SignInHeaders {
    public static RequestHeaders forSignIn(Context context) {
        return new ResponseErrors(context);
    }
}
