package io.jalrivik.basic.activity;

import static io.jalrivik.basic.activity.AppDriver.app;
import static io.jalrivik.basic.activity.AppDriver.chooseStore;
import static io.jalrivik.basic.activity.AppDriver.follow;
import static io.jalrivik.basic.activity.AppDriver.storeAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import app.checkout.AppPreferences;
import io.applova.standalone.pkgBIZ_12j1172370e.R;

public class MainActivityTest extends ScreenTestBase {

    @Test
    public void theUserChoosesAnotherStoreFromTheMainScreen() {
        MainActivity main = AppDriver.enterAsGuest();
        String first = AppPreferences.getPreferredStore(app());

        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_stores, 0);
        BusinessStoresSortedActivity stores = follow(BusinessStoresSortedActivity.class);
        AppDriver.waitUntil(() -> stores.storesListView.getAdapter() != null);
        assertEquals(first, storeAt(stores, 0));
        String other = storeAt(stores, 1);
        chooseStore(stores, 1);

        follow(MainActivity.class);
        assertNotEquals(first, other);
        assertEquals(other, AppPreferences.getPreferredStore(app()));
    }
}
