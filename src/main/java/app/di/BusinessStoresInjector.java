/*
 * Injector for the store-list screens, the starter screen and the order-throttling helper. In
 * AppComponentImpl each injection gives the target its own new BusinessStoreViewModel built on
 * app-wide services.
 */
package app.di;

import io.jalrivik.basic.activity.BusinessStoresActivity;
import io.jalrivik.basic.activity.BusinessStoresSortedActivity;
import io.jalrivik.basic.activity.StarterActivity;
import io.jalrivik.basic.util.helper.OrderThrottlingHelper;

public interface BusinessStoresInjector {

    interface Factory {
        BusinessStoresInjector create();
    }

    void injectStarter(StarterActivity activity);

    void injectBusinessStoresSorted(BusinessStoresSortedActivity activity);

    void injectThrottlingHelper(OrderThrottlingHelper helper);

    void injectBusinessStores(BusinessStoresActivity activity);

}
