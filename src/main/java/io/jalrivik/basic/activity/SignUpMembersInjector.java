/*
 * Both setters write into SignUpActivity fields whose names differ from the method names: the
 * SignInSignUpService goes into signUpService and the ConsumerAccountService into termsService.
 */
package io.jalrivik.basic.activity;

import app.services.ConsumerAccountService;
import app.services.SignInSignUpService;

/**
 * Sets the injected fields of SignUpActivity.
 */
public final class SignUpMembersInjector {

    public static void injectSignInSignUpService(SignUpActivity instance, SignInSignUpService signInSignUpService) {
        instance.signUpService = signInSignUpService;
    }

    public static void injectConsumerAccountService(SignUpActivity instance, ConsumerAccountService consumerAccountService) {
        instance.termsService = consumerAccountService;
    }
}
