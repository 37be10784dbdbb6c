/*
 * Dagger members injector that sets the fragment's package-visible rewardsRepository field.
 * injectMembers takes one instance from the provider per call and passes it to the static helper.
 */
package app.cart;

import app.services.RewardsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RewardsV2FragmentMembersInjector implements MembersInjector<RewardsV2Fragment> {

    private final Provider<RewardsRepository> rewardsRepositoryProvider;

    public RewardsV2FragmentMembersInjector(Provider<RewardsRepository> rewardsRepositoryProvider) {
        this.rewardsRepositoryProvider = rewardsRepositoryProvider;
    }

    @Override
    public void injectMembers(RewardsV2Fragment instance) {
        injectRewardsRepository(instance, rewardsRepositoryProvider.get());
    }

    /**
     * Writes the field directly, so rewardsRepository must stay non-private and in this package.
     */
    public static void injectRewardsRepository(RewardsV2Fragment instance, RewardsRepository rewardsRepository) {
        instance.rewardsRepository = rewardsRepository;
    }
}
