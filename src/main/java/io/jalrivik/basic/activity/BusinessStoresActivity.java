/*
 * Lists the business's stores that have the order-ahead plugin and lets the user pick one.
 * onCreate injects the view model before super.onCreate, then loadStores fetches the stores
 * through BaseActivity.request. The screen shows a loading message, then the filtered list, an
 * empty message, or the error with a retry button. A subclass can reorder the filtered list in
 * arrange before it is shown. Choosing a store disables the list while the view model selects it,
 * then starts BusinessCacheService and opens MainActivity as a new task. A failure re-enables the
 * list and shows the error dialog.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.services.BusinessStoreViewModel;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.helper.BusinessCacheService;
import io.jalrivik.basic.util.helper.BusinessHelper;

/**
 * The business's stores that take orders; choosing one makes it the store the user orders from,
 * loads its catalogue and opens the main screen, at the section named by STORE_ACTIVITY_FRAG_INTENT when given.
 */
public class BusinessStoresActivity extends BaseActivity {

    /**
     * Set through inject, which must run before loadStores or selectStore uses it.
     */
    @Inject
    BusinessStoreViewModel businessStoreViewModel;

    ListView storesListView;
    ProgressBar progressBar;
    TextView messageText;
    Button retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so the field is set before loadStores; BusinessStoresSortedActivity
        // overrides inject to use its own component method.
        inject();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_stores);

        storesListView = (ListView) findViewById(R.id.storesListView);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);
        messageText = (TextView) findViewById(R.id.storesMessageText);
        retryButton = (Button) findViewById(R.id.storesRetryBtn);
        loadStores();
    }

    /**
     * Overridden by BusinessStoresSortedActivity, whose component method takes that type.
     */
    protected void inject() {
        ((JalrivikApp) getApplicationContext()).appComponent.businessFactory().create().injectBusinessStores(this);
    }

    public void onRetryClick(View view) {
        loadStores();
    }

    /**
     * Puts the screen back in its loading state each time, so a retry hides the button and shows
     * the loading message again.
     */
    private void loadStores() {
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        messageText.setText(R.string.stores_screen_loading_message);
        messageText.setVisibility(View.VISIBLE);
        // The request is held in BaseActivity's disposables, so neither callback runs after the
        // screen is destroyed.
        request(businessStoreViewModel.loadStoredBusinesses(), response -> {
            progressBar.setVisibility(View.GONE);
            showStores(response.getStoredSummaries());
        }, throwable -> {
            progressBar.setVisibility(View.GONE);
            // The error's display message replaces the loading text, and the retry button reruns
            // this method.
            messageText.setText(AppError.from(throwable, this).getDisplayMessage());
            retryButton.setVisibility(View.VISIBLE);
        });
    }

    private void showStores(List<BusinessInfoResponse> stores) {
        // A null list is treated as empty, and only stores for which isOrderAheadPluginEnabled is
        // true are kept.
        List<BusinessInfoResponse> activeStores = new ArrayList<>();
        if (stores != null) {
            for (BusinessInfoResponse store : stores) {
                if (BusinessHelper.isOrderAheadPluginEnabled(store)) {
                    activeStores.add(store);
                }
            }
        }
        // arrange works in place before the adapter and click listener see the list, so positions
        // match the shown order.
        arrange(activeStores);
        // With no store left the loading text becomes the empty message and stays visible; the
        // list gets no adapter.
        if (activeStores.isEmpty()) {
            messageText.setText(R.string.stores_screen_empty_message);
            return;
        }
        messageText.setVisibility(View.GONE);
        storesListView.setAdapter(new StoreAdapter(activeStores));
        // The listener indexes the same list the adapter holds, so a tapped position maps straight
        // to its store.
        storesListView.setOnItemClickListener((parent, view, position, id) -> selectStore(activeStores.get(position)));
    }

    /**
     * The order the stores are listed in; the server's order here.
     */
    protected void arrange(List<BusinessInfoResponse> stores) {
    }

    private void selectStore(BusinessInfoResponse store) {
        // The list is disabled while selection runs so a second tap cannot start another
        // selection.
        progressBar.setVisibility(View.VISIBLE);
        storesListView.setEnabled(false);
        request(businessStoreViewModel.selectBusiness(store), () -> {
            // The cache service is started only after selection succeeds, before MainActivity
            // opens.
            startService(new Intent(this, BusinessCacheService.class));
            Intent intent = new Intent(this, MainActivity.class);
            // The section passed to this screen is forwarded unchanged; a missing extra forwards
            // null.
            intent.putExtra("MAIN_ACTIVITY_FRAG_INTENT", getIntent().getStringExtra("STORE_ACTIVITY_FRAG_INTENT"));
            // NEW_TASK with CLEAR_TASK drops every earlier screen, so back from MainActivity does
            // not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(intent);
        }, throwable -> {
            progressBar.setVisibility(View.GONE);
            storesListView.setEnabled(true);
            showError(AppError.from(throwable, this));
        });
    }

    private final class StoreAdapter extends ArrayAdapter<BusinessInfoResponse> {
        StoreAdapter(List<BusinessInfoResponse> stores) {
            super(BusinessStoresActivity.this, R.layout.business_store_item, stores);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when offered, so every field below is set again on each
            // call.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.business_store_item, parent, false);
            BusinessInfoResponse store = getItem(position);
            ((TextView) row.findViewById(R.id.storeNameText)).setText(store.getBusinessName());
            ((TextView) row.findViewById(R.id.storeAddressText)).setText(store.getAddress());
            // A store without an id is never marked; the check icon is INVISIBLE rather than GONE,
            // so each row keeps room for it.
            boolean selected = store.getBusinessId() != null
                    && store.getBusinessId().equals(AppPreferences.getPreferredStore(getContext()));
            row.findViewById(R.id.selectedStoreIcon).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            return row;
        }
    }
}
