/*
 * One static setter that writes the given ConsumerAccountService, unchecked, into
 * DeleteAccountActivity's package-visible field of the same name.
 */
package io.jalrivik.basic.activity.settings;

import app.services.ConsumerAccountService;

/**
 * Sets the injected fields of DeleteAccountActivity.
 */
public final class DeleteAccountMembersInjector {

    public static void injectConsumerAccountService(DeleteAccountActivity instance, ConsumerAccountService consumerAccountService) {
        instance.consumerAccountService = consumerAccountService;
    }
}
