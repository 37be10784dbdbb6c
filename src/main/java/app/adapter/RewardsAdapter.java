/*
 * Shows redeemable reward campaigns and lets the member reserve or release each one, keeping the
 * reservations in AppPreferences rather than in the adapter. Each bind reads the stored list to
 * choose the use or remove button. A click writes the changed list back, rebinds every row so each
 * one reads it again, then calls the onReservationChanged hook for subclasses.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.RewardsCampaign;

/**
 * The rewards a member can redeem with points. A reward the member has the points for can be
 * reserved for the next order (the cart checks its minimum, checkout redeems it) and removed again.
 */
public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.ViewHolder> {

    private final List<RewardsCampaign> campaigns;
    private final Activity activity;
    /**
     * Fixed at construction, and every row's use button is checked against this same number.
     */
    private final int availablePoints;

    public RewardsAdapter(List<RewardsCampaign> campaigns, Activity activity, int availablePoints, RecyclerView recyclerView) {
        this.campaigns = campaigns;
        this.activity = activity;
        this.availablePoints = availablePoints;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.rewards_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RewardsCampaign campaign = campaigns.get(position);
        holder.name.setText(campaign.getName());
        // The discount and the minimum subtotal are each turned to a string, passed through
        // formatAmount and then formatCurrency, and fill the two slots of the discount text in
        // that order.
        holder.description.setText(String.format(activity.getString(R.string.rewards_item_discount_text),
                AppPreferences.formatCurrency(activity, AppPreferences.formatAmount(String.valueOf(campaign.getDiscountAmount()))),
                AppPreferences.formatCurrency(activity, AppPreferences.formatAmount(String.valueOf(campaign.getMinimumSubtotal())))));
        holder.points.setText(String.format(activity.getString(R.string.rewards_item_points_text), campaign.getRequiredPoints()));

        final boolean reserved = isReserved(campaign);
        holder.action.setText(reserved ? R.string.rewards_item_remove_button : R.string.rewards_item_use_button);
        // A reserved reward can always be removed, while an unreserved one needs enough points,
        // and equal counts as enough: with 500 available, a 500-point reward is enabled and a
        // 600-point one is not.
        holder.action.setEnabled(reserved || campaign.getRequiredPoints() <= availablePoints);
        holder.action.setOnClickListener(v -> {
            // The reserved value captured at bind time decides whether this click adds or removes.
            toggleReservation(campaign, reserved);
            // Rebinding every row makes each one check the stored list again, so the buttons of
            // other rows update as well.
            notifyDataSetChanged();
            onReservationChanged();
        });
    }

    /**
     * Called after a reward is reserved or removed.
     */
    protected void onReservationChanged() {
    }

    @Override
    public int getItemCount() {
        return campaigns.size();
    }

    /**
     * Reads the stored list again on every call, and a null list or null rules means nothing is
     * reserved.
     */
    private boolean isReserved(RewardsCampaign campaign) {
        RewardsList reserved = AppPreferences.getReservedRewardsList(activity);
        if (reserved != null && reserved.getRewards() != null) {
            for (RewardsRule rule : reserved.getRewards()) {
                if (campaign.getId().equals(rule.getRewardsId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void toggleReservation(RewardsCampaign campaign, boolean reserved) {
        RewardsList rewardsList = AppPreferences.getReservedRewardsList(activity);
        // A missing list or rule list starts empty, so the first reservation creates both.
        if (rewardsList == null) {
            rewardsList = new RewardsList();
        }
        List<RewardsRule> rules = rewardsList.getRewards() != null ? rewardsList.getRewards() : new ArrayList<>();
        if (reserved) {
            // Removes every rule with this campaign id, duplicates included.
            rules.removeIf(rule -> campaign.getId().equals(rule.getRewardsId()));
        } else {
            // The rule copies the campaign's id, rule type, discount amount and minimum subtotal
            // into the stored list.
            RewardsRule rule = new RewardsRule();
            rule.setRewardsId(campaign.getId());
            rule.setRuleType(campaign.getRuleType());
            rule.setDiscountValue(campaign.getDiscountAmount());
            rule.setThresholdAmount(campaign.getMinimumSubtotal());
            rules.add(rule);
        }
        rewardsList.setRewards(rules);
        // Only this write makes the change visible to isReserved on the next bind.
        AppPreferences.setReservedRewardsList(activity, rewardsList);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;
        final TextView points;
        final Button action;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.rewardName);
            description = itemView.findViewById(R.id.rewardDescription);
            points = itemView.findViewById(R.id.rewardPoints);
            action = itemView.findViewById(R.id.rewardActionButton);
        }
    }
}
