// Stand-in for the Facebook SDK's LoginResult (the stand-in login never succeeds, so none is made).
package com.facebook.login;

public final class LoginResult {
    private LoginResult() {
    }
}
