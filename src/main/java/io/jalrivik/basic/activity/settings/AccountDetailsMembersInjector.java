/*
 * Gives an AccountDetailsActivity its ConsumerAccountService by writing the service straight into
 * the activity's package-visible field.
 */
package io.jalrivik.basic.activity.settings;

import app.services.ConsumerAccountService;

/**
 * Sets the injected fields of AccountDetailsActivity.
 */
public final class AccountDetailsMembersInjector {

    public static void injectConsumerAccountService(AccountDetailsActivity instance, ConsumerAccountService consumerAccountService) {
        // Any value passed, null included, is stored as it is.
        instance.consumerAccountService = consumerAccountService;
    }
}
