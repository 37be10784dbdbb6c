package app.cart;

import javax.inject.Inject;

import app.services.ConsumerAccountService;

/**
 * The profile part of the account screens; AccountInjector gives it the consumer account service.
 */
public class ProfileWidget {

    @Inject
    public ConsumerAccountService consumerAccountService;
}
