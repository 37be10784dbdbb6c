/*
 * Writes the email service into EmailVerificationConfirmActivity's package-private field, which
 * verify and resend use.
 */
package io.jalrivik.basic.activity;

import app.services.EmailVerificationService;

/**
 * Sets the injected fields of EmailVerificationConfirmActivity.
 */
public final class EmailVerificationConfirmMembersInjector {

    public static void injectEmailVerificationService(EmailVerificationConfirmActivity instance, EmailVerificationService emailVerificationService) {
        instance.emailVerificationService = emailVerificationService;
    }
}
