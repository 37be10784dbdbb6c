// Stand-in for Google Sign-In's GoogleSignInAccount (issued by Google's servers; the stand-in
// sign-in never issues one).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }
}
