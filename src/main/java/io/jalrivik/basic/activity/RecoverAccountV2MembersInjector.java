/*
 * Assigns the given SignInSignUpService directly to the V2 activity's field with no checks, so
 * null is stored as given.
 */
package io.jalrivik.basic.activity;

import app.services.SignInSignUpService;

/**
 * Sets the injected fields of RecoverAccountV2Activity.
 */
public final class RecoverAccountV2MembersInjector {

    public static void injectSignInSignUpService(RecoverAccountV2Activity instance, SignInSignUpService signInSignUpService) {
        instance.signInSignUpService = signInSignUpService;
    }
}
