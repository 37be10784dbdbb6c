/*
 * Wraps RewardsApi calls for rewards customers, campaigns, points balances and per-sale points.
 * Each call passes failures through primaryErrorMapper and then secondaryErrorMapper, and
 * successful responses pass through untouched. No call builds a resolver, so both stages use plain
 * map. Several public names differ from the API methods they call; for example, getRewards calls
 * getCampaigns and awardPointsForSale calls getAwardedPoints, so trace requests by the API name.
 */
package app.data;

import android.content.Context;

import app.network.RewardsApi;

import io.jalrivik.basic.rest.response.AwardPointsForSaleResponse;
import io.jalrivik.basic.rest.response.CustomerPointsResponse;
import io.jalrivik.basic.rest.response.DraftPointsForSaleResponse;
import io.jalrivik.basic.rest.response.RewardsCustomerCreationResponse;
import io.jalrivik.basic.rest.response.RewardsListResponse;

import io.reactivex.SingleSource;
import io.reactivex.Single;

import errors.ErrorMapper;

public class RewardsRepository {

    private final Context context;
    /**
     * Source of every request this repository makes.
     */
    private final RewardsApi rewardsApi;
    /**
     * First mapping stage for every rewards call.
     */
    private final ErrorMapper primaryErrorMapper;
    /**
     * Second mapping stage; it receives the first stage's output, and its result is what callers
     * see.
     */
    private final ErrorMapper secondaryErrorMapper;

    public RewardsRepository(Context context,
                             RewardsApi rewardsApi,
                             ErrorMapper primaryErrorMapper,
                             ErrorMapper secondaryErrorMapper) {
        this.context = context;
        this.rewardsApi = rewardsApi;
        this.primaryErrorMapper = primaryErrorMapper;
        this.secondaryErrorMapper = secondaryErrorMapper;
    }

    /**
     * Each operation has its own primary and fallback handler. Every primary handler applies
     * primaryErrorMapper.map and every fallback applies secondaryErrorMapper.map; none passes
     * an error resolver.
     */
    private <T> Single<T> handleEligiblePrimaryError(Throwable error) {
        // Single.error re-emits the mapped error, so the fallback stage chained next receives it
        // instead of the original failure.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleEligibleFallbackError(Throwable error) {
        // Receives the primary stage's output because it is chained after it in
        // getEligibleCampaigns.
        return Single.error(secondaryErrorMapper.map(error));
    }

    private <T> Single<T> handleAwardPrimaryError(Throwable error) {
        // Primary stage for awardPointsForSale.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleAwardFallbackError(Throwable error) {
        // Fallback stage for awardPointsForSale, producing the final error.
        return Single.error(secondaryErrorMapper.map(error));
    }

    private <T> Single<T> handleCreateCustomerPrimaryError(Throwable error) {
        // Primary stage for createCustomer.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleCreateCustomerFallbackError(Throwable error) {
        // Fallback stage for createCustomer.
        return Single.error(secondaryErrorMapper.map(error));
    }

    private <T> Single<T> handleRewardsListPrimaryError(Throwable error) {
        // Primary stage for getRewards.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleRewardsListFallbackError(Throwable error) {
        // Fallback stage for getRewards.
        return Single.error(secondaryErrorMapper.map(error));
    }

    private <T> Single<T> handleCustomerPointsPrimaryError(Throwable error) {
        // Primary stage for getCustomerPoints.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleCustomerPointsFallbackError(Throwable error) {
        // Fallback stage for getCustomerPoints.
        return Single.error(secondaryErrorMapper.map(error));
    }

    private <T> Single<T> handleDraftPointsPrimaryError(Throwable error) {
        // Primary stage for getDraftPointsForSale.
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> handleDraftPointsFallbackError(Throwable error) {
        // Fallback stage for getDraftPointsForSale.
        return Single.error(secondaryErrorMapper.map(error));
    }

    public Single<RewardsCustomerCreationResponse> createCustomer(String businessInfoId) {
        // createRewardsCustomer receives only businessInfoId; no other identifier is passed from
        // here.
        return rewardsApi
                .createRewardsCustomer(businessInfoId)
                .onErrorResumeNext(error -> handleCreateCustomerPrimaryError(error))
                .onErrorResumeNext(error -> handleCreateCustomerFallbackError(error));
    }

    public Single<RewardsListResponse> getRewards(String businessInfoId) {
        // Calls getCampaigns and returns the same response type as getEligibleCampaigns, but
        // without an amount argument.
        return rewardsApi
                .getCampaigns(businessInfoId)
                .onErrorResumeNext(error -> handleRewardsListPrimaryError(error))
                .onErrorResumeNext(error -> handleRewardsListFallbackError(error));
    }

    public Single<CustomerPointsResponse> getCustomerPoints(String businessInfoId) {
        // Trace for a failure: the API emits E, the primary stage emits map(E) = E1, and the
        // fallback emits secondaryErrorMapper.map(E1), which is what subscribers receive.
        return rewardsApi
                .getCustomerPoints(businessInfoId)
                .onErrorResumeNext(error -> handleCustomerPointsPrimaryError(error))
                .onErrorResumeNext(error -> handleCustomerPointsFallbackError(error));
    }

    public Single<DraftPointsForSaleResponse> getDraftPointsForSale(String businessInfoId, String saleId) {
        // Calls getPotentialPoints, passing both identifiers in the order they arrive.
        return rewardsApi
                .getPotentialPoints(businessInfoId, saleId)
                .onErrorResumeNext(error -> handleDraftPointsPrimaryError(error))
                .onErrorResumeNext(error -> handleDraftPointsFallbackError(error));
    }

    public Single<RewardsListResponse> getEligibleCampaigns(String businessInfoId, double totalAmount) {
        // totalAmount is forwarded as is, with no rounding or range check here, so a negative or
        // fractional amount reaches the API unchanged.
        return rewardsApi
                .getEligibleCampaigns(businessInfoId, totalAmount)
                .onErrorResumeNext(error -> handleEligiblePrimaryError(error))
                .onErrorResumeNext(error -> handleEligibleFallbackError(error));
    }

    public Single<AwardPointsForSaleResponse> awardPointsForSale(String businessInfoId, String saleId) {
        // Despite its name, this method only forwards the two ids to getAwardedPoints and maps
        // errors; it performs no awarding itself.
        return rewardsApi
                .getAwardedPoints(businessInfoId, saleId)
                .onErrorResumeNext(error -> handleAwardPrimaryError(error))
                .onErrorResumeNext(error -> handleAwardFallbackError(error));
    }
}
