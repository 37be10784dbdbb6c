package io.jalrivik.basic.rest.response;

import io.jalrivik.basic.rest.domain.RewardsCampaign;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RewardsResponse {
    private List<RewardsCampaign> campaigns;
    /** The user's points; none until they enrol. */
    private int availablePoints;
}
