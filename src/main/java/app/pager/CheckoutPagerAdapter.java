package app.pager;

import androidx.fragment.app.FragmentManager;

/**
 * The checkout pages: details first, then the order summary.
 */
public class CheckoutPagerAdapter extends TabPagerAdapter {

    public CheckoutPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
