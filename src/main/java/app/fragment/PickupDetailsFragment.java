package app.fragment;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * Checkout details for a pick-up order: who collects it and when, without the delivery part.
 */
public class PickupDetailsFragment extends CheckoutDetailsFragment {

    @Override
    protected boolean showsDeliveryDetails() {
        return false;
    }

    @Override
    protected int timeLabel() {
        return R.string.checkout_details_pickup_time_label;
    }
}
