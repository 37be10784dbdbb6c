/*
 * Requests the details of every store of the business, with the user token. On the main thread,
 * the stores are searched for the preferred store id. A found store is saved through
 * BusinessHelper and then decides the collection method passed to CheckoutActivity2. A failed call
 * shows the shared error. A missing store shows the store-unavailable message. In both cases
 * checkout does not open.
 */
package task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import adapter.CartItemAdapter;

import app.checkout.AppPreferences;
import app.db.CacheRepository;

import checkout.CheckoutActivity2;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.rest.domain.PickupOption;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.rest.response.BusinessStoresResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;

import java.io.IOException;

/**
 * Runs when a signed-in user checks out the cart: refreshes the selected store's settings, which
 * the checkout screen reads, and opens checkout. At a store that offers pickup and delivery the
 * user chooses first; delivery is taken at once at a store that offers no pickup.
 */
public class CheckoutTask extends BackendTask {

    public CheckoutTask(Activity activity, CacheRepository cacheRepository, CartItemAdapter cartAdapter, View rootView) {
        super(activity, null);
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        // The path lists every store of the business; findSelectedStore picks the one in use.
        String path = String.format("/business/%s/stores/details", activity.getString(R.string.internal_app_id));
        return client.getObjectWithAuthorization(path, AppPreferences.getUserToken(activity), BusinessStoresResponse.class);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!(result instanceof BusinessStoresResponse)) {
            showError(result);
            return;
        }
        BusinessInfoResponse store = findSelectedStore((BusinessStoresResponse) result);
        // Null means either no summaries at all or no summary whose id matches.
        if (store == null) {
            AppPreferences.showErrorWithMessage(activity, activity.getString(R.string.checkout_store_unavailable));
            return;
        }
        // The store is saved before any choice is made, so its settings are refreshed even if the
        // dialog is dismissed.
        BusinessHelper.savePreferredBusinessInfo(activity, store);
        // Both settings present opens the dialog. Only delivery opens DELIVER. Only pickup opens
        // PICK_UP. Neither setting also gives false here, and so PICK_UP.
        boolean deliveryOnly = store.getPickUpSetting() == null && store.getDeliverySettings() != null;
        if (store.getPickUpSetting() != null && store.getDeliverySettings() != null) {
            String[] methods = {activity.getString(R.string.checkout_collection_method_pickup),
                    activity.getString(R.string.checkout_collection_method_delivery)};
            new AlertDialog.Builder(activity).setTitle(R.string.checkout_collection_method_title)
                    .setItems(methods, (dialog, which) -> openCheckout(which == 1)).show();
            return;
        }
        openCheckout(deliveryOnly);
    }

    private void openCheckout(boolean delivery) {
        Intent intent = new Intent(activity, CheckoutActivity2.class);
        intent.putExtra("ORDER_COLLECTION_METHOD_INTENT",
                delivery ? CollectionMethod.DELIVER.name() : CollectionMethod.PICK_UP.name());
        // This path never sets a pickup option, so NONE is always sent.
        intent.putExtra("ORDER_PICKUP_METHOD_INTENT", PickupOption.NONE.name());
        activity.startActivity(intent);
    }

    private BusinessInfoResponse findSelectedStore(BusinessStoresResponse response) {
        // storeId is the receiver of equals, so a preferred store must be saved. A summary with a
        // null business id just fails to match.
        String storeId = AppPreferences.getPreferredStore(activity);
        if (response.getStoredSummaries() == null) {
            return null;
        }
        for (BusinessInfoResponse store : response.getStoredSummaries()) {
            if (storeId.equals(store.getBusinessId())) {
                return store;
            }
        }
        return null;
    }
}
