/*
 * Resolves errors of the mobile number calls. When the server's coded error has no message,
 * sending a code falls back to a message that names the number.
 */
package app.errors;

import android.content.Context;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import request.RequestErrorResolver;

public class MobileErrors {
    public static RequestErrorResolver forMobileVerification(Context context, String mobileNumber) {
        return new ResponseErrors(context)
                .fallback(context.getString(R.string.mobile_verification_send_error, mobileNumber));
    }

    public static RequestErrorResolver forMobileCode(Context context) {
        return new ResponseErrors(context);
    }
}
