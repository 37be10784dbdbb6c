/*
 * Writes the email service into EmailVerificationActivity's package-private field, which the send
 * button's request uses.
 */
package io.jalrivik.basic.activity;

import app.services.EmailVerificationService;

/**
 * Sets the injected fields of EmailVerificationActivity.
 */
public final class EmailVerificationMembersInjector {

    public static void injectEmailVerificationService(EmailVerificationActivity instance, EmailVerificationService emailVerificationService) {
        instance.emailVerificationService = emailVerificationService;
    }
}
