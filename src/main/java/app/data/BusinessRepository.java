/*
 * Calls the order-throttling, store-details and preferred-store endpoints and converts each
 * failure through two chained mappers, primary first and secondary second. The secondary mapper
 * receives the primary mapper's output rather than the raw error. Each public method has its own
 * pair of private handlers even though most pairs do the same thing. The context is read only to
 * build the store-details resolver.
 */
package app.data;

import android.content.Context;

import app.network.OrderThrottlingApi;

import io.jalrivik.basic.rest.request.OrderThrottlingRequest;
import io.jalrivik.basic.rest.response.BusinessStoresResponse;
import io.jalrivik.basic.rest.response.OrderThrottlingResponse;

import request.RequestErrorResolver;

import io.reactivex.SingleSource;
import io.reactivex.Single;

import app.errors.BusinessErrors;

import errors.ErrorMapper;

/**
 * Wraps OrderThrottlingApi calls with primary then secondary error mapping. Only getStores passes
 * an error resolver to the secondary mapper.
 */
public class BusinessRepository {

    /**
     * Used only by getStores, to build its store-details error resolver.
     */
    private final Context context;
    private final OrderThrottlingApi businessApi;
    private final ErrorMapper primaryErrorMapper;
    private final ErrorMapper secondaryErrorMapper;

    public BusinessRepository(Context context,
                              OrderThrottlingApi businessApi,
                              ErrorMapper primaryErrorMapper,
                              ErrorMapper secondaryErrorMapper) {
        this.context = context;
        this.businessApi = businessApi;
        this.primaryErrorMapper = primaryErrorMapper;
        this.secondaryErrorMapper = secondaryErrorMapper;
    }

    /**
     * Single.error turns the mapped Throwable into a failed source, which makes the next
     * onErrorResumeNext in the chain fire with it.
     */
    private <T> Single<T> mapThrottlingPrimaryError(Throwable error) {
        return Single.error(primaryErrorMapper.map(error));
    }

    /**
     * Receives whatever the throttling primary stage emitted, and maps it with no resolver.
     */
    private <T> Single<T> mapThrottlingFallbackError(Throwable error) {
        return Single.error(secondaryErrorMapper.map(error));
    }

    private <T> Single<T> mapStoreListPrimaryError(Throwable error) {
        return Single.error(primaryErrorMapper.map(error));
    }

    /**
     * Resolver comes first here and second in the mapWithResolver call it wraps.
     */
    private <T> Single<T> mapStoreListFallbackError(RequestErrorResolver errorResolver, Throwable error) {
        return Single.error(secondaryErrorMapper.mapWithResolver(error, errorResolver));
    }

    private <T> Single<T> mapPreferredStorePrimaryError(Throwable error) {
        return Single.error(primaryErrorMapper.map(error));
    }

    private <T> Single<T> mapPreferredStoreFallbackError(Throwable error) {
        return Single.error(secondaryErrorMapper.map(error));
    }

    /**
     * customerId and the request body go to checkThrottling unchanged. A failure E reaches the
     * caller as secondaryErrorMapper.map(primaryErrorMapper.map(E)).
     */
    public Single<OrderThrottlingResponse> throttleOrder(String customerId, OrderThrottlingRequest request) {
        return businessApi
                .checkThrottling(customerId, request)
                .onErrorResumeNext(error -> mapThrottlingPrimaryError(error))
                .onErrorResumeNext(error -> mapThrottlingFallbackError(error));
    }

    public Single<BusinessStoresResponse> getStores(String businessCode) {
        // Built at call time, before subscription; resubscribing to the returned Single reuses
        // this error resolver.
        RequestErrorResolver errorResolver = BusinessErrors.forStoreDetails(context);
        // Trace for a failure: the API emits E, the primary stage emits E1 = map(E), and the
        // fallback emits mapWithResolver(E1, resolver), which is what subscribers see.
        return businessApi
                .getStoreDetails(businessCode)
                .onErrorResumeNext(error -> mapStoreListPrimaryError(error))
                .onErrorResumeNext(error -> mapStoreListFallbackError(errorResolver, error));
    }

    public Single<BusinessStoresResponse> setPreferredStore(String businessId, String storeId) {
        // Uses the preferred-store handlers, which map errors without an error resolver, unlike getStores.
        return businessApi
                .setPreferredStore(businessId, storeId)
                .onErrorResumeNext(error -> mapPreferredStorePrimaryError(error))
                .onErrorResumeNext(error -> mapPreferredStoreFallbackError(error));
    }
}
