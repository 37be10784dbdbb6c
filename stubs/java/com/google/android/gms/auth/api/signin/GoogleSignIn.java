// Stand-in for Google Sign-In (needs Google's servers): every sign-in result is a failure.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static final int SIGN_IN_FAILED = 12500;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Unlike Google Sign-In, the result intent is ignored and the task always fails.
        return Task.forException(new ApiException(SIGN_IN_FAILED, "Google sign-in is not available"));
    }
}
