package app.errors;

import android.content.Context;

import request.RequestHeaders;

public class RecoverAccountHeaders {
    public static RequestHeaders forRecoverAccount(Context context) {
        return new ResponseErrors(context);
    }
}
