/*
 * Injector for the checkout-success screen, cart fragment and rewards fragment; one created
 * instance shares its cached rewards repository among them.
 */
package app.di;

import io.jalrivik.basic.activity.CheckoutSuccessActivity;

import app.cart.RewardsV2Fragment;

import app.payment.CartFragment;

public interface CheckoutSuccessInjector {
    interface Factory {
        CheckoutSuccessInjector create();
    }

    void injectCartFragment(CartFragment fragment);

    void injectCheckoutSuccess(CheckoutSuccessActivity activity);

    void injectRewardsV2Fragment(RewardsV2Fragment fragment);
}
