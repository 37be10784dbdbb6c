/*
 * Builds the errors of the store details call and the app version check. Each factory call returns
 * a new object, so nothing is shared between screens.
 */
package app.errors;

import android.content.Context;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import request.RequestErrorResolver;

public class BusinessErrors {
    /**
     * The start screen shows these messages with its retry button.
     */
    public static RequestErrorResolver forStoreDetails(Context context) {
        // Both store details codes map to the same local message, so either one shows that string
        // instead of the server's text.
        return new ResponseErrors(context)
                .message("BIS-E-1001", R.string.business_info_load_error)
                .message("BIS-E-1002", R.string.business_info_load_error);
    }

    /**
     * A local error with a fixed code; no server call is involved.
     */
    public static AppError unsupportedAppVersion(Context context) {
        return new AppError("UNSUPPORTED_APP_VERSION", context.getString(R.string.app_version_unsupported_error));
    }
}
