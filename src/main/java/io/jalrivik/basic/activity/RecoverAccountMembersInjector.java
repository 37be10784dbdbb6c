/*
 * Assigns the given SignInSignUpService directly to the activity's field, with no checks, storing
 * null as given.
 */
package io.jalrivik.basic.activity;

import app.services.SignInSignUpService;

/**
 * Sets the injected fields of RecoverAccountActivity.
 */
public final class RecoverAccountMembersInjector {

    public static void injectSignInSignUpService(RecoverAccountActivity instance, SignInSignUpService signInSignUpService) {
        instance.signInSignUpService = signInSignUpService;
    }
}
