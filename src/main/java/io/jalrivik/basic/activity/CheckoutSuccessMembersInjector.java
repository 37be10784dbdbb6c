/*
 * Writes the rewards repository into CheckoutSuccessActivity's package-private field, which its
 * points request reads.
 */
package io.jalrivik.basic.activity;

import app.services.RewardsRepository;

/**
 * Sets the injected fields of CheckoutSuccessActivity.
 */
public final class CheckoutSuccessMembersInjector {

    public static void injectRewardsRepository(CheckoutSuccessActivity instance, RewardsRepository rewardsRepository) {
        instance.rewardsRepository = rewardsRepository;
    }
}
