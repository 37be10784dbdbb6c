/*
 * Runs in three steps. onPreExecute broadcasts STARTED. doInBackground fetches the catalogue on a
 * worker thread and, for a signed-in user, the favourites into a field. onPostExecute, on the main
 * thread, rewrites the Realm cache, records the catalogue's update time, broadcasts COMPLETED or
 * FAILED, and then hands the raw result to the optional callback. The favourites field is written
 * in the background and read after it; AsyncTask makes that write visible in onPostExecute. Every
 * Realm write goes through the Realm instance passed in and happens only in onPostExecute.
 */
package task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.ConsumerFavouriteProduct;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.rest.domain.cache.ConsumerFavouriteProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductBundleCache;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductFullDetailsCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.rest.response.BusinessCatalogueResponse;
import io.jalrivik.basic.util.helper.BusinessCacheDateAccessHelper;

import io.realm.Realm;

/**
 * Fetches the selected store's catalogue (and, when signed in, the user's favourites) and replaces
 * the cached copy in Realm when the server's copy is newer. The start, end or failure of the update
 * is broadcast locally as REALM_DB_UPDATE_STATUS.
 */
public class BusinessInfoFetchTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "BusinessInfoFetchTask";

    /**
     * Each status is sent under this extra key and is also stored through setRealmDbUpdateStatus,
     * so the last status can be read from preferences as well as received.
     */
    public static final String STATUS_EXTRA = "status";
    public static final String STATUS_STARTED = "STARTED";
    public static final String STATUS_COMPLETED = "COMPLETED";
    public static final String STATUS_FAILED = "FAILED";

    private final Context context;
    private final BusinessCacheDateAccessHelper cacheDateHelper;
    private final Realm realm;
    private final TaskCallback callback;
    /**
     * This is set only after a parsed catalogue, with a non-empty token, and a parsed favourites
     * answer. While it stays null, the cached favourites are left as they are.
     */
    private ConsumerFavouriteProduct[] favourites;

    /**
     * The callback may be null. The realm is used only in onPostExecute, on the main thread.
     */
    public BusinessInfoFetchTask(Context context, BusinessCacheDateAccessHelper cacheDateHelper, Realm realm,
                                 TaskCallback callback) {
        this.context = context;
        this.cacheDateHelper = cacheDateHelper;
        this.realm = realm;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        notifyStatus(STATUS_STARTED);
    }

    @Override
    protected Object doInBackground(String... strings) {
        String storeId = AppPreferences.getPreferredStore(context);
        // With no preferred store saved, the business id from internal_app_id is used, so a
        // single-store business still gets its catalogue.
        if (TextUtils.isEmpty(storeId)) {
            storeId = context.getString(R.string.internal_app_id);
        }
        // An empty token still requests the catalogue, but the favourites request is skipped.
        String token = AppPreferences.getUserToken(context);
        try {
            RestClient restClient = new RestClient(context);
            Object catalogue = restClient.getObjectWithAuthorization(
                    String.format("/business/%s/catalogue", storeId), token, BusinessCatalogueResponse.class);
            // A failed favourites call leaves the field null and does not fail the task; the
            // catalogue is still returned.
            if (catalogue instanceof BusinessCatalogueResponse && !TextUtils.isEmpty(token)) {
                Object result = restClient.getObjectWithAuthorization(
                        String.format("/business/%s/favourites", storeId), token, ConsumerFavouriteProduct[].class);
                if (result instanceof ConsumerFavouriteProduct[]) {
                    favourites = (ConsumerFavouriteProduct[]) result;
                }
            }
            // This may be an ErrorResponse; onPostExecute treats anything that is not a
            // BusinessCatalogueResponse as failure.
            return catalogue;
        } catch (Exception e) {
            Log.e(TAG, "Failed to fetch the catalogue : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof BusinessCatalogueResponse) {
            BusinessCatalogueResponse catalogue = (BusinessCatalogueResponse) result;
            // An unchanged catalogue is not rewritten, unless the cache was emptied meanwhile.
            boolean changed = catalogue.getLastUpdatedTime() == null
                    || !catalogue.getLastUpdatedTime().equals(cacheDateHelper.getLastUpdatedTime())
                    || realm.where(BusinessCategoryCache.class).findAll().isEmpty();
            // The cache is rewritten in three cases: the server time is null, it differs from the
            // cached one (T2 against T1), or the times match but the category table is empty.
            // Equal times with categories present skip the rewrite.
            if (changed) {
                // The delete-and-copy runs as one transaction. If it throws, Realm cancels it and
                // the old cache stays. The exception also skips the time update below.
                realm.executeTransaction(r -> replaceCatalogue(r, catalogue));
                // The time is recorded only after the write commits, so a failed write is retried
                // on the next fetch.
                cacheDateHelper.setLastUpdatedTime(catalogue.getLastUpdatedTime());
            }
            // Favourites are replaced on every successful fetch, whether or not the catalogue
            // changed.
            if (favourites != null) {
                realm.executeTransaction(r -> replaceFavourites(r, favourites));
            }
            // COMPLETED is sent even when nothing was rewritten.
            notifyStatus(STATUS_COMPLETED);
        } else {
            notifyStatus(STATUS_FAILED);
        }
        // The callback gets the raw result: the catalogue, an ErrorResponse, or null.
        if (callback != null) {
            callback.onTaskCompleted(result);
        }
    }

    /**
     * All six catalogue tables are emptied first. Then only categories and bundles are copied.
     * Realm's copyToRealm copies the objects they reference, so their products come back with
     * them.
     */
    private void replaceCatalogue(Realm r, BusinessCatalogueResponse catalogue) {
        r.delete(BusinessCategoryCache.class);
        r.delete(CategoryCache.class);
        r.delete(ProductFullDetailsCache.class);
        r.delete(ProductCache.class);
        r.delete(ProductSummaryCache.class);
        r.delete(ProductBundleCache.class);
        // A null category or bundle list leaves that part of the cache empty.
        if (catalogue.getCategories() != null) {
            for (BusinessCategoryCache category : catalogue.getCategories()) {
                r.copyToRealm(category);
            }
        }
        if (catalogue.getBundles() != null) {
            for (ProductBundleCache bundle : catalogue.getBundles()) {
                r.copyToRealm(bundle);
            }
        }
    }

    /**
     * Each favourite is wrapped in a cache object before it is copied, replacing the whole table.
     */
    private void replaceFavourites(Realm r, ConsumerFavouriteProduct[] products) {
        r.delete(ConsumerFavouriteProductCache.class);
        for (ConsumerFavouriteProduct product : products) {
            r.copyToRealm(new ConsumerFavouriteProductCache(product));
        }
    }

    /**
     * The preference is written before the broadcast, so a receiver that reads it sees the new
     * status.
     */
    private void notifyStatus(String status) {
        AppPreferences.setRealmDbUpdateStatus(context, status);
        Intent intent = new Intent(AppPreferences.REALM_DB_UPDATE_STATUS);
        intent.putExtra(STATUS_EXTRA, status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
