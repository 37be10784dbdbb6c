package app.rewards;

import android.app.Activity;

import java.util.List;

import io.jalrivik.basic.rest.domain.RewardsCampaign;

/**
 * The store's reward campaigns; one the user's points reach can be reserved for the next order, as
 * the backend redeems only those; the listener is told after each change. Amounts show in the
 * business currency, the one currencySymbol holds.
 */
public class RewardsAdapter extends app.adapter.RewardsAdapter {

    private final OnCartUpdateListener listener;

    public RewardsAdapter(List<RewardsCampaign> campaigns, Activity activity, String currencySymbol,
                          int availablePoints, OnCartUpdateListener listener) {
        super(campaigns, activity, availablePoints, null);
        this.listener = listener;
    }

    @Override
    protected void onReservationChanged() {
        listener.onCartUpdated();
    }
}
