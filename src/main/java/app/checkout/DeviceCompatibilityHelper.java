/*
 * Checks whether the default TLS setup enables TLSv1.2, and offers a dialog that starts the login
 * task once the user confirms. The dialog path runs from showCompatibilityError to the proceed
 * button's handler to continueToLogin, which also finishes the activity.
 */
package app.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.applova.standalone.business.R;

import task.AsyncLoginTask;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public class DeviceCompatibilityHelper {
    private static String tlsProtocol = "TLSv1.2";

    /**
     * Reads the default SSLContext's default parameters and scans every protocol name; it returns
     * true only if one equals "TLSv1.2" exactly, case included.
     */
    public static boolean isTls12Supported() {
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            sslContext = null;
        }
        SSLParameters sslParams = sslContext.getDefaultSSLParameters();
        String[] protocols = sslParams.getProtocols();
        boolean foundTls12 = false;
        for (String protocol : protocols) {
            if (protocol.equals(tlsProtocol)) {
                foundTls12 = true;
            }
        }
        return foundTls12;
    }

    private void continueToLogin(Activity activity, String usePushCode, LinearLayout progressBar, TextView messageView) {
        // Passes the caller's push code, progress layout and message view with a fixed true flag,
        // and runs the task with one empty string argument. The activity is finished in this same
        // call, without waiting for the task.
        AsyncLoginTask asyncLoginTask = new AsyncLoginTask(activity, usePushCode, progressBar, true, messageView);
        asyncLoginTask.execute(new String[]{""});
        activity.finish();
    }

    @Deprecated
    public void showCompatibilityError(Activity activity, String usePushCode, LinearLayout progressBar, TextView messageView) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_checkout_device_compatibility_error_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        // Touches outside the dialog do not close it; the back key is not blocked, since
        // cancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);

        Button proceedButton = (Button) dialogView.findViewById(R.id.proceedButton);

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog window before continueToLogin finishes the activity that owns
                // it.
                dialog.dismiss();
                DeviceCompatibilityHelper.this.continueToLogin(activity, usePushCode, progressBar, messageView);
            }
        });
        dialog.show();
    }
}
