/*
 * Resolves errors of the email verification calls and builds the local error for an empty code.
 * When the server sends no message, sending a code falls back to a message that names the address.
 */
package app.errors;

import android.content.Context;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import request.RequestErrorResolver;

public class VerificationErrors {
    public static RequestErrorResolver forEmailVerification(Context context, String email) {
        // This fallback applies only to a coded server error whose message is null or empty.
        return new ResponseErrors(context)
                .fallback(context.getString(R.string.email_verification_send_error, email));
    }

    public static RequestErrorResolver forEmailCode(Context context) {
        return new ResponseErrors(context);
    }

    /**
     * A local error with a fixed code, built without any server call.
     */
    public static AppError emptyVerificationToken(Context context) {
        return new AppError("EMPTY_VERIFICATION_TOKEN", context.getString(R.string.verification_code_empty_error));
    }
}
