/*
 * Assigns the given BusinessStoreViewModel straight to the helper's public field; a null argument
 * is stored as is, so this relies on that field staying visible to this package.
 */
package io.jalrivik.basic.util.helper;

import app.services.BusinessStoreViewModel;

/**
 * Sets the injected fields of OrderThrottlingHelper.
 */
public final class OrderThrottlingHelper_MembersInjector {

    public static void injectBusinessStoreViewModel(OrderThrottlingHelper instance, BusinessStoreViewModel businessStoreViewModel) {
        instance.businessStoreViewModel = businessStoreViewModel;
    }
}
