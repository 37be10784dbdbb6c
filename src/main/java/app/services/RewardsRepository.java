/*
 * Forwards the screens' rewards calls (the points balance, the list of campaigns and the creation
 * of a rewards customer) to RewardsService. The Singles are returned unchanged, so each request
 * runs only when it is subscribed and failures reach the caller as they are.
 */
package app.services;

import android.content.Context;

import app.service.RewardsService;

import io.jalrivik.basic.rest.response.CustomerPointsResponse;
import io.jalrivik.basic.rest.response.RewardsCustomerCreationResponse;
import io.jalrivik.basic.rest.response.RewardsListResponse;

import io.reactivex.Single;

/**
 * The rewards calls the screens make: the customer's points, the campaigns and enrolment.
 */
public class RewardsRepository {
    /**
     * The only collaborator; all three methods delegate to it.
     */
    private final RewardsService rewardsService;

    public RewardsRepository(final Context context, final RewardsService rewardsService) {
        this.rewardsService = rewardsService;
    }

    public Single<CustomerPointsResponse> getCustomerPoints() {
        return this.rewardsService.getCustomerPoints();
    }

    public Single<RewardsListResponse> getRewardsList() {
        return this.rewardsService.getRewardsList();
    }

    public Single<RewardsCustomerCreationResponse> createRewardsCustomer() {
        return this.rewardsService.createRewardsCustomer();
    }
}
