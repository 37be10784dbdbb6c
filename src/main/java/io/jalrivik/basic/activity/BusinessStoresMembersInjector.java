/*
 * Writes the view model straight into BusinessStoresActivity's package-private field, which the
 * same package lets it reach.
 */
package io.jalrivik.basic.activity;

import app.services.BusinessStoreViewModel;

/**
 * Sets the injected fields of BusinessStoresActivity.
 */
public final class BusinessStoresMembersInjector {

    public static void injectBusinessStoreViewModel(BusinessStoresActivity instance, BusinessStoreViewModel businessStoreViewModel) {
        instance.businessStoreViewModel = businessStoreViewModel;
    }
}
