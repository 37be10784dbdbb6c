/*
 * The ConsumerAccountService setter stores into StarterActivity's termsService field, not a field
 * named after the service; the BusinessStoreViewModel goes into the field of the same name.
 */
package io.jalrivik.basic.activity;

import app.services.BusinessStoreViewModel;
import app.services.ConsumerAccountService;

/**
 * Sets the injected fields of StarterActivity.
 */
public final class StarterMembersInjector {

    public static void injectBusinessStoreViewModel(StarterActivity instance, BusinessStoreViewModel businessStoreViewModel) {
        instance.businessStoreViewModel = businessStoreViewModel;
    }

    public static void injectConsumerAccountService(StarterActivity instance, ConsumerAccountService consumerAccountService) {
        instance.termsService = consumerAccountService;
    }
}
