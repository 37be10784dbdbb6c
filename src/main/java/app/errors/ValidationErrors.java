/*
 * Builds the password errors of the recover and change-password forms. It reuses the sign-up
 * PASSWORD code and, for an empty field, the sign-up message.
 */
package app.errors;

import android.content.Context;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * Password errors of the recover and change-password forms.
 */
public class ValidationErrors {
    public static AppError emptyPassword(Context context) {
        return new AppError(SignUpErrors.PASSWORD, context.getString(R.string.signup_error_empty_password));
    }

    /**
     * A mismatch also carries PASSWORD, so it marks the same field as an empty password.
     */
    public static AppError passwordMismatch(Context context) {
        return new AppError(SignUpErrors.PASSWORD, context.getString(R.string.password_mismatch_error));
    }
}
