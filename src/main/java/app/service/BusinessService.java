/*
 * Keeps business and preferred-store settings in SettingsStore and makes business API calls keyed
 * by the stored app id or business code. Most methods pass a value straight through to the store
 * or the repository. updateBusinessInfo chains a clear and three saves in a fixed order.
 * storeCountry picks a country from the stored list by exact name match.
 */
package app.service;

import app.data.BusinessRepository;
import app.data.SettingsStore;

import io.jalrivik.basic.rest.domain.Country;
import io.jalrivik.basic.rest.domain.Currency;
import io.jalrivik.basic.rest.request.OrderThrottlingRequest;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.rest.response.BusinessStoresResponse;
import io.jalrivik.basic.rest.response.OrderThrottlingResponse;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;

public class BusinessService {
    private final SettingsStore settingsStore;
    private final BusinessRepository businessApi;

    public BusinessService(SettingsStore settingsStore, BusinessRepository businessApi) {
        this.settingsStore = settingsStore;
        this.businessApi = businessApi;
    }

    public void clearPreferredStore() {
        settingsStore.clearPreferredStore();
    }

    /**
     * The business code is read from settings on each call, so a changed store is used by the next
     * check.
     */
    public Single<OrderThrottlingResponse> checkOrderThrottling(OrderThrottlingRequest orderThrottlingRequest) {
        final String businessCode = settingsStore.getBusinessCode();
        return businessApi.throttleOrder(businessCode, orderThrottlingRequest);
    }

    public Single<BusinessStoresResponse> getBusinessStores() {
        final String internalAppId = settingsStore.getInternalAppId();
        // Only the app id is sent here, while setPreferredStore also sends the business code.
        return businessApi.getStores(internalAppId);
    }

    /**
     * Returns the stored business code.
     */
    public String getBusinessId() {
        return settingsStore.getBusinessCode();
    }

    public void clearLastCacheUpdatedTime() {
        // Only the last cache update time is cleared. Other stored business values stay.
        settingsStore.clearLastCacheUpdatedTime();
    }

    public void storeBusinessInfo(BusinessInfoResponse businessInfo) {
        settingsStore.saveBusinessInfo(businessInfo);
    }

    public void storePreferredBusinessInfo(BusinessInfoResponse businessInfo) {
        settingsStore.savePreferredBusinessInfo(businessInfo);
    }

    /**
     * The business id from the response is saved as the preferred store.
     */
    public void storeBusinessIdFromInfo(BusinessInfoResponse businessInfo) {
        settingsStore.savePreferredStore(businessInfo.getBusinessId());
    }

    public void storeBusinessAddress(BusinessInfoResponse businessInfo) {
        settingsStore.savePreferredStoreAddress(businessInfo.getAddress());
    }

    public void storeBusinessName(String businessName) {
        settingsStore.savePreferredStoreName(businessName);
    }

    public void storeActiveBusinessCount(int activeBusinessCount) {
        settingsStore.saveActiveBusinessCount(activeBusinessCount);
    }

    /**
     * Nothing runs until the Completable is subscribed. With stored countries A and B and the name
     * B, it saves B and completes. With no match, firstElement is empty and it completes without
     * saving.
     */
    public Completable storeCountry(String countryName) {
        return Observable.fromIterable(settingsStore.getCountries())
                .filter(country -> this.matchesCountryName(countryName, country))
                .firstElement()
                .flatMapCompletable(this::saveCountry);
    }

    /**
     * Matching is exact and case-sensitive. A stored country with a null name throws here.
     */
    private static boolean matchesCountryName(String countryName, Country country) {
        return country.getName().equals(countryName);
    }

    /**
     * The save happens when the Completable source is built, and the returned Completable is
     * already complete.
     */
    private CompletableSource saveCountry(Country country) {
        settingsStore.saveCountry(country);
        return Completable.complete();
    }

    public void storeCurrency(Currency currency) {
        settingsStore.saveCurrency(currency);
    }

    public void setMultiStoreBusiness(boolean isMultiStoreBusiness) {
        settingsStore.saveMultiStoreBusiness(isMultiStoreBusiness);
    }

    /**
     * Sends both the app id and the business code, and answers with the same response type as
     * getBusinessStores.
     */
    public Single<BusinessStoresResponse> setPreferredStore() {
        final String internalAppId = settingsStore.getInternalAppId();
        final String businessId = settingsStore.getBusinessCode();
        return businessApi.setPreferredStore(internalAppId, businessId);
    }

    /**
     * The clear runs first so that it cannot wipe the id, name and address saved right after it.
     */
    public void updateBusinessInfo(BusinessInfoResponse businessInfo) {
        clearPreferredStore();
        storeBusinessIdFromInfo(businessInfo);
        storeBusinessName(businessInfo.getBusinessName());
        storeBusinessAddress(businessInfo);
    }
}
