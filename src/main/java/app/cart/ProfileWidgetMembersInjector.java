/*
 * Sets ProfileWidget's public consumerAccountService field to the given service, with no checks or
 * other work.
 */
package app.cart;

import app.services.ConsumerAccountService;

/**
 * Sets the injected fields of ProfileWidget.
 */
public final class ProfileWidgetMembersInjector {

    public static void injectConsumerAccountService(ProfileWidget instance, ConsumerAccountService consumerAccountService) {
        instance.consumerAccountService = consumerAccountService;
    }
}
