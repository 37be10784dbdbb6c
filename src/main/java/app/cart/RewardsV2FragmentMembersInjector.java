package app.cart;

import app.services.RewardsRepository;

import x7.a_2;

/**
 * Supplies the repository to RewardsV2Fragment after construction.
 */
public final class RewardsV2FragmentMembersInjector implements a_2<RewardsV2Fragment> {

    /**
     * Writes the package-visible field directly. This must run before onCreateView.
     */
    public static void injectRewardsRepository(RewardsV2Fragment instance, RewardsRepository rewardsRepository) {
        instance.rewardsRepository = rewardsRepository;
    }
}
