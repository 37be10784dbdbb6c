package app.cart;

import app.services.RewardsRepository;

import dagger.MembersInjector;

/**
 * Supplies the repository to RewardsV2Fragment after construction.
 */
public final class RewardsV2FragmentMembersInjector implements MembersInjector<RewardsV2Fragment> {

    /**
     * Writes the package-visible field directly. This must run before onCreateView.
     */
    public static void injectRewardsRepository(RewardsV2Fragment instance, RewardsRepository rewardsRepository) {
        instance.rewardsRepository = rewardsRepository;
    }
}
