/*
 * Wraps Google sign-in for one activity: create builds a client that asks for the email, start
 * wires the button to launch the sign-in screen, and the activity must forward its activity
 * results to handleActivityResult, which turns the outcome into a toast.
 */
package login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * Google sign-in from the welcome screen's Google button. The store's backend signs users in with
 * email and password only, so a Google account is not taken further than the SDK.
 */
public class GoogleLoginManager {
    /**
     * Marks this class's sign-in result; handleActivityResult ignores results with any other
     * request code, so keep it distinct from other codes the activity uses.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    private final Activity activity;
    private final GoogleSignInClient signInClient;

    private GoogleLoginManager(Activity activity) {
        this.activity = activity;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        this.signInClient = GoogleSignIn.getClient(activity, options);
    }

    public static GoogleLoginManager create(Activity activity) {
        return new GoogleLoginManager(activity);
    }

    public void start() {
        View googleButton = activity.findViewById(R.id.googleSignIn);
        if (googleButton != null) {
            googleButton.setOnClickListener(v ->
                    activity.startActivityForResult(signInClient.getSignInIntent(), RC_GOOGLE_SIGN_IN));
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_GOOGLE_SIGN_IN) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in failed; the account it returns is not
            // used.
            task.getResult(ApiException.class);
            // Signs straight back out so the account is not kept signed in, then reports that this
            // sign-in is unavailable.
            signInClient.signOut();
            AppPreferences.showLongToast(activity.getString(R.string.social_login_unavailable,
                    activity.getString(R.string.social_login_google_name)), activity);
        } catch (ApiException e) {
            // Only the failure's status code is logged.
            Log.e("GoogleLoginManager", "Google sign-in failed: " + e.getStatusCode());
            AppPreferences.showShortToast(activity.getString(R.string.social_login_failed,
                    activity.getString(R.string.social_login_google_name)), activity);
        }
    }
}
