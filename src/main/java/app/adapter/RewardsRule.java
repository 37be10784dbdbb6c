/*
 * One reserved reward as the adapter stores it: the campaign id, rule type, discount value and
 * minimum-subtotal threshold.
 */
package app.adapter;

import io.jalrivik.basic.rest.domain.RewardsCampaign;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RewardsRule {
    private String rewardsId;
    private String thirdPartyExternalId;
    private RewardsCampaign.RewardsRuleType ruleType;
    private double discountValue;
    private double thresholdAmount;
}
