/*
 * Returns true only when Play services report SUCCESS; any other result returns false, after
 * showing the fix dialog if the error is resolvable or logging otherwise.
 */
package playservices;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks that Google Play services are on the device, offering the fix when the user can make it.
 */
public class GooglePlayHelper {
    /**
     * Request code the fix dialog's result comes back to the activity with.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static boolean isAvailable(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        if (apiAvailability.isUserResolvableError(resultCode)) {
            Dialog dialog = apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
            // getErrorDialog can return null, so a dialog is shown only when one exists.
            if (dialog != null) {
                dialog.show();
            }
        } else {
            Log.i("GooglePlayHelper", "This device is not supported.");
        }
        // Still false after a dialog: the caller learns of a fix only by checking again.
        return false;
    }
}
