/*
 * Wraps the Facebook SDK login for one activity. After create, start registers the result callback
 * on the shared LoginManager and wires the button; the activity must pass its onActivityResult
 * calls to handleActivityResult, since the CallbackManager delivers only results it is handed, and
 * release unregisters the callback when the activity goes away.
 */
package login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * Facebook sign-in from the welcome screen's Facebook button. The store's backend signs users in
 * with email and password only, so a Facebook account is not taken further than the SDK.
 */
public class FacebookLoginManager {
    private final Activity activity;
    /**
     * One CallbackManager per instance; the same one must serve register, unregister and result
     * delivery.
     */
    private final CallbackManager callbackManager;

    private FacebookLoginManager(Activity activity) {
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
    }

    public static FacebookLoginManager create(Activity activity) {
        return new FacebookLoginManager(activity);
    }

    public void start() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Logs straight back out of Facebook so no session is left, then tells the user
                // this sign-in is unavailable.
                LoginManager.getInstance().logOut();
                AppPreferences.showLongToast(activity.getString(R.string.social_login_unavailable,
                        activity.getString(R.string.social_login_facebook_name)), activity);
            }

            @Override
            public void onCancel() {
                // A cancel is only logged; no message is shown.
                Log.d("FacebookLoginManager", "Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("FacebookLoginManager", "Facebook login failed", error);
                AppPreferences.showShortToast(activity.getString(R.string.social_login_failed,
                        activity.getString(R.string.social_login_facebook_name)), activity);
            }
        });
        View facebookButton = activity.findViewById(R.id.facebookLoginBtn);
        if (facebookButton != null) {
            // Asks for public_profile and email read permissions; with no button in the layout
            // nothing starts a login, though the callback stays registered.
            facebookButton.setOnClickListener(v -> LoginManager.getInstance()
                    .logInWithReadPermissions(activity, Arrays.asList("public_profile", "email")));
        }
    }

    public void release() {
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
