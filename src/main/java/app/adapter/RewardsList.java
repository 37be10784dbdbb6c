package app.adapter;

import java.util.List;

import lombok.Getter;

/**
 * The rewards the customer reserved for the current order.
 */
@Getter
public class RewardsList {
    private List<RewardsRule> rewards;
}
