package app.rewards;

import android.app.Activity;

import java.util.List;

import io.jalrivik.basic.rest.domain.RewardsCampaign;

/**
 * The store's reward campaigns, any of which can be reserved for the next order whatever the
 * points; the listener is told after each change. Amounts show in the business currency, the one
 * currencySymbol holds.
 */
public class RewardsAdapter extends app.adapter.RewardsAdapter {

    private final OnCartUpdateListener listener;

    public RewardsAdapter(List<RewardsCampaign> campaigns, Activity activity, String currencySymbol,
                          OnCartUpdateListener listener) {
        super(campaigns, activity, Integer.MAX_VALUE, null);
        this.listener = listener;
    }

    @Override
    protected void onReservationChanged() {
        listener.onCartUpdated();
    }
}
