/*
 * Static setters that each write one service into the matching package-visible field of a
 * SignInActivity, with no null check, so a null argument is stored as given.
 */
package io.jalrivik.basic.activity;

import app.service.AuthService;
import app.services.ConsumerAccountService;
import app.services.SignInSignUpService;

/**
 * Sets the injected fields of SignInActivity.
 */
public final class SignInMembersInjector {

    /**
     * Overwrites whatever was set before, so a second call replaces the first value.
     */
    public static void injectSignInSignUpService(SignInActivity instance, SignInSignUpService signInSignUpService) {
        instance.signInSignUpService = signInSignUpService;
    }

    public static void injectConsumerAccountService(SignInActivity instance, ConsumerAccountService consumerAccountService) {
        instance.consumerAccountService = consumerAccountService;
    }

    public static void injectAuthService(SignInActivity instance, AuthService authService) {
        instance.authService = authService;
    }
}
