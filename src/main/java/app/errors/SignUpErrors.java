/*
 * Holds the sign-up field codes and builds the AppErrors the sign-up form raises on its own, each
 * pairing one code with a localized message. Because the code alone tells which field failed, a
 * screen can mark that field without reading the message. Server errors of the sign-up call go
 * through a plain ResponseErrors.
 */
package app.errors;

import android.content.Context;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

import request.RequestErrorResolver;

/**
 * Sign-up errors. The codes name the field the sign-up screen marks.
 */
public class SignUpErrors {
    public static final String NAME = "SI-E-1001";
    public static final String EMAIL = "SI-E-1002";
    public static final String PASSWORD = "SI-E-1003";
    public static final String PASSWORD_FORMAT = "SI-E-1004";
    public static final String MOBILE_NUMBER = "SI-E-1005";
    /**
     * EMAIL_FORMAT is shared by invalidEmail and emailNotAllowed. Both mark the same field and
     * differ only in their message.
     */
    public static final String EMAIL_FORMAT = "SI-E-1006";
    /**
     * BIRTHDAY marks an empty date and BIRTHDAY_FORMAT a date that was given but rejected. The
     * same split holds for EMAIL and PASSWORD.
     */
    public static final String BIRTHDAY = "SI-E-1012";
    public static final String BIRTHDAY_FORMAT = "SI-E-1013";

    public static RequestErrorResolver forSignUp(Context context) {
        return new ResponseErrors(context);
    }

    /**
     * Empty checks use the field's plain code; format checks use the matching _FORMAT code.
     */
    public static AppError emptyName(Context context) {
        return new AppError(NAME, context.getString(R.string.signup_error_empty_name));
    }

    public static AppError emptyEmail(Context context) {
        return new AppError(EMAIL, context.getString(R.string.signup_error_empty_email));
    }

    public static AppError invalidEmail(Context context) {
        return new AppError(EMAIL_FORMAT, context.getString(R.string.signup_error_invalid_email));
    }

    public static AppError emailNotAllowed(Context context) {
        return new AppError(EMAIL_FORMAT, context.getString(R.string.signup_error_email_not_allowed));
    }

    public static AppError emptyMobileNumber(Context context) {
        return new AppError(MOBILE_NUMBER, context.getString(R.string.signup_error_empty_mobile_number));
    }

    public static AppError emptyPassword(Context context) {
        return new AppError(PASSWORD, context.getString(R.string.signup_error_empty_password));
    }

    /**
     * PASSWORD_FORMAT separates a rejected password from a missing one, which uses PASSWORD.
     */
    public static AppError invalidPassword(Context context) {
        return new AppError(PASSWORD_FORMAT, context.getString(R.string.signup_error_invalid_password));
    }

    public static AppError emptyBirthday(Context context) {
        return new AppError(BIRTHDAY, context.getString(R.string.signup_error_empty_birthday));
    }

    public static AppError invalidBirthday(Context context) {
        return new AppError(BIRTHDAY_FORMAT, context.getString(R.string.signup_error_invalid_birthday));
    }
}
