/*
 * Stores and reads business and store settings by delegating to AppPreferences and BusinessHelper
 * with the held context. These settings include the preferred store's id, name and address, the
 * country, the currency, the delivery countries, the multi-store flag and the active-business
 * count. Reads and writes are paired through the same helpers: savePreferredStore feeds
 * getBusinessCode, and savePreferredStoreName feeds getStoredBusinessName.
 */
package app.data;

import android.content.Context;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.Country;
import io.jalrivik.basic.rest.domain.Currency;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;

import java.util.List;

public class SettingsStore {

    private final Context context;

    public SettingsStore(Context context) {
        this.context = context;
    }

    public void clearPreferredStore() {
        AppPreferences.clearPreferredStore(context);
    }

    public String getStoredBusinessName() {
        // Returns the name written by savePreferredStoreName.
        return AppPreferences.getPreferredStoreName(context);
    }

    public List<Country> getCountries() {
        // Returns the delivery country list held in preferences; nothing in this class writes that
        // list.
        return AppPreferences.loadDeliveryCountries(context);
    }

    public String getInternalAppId() {
        // Comes from a string resource built into the app, not from preferences, so no save method
        // here can change it.
        return context.getString(R.string.internal_app_id);
    }

    public String getBusinessCode() {
        // Returns the preferred-store value written by savePreferredStore, not a separately stored
        // business code.
        return AppPreferences.getPreferredStore(context);
    }

    public void clearLastCacheUpdatedTime() {
        // Writes an empty string through the setter rather than removing the entry.
        AppPreferences.setBusinessLastCacheUpdatedTime(context, "");
    }

    public void saveCountry(Country country) {
        AppPreferences.setBusinessCountry(context, country);
    }

    public void saveBusinessInfo(BusinessInfoResponse infoResponse) {
        // Goes through BusinessHelper, not AppPreferences, unlike most writes here.
        BusinessHelper.saveBusinessInfo(context, infoResponse);
    }

    public void savePreferredBusinessInfo(BusinessInfoResponse infoResponse) {
        BusinessHelper.savePreferredBusinessInfo(context, infoResponse);
    }

    public void savePreferredStore(String storeId) {
        AppPreferences.setPreferredStore(context, storeId);
    }

    public void savePreferredStoreAddress(String address) {
        AppPreferences.setPreferredStoreAddress(context, address);
    }

    public void savePreferredStoreName(String storeName) {
        AppPreferences.setPreferredStoreName(context, storeName);
    }

    public void saveActiveBusinessCount(int activeBusinessCount) {
        AppPreferences.setActiveBusinessCount(context, activeBusinessCount);
    }

    public void saveCurrency(Currency currency) {
        // currency is dereferenced before either write, so a null currency throws with nothing
        // saved; otherwise the code and symbol are written in two separate calls.
        AppPreferences.setBusinessCurrencyCode(context, currency.getCode());
        AppPreferences.setBusinessCurrencySymbol(context, currency.getSymbol());
    }

    public void saveMultiStoreBusiness(boolean isMultiStoreBusiness) {
        AppPreferences.setMultiStoreBusiness(context, isMultiStoreBusiness);
    }
}
