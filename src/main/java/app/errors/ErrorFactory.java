/*
 * Builds the AppErrors the app raises on its own, for a missing session, missing tokens and an
 * unsupported payment, plus the plain resolver of the token refresh call.
 */
package app.errors;

import android.content.Context;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

import request.RequestErrorResolver;

/**
 * Errors raised by the app itself, and the resolver of the token refresh call.
 */
public class ErrorFactory {
    public static RequestErrorResolver forTokenRefresh(Context context) {
        return new ResponseErrors(context);
    }

    /**
     * A null code gives the generic internal error.
     */
    public static AppError createError(Context context, String errorCode) {
        // The message is always the internal-error string; only the code varies. For example,
        // createError(ctx, "X") keeps code X.
        return new AppError(errorCode != null ? errorCode : AppError.INTERNAL_ERROR,
                context.getString(R.string.internal_error));
    }

    public static AppError unsupportedPaymentError(Context context) {
        return new AppError("UNSUPPORTED_PAYMENT", context.getString(R.string.unsupported_payment_error));
    }

    /**
     * The three session errors carry fixed English messages instead of string resources, so they
     * need no Context.
     */
    public static AppError noAccessToken() {
        return new AppError("NO_ACCESS_TOKEN", "No access token in the stored session");
    }

    public static AppError noRefreshToken() {
        return new AppError("NO_REFRESH_TOKEN", "No refresh token in the stored session");
    }

    public static AppError noSession() {
        return new AppError("NO_SESSION", "No stored session");
    }
}
