/*
 * Passes rewards requests to RewardsRepository, adding the business code that SettingsStore holds
 * at call time. Each method returns the repository's Single unchanged and keeps no local state, so
 * nothing is cached between calls.
 */
package app.service;

import app.data.RewardsRepository;
import app.data.SettingsStore;

import io.jalrivik.basic.rest.response.AwardPointsForSaleResponse;
import io.jalrivik.basic.rest.response.CustomerPointsResponse;
import io.jalrivik.basic.rest.response.DraftPointsForSaleResponse;
import io.jalrivik.basic.rest.response.RewardsCustomerCreationResponse;
import io.jalrivik.basic.rest.response.RewardsListResponse;

import io.reactivex.Single;

public class RewardsService {

    private final RewardsRepository rewardsApi;
    private final SettingsStore settingsStore;

    public RewardsService(RewardsRepository rewardsApi, SettingsStore settingsStore) {
        this.rewardsApi = rewardsApi;
        this.settingsStore = settingsStore;
    }

    /**
     * Creates the rewards customer for the stored business, sending no other data.
     */
    public Single<RewardsCustomerCreationResponse> createRewardsCustomer() {
        final String businessCode = settingsStore.getBusinessCode();
        return rewardsApi.createCustomer(businessCode);
    }

    public Single<RewardsListResponse> getRewardsList() {
        final String businessCode = settingsStore.getBusinessCode();
        return rewardsApi.getRewards(businessCode);
    }

    public Single<CustomerPointsResponse> getCustomerPoints() {
        final String businessCode = settingsStore.getBusinessCode();
        return rewardsApi.getCustomerPoints(businessCode);
    }

    /**
     * The draft sale id is sent as given, next to the business code.
     */
    public Single<DraftPointsForSaleResponse> getDraftPointsForSale(String draftSaleId) {
        final String businessCode = settingsStore.getBusinessCode();
        return rewardsApi.getDraftPointsForSale(businessCode, draftSaleId);
    }

    /**
     * The amount to pay is sent so the repository returns only the campaigns eligible for it.
     */
    public Single<RewardsListResponse> getRewardsListForAmount(double amountToPay) {
        final String businessCode = settingsStore.getBusinessCode();
        return rewardsApi.getEligibleCampaigns(businessCode, amountToPay);
    }

    /**
     * The reference id is sent as given to award the points for that sale.
     */
    public Single<AwardPointsForSaleResponse> awardPointsForSale(String referenceId) {
        final String businessCode = settingsStore.getBusinessCode();
        return rewardsApi.awardPointsForSale(businessCode, referenceId);
    }
}
