/*
 * Rewards campaign with the points it requires, a minimum subtotal and a discount amount; its rule
 * type enum has a single constant.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RewardsCampaign {
    private String id;
    private String name;
    private RewardsRuleType ruleType;
    private int requiredPoints;
    private double minimumSubtotal;
    private double discountAmount;

    public enum RewardsRuleType {
        AMOUNT_BASED_DISCOUNT_RULE
    }
}
