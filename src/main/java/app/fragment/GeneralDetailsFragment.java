package app.fragment;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * Checkout details for any other collection method, such as a dine-in reservation: name, time,
 * notes and a special request.
 */
public class GeneralDetailsFragment extends CheckoutDetailsFragment {

    @Override
    protected boolean showsDeliveryDetails() {
        return false;
    }

    @Override
    protected boolean showsSpecialRequest() {
        return true;
    }

    @Override
    protected int timeLabel() {
        return R.string.checkout_details_reservation_time_label;
    }
}
