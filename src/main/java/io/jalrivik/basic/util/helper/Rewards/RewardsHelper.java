package io.jalrivik.basic.util.helper.Rewards;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import io.jalrivik.basic.rest.domain.RewardsCampaign;
import io.jalrivik.basic.rest.response.RewardsResponse;

public class RewardsHelper {

    public RewardsHelper(Activity activity) {
    }

    /**
     * The campaigns of the response in server order, one list row each; missing entries are
     * dropped.
     */
    public List<RewardsCampaign> prepRewardsResponseForViewPagerList(RewardsResponse response) {
        List<RewardsCampaign> campaigns = new ArrayList<>();
        if (response == null || response.getCampaigns() == null) {
            return campaigns;
        }
        for (RewardsCampaign campaign : response.getCampaigns()) {
            if (campaign != null) {
                campaigns.add(campaign);
            }
        }
        return campaigns;
    }
}
