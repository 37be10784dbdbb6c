/*
 * Shows the signed-in user's purchase history for the preferred store in a pull-to-refresh list,
 * or opens sign-in when no user token is stored. onCreateView starts a PurchaseHistoryTask, and a
 * new task is created on each pull-down. The task fetches the list on a background thread and,
 * back on the main thread, calls showPurchases or reveals the error panel. Because the task is an
 * inner class, it writes straight into the fragment's errorView, contentView and emptyView, which
 * are bound only on the signed-in path. onResume sets the title and shows or hides the cart button
 * according to the cart's item count.
 */
package app.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.purchases.PurchasesAdapter;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.response.PurchaseHistoryResponse;
import io.jalrivik.basic.util.helper.CartHelper;

public class PurchaseHistoryFragment extends Fragment {

    ListView itemList;
    String authToken;
    LinearLayout errorView, contentView, emptyView, loadingView;
    PurchaseHistoryTask loadTask;
    PurchasesAdapter purchasesAdapter;
    /**
     * Read from the ORDER_TRX_ID_INTENT argument and handed through each task to the
     * PurchasesAdapter built in showPurchases.
     */
    private String orderTrxId = null;

    private FloatingActionButton cartFab;
    private TextView cartCountView;

    public static PurchaseHistoryFragment newInstance() {
        return new PurchaseHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("PurchaseHistoryFragment", "OnCreateView PurchaseHistoryFragment");
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.purchase_history_view, container, false);

        if (getArguments() != null) {
            orderTrxId = getArguments().getString("ORDER_TRX_ID_INTENT");
        }
        authToken = AppPreferences.getUserToken(getActivity());
        // With an empty token, none of the list or state views are looked up and no task starts;
        // the user is sent to sign-in instead.
        if (!authToken.isEmpty()) {
            errorView = (LinearLayout) rootView.findViewById(R.id.purchaseHistoryError500);
            contentView = (LinearLayout) rootView.findViewById(R.id.purchaseHistoryContent);
            emptyView = (LinearLayout) rootView.findViewById(R.id.purchaseHistoryEmpty);
            loadingView = (LinearLayout) rootView.findViewById(R.id.purchasesLoadingView);

            itemList = (ListView) rootView.findViewById(R.id.itemListOrder);
            final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshPage);
            refreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.theme_main_color),
                    getActivity().getResources().getColor(R.color.theme_main_color_dark));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A fresh task is created per refresh, since an AsyncTask instance can run
                    // only once. Passing the refresh layout tells the task to stop that spinner
                    // rather than toggle loadingView.
                    loadTask = new PurchaseHistoryTask(getActivity(), purchasesAdapter, itemList, orderTrxId, refreshLayout, loadingView);
                    loadTask.execute("");
                }

            });

            // The first load passes a null refresh layout, which makes the task show and later
            // hide the full loading view.
            loadTask = new PurchaseHistoryTask(getActivity(), purchasesAdapter, itemList, orderTrxId, null, loadingView);
            loadTask.execute("");

        } else {
            openSignIn();
        }

        // Wired after both branches, so the cart button works even when the user was sent to
        // sign-in.
        cartFab = (FloatingActionButton) rootView.findViewById(R.id.cartActionFab);
        cartCountView = (TextView) rootView.findViewById(R.id.cartItemCount);
        cartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openCart();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_purchase_history);

        if (cartFab != null) {

            // Zero items hides the button and its badge; for example, 3 items shows the button
            // with the text "3".
            int itemCount = CartHelper.getItemCount(getContext());
            if (itemCount == 0) {
                cartFab.setVisibility(View.GONE);
                cartCountView.setVisibility(View.GONE);
            } else {
                cartFab.setVisibility(View.VISIBLE);
                cartCountView.setText(String.valueOf(itemCount));
                cartCountView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the error panel, then shows either the empty panel or the content, depending on
     * whether the response lists any purchases. A new adapter is built on every load, so a refresh
     * replaces the whole list.
     */
    private void showPurchases(PurchaseHistoryResponse res, String orderTrxId) {

        errorView.setVisibility(View.GONE);
        if (res.getPurchases().isEmpty()) {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        purchasesAdapter = new PurchasesAdapter(getActivity(), res.getPurchases(), orderTrxId);
        itemList.setAdapter(purchasesAdapter);

    }

    private void openSignIn() {
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        // Tags the sign-in intent with the purchase-history section name under
        // SIGN_IN_ACTIVITY_FRAG_INTENT.
        intent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", AppPreferences.HomeSection.PURCHASE_HISTORY.toString());
        startActivity(intent);
    }


    public class PurchaseHistoryTask extends AsyncTask<String, Activity, Object> {

        private Activity activity;
        PurchasesAdapter adapter;
        java.lang.String orderId;
        ListView listView;
        private SwipeRefreshLayout refreshLayout;
        private LinearLayout loadingView;

        public PurchaseHistoryTask(Activity activity, PurchasesAdapter adapter, ListView listView, String orderId, SwipeRefreshLayout refreshLayout, LinearLayout loadingView) {
            this.activity = activity;
            this.adapter = adapter;
            this.listView = listView;
            this.orderId = orderId;
            this.refreshLayout = refreshLayout;
            this.loadingView = loadingView;
        }

        @Override
        @SuppressLint("LongLogTag")
        protected Object doInBackground(String... params) {
            Object response = null;
            try {
                String authToken = AppPreferences.getUserToken(getActivity());

                // Requests every purchase from offset 0 up to 10000 in one call; with preferred
                // store "abc" the path is "/business/abc/purchases/lookup/start/0/limit/10000".
                String url = String.format("/business/%s/purchases/lookup/start/0/limit/10000",
                        AppPreferences.getPreferredStore(activity));
                Log.d("PurchaseHistoryAsyncTask", "Sending Request To [" + url + "]");
                response = new RestClient(activity).getObjectWithAuthorization(url, authToken, PurchaseHistoryResponse.class);
                Log.d("JSON", "JSON object recieved in Async Task  \n >> " + response.toString());

            } catch (Exception e) {
                // Any failure is only logged, leaving response null so that onPostExecute shows
                // the error panel.
                Log.d("PurchaseHistoryAsyncTask", e.getMessage(), e.fillInStackTrace());
            }

            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Each branch undoes only the indicator that onPreExecute or the pull gesture turned
            // on.
            if (refreshLayout == null) {
                loadingView.setVisibility(View.GONE);
            }
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // A PurchaseHistoryResponse returns early after showPurchases. A null result logs the
            // internal error text, and any other result type falls through without logging; both
            // end on the error panel.
            if (result != null) {
                if (result instanceof PurchaseHistoryResponse) {

                    PurchaseHistoryResponse purchaseHistory = (PurchaseHistoryResponse) result;
                    showPurchases(purchaseHistory, orderId);
                    return;
                }
            } else {
                Log.d("PurchaseHistoryAsyncTask", activity.getString(R.string.internal_error));
            }

            errorView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            // Pull-to-refresh shows its own spinner, so the full loading view is shown only for
            // the initial load.
            if (refreshLayout == null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
