/*
 * Turns a rewards response into the campaign list the view pager shows; the constructor keeps
 * nothing from its activity.
 */
package io.jalrivik.basic.util.helper.Rewards;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import io.jalrivik.basic.rest.domain.RewardsCampaign;
import io.jalrivik.basic.rest.response.RewardsResponse;

public class RewardsHelper {

    public RewardsHelper(Activity activity) {
    }

    public List<RewardsCampaign> prepRewardsResponseForViewPagerList(RewardsResponse response) {
        // A null campaign list becomes a new empty list, so the pager gets a list to iterate
        // instead of null.
        return response.getCampaigns() != null ? response.getCampaigns() : new ArrayList<>();
    }
}
