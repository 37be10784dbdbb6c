package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.checkout.AppPreferences;
import app.di.ServiceGraph;
import io.jalrivik.basic.rest.request.OrderThrottlingRequest;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessStoreViewModelTest {
    private BackendServer server;
    private ServiceGraph graph;
    private BusinessStoreViewModel stores;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.start();
        graph = new ServiceGraph(RuntimeEnvironment.getApplication());
        stores = graph.businessStoreViewModel();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStoreDetailsLoadIntoTheStarterModel() {
        BusinessStoreViewModel.StarterModel model = stores.loadStarterModel().blockingGet();

        assertFalse(model.isUserLoggedIn());
        assertTrue(model.isOrderAheadPluginEnabled());
        assertTrue(AppPreferences.isMultiStoreBusiness(graph.context));
        assertEquals(2, AppPreferences.getActiveBusinessCount(graph.context));
        assertEquals("USD", AppPreferences.getBusinessCurrencyCode(graph.context));
    }

    @Test
    public void choosingAnotherStoreClearsTheCartAndTheSameStoreKeepsIt() {
        List<BusinessInfoResponse> list = stores.loadStoredBusinesses().blockingGet().getStoredSummaries();
        stores.selectBusiness(list.get(0)).blockingAwait();
        CartSingleItem latte = new CartSingleItem();
        latte.setProductId("prod-latte");
        latte.setQuantity(1);
        CartHelper.addItem(graph.context, latte);

        stores.selectBusiness(list.get(0)).blockingAwait();
        assertEquals(1, CartHelper.getItemCount(graph.context));
        stores.selectBusiness(list.get(1)).blockingAwait();

        assertEquals(0, CartHelper.getItemCount(graph.context));
        assertEquals("store-2", AppPreferences.getPreferredStore(graph.context));
        assertEquals(list.get(1).getBusinessName(), AppPreferences.getPreferredStoreName(graph.context));
    }

    @Test
    public void orderThrottlingIsReadForTheSelectedStore() {
        AppPreferences.setPreferredStore(graph.context, "store-1");

        assertNotNull(stores.getOrderThrottling(new OrderThrottlingRequest()).blockingGet());
    }
}
