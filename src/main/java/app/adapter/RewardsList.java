package app.adapter;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The rewards the customer reserved for the current order.
 */
@Getter
@Setter
public class RewardsList {
    private List<RewardsRule> rewards;
}
