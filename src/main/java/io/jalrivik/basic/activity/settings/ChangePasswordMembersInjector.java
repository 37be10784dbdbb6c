/*
 * One static setter that writes the given ConsumerAccountService, unchecked, into
 * ChangePasswordActivity's package-visible field of the same name.
 */
package io.jalrivik.basic.activity.settings;

import app.services.ConsumerAccountService;

/**
 * Sets the injected fields of ChangePasswordActivity.
 */
public final class ChangePasswordMembersInjector {

    public static void injectConsumerAccountService(ChangePasswordActivity instance, ConsumerAccountService consumerAccountService) {
        instance.consumerAccountService = consumerAccountService;
    }
}
