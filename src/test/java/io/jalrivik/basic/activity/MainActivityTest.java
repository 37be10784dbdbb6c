/*
 * Checks that choosing another store from the main screen's drawer switches the preferred store,
 * drops the old store's cached catalogue and reveals that store's refund policy entry.
 * ScreenTestBase starts the backend before the test and closes the screens and backend after it.
 */
package io.jalrivik.basic.activity;

import static io.jalrivik.basic.activity.AppDriver.app;
import static io.jalrivik.basic.activity.AppDriver.chooseStore;
import static io.jalrivik.basic.activity.AppDriver.follow;
import static io.jalrivik.basic.activity.AppDriver.storeAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.checkout.AppPreferences;
import app.db.CacheRepository;
import app.db.RealmProvider;
import io.applova.standalone.pkgBIZ_12j1172370e.R;

public class MainActivityTest extends ScreenTestBase {

    @Test
    public void theUserChoosesAnotherStoreFromTheMainScreen() {
        MainActivity main = AppDriver.enterAsGuest();
        String first = AppPreferences.getPreferredStore(app());
        // The guest's first store has no refund policy entry.
        assertFalse(main.getNavigationView().getMenu().findItem(R.id.nav_refund_policy).isVisible());

        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_stores, 0);
        BusinessStoresSortedActivity stores = follow(BusinessStoresSortedActivity.class);
        AppDriver.waitUntil(() -> stores.storesListView.getAdapter() != null);
        // The sorted store list shows the current preferred store first.
        assertEquals(first, storeAt(stores, 0));
        String other = storeAt(stores, 1);
        chooseStore(stores, 1);

        MainActivity home = follow(MainActivity.class);
        assertNotEquals(first, other);
        assertEquals(other, AppPreferences.getPreferredStore(app()));
        AppDriver.refreshCatalogue();
        // After the catalogue is refreshed for the new store, prod-espresso is no longer in the
        // cache.
        assertNull(new CacheRepository(RealmProvider.getRealm(app())).getProductSummary("prod-espresso"));
        assertTrue(home.getNavigationView().getMenu().findItem(R.id.nav_refund_policy).isVisible());
        home.getNavigationView().getMenu().performIdentifierAction(R.id.nav_refund_policy, 0);
        // The refund policy entry opens a dialog whose web view loads the new store's policy page.
        assertEquals("https://cornerbakery.example/refunds",
                shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.urlWebView)).getLastLoadedUrl());
    }
}
