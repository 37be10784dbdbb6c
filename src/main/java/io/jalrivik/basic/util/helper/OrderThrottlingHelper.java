package io.jalrivik.basic.util.helper;

import javax.inject.Inject;

import app.services.BusinessStoreViewModel;

/**
 * Order throttling checks of the selected store; BusinessStoresInjector gives it the store view
 * model.
 */
public class OrderThrottlingHelper {

    @Inject
    public BusinessStoreViewModel businessStoreViewModel;
}
