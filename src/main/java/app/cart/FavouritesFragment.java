/*
 * Shows favourite products fetched in the background and caches them locally in Realm through
 * CacheRepository. onCreateView inflates the layout, opens the Realm-backed repository, shows a
 * loading view and starts FavouriteFetchTask. The task's callback then fills the list, refreshes
 * the cache and chooses between the content and empty views through updateVisibility. A result
 * that is neither a list nor an error response ends in a generic internal-error message.
 */
package app.cart;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.FavouriteProductAdapter;

import app.db.CacheRepository;

import app.db.RealmProvider;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.ConsumerFavouriteProduct;
import io.jalrivik.basic.rest.domain.cache.ConsumerFavouriteProductCache;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.realm.Realm;

import task.TaskCallback;

import app.checkout.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import app.task.FavouriteFetchTask;

public class FavouritesFragment extends Fragment {

    private static final String TAG = "FavouritesFragment";
    private ListView itemList;
    private FrameLayout contentView;
    private LinearLayout loadingView;
    /**
     * Holds the inflated layout for updateVisibility and the fetch callback, which both look up
     * views in it; it is null until onCreateView runs.
     */
    private View rootView;
    private Realm realm;
    /**
     * Built in onCreateView over the fragment's Realm; the fetch callback replaces the cached
     * favourites through it.
     */
    private CacheRepository cacheRepository;

    public static FavouritesFragment newInstance() {
        return new FavouritesFragment();
    }

    /**
     * Chooses between the content and empty views by whether the list has items. It looks both
     * views up in rootView, so onCreateView must have run first, and a null list would throw.
     */
    public void updateVisibility(ArrayList<ConsumerFavouriteProduct> product) {
        FrameLayout contentView = (FrameLayout) rootView.findViewById(R.id.favouriteContent);
        LinearLayout emptyView = (LinearLayout) rootView.findViewById(R.id.favouriteEmpty);
        if (!product.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "OnCreateView FavouritesFragment");
        rootView = inflater.inflate(R.layout.favourite_fragment, container, false);
        realm = RealmProvider.getRealm(getContext());
        cacheRepository = new CacheRepository(realm);
        itemList = (ListView) rootView.findViewById(R.id.favouriteItemList);
        contentView = (FrameLayout) rootView.findViewById(R.id.favouriteContent);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loadingFavouriteLayout);

        // The list stays hidden and the loading view stays up until the fetch callback answers.
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        new FavouriteFetchTask(getActivity(), rootView, new TaskCallback() {
            @Override
            public void onTaskCompleted(Object result) {
                // Any answer ends the loading, a failed fetch included.
                loadingView.setVisibility(View.GONE);
                if (result != null) {
                    if (result instanceof List) {
                        ArrayList<ConsumerFavouriteProduct> favouriteProduct = (ArrayList<ConsumerFavouriteProduct>) result;
                        // An empty list leaves the cache and the adapter untouched, so favourites
                        // cached earlier stay stored while the empty view is shown.
                        if (favouriteProduct.size() > 0) {
                            // Clears before adding so the cache holds this fetch's products rather
                            // than a mix with earlier ones.
                            cacheRepository.clearFavouriteProducts();
                            for (final ConsumerFavouriteProduct product : favouriteProduct) {
                                cacheRepository.addFavouriteProduct(new ConsumerFavouriteProductCache(product));
                            }

                            itemList.setAdapter(
                                    new FavouriteProductAdapter(getActivity(), favouriteProduct, rootView));
                        }
                        ((LinearLayout)
                                rootView.findViewById(R.id.loadingFavouriteLayout)).setVisibility(View.GONE);
                        updateVisibility(favouriteProduct);
                        // Returning here skips the internal-error message at the end of the
                        // callback.
                        return;
                    } else if (result instanceof ErrorResponse) {
                        ErrorResponse errorResponse = (ErrorResponse) result;
                        AppPreferences.showErrorWithMessage(getActivity(), errorResponse.getCode());
                        return;
                    }
                } else {
                    Log.d(TAG, "Error occurred Aync Task");
                }
                // Reached for a null result or for any type other than List or ErrorResponse.
                AppPreferences.showInternalError(getActivity());
            }
        }).execute("");
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
