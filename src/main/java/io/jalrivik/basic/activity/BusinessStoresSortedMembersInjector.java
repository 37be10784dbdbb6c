/*
 * Writes the view model into the field BusinessStoresSortedActivity inherits, the one its store
 * loading and selection use.
 */
package io.jalrivik.basic.activity;

import app.services.BusinessStoreViewModel;

/**
 * Sets the injected fields of BusinessStoresSortedActivity.
 */
public final class BusinessStoresSortedMembersInjector {

    public static void injectBusinessStoreViewModel(BusinessStoresSortedActivity instance, BusinessStoreViewModel businessStoreViewModel) {
        instance.businessStoreViewModel = businessStoreViewModel;
    }
}
