package io.jalrivik.basic.rest.domain;

public class RewardsCampaign {

    public enum RewardsRuleType {
        AMOUNT_BASED_DISCOUNT_RULE
    }
}
