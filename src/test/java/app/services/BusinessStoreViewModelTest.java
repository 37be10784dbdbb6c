/*
 * Tests BusinessStoreViewModel, taken from an OrderThrottlingHelper that the business component
 * injects, against a local BackendServer. It covers loading the starter model, choosing among the
 * stored stores, and reading order throttling. Results are checked mostly through what the view
 * model writes to AppPreferences and the cart, not through its return values.
 */
package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.checkout.AppPreferences;
import io.jalrivik.basic.rest.request.OrderThrottlingRequest;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.OrderThrottlingHelper;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessStoreViewModelTest {
    private final Context context = Injected.app();
    private BackendServer server;
    private BusinessStoreViewModel stores;

    @Before
    public void setUp() throws Exception {
        server = Injected.startBackend();
        OrderThrottlingHelper helper = new OrderThrottlingHelper();
        // The view model is not constructed here. Injecting a helper and reading its field gives
        // the instance wired with the component's dependencies.
        Injected.component().businessFactory().create().injectThrottlingHelper(helper);
        stores = helper.businessStoreViewModel;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStoreDetailsLoadIntoTheStarterModel() {
        BusinessStoreViewModel.StarterModel model = stores.loadStarterModel().blockingGet();

        // No one signs up in this test, so the starter model reports a guest. Loading also writes
        // the store count, the multi-store flag and the currency to preferences.
        assertFalse(model.isUserLoggedIn());
        assertTrue(model.isOrderAheadPluginEnabled());
        assertTrue(AppPreferences.isMultiStoreBusiness(context));
        assertEquals(2, AppPreferences.getActiveBusinessCount(context));
        assertEquals("USD", AppPreferences.getBusinessCurrencyCode(context));
    }

    @Test
    public void choosingAnotherStoreClearsTheCartAndTheSameStoreKeepsIt() {
        List<BusinessInfoResponse> list = stores.loadStoredBusinesses().blockingGet().getStoredSummaries();
        stores.selectBusiness(list.get(0)).blockingAwait();
        CartSingleItem latte = new CartSingleItem();
        latte.setProductId("prod-latte");
        latte.setQuantity(1);
        CartHelper.addItem(context, latte);

        // Choosing the already selected store again leaves the latte in the cart. Only switching
        // to the second store empties it and records store-2, with its name, as the preferred
        // store.
        stores.selectBusiness(list.get(0)).blockingAwait();
        assertEquals(1, CartHelper.getItemCount(context));
        stores.selectBusiness(list.get(1)).blockingAwait();

        assertEquals(0, CartHelper.getItemCount(context));
        assertEquals("store-2", AppPreferences.getPreferredStore(context));
        assertEquals(list.get(1).getBusinessName(), AppPreferences.getPreferredStoreName(context));
    }

    @Test
    public void orderThrottlingIsReadForTheSelectedStore() {
        // Throttling is read for the preferred store, so store-1 is set first. The request itself
        // is sent empty.
        AppPreferences.setPreferredStore(context, "store-1");

        assertNotNull(stores.getOrderThrottling(new OrderThrottlingRequest()).blockingGet());
    }
}
