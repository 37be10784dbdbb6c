/*
 * Reuses the store list with its own injector and an arrange that sorts the list in place. The
 * store whose id matches the preferred store comes first. The rest follow by name, ignoring case.
 */
package io.jalrivik.basic.activity;

import java.util.Collections;
import java.util.List;

import app.checkout.AppPreferences;

import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;

/**
 * The store list as the main screen opens it to change stores: the current store first, the
 * others by name.
 */
public class BusinessStoresSortedActivity extends BusinessStoresActivity {

    @Override
    protected void inject() {
        ((JalrivikApp) getApplicationContext()).appComponent.businessFactory().create().injectBusinessStoresSorted(this);
    }

    @Override
    protected void arrange(List<BusinessInfoResponse> stores) {
        String currentStore = AppPreferences.getPreferredStore(this);
        Collections.sort(stores, (a, b) -> {
            boolean aCurrent = a.getBusinessId() != null && a.getBusinessId().equals(currentStore);
            boolean bCurrent = b.getBusinessId() != null && b.getBusinessId().equals(currentStore);
            if (aCurrent != bCurrent) {
                return aCurrent ? -1 : 1;
            }
            // String.valueOf makes a missing name compare as the text null instead of throwing;
            // Beta, alpha and the current Zeta end up as Zeta, alpha, Beta.
            return String.valueOf(a.getBusinessName()).compareToIgnoreCase(String.valueOf(b.getBusinessName()));
        });
    }
}
