/*
 * Renders a store home page that shows top-level categories and product bundles read from a Realm
 * cache, a product search with suggestions, announcements, a food-truck banner and banners for
 * ongoing, curbside and trackable orders. onCreateView reads business configuration, binds views,
 * builds the recyclers and registers Realm change listeners whose callbacks funnel into
 * loadCategories, which fills the adapters through populateCategoryLists. onResume starts two
 * AsyncTasks that fetch recent purchases and reveal banners in onPostExecute. onViewCreated
 * subscribes to announcements on an IO thread and delivers them on the main thread to
 * AnnouncementObserver. The Realm handle opened in onCreateView is closed in onDestroyView after
 * its listeners are removed.
 */
package app.cart;

import categorypage.CategoryPageLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import adapter.ProductSearchSuggestionsAdapter;

import adapter.AnnouncementCarouselAdapter;
import app.adapter.CategoryAdapter;

import com.annimon.stream.Stream;
import com.annimon.stream.Optional;

import app.checkout.AppPreferences;
import app.checkout.BottomSpacingItemDecoration;
import app.checkout.DensityUtils;
import app.checkout.ImageLoader;
import util.CollectionUtils;

import app.di.HelperInjector;
import app.services.AnnouncementService;

import io.applova.standalone.store.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.activity.AnnouncementPageActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.activity.ProductsActivity;
import io.jalrivik.basic.activity.StackedAnnouncementActivity;
import io.jalrivik.basic.activity.productbundle.ProductBundleActivity;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.AdditionalInfo;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.rest.domain.GeoCoordinates;
import io.jalrivik.basic.rest.domain.ProductSummary;
import io.jalrivik.basic.rest.domain.PurchaseHistory;
import io.jalrivik.basic.rest.domain.PurchaseOrderItem;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.rest.domain.cache.ProductBundleCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.rest.response.Action;
import io.jalrivik.basic.rest.response.Announcement;
import io.jalrivik.basic.rest.response.AnnouncementLayout;
import io.jalrivik.basic.rest.response.AnnouncementResponse;
import io.jalrivik.basic.rest.response.PurchaseHistoryResponse;
import io.jalrivik.basic.util.broadcastReceiver.RealmDbUpdateReceiver.RealmDbUpdateListener;
import io.jalrivik.basic.util.helper.BusinessCacheDateAccessHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.BusinessHoursCommonUtil;
import io.jalrivik.basic.util.helper.BusinessOpenHourHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import app.db.CacheRepository;
import app.db.RealmProvider;

import task.BusinessInfoFetchTask;
import task.OrderDeliveryTrackingTask;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleObserver;
import org.imaginativeworld.whynotimagecarousel.listener.CarouselListener;
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;
import androidx.viewbinding.ViewBinding;
import androidx.browser.customtabs.CustomTabsIntent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.imaginativeworld.whynotimagecarousel.ImageCarousel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Implements RealmDbUpdateListener so the application can report the start, end or failure of a
 * cache update. onResume registers this fragment only while purchases are allowed, and onPause
 * clears the registration.
 */
public class CategoryListFragment extends Fragment implements RealmDbUpdateListener {

  /**
   * Theme string returned by getCategoryViewTheme. The value "theme2" enables the announcement
   * views and the food-truck banner. onViewCreated reads it, so it must be set in onCreateView
   * first.
   */
  String displayMode;

  AppBarLayout appBarLayout;
  /**
   * These announcement views are bound only in theme2 and stay null in other themes. The
   * announcement fetch that uses them is also started only in theme2.
   */
  ImageCarousel announcementCarousel;
  LinearLayout stackedAnnouncementView;
  LinearLayout announcementExpandView;
  TextView expandAnnouncementButton;

  RecyclerView stackedAnnouncementList;

  /**
   * Created in onCreateView before loadProductSummaries attaches it to the live product summary
   * results.
   */
  private RealmChangeListener<RealmResults<ProductSummaryCache>> productSummaryListener;

  AnnouncementService announcementService;
  /**
   * Holds the whole filtered list from showStackedAnnouncements, not just the two rows shown
   * inline, so the expanded screen can show all of them.
   */
  List<Announcement> announcements;
  HelperInjector helperInjector;

  /**
   * Created only on the purchase-allowed path of onCreateView. It receives a new MatrixCursor on
   * every change to the query text.
   */
  private androidx.cursoradapter.widget.SimpleCursorAdapter suggestionsAdapter;
  /**
   * Number of off-screen item views each recycler keeps before recycling them.
   */
  private int cacheSize = 10;
  private CategoryAdapter categoryAdapter;
  private CategoryAdapter bundleAdapter;
  private SwipeRefreshLayout swipeRefresh;
  private Button retryButton;
  private RecyclerView categoriesRecycler;
  private RecyclerView bundlesRecycler;
  private LinearLayout categoryLoadingView;
  private LinearLayout purchaseDisabledArea;
  private TextView categoryTitle;
  private TextView productBundleTitle;
  private TextView purchaseDisabledText;
  private LinearLayout ongoingBannerLayout;
  private LinearLayout curbsideBannerLayout;
  private LinearLayout trackingMapCard;
  private LinearLayout foodTruckBannerCard;
  private LinearLayout homePageMessageLayout;
  private LinearLayout bundleContentLayout;
  private LinearLayout categoryContentLayout;
  private LinearLayout contentLayout;
  private BusinessInfo defaultBusiness;
  private BusinessInfo preferredBusiness;
  /**
   * Opened in onCreateView and closed in onDestroyView. The RealmResults fields are queried
   * through cacheRepository on this handle, so they can only be read between those two calls.
   */
  private Realm realmHandle;
  private TextView homePageMessageText;
  private TextView ongoingOrdersText;
  private TextView curbsideBannerText;
  private ImageView ongoingBannerImage;
  /**
   * Set to true in onCreateView when the preferred business has at least one delivery provider.
   * onResume then starts DeliveryTrackingTask.
   */
  private boolean hasDeliveryProviders;
  private TextView foodTruckPrimaryText;
  private TextView foodTruckSecondaryText;
  private Button viewTruckLocationButton;
  private Button viewOrdersButton;
  private Button foodTruckClosedButton;
  private LinearLayout bannerTextLayout;
  private LinearLayout categoryMessageLayout;
  private View fabView;
  /**
   * Set in onCreateView from the business order-head configuration. onResume starts
   * OngoingOrdersTask only when it is true.
   */
  private boolean ongoingOrdersBannerEnabled;
  /**
   * Live category and bundle results. loadCategories reads both, so registerRealmListeners must
   * assign them before the first call to loadCategories.
   */
  private RealmResults<BusinessCategoryCache> categoryResults;
  private RealmResults<ProductBundleCache> bundleResults;
  private CacheRepository cacheRepository;
  private BusinessHelper.StoreFrontConfigs storeFrontConfigs;
  private FrameLayout dbUpdateProgressLayout;
  /**
   * Value taken once in onCreateView and read by setupFoodTruckBanner. onResume and
   * onCreateOptionsMenu ask BusinessHelper again when they need it.
   */
  private boolean purchaseAllowed;
  private BusinessCacheDateAccessHelper cacheDateHelper;
  /**
   * Display priority setting. "ONLY_PRODUCT_BUNDLE" hides categories, "ONLY_CATEGORY" hides
   * bundles, and any other value shows both, in the order set by setupContentLayout.
   */
  private String displayPriority;
  private BusinessOpenHourHelper openHourHelper;

  /**
   * Used as a filter in filterAnnouncements. It keeps an announcement only when its business id
   * list contains the preferred business id.
   */
  private static boolean isAnnouncementForBusiness(
      String businessId,
      Announcement announcement
  ) {
    return announcement.getBusinessIds().contains(businessId);
  }
  /**
   * Stays null until the purchase-allowed path of onCreateView assigns a list. After that,
   * loadProductSummaries and productSummaryListener fill it with managed cache objects.
   */
  private ArrayList<ProductSummaryCache> productSummaries = null;
  private RealmResults<ProductSummaryCache> productSummaryResults;
  /**
   * AnnouncementObserver.onSubscribe adds its subscription here, and onDestroy disposes all of
   * them so that a late response does not reach a destroyed fragment.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Turns announcements into JSON for the carousel item headers and the stacked-list intent, and
   * decodes them again when a carousel item is tapped.
   */
  private final Gson gson = new Gson();
  /**
   * Created in each onCreateView from displayMode. It supplies the layout id, layout manager, item
   * decoration and both adapters, and onDestroy releases it.
   */
  private CategoryPageLayout pageLayout;

  /**
   * The banner card and the location button both open the map at the preferred business's
   * coordinates.
   */
  private void onFoodTruckBannerClicked(View view) {
    openGeoLocation(preferredBusiness.getAddressDetails().getGeoCoordinates());
  }
  private void onViewTruckLocationClicked(View view) {
    openGeoLocation(preferredBusiness.getAddressDetails().getGeoCoordinates());
  }
  /**
   * Shows the toast first and then removes the stored promo code. The clicked view is not used.
   */
  private void onRemovePromoClicked(String deletedToast, View view) {
    AppPreferences.showShortToast(deletedToast, getActivity());
    AppPreferences.clearAnnouncementPromoCode(getActivity());
  }
  /**
   * Shows the toast and stores the announcement's promo code in preferences, where it replaces any
   * earlier code.
   */
  private void onApplyPromoClicked(String savedToast, String promoCode, View view) {
    AppPreferences.showShortToast(savedToast, getActivity());
    AppPreferences.setAnnouncementPromoCode(getActivity(), promoCode);
  }
  private void onExpandAnnouncementsClicked(View view) {
    openStackedAnnouncements();
  }
  /**
   * The loading view is looked up in the root view passed first, not in the clicked button. With
   * both caches empty, the catalogue is fetched again.
   */
  private void onCategoryRetryClicked(View rootView, View view) {
    LinearLayout categoryLoadingView = rootView.findViewById(R.id.categoryLoadingView);
    // When the cache holds data, loadCategories hides the loading view that was just shown. The
    // spinner therefore stays up only when both caches are empty and a refetch is started.
    categoryLoadingView.setVisibility(View.VISIBLE);loadCategories();
    if (categoryResults.isEmpty() && bundleResults.isEmpty()) refreshCategories();

  }
  /**
   * Casts the host activity to MainActivity, so this fragment must be hosted there or a
   * ClassCastException is thrown.
   */
  private void onCartClicked(View view) {
    ((MainActivity) getActivity()).openCart();
  }
  /**
   * Each onCreateView overwrites them with its view's.
   */
  private FloatingActionButton cartFab;
  /**
   * Each onCreateView reassigns this badge together with cartFab, and onResume reads both.
   */
  private TextView cartItemCountText;

  /**
   * Only the refreshing indicator is stopped here, whatever the answer. Fetched data reaches the
   * lists through the change handlers that call loadCategories.
   */
  private void refreshCategories() {
    // The task receives the context, the cache date helper and the shared Realm handle. The lambda
    // is its completion callback, which only stops the refresh indicator.
    new BusinessInfoFetchTask(getContext(), cacheDateHelper, realmHandle,
        result -> swipeRefresh.setRefreshing(false)).execute("");
  }

  /**
   * Realm calls this after the category results change. It reloads both lists, not only the
   * categories.
   */
  private void onCategoryResultsChanged (RealmResults resultCategories) {
    Log.i("CategoryListFragment",
        "Received a realm change event for BusinessCategoryCache data");
    loadCategories();
  }

  /**
   * Same handling as onCategoryResultsChanged, for changes to the bundle results.
   */
  private void onBundleResultsChanged(RealmResults resultBundles) {
    loadCategories();
  }

  /**
   * Takes no arguments. All configuration is read from BusinessHelper in onCreateView.
   */
  public static CategoryListFragment newInstance() {
    return new CategoryListFragment();
  }

  private void openGeoLocation(GeoCoordinates geoCoordinates) {
    // A business without coordinates gets a failure dialog and no map is opened.
    if (geoCoordinates == null) {
      AppPreferences.showConfirmDialog(
          null,
          this.getActivity().getResources()
              .getString(R.string.food_truck_location_not_available_msg),
          null,
          this.getActivity(),
          AppPreferences.ConfirmStatus.FAILURE,
          this.getActivity().getResources().getString(R.string.done_button_text),
          null, null
      );
    } else {
      // Create a Uri from an intent string. Use the result to create an Intent.
      String geoString = String.format("geo:%s,%s?q=%s,%s(%s)",
          geoCoordinates.getLatitude(),
          geoCoordinates.getLongitude(),
          geoCoordinates.getLatitude(),
          geoCoordinates.getLongitude(),
          preferredBusiness.getBusinessName());
      // The coordinates appear twice, as the map centre and as the query, with the business name
      // in parentheses as the pin label. For example, latitude 6.9, longitude 79.8 and name Truck
      // give "geo:6.9,79.8?q=6.9,79.8(Truck)".
      Uri gmmIntentUri = Uri.parse(geoString);
      Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
      // Make the Intent explicit by setting the Google Maps package
      mapIntent.setPackage("com.google.android.apps.maps");
      // Attempt to start an activity that can handle the Intent
      if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
        getActivity().startActivity(mapIntent);
      } else {
        // When the maps app is not installed, resolveActivity returns null and a dialog is shown
        // instead. Starting the intent in that case would throw ActivityNotFoundException.
        AppPreferences.showConfirmDialog(
            null,
            this.getActivity().getResources()
                .getString(R.string.google_maps_not_available_text),
            null, this.getActivity(),
            AppPreferences.ConfirmStatus.FAILURE,
            this.getActivity().getResources().getString(R.string.done_button_text),
            null, null
        );
      }
    }

  }

  /**
   * The null checks cover the purchase-disabled path of onCreateView, which never queries these
   * results. onDestroyView calls this before closing the Realm handle.
   */
  private void unsubscribeCategories() {
    if (categoryResults != null) {
      categoryResults.removeAllChangeListeners();
    }
    if (bundleResults != null) {
      bundleResults.removeAllChangeListeners();
    }
    if (productSummaryResults != null) {
      productSummaryResults.removeAllChangeListeners();
    }
  }

  /**
   * Wires the action-bar search to the local cache. Typing rebuilds a suggestion cursor, tapping a
   * suggestion opens its product or bundle, and submitting opens items whose name matches exactly.
   */
  private void setupSearch(Menu menu) {

    SearchManager searchManager =
        (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

    final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
    final SearchView searchView = (SearchView) searchMenuItem.getActionView();
    // The search view stays hidden until the menu item expands. Collapsing does not hide it again.
    searchView.setVisibility(View.GONE);
    searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionExpand(MenuItem item) {
        searchView.setVisibility(View.VISIBLE);
        return true;
      }

      @Override
      public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
      }
    });
    // Links the view to the searchable configuration of the host activity's component.
    searchView.setSearchableInfo(
        searchManager.getSearchableInfo(getActivity().getComponentName()));
    searchView.setIconified(true);
    searchView.setQueryHint(getResources().getString(R.string.product_search_hint));
    AutoCompleteTextView autoCompleteTextView =
        searchView.findViewById(androidx.appcompat.R.id.search_src_text);
    autoCompleteTextView.setThreshold(0);
    autoCompleteTextView.setDropDownBackgroundDrawable(
        ContextCompat.getDrawable(getActivity(),
            R.drawable.transparent_background));

    searchView.setSuggestionsAdapter(suggestionsAdapter);
    searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
      @Override
      public boolean onSuggestionSelect(int position) {
        // Returning true consumes keyboard selection, so SearchView does not rewrite the query
        // with the highlighted row.
        return true;
      }

      @Override
      public boolean onSuggestionClick(int position) {
        // The cast expects the adapter installed above. Its cursor has the columns built in
        // onQueryTextChange.
        ProductSearchSuggestionsAdapter adapter =
            (ProductSearchSuggestionsAdapter) searchView.getSuggestionsAdapter();

        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        String suggestion =
            cursor.getString(cursor.getColumnIndex("productName"));

        // Passing false fills in the text without submitting it, so onQueryTextSubmit does not run
        // as well.
        searchView.setQuery(suggestion, false);
        String suggestionProductId =
            cursor.getString(cursor.getColumnIndex("productID"));

        // The id prefix decides the target. An id starting with "BDL" opens the bundle screen, and
        // any other id opens product detail.
        if(suggestionProductId.startsWith("BDL")){
          openProductBundle(suggestionProductId,searchView);
        } else {

          openProductDetail(suggestionProductId,searchView);
        }

        // Returning true tells SearchView the click is handled, so it does not start its own
        // search intent.
        return true;
      }
    });
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String s) {
        // CursorAdapter needs the "_id" column. The other three columns hold the name, the image
        // and the id that onSuggestionClick reads back.
        MatrixCursor matrixCursor = new MatrixCursor(
            new String[]{"_id", "productName", "productImage", "productID"});

        // Products are searched unless the mode is ONLY_PRODUCT_BUNDLE, and bundles unless it is
        // ONLY_CATEGORY. In any other mode, product rows come before bundle rows.
        if(!displayPriority.equalsIgnoreCase("ONLY_PRODUCT_BUNDLE")) {
          final List<ProductSummary> foundProducts =
              cacheRepository.searchProducts(s, preferredBusiness, getActivity());

          for (int i = 0; i < foundProducts.size(); i++) {
            // "_id" is the index within its own result list. With two products and two bundles,
            // the ids run 0, 1, 0, 1.
            matrixCursor.addRow(new Object[]{i, foundProducts.get(i).getName(),
                foundProducts.get(i).getThumbImage(), foundProducts.get(i).getProductId()});
          }
        }

        if(!displayPriority.equalsIgnoreCase("ONLY_CATEGORY")) {
          final List<ProductBundleCache> foundProductBundles =
              cacheRepository.searchProductBundles(s, preferredBusiness, getActivity());

          for (int i = 0; i < foundProductBundles.size(); i++) {
            ProductBundleCache currentProductBundle = foundProductBundles.get(i);

            String imageUrl;
            // A bundle with no images gets a null image column, and the adapter must handle that.
            if (currentProductBundle.getImages().isEmpty()) {
              imageUrl = null;
            } else {
              imageUrl = currentProductBundle.getImages().first();
            }

            matrixCursor.addRow(new Object[]{i, currentProductBundle.getName(), imageUrl,
                currentProductBundle.getBundleId()});
          }
        }

        // changeCursor closes the previous cursor. Returning false leaves SearchView's default
        // text handling in place.
        suggestionsAdapter.changeCursor(matrixCursor);
        return false;
      }

      @Override
      public boolean onQueryTextSubmit(String s) {

        // Every case-insensitive exact name match opens a screen. For example, "latte" matches
        // "Latte", and two products with that name start two activities. A query with no match
        // opens nothing.
        if(!displayPriority.equalsIgnoreCase("ONLY_PRODUCT_BUNDLE")) {
          final List<ProductSummary> foundProducts =
              cacheRepository.searchProducts(s, preferredBusiness, getActivity());

          for (int i = 0; i < foundProducts.size(); i++) {
            if (foundProducts.get(i).getName().toLowerCase().equals(s.toLowerCase())) {
              openProductDetail(foundProducts.get(i).getProductId(), searchView);
            }
          }
        }

        if (!displayPriority.equalsIgnoreCase("ONLY_CATEGORY")) {
          final List<ProductBundleCache> foundProductBundles =
              cacheRepository.searchProductBundles(s, preferredBusiness, getActivity());

          for (int i = 0; i < foundProductBundles.size(); i++) {
            if (foundProductBundles.get(i).getName().toLowerCase().equals(s.toLowerCase())) {
              openProductBundle(foundProductBundles.get(i).getBundleId(), searchView);
            }
          }
        }
        // Returning false lets SearchView go on with its default submit action.
        return false;
      }
    });

  }

  /**
   * Fetches the live results, attaches the listeners and loads once at the start, because Realm
   * listeners fire only on later changes. onCreateView checks the assigned results right after
   * this call.
   */
  private void registerRealmListeners() {

    Log.i("CategoryListFragment",
        "Added change listener to category results");
    categoryResults = cacheRepository.getCategoryResults();
    bundleResults = cacheRepository.getBundleResults();
    categoryResults.addChangeListener(this::onCategoryResultsChanged);
    bundleResults.addChangeListener(this::onBundleResultsChanged);
    loadCategories();
  }
  /**
   * Only the carousel form is shown here. An empty list leaves the views unchanged.
   */
  private void showAnnouncements(List<Announcement> announcements) {
    if (!CollectionUtils.isEmpty(announcements)) {
      showCarouselAnnouncements(announcements);
    }
  }

  private void showStackedAnnouncements(List<Announcement> announcements) {
    if (!CollectionUtils.isEmpty(announcements)) {
      this.announcements = announcements;

      // With more than two announcements, the expand row appears and only the first two are
      // listed. For example, five announcements give two rows, and the expanded screen receives
      // all five.
      announcementExpandView.setVisibility(
          (announcements.size() <= 2)
          ? View.GONE
          : View.VISIBLE
      );

      showStackedAnnouncementList(
          announcements.size() <= 2
          ? announcements
          : Stream.of(announcements)
              .limit(2)
              .toList()
      );
    }
  }

  /**
   * A missing bundle or one deleted from Realm (isValid false) gets a toast and no navigation.
   * Otherwise its id, name and description go to ProductBundleActivity.
   */
  private void openProductBundle(String suggestionProductBundleId,SearchView searchView) {

    ProductBundleCache productBundleCache =
        cacheRepository.getProductBundle(suggestionProductBundleId);

    if (productBundleCache == null || !productBundleCache.isValid()) {
      AppPreferences.showShortToast(getString(R.string.realm_db_product_bundle_not_available),
          getActivity());
      return;
    }
    Intent intent = new Intent(getActivity(), ProductBundleActivity.class);
    intent.putExtra("PRODUCT_BUNDLE_ID_INTENT", productBundleCache.getBundleId());
    intent.putExtra("PRODUCT_BUNDLE_NAME_INTENT", productBundleCache.getName());
    intent.putExtra("PRODUCT_BUNDLE_DESCRIPTION_INTENT",
        productBundleCache.getDescription());

    // NEW_TASK is needed because the intent is started from getContext() rather than from an
    // activity call.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Clearing the query, iconifying the view and removing focus collapse the search box, so it is
    // reset when the user comes back.
    searchView.setQuery("", false);
    searchView.setIconified(true);
    searchView.clearFocus();
    getContext().startActivity(intent);
  }

  private void openProductDetail(String suggestionProductId,SearchView searchView) {

    ProductSummaryCache productSummaryCache =
        cacheRepository.getProductSummary(suggestionProductId);

    if (productSummaryCache == null || !productSummaryCache.isValid()) {
      AppPreferences.showShortToast(getString(R.string.realm_db_product_not_available),
          getActivity());
      return;
    }

    // The lowest price is turned into a string, formatted as an amount here and then as currency
    // at PRICE_SUMMARY_INTENT. The raw lowest and highest prices are also passed.
    String priceSummary =
        AppPreferences.formatAmount(String.valueOf(productSummaryCache.getPrice().getLowest()));

    BusinessCategoryCache businessCategoryCache;
    // The category is found from the product id and supplies the category name and description
    // extras.
    businessCategoryCache = cacheRepository.getCategoryByProductId(suggestionProductId);
    Intent detailIntent = new Intent(getContext(),
        ProductDetailActivity.class);
    detailIntent.putExtra("PRODUCT_ID_INTENT", productSummaryCache.getProductId());
    detailIntent.putExtra("PRODUCT_NAME_INTENT", productSummaryCache.getName());
    detailIntent.putExtra("PRODUCT_THUMBNAIL_INTENT", productSummaryCache.getThumbImage());
    detailIntent.putExtra("CATEGORY_NAME_INTENT",
        businessCategoryCache.getCategory().getName());
    detailIntent.putExtra("PRICE_SUMMARY_INTENT",
        AppPreferences.formatCurrency(getContext(), priceSummary));
    detailIntent.putExtra("PRODUCT_SUMMARY_PRICE_LOW_INTENT",
        productSummaryCache.getPrice().getLowest());
    detailIntent.putExtra("PRODUCT_SUMMARY_PRICE_HIGH_INTENT",
        productSummaryCache.getPrice().getHighest());
    detailIntent.putExtra("CATEGORY_DESCRIPTION_INTENT",
        businessCategoryCache.getCategory().getDescription());
    detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    searchView.setQuery("", false);
    searchView.setIconified(true);
    searchView.clearFocus();
    getContext().startActivity(detailIntent);
  }

  private void loadCategories() {
    Log.i("CategoryListFragment",
        "Attempting to load categories from realm data");

    // The progress overlay is shown only when both caches are empty. If either has rows, the lists
    // are rebuilt.
    if (categoryResults.isEmpty() && bundleResults.isEmpty()) {
      Log.i("CategoryListFragment",
          "Business cache data not found.");
      dbUpdateProgressLayout.setVisibility(View.VISIBLE);
    } else {
      Log.i("CategoryListFragment",
          "Business cache data found. " + "Populating category list");

      //reset view to default state
      dbUpdateProgressLayout.setVisibility(View.GONE);
      categoryLoadingView.setVisibility(View.GONE);
      categoriesRecycler.setVisibility(View.VISIBLE);
      bundlesRecycler.setVisibility(View.VISIBLE);

      // Both lists are detached copies, so the adapters hold plain objects rather than live Realm
      // ones.
      ArrayList<CategoryCache> categoryCaches = getCategories();
      List<ProductBundleCache> bundleCaches = getProductBundles();
      ArrayList<CategoryCache> parentCategoryCaches = new ArrayList<>();
      for (CategoryCache categoryCache : categoryCaches) {
        // Keeps a category only when its visibility groups pass the check against the business's
        // duration-based price groups in its timezone at the current time.
        if (CartHelper.getDurationGroupVisibility(categoryCache.getVisibilityGroups(),
            preferredBusiness.getDurationBasePriceGroups(),
            preferredBusiness.getTimezoneId(),
            getContext())) {
          parentCategoryCaches.add(categoryCache);
        }
      }

      populateCategoryLists(parentCategoryCaches, bundleCaches);
    }
  }

  /**
   * Attaches the change listener first and then copies the results that are already loaded. The
   * copied entries are managed objects tied to realmHandle.
   */
  private void loadProductSummaries() {

    productSummaryResults = cacheRepository.getProductSummaryResults();
    productSummaryResults.addChangeListener(productSummaryListener);
    if (productSummaryResults != null && productSummaryResults.isLoaded()) {
      for (ProductSummaryCache productSummaryCache : productSummaryResults) {
        productSummaries.add(productSummaryCache);
      }

    }
  }

  /**
   * Sections hidden here are set to GONE. The bundle section shows again once bundles arrive, while
   * categoryContentLayout stays hidden, as ONLY_PRODUCT_BUNDLE holds for the life of this view.
   */
  private void populateCategoryLists(ArrayList<CategoryCache> categoryCaches, List<ProductBundleCache> bundleCaches) {
    // Categories are set only outside ONLY_PRODUCT_BUNDLE, and categoryAdapter is created only in
    // that case.
    categoriesRecycler.setVisibility(View.VISIBLE);
    categoryLoadingView.setVisibility(View.GONE);

    if(!displayPriority.equalsIgnoreCase("ONLY_PRODUCT_BUNDLE")) {
      categoryAdapter.setItems(categoryCaches);
      categoryAdapter.notifyDataSetChanged();
    } else {
      categoryContentLayout.setVisibility(View.GONE);
    }

    // The bundle section is hidden under ONLY_CATEGORY or when there are no bundles. Otherwise it
    // is made visible and refilled.
    if(displayPriority.equalsIgnoreCase("ONLY_CATEGORY") || bundleCaches.isEmpty()) {
      bundleContentLayout.setVisibility(View.GONE);
    } else {
      bundleContentLayout.setVisibility(View.VISIBLE);
      bundleAdapter.setItems(bundleCaches);
      bundleAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Both sections are looked up before removeAllViews so they can be added back in the chosen
   * order. "CATEGORY" in any letter case puts categories first. Any other value, including
   * "ONLY_CATEGORY", puts bundles first.
   */
  private void setupContentLayout(String itemViewPriority) {
    LinearLayout productBundleLayout = (LinearLayout) contentLayout.findViewById(R.id.bundleContentLayout);
    LinearLayout categoryLayout = (LinearLayout) contentLayout.findViewById(R.id.categoryContentLayout);

    contentLayout.removeAllViews();

    if(itemViewPriority.equalsIgnoreCase("CATEGORY")) {
      contentLayout.addView(categoryLayout);
      contentLayout.addView(productBundleLayout);
    } else {
      contentLayout.addView(productBundleLayout);
      contentLayout.addView(categoryLayout);
    }
  }

  /**
   * Detached copy of every bundle in the live results, with no visibility filtering.
   */
  private List<ProductBundleCache> getProductBundles() {
    return cacheRepository.copyFromRealm(bundleResults);
  }

  private ArrayList<CategoryCache> getCategories() {
    ArrayList<CategoryCache> caches = new ArrayList<>();

    List<BusinessCategoryCache> detachedCaches = cacheRepository.copyFromRealm(categoryResults);

    for (BusinessCategoryCache cache : detachedCaches) {
      // Keeps only root categories, those with a null parent id. Subcategories are dropped here.
      if (cache.getCategory().getParentCategoryId() == null) {
        caches.add(cache.getCategory());
      }
    }

    return caches;
  }

  /**
   * Matching ignores letter case. For example, "single_column_view" gives "theme3" and
   * "DOUBLE_COLUMN_VIEW" gives "theme2". Any other value falls back to the theme string resource.
   */
  private String getCategoryViewTheme(String displayModeConfig) {

    if(displayModeConfig.equalsIgnoreCase("SINGLE_COLUMN_VIEW")) {
      return "theme3";
    } else if (displayModeConfig.equalsIgnoreCase("DOUBLE_COLUMN_VIEW")) {
      return "theme2";
    }

    return getResources().getString(R.string.category_view_theme);
  }

  /**
   * Under ONLY_PRODUCT_BUNDLE, categoryAdapter stays null. The database-update callbacks check for
   * that before using it.
   */
  private void setupCategoryRecycler() {
    if(!displayPriority.equalsIgnoreCase("ONLY_PRODUCT_BUNDLE")) {

      categoriesRecycler.setItemViewCacheSize(cacheSize);
      // Turns on the drawing cache at high quality for the category rows.
      categoriesRecycler.setDrawingCacheEnabled(true);
      categoriesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
      categoriesRecycler.setLayoutManager(pageLayout.getLayoutManager());
      RecyclerView.ItemDecoration itemDecoration = pageLayout.getItemDecoration();
      if (itemDecoration != null) {
        categoriesRecycler.addItemDecoration(itemDecoration);
      }
      categoryAdapter = pageLayout.createCategoryAdapter();
      categoriesRecycler.setAdapter(categoryAdapter);
    } else {
      categoryContentLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Mirrors setupCategoryRecycler for bundles. bundleAdapter stays null under ONLY_CATEGORY, and
   * populateCategoryLists does not touch it in that mode.
   */
  private void setupBundleRecycler() {

    if (!displayPriority.equalsIgnoreCase("ONLY_CATEGORY")) {

      bundlesRecycler.setItemViewCacheSize(cacheSize);
      bundlesRecycler.setDrawingCacheEnabled(true);
      bundlesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
      bundlesRecycler.setLayoutManager(pageLayout.getLayoutManager());
      RecyclerView.ItemDecoration itemDecoration = pageLayout.getItemDecoration();
      if (itemDecoration != null) {
        bundlesRecycler.addItemDecoration(itemDecoration);
      }
      bundleAdapter = pageLayout.createBundleAdapter();
      bundlesRecycler.setAdapter(bundleAdapter);
    } else {
      bundleContentLayout.setVisibility(View.GONE);
    }
  }

  /**
   * The overlay is shown, the adapter disabled and touches blocked until onRealmDbUpdateFinished
   * or onRealmDbUpdateFailed.
   */
  @Override
  public void onRealmDbUpdateStarted() {
    Log.d("CategoryListFragment", "Realm Db Update Progress");

    // The update can be reported while this fragment has no view bound yet. The null check skips
    // all UI work in that case.
    if (dbUpdateProgressLayout != null) {
      dbUpdateProgressLayout.setVisibility(View.VISIBLE);
      if (categoryAdapter != null) categoryAdapter.setEnabled(false);
      setTouchBlocked(true);
    }
  }

  /**
   * Reverses onRealmDbUpdateStarted and also shows the category message layout.
   */
  @Override
  public void onRealmDbUpdateFailed() {
    Log.d("CategoryListFragment", "Realm Db Update Failed");
    dbUpdateProgressLayout.setVisibility(View.GONE);
    if (categoryAdapter != null) categoryAdapter.setEnabled(true);
    setTouchBlocked(false);
    categoryMessageLayout.setVisibility(View.VISIBLE);
  }

  /**
   * The argument becomes the return value of onTouch. True consumes every touch, which blocks
   * scrolling and taps on both lists. False passes touches through. onRealmDbUpdateStarted therefore
   * passes true to lock the lists, and the completion paths pass false to unlock them.
   */
  private void setTouchBlocked(boolean blocked){
    // Each call installs new listeners that replace the previous ones, so the latest value
    // decides.
    categoriesRecycler.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return blocked;
      }
    });
    bundlesRecycler.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return blocked;
      }
    });
  }

  /**
   * New category items are set at once, but the rows are redrawn only when the 1000 ms animation
   * ends, at the same moment the overlay hides and touches are unlocked.
   */
  @Override
  public void onRealmDbUpdateFinished() {

    Log.d("CategoryListFragment", "Realm Db Update Complete");

    // The items come from a new query filtered by parent and visibility. Bundles are refreshed
    // only through the Realm listeners.
    if (categoryAdapter != null) categoryAdapter.setItems(getCategoriesFromRealm());

    if (dbUpdateProgressLayout != null)
      dbUpdateProgressLayout.animate().translationY(0).alpha(1.0f).setDuration(1000)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              dbUpdateProgressLayout.setVisibility(View.GONE);
              if (categoryAdapter != null) categoryAdapter.setEnabled(true);
              setTouchBlocked(false);

              if (categoryAdapter != null) categoryAdapter.notifyDataSetChanged();
            }
          });

  }

  /**
   * Opens the in-app page with the announcement's content and title.
   */
  private void openAnnouncementPage(String pageContent, String pageTitle) {
    Intent detailIntent = new Intent();
    detailIntent.putExtra("ANNOUNCEMENT_PAGE_CONTENT", pageContent);
    detailIntent.putExtra("ANNOUNCEMENT_PAGE_TITLE", pageTitle);
    detailIntent.setClass(getActivity(), AnnouncementPageActivity.class);
    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getActivity().startActivity(detailIntent);
  }

  /**
   * The ids are copied into an ArrayList, the type putStringArrayListExtra needs. The flag tells
   * ProductsActivity that the list comes from an announcement.
   */
  private void openProductsForAnnouncement(List<String> ids, String title, String description) {
    Intent intent = new Intent();
    intent.setClass(getActivity(), ProductsActivity.class);
    intent.putExtra("CATEGORY_NAME_INTENT", title);
    intent.putStringArrayListExtra("PRODUCT_ID_LIST_INTENT", new ArrayList<>(ids));
    intent.putExtra("ANNOUNCEMENT_PRODUCTS_INTENT", true);
    getActivity().startActivity(intent);
  }

  /**
   * Passes the whole stored list as JSON, including the entries not shown inline.
   */
  private void openStackedAnnouncements() {
    Intent intent = new Intent();
    intent.putExtra("ANNOUNCEMENT_LIST_INTENT", gson.toJson(announcements));
    intent.setClass(getActivity(), StackedAnnouncementActivity.class);
    startActivity(intent);
  }

  /**
   * The category name extra is added only when the category is in the cache, using the first
   * match. Otherwise only the id is sent.
   */
  private void openCategoryAnnouncement(Announcement announcement) {
    String categoryId = announcement.getCallInAction().getCategoryId();
    Intent intent = new Intent();
    intent.setClass(getActivity(), ProductsActivity.class);
    intent.putExtra("CATEGORY_ID_INTENT", categoryId);
    RealmResults<BusinessCategoryCache> businessCategoryCaches =
        CategoryListFragment.this.cacheRepository.getBusinessCategoriesById(categoryId);
    if (businessCategoryCaches != null && businessCategoryCaches.size() > 0) {
      intent.putExtra("CATEGORY_NAME_INTENT",
          businessCategoryCaches.get(0).getCategory().getName());
    }
    getActivity().startActivity(intent);
  }

  private void openProductDetailById(String productId) {
    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
    intent.putExtra("FROM_CART_INTENT", false);
    intent.putExtra("PRODUCT_ID_INTENT", productId);
    getActivity().startActivity(intent);
  }

  /**
   * Exactly one product opens its detail screen. Any other count, including zero, opens the
   * product list screen with the announcement title.
   */
  private void openProductAnnouncement(Announcement announcement) {
    List<String> products = announcement.getCallInAction().getProducts();

    if (products.size() == 1) {
      openProductDetailById(products.get(0));
    }
    else {
      openProductsForAnnouncement(products, announcement.getTitle(),
          announcement.getDescription());
    }
  }

  /**
   * When a promo code is already stored, the dialog offers to remove it. Otherwise it shows the
   * announcement's description and offers to store the announcement's own code. Both dialogs use
   * Cancel and status NONE.
   */
  private void openPromoAnnouncement(Announcement announcement) {
    String appliedPromoCode = AppPreferences.getAnnouncementPromoCode(getActivity());
    String secondaryMessage;
    String positiveAction;
    String negativeAction;
    String primaryMessage;
    View.OnClickListener positiveListener;
    AppPreferences.ConfirmStatus status;
    Action action = announcement.getCallInAction();
    String title = announcement.getTitle();

    if (appliedPromoCode != null && !appliedPromoCode.isEmpty()) {
      primaryMessage = getActivity()
          .getString(R.string.promo_already_applied_message);
      String promoDeletedMessage = getActivity()
          .getString(R.string.promo_deleted_toast_message);
      positiveAction = "Remove Promo Code";
      secondaryMessage = null;
      negativeAction = "Cancel";
      positiveListener = v -> onRemovePromoClicked(promoDeletedMessage, v);
      status = AppPreferences.ConfirmStatus.NONE;
    }
    else {
      primaryMessage = announcement.getDescription();
      secondaryMessage = getActivity()
          .getString(R.string.promo_confirm_seconday_message);
      positiveAction = "Apply Promo Code";
      String promoCode = action.getPromoCode();
      String promoSavedMessage = getActivity()
          .getString(R.string.promo_saved_toast_message);
      negativeAction = "Cancel";
      positiveListener = v -> onApplyPromoClicked(promoSavedMessage, promoCode, v);
      status = AppPreferences.ConfirmStatus.NONE;
    }

    AppPreferences.showConfirmDialog(
        title,
        primaryMessage,
        secondaryMessage,
        getActivity(),
        status,
        positiveAction,
        negativeAction,
        positiveListener
    );
  }

  /**
   * Runs a new category query and applies the root-only and visibility filters in one pass. It
   * matches what loadCategories builds from the field results.
   */
  private ArrayList<CategoryCache> getCategoriesFromRealm() {
    ArrayList<CategoryCache> caches = new ArrayList<>();

    RealmResults<BusinessCategoryCache> results = cacheRepository.getCategoryResults();
    List<BusinessCategoryCache> detachedCaches = cacheRepository.copyFromRealm(results);

    for (BusinessCategoryCache cache : detachedCaches) {
      if (cache.getCategory().getParentCategoryId() == null
          && CartHelper.getDurationGroupVisibility(cache.getCategory().getVisibilityGroups(),
              preferredBusiness.getDurationBasePriceGroups(), preferredBusiness.getTimezoneId(), getContext())) {
        caches.add(cache.getCategory());
      }
    }

    return caches;
  }
  /**
   * Keeps announcements that are active, on the ORDER_AHEAD channel and aimed at the preferred
   * business, then sorts them by ascending priority. For example, priorities 3, 1, 2 come out as
   * 1, 2, 3.
   */
  private List<Announcement> filterAnnouncements(List<Announcement> announcements) {
    final String businessId = preferredBusiness.getBusinessId();

    List<Announcement> filteredAnnouncements = Stream.of(
            Stream.of(announcements)
                .filter(Announcement::isActive)
                .toList())
        .filter(CategoryListFragment::isOrderAheadAnnouncement)
        .filter(announcement -> isAnnouncementForBusiness(businessId, announcement))
        .toList();
    Collections.sort(filteredAnnouncements, Comparator.comparingInt(Announcement::getPriority));
    return filteredAnnouncements;
  }

  /**
   * Opens the link in a Custom Tab rather than in a full browser switch.
   */
  private void openUrl(String url) {
    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
    customTabsIntent.launchUrl(getActivity(), Uri.parse(url));
  }

  /**
   * The banner is hidden for non-food-truck businesses, and when purchases are disabled with a
   * message. Otherwise it shows the current time's state: closed when outside valid hours or
   * purchases are not allowed, and open otherwise.
   */
  private void setupFoodTruckBanner() {
    Optional<String> purchaseDisabledMessage =
        (storeFrontConfigs.getPurchaseDisabledMessage(getActivity()));

    if (!BusinessHelper.isFoodTruckBusiness(preferredBusiness.getPluginSummary())
        || (!purchaseAllowed && purchaseDisabledMessage.isPresent())) {
      foodTruckBannerCard.setVisibility(View.GONE);
      return;
    }
    foodTruckBannerCard.setVisibility(View.VISIBLE);

    Optional<String> foodTruckBannerUrl =
        BusinessHelper.getFoodTruckBannerUrl(preferredBusiness.getActivatedAddOns());
    if (foodTruckBannerUrl.isPresent()) {
      ImageView foodTruckBannerImageView =
          (ImageView) foodTruckBannerCard.findViewById(R.id.foodTruckBannerImage);
      ImageLoader.load(getActivity(), foodTruckBannerUrl.get(), foodTruckBannerImageView);
    }

    // Calendar.MONTH is zero-based (January is 0), and the value is passed to the helper as it is.
    Calendar calendarInstance = Calendar.getInstance();
    int currentDateOfMonth = calendarInstance.get(Calendar.DATE);
    int currentMonthOfYear = calendarInstance.get(Calendar.MONTH);
    int currentYear = calendarInstance.get(Calendar.YEAR);
    int currentHourOfDay = calendarInstance.get(Calendar.HOUR_OF_DAY);
    int currentMinutes = calendarInstance.get(Calendar.MINUTE);
    if (!openHourHelper.isThisValidTime(
        currentDateOfMonth,
        currentMonthOfYear,
        currentYear,
        currentHourOfDay,
        currentMinutes
    ) || !BusinessHelper.isPurchaseAllowed(getActivity())) {
      showFoodTruckClosedState(
          currentDateOfMonth,
          currentMonthOfYear,
          currentYear,
          currentHourOfDay,
          currentMinutes
      );
      return;
    }

    showFoodTruckOpenBanner(
        currentDateOfMonth,
        currentMonthOfYear,
        currentYear
    );

    // Click handlers are attached only in the open state, so a closed banner does not open the
    // map.
    foodTruckBannerCard.setOnClickListener(this::onFoodTruckBannerClicked);
    viewTruckLocationButton.setOnClickListener(this::onViewTruckLocationClicked);
  }

  /**
   * Shows the closed-for-browsing text and hides the location button.
   */
  private void showFoodTruckClosedBanner() {
    foodTruckSecondaryText.setText(getActivity().getResources().getString(
        R.string.food_truck_banner_closed_browse_products_text));
    viewTruckLocationButton.setVisibility(View.GONE);
  }

  private void showFoodTruckOpenBanner(int currentDayOfMonth, int currentMonthOfYear,
      int currentYear) {
    // Takes the pickup opening-hours text, swaps the pickup wording for the food-truck serving
    // wording and expands the short AM/PM markers to their full forms. The result is rendered as
    // HTML.
    String openHoursString =
        openHourHelper.getBusinessOpenTime(currentDayOfMonth, currentMonthOfYear, currentYear,
            CollectionMethod.PICK_UP.name())
            .replace(
                getActivity().getResources()
                    .getString(R.string.purchase_screen_pickup_helper_text),
                getActivity().getResources()
                    .getString(R.string.food_truck_banner_opened_serving_from))
            .replace(BusinessHoursCommonUtil.AM, BusinessHoursCommonUtil.FULL_AM)
            .replace(BusinessHoursCommonUtil.PM, BusinessHoursCommonUtil.FULL_PM);

    foodTruckSecondaryText.setText(Html.fromHtml(openHoursString));
  }

  private void showFoodTruckOpeningSoon(int currentDayOfMonth, int currentMonthOfYear,
      int currentYear) {
    // split("to")[0] keeps the text before the first "to" anywhere in the string, which is the
    // opening time. For example, "from 10 AM to 6 PM" becomes "from 10 AM ".
    String nextOpenTimeString =
        openHourHelper.getBusinessOpenTime(currentDayOfMonth, currentMonthOfYear, currentYear,
            CollectionMethod.PICK_UP.name()).split("to")[0].replace(
            getActivity().getResources()
                .getString(R.string.purchase_screen_pickup_from_helper_text),
            getActivity().getResources()
                .getString(R.string.food_truck_banner_opening_at_button_text))
            .replace(BusinessHoursCommonUtil.AM, BusinessHoursCommonUtil.FULL_AM)
            .replace(BusinessHoursCommonUtil.PM, BusinessHoursCommonUtil.FULL_PM);

    foodTruckSecondaryText.setText(getActivity().getResources().getString(
        R.string.food_truck_banner_closed_browse_products_text));
    viewTruckLocationButton.setVisibility(View.GONE);
    foodTruckClosedButton.setVisibility(View.VISIBLE);
    foodTruckClosedButton.setText(Html.fromHtml(nextOpenTimeString));
  }

  /**
   * The primary text always turns red with the closed label. The branch then decides between a
   * plain closed banner and an opening-soon button.
   */
  private void showFoodTruckClosedState(int currentDayOfMonth, int currentMonthOfYear,
      int currentYear, int currentHourOfDay, int currentMinutes) {
    foodTruckPrimaryText.setTextColor(
        getActivity().getResources().getColor(R.color.error_label)
    );
    foodTruckPrimaryText.setText(
        getActivity().getResources().getString(R.string.food_truck_banner_closed_text));

    // A truck closed all day, or one that is not yet to open (its hours for today are over), gets
    // the plain closed banner. Only a truck opening later today shows the next opening time.
    if (openHourHelper.isShopClosedToday(currentDayOfMonth, currentMonthOfYear, currentYear) ||
        !openHourHelper.isFoodTruckYetToOpen(
            currentDayOfMonth,
            currentMonthOfYear,
            currentYear,
            currentHourOfDay,
            currentMinutes
        )) {
      showFoodTruckClosedBanner();
      return;
    }

    showFoodTruckOpeningSoon(currentDayOfMonth, currentMonthOfYear, currentYear);

  }

  /**
   * EXTERNAL news opens its link. Any other news action shows the page content inside the app.
   */
  private void openNewsAnnouncement(Announcement announcement) {
    Action action = announcement.getCallInAction();

    if (action.getNewsAction() == Action.CallInAction.EXTERNAL) {
      openUrl(action.getNewsExternalLink());
      return;
    }

    openAnnouncementPage(
        action.getNewsPageContent(),
        announcement.getTitle()
    );
  }

  /**
   * Lists the announcements vertically with 10 dp of bottom spacing, converted to pixels for the
   * current screen density.
   */
  private void showStackedAnnouncementList(List<Announcement> announcements) {
    AnnouncementCarouselAdapter adapter = new AnnouncementCarouselAdapter(
        getActivity(), announcements
    );
    stackedAnnouncementList.setLayoutManager(new LinearLayoutManager(getContext()));
    stackedAnnouncementList.setAdapter(adapter);
    int pixelSpacing = DensityUtils.dpToPx(10, getContext());
    stackedAnnouncementList.addItemDecoration(new BottomSpacingItemDecoration(pixelSpacing));
  }

  /**
   * Each carousel item carries its announcement as JSON plus its section name in the header map,
   * so onClick can rebuild it and choose a handler.
   */
  private void showCarouselAnnouncements(List<Announcement> announcements) {
    List<CarouselItem> carouselItems = new ArrayList<>();

    for (Announcement announcement : announcements) {
      Map<String, String> dataMap = new HashMap<>();
      dataMap.put("announcement", gson.toJson(announcement));
      dataMap.put("announcement_type", announcement.getSection().name());
      carouselItems.add(
          new CarouselItem(announcement.getOrderAheadImage(), dataMap)
      );
    }

    announcementCarousel.setCarouselListener(
        new CarouselListener() {
          @Override
          public ViewBinding onCreateViewHolder(LayoutInflater inflater,
              ViewGroup parent) {
            return null;
          }

          @Override
          public void onBindViewHolder(ViewBinding holder,
              CarouselItem item, int position) {

          }

          @Override
          public void onLongClick(int position, CarouselItem model) {

          }

          // Opens the announcement of the tapped item according to its type
          @Override
          public void onClick(int position, CarouselItem model) {
            if (model.getHeaders() != null) {
              String type = model.getHeaders()
                  .get("announcement_type");

              Announcement announcement = gson.fromJson(
                  model.getHeaders().get("announcement"),
                  Announcement.class
              );

              // Only NEWS, PRODUCT, CATEGORY and PROMO are handled. Any other type does nothing.
              switch (type) {
                case "NEWS":
                  openNewsAnnouncement(announcement);
                  break;
                case "PRODUCT":
                  openProductAnnouncement(announcement);
                  break;
                case "CATEGORY":
                  openCategoryAnnouncement(announcement);
                  break;
                case "PROMO":
                  openPromoAnnouncement(announcement);
                  break;
              }

            }


          }
        }
    );

    // Called after the listener is set, so taps on the new items already reach onClick.
    announcementCarousel.setData(carouselItems);

  }

  /**
   * Builds a helper injector from the application component and injects this fragment. The
   * context's application must be JalrivikApp.
   */
  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    helperInjector = ((JalrivikApp) activity.getApplicationContext()).appComponent
        .startupFactory().create();
    helperInjector.injectHelper(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Clears the listener so that database updates do not touch this fragment while it is paused.
    // onResume sets it again.
    JalrivikApp.getInstance().setRealmDbUpdateListener(null);
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void onResume() {
    super.onResume();
    // Each resume sets the title, fetches purchases again for the enabled banners, registers for
    // database updates and updates the cart button.
    getActivity().setTitle(R.string.title_home);

    if (ongoingOrdersBannerEnabled) {
      new OngoingOrdersTask(getContext(), ongoingOrdersText).
          execute("");
    }

    if (hasDeliveryProviders) {
      new DeliveryTrackingTask(getContext()).execute("");
    }

    if (BusinessHelper.isPurchaseAllowed(getActivity().getApplicationContext())) {
      JalrivikApp.getInstance().setRealmDbUpdateListener(this);
    }

    // cartFab holds the button from the most recently created view. With 0 items, the badge
    // becomes INVISIBLE and keeps its space, while the button is removed.
    if (cartFab != null) {

      int cartItemCount = CartHelper.getItemCount(getContext());
      if (cartItemCount == 0) {
        cartFab.setVisibility(View.GONE);
        cartItemCountText.setVisibility(View.INVISIBLE);
      } else {
        cartFab.setVisibility(View.VISIBLE);
        cartItemCountText.setText(String.valueOf(cartItemCount));
        cartItemCountText.setVisibility(View.VISIBLE);

      }

    }
  }

  /**
   * Fetches the first 20 purchases of the preferred store and, when a delivery can be tracked,
   * shows the tracking card. As an inner class it reads the fragment's fields in onPostExecute.
   */
  public class DeliveryTrackingTask extends AsyncTask<String, Activity, Object> {

    private Context context;

    DeliveryTrackingTask(Context context) {
      this.context = context;
    }

    @Override
    protected Object doInBackground(String... params) {

      // The result stays null when the request throws, and onPostExecute then does nothing.
      Object result = null;
      try {
        String accessToken = AppPreferences.getUserToken(context);

        // For example, store id abc gives "/business/abc/purchases/lookup/start/0/limit/20", which
        // is the first page of 20 purchases.
        String urlPath = String.format("/business/%s/purchases/lookup/start/0/limit/20",
            AppPreferences.getPreferredStore(context));
        result = new RestClient(context)
            .getObjectWithAuthorization(urlPath, accessToken,
                PurchaseHistoryResponse.class);
        Log.d("JSON", "JSON object recieved in Async Task  \n >> " + result.toString());

      } catch (Exception e) {
        Log.d("CategoryListFragment", e.getMessage(),
            e.fillInStackTrace());
      }
      return result;
    }

    /**
     * A purchase is trackable when its delivery has gateway info with a non-blank tracking URL and
     * its status is ACCEPTED, READY or PENDING, in any letter case.
     */
    private static boolean isTrackableDeliveryAlt(
        PurchaseHistory purchase
    ) {
      return purchase.getDeliveryInfo() != null
          && purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo() != null
          && purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo()
              .getTrackingUrl() != null
          && !purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo()
              .getTrackingUrl()
              .trim()
              .equals("")
          && (purchase.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") || purchase
              .getPurchaseStatus().equalsIgnoreCase("READY") || purchase.getPurchaseStatus()
              .equalsIgnoreCase("PENDING"));
    }

    /**
     * Applies the same test as isTrackableDeliveryAlt.
     */
    private static boolean isTrackableDelivery(
        PurchaseHistory purchase
    ) {
      return purchase.getDeliveryInfo() != null
          && purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo() != null
          && purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo()
              .getTrackingUrl() != null
          && !purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo()
              .getTrackingUrl()
              .trim()
              .equals("")
          && (purchase.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") || purchase
              .getPurchaseStatus().equalsIgnoreCase("READY") || purchase.getPurchaseStatus()
              .equalsIgnoreCase("PENDING"));
    }

    protected void onPostExecute(Object result) {
      super.onPostExecute(result);
      if (result != null && result instanceof PurchaseHistoryResponse) {
        final PurchaseHistoryResponse purchaseHistoryResponse =
            (PurchaseHistoryResponse) result;

        // Nothing is shown when the response has no purchase list or the business has no delivery
        // providers.
        if (purchaseHistoryResponse.getPurchases() == null
            || (preferredBusiness.getDeliveryProviders() == null
            || preferredBusiness.getDeliveryProviders().size() == 0)) {
          return;
        }

        // The anyMatch check ensures findFirst has an element before get is called.
        if (Stream.of(purchaseHistoryResponse.getPurchases())
            .anyMatch(
                purchase -> isTrackableDelivery(purchase)
            )) {
          final PurchaseHistory trackablePurchase =
              Stream.of(purchaseHistoryResponse.getPurchases())
                  .filter(
                      purchase -> isTrackableDeliveryAlt(purchase)
                  )
                  .findFirst().get();

          if (trackablePurchase != null) {
            // The first trackable purchase reveals the card. Tapping it starts tracking with that
            // purchase's transaction id, estimated time, tracking URL and total.
            trackingMapCard.setVisibility(View.VISIBLE);
            // an active order with a delivery tracking url shows the tracking card
            trackingMapCard.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                OrderDeliveryTrackingTask trackingTask =
                    new OrderDeliveryTrackingTask(
                        trackablePurchase.getTransactionId(),
                        trackablePurchase.getDeliveryInfo()
                            .getDeliveryGatewayInfo()
                            .getDeliveryEstimatedTime(),
                        trackablePurchase.getDeliveryInfo()
                            .getDeliveryGatewayInfo()
                            .getTrackingUrl(),
                        String.
                            valueOf(trackablePurchase
                                .getTotalAmount()),
                        getActivity());
                trackingTask.execute("");
              }
            });
          }
        }

      }
    }
  }

  /**
   * Uses the same purchase fetch as DeliveryTrackingTask but fills more banners. It shows the
   * ongoing-order count with a product image, the tracking card and the curbside banner.
   */
  public class OngoingOrdersTask extends AsyncTask<String, Activity, Object> {

    private Context context;
    private TextView ordersTextView;

    public OngoingOrdersTask(Context context, TextView ordersTextView) {
      this.context = context;
      this.ordersTextView = ordersTextView;
    }

    /**
     * Curbside means the pickup subtype is "CURBSIDE" in any letter case. A null subtype is not
     * curbside.
     */
    private static boolean isCurbsidePurchase(
        PurchaseHistory purchase
    ) {
      return purchase.getPickupMethodSubtype() != null
          && purchase.getPickupMethodSubtype().equalsIgnoreCase("CURBSIDE");
    }

    /**
     * Active means status PENDING, ACCEPTED or READY, in any letter case. isOngoingPurchase,
     * isOngoingPurchaseStatus and isOngoingStatus apply the same test.
     */
    private static boolean isActivePurchase(
        PurchaseHistory purchase
    ) {
      return purchase.getPurchaseStatus().equalsIgnoreCase("PENDING") || purchase
          .getPurchaseStatus().equalsIgnoreCase("ACCEPTED") || purchase.getPurchaseStatus()
          .equalsIgnoreCase("READY");
    }

    @Override
    protected Object doInBackground(String... params) {

      Object result = null;
      try {
        String accessToken = AppPreferences.getUserToken(context);
        String urlPath = String.format("/business/%s/purchases/lookup/start/0/limit/20",
            AppPreferences.getPreferredStore(context));
        result = new RestClient(context)
            .getObjectWithAuthorization(urlPath, accessToken,
                PurchaseHistoryResponse.class);
        Log.d("JSON", "JSON object recieved in Async Task  \n >> " + result.toString());

      } catch (Exception e) {
        Log.d("CategoryListFragment", e.getMessage(),
            e.fillInStackTrace());
      }
      return result;
    }

    private static boolean isOngoingPurchase(
        PurchaseHistory purchase
    ) {
      return purchase.getPurchaseStatus().equalsIgnoreCase("PENDING") || purchase
          .getPurchaseStatus().equalsIgnoreCase("ACCEPTED") || purchase.getPurchaseStatus()
          .equalsIgnoreCase("READY");
    }

    private static boolean isOngoingPurchaseStatus(
        PurchaseHistory purchase
    ) {
      return purchase.getPurchaseStatus().equalsIgnoreCase("PENDING") || purchase
          .getPurchaseStatus().equalsIgnoreCase("ACCEPTED") || purchase.getPurchaseStatus()
          .equalsIgnoreCase("READY");
    }

    /**
     * Same trackable-delivery test as in DeliveryTrackingTask. isTrackableDeliveryOrder applies it
     * as well.
     */
    private static boolean isTrackableDeliveryPurchase(
        PurchaseHistory purchase
    ) {
      return purchase.getDeliveryInfo() != null
          && purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo() != null
          && purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo()
              .getTrackingUrl() != null
          && !purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo()
              .getTrackingUrl()
              .trim()
              .equals("")
          && (purchase.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") || purchase
              .getPurchaseStatus().equalsIgnoreCase("READY") || purchase.getPurchaseStatus()
              .equalsIgnoreCase("PENDING"));
    }

    private static boolean isTrackableDeliveryOrder(
        PurchaseHistory purchase
    ) {
      return purchase.getDeliveryInfo() != null
          && purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo() != null
          && purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo()
              .getTrackingUrl() != null
          && !purchase.getDeliveryInfo()
              .getDeliveryGatewayInfo()
              .getTrackingUrl()
              .trim()
              .equals("")
          && (purchase.getPurchaseStatus().equalsIgnoreCase("ACCEPTED") || purchase
              .getPurchaseStatus().equalsIgnoreCase("READY") || purchase.getPurchaseStatus()
              .equalsIgnoreCase("PENDING"));
    }

    private static boolean isOngoingStatus(
        PurchaseHistory purchase
    ) {
      return purchase.getPurchaseStatus().equalsIgnoreCase("PENDING") || purchase
          .getPurchaseStatus().equalsIgnoreCase("ACCEPTED") || purchase.getPurchaseStatus()
          .equalsIgnoreCase("READY");
    }

    protected void onPostExecute(Object result) {
      super.onPostExecute(result);
      if (result != null && result instanceof PurchaseHistoryResponse) {
        final PurchaseHistoryResponse purchaseHistoryResponse =
            (PurchaseHistoryResponse) result;

        if (purchaseHistoryResponse.getPurchases() == null) {
          return;
        }

        // limit caps the count at 10. For example, 14 ongoing purchases show as "You have 10
        // on-going orders."
        int onGoingOrdersCount =
            (int) Stream.of(purchaseHistoryResponse.getPurchases())
                .filter(
                    purchase -> isOngoingPurchase(purchase)
                )
                .limit(10)
                .count();

        String imageUrl = null;
        if (Stream.of(purchaseHistoryResponse.getPurchases())
            .anyMatch(
                purchase -> isOngoingPurchaseStatus(purchase)
            )) {

          PurchaseHistory onGoingPurchase =
              Stream.of(purchaseHistoryResponse.getPurchases())
                  .filter(
                      purchase -> isOngoingStatus(purchase)
                  )
                  .findFirst().get();

          // The image comes from the first entry of the first ongoing purchase.
          PurchaseOrderItem orderItem = onGoingPurchase.getPurchaseEntries().get(0);
          imageUrl = orderItem.getImage();
        }

        // Same tracking-card logic as DeliveryTrackingTask, checked here before the image is
        // loaded.
        if (preferredBusiness.getDeliveryProviders() != null
            && preferredBusiness.getDeliveryProviders().size() != 0 && Stream.of(
            purchaseHistoryResponse.getPurchases())
            .anyMatch(
                purchase -> isTrackableDeliveryOrder(purchase)
            )) {

          final PurchaseHistory trackablePurchase =
              Stream.of(purchaseHistoryResponse.getPurchases())
                  .filter(
                      purchase -> isTrackableDeliveryPurchase(purchase)
                  )
                  .findFirst()
                  .get();

          if (trackablePurchase != null) {
            trackingMapCard.setVisibility(View.VISIBLE);
            // an active order with a delivery tracking url shows the tracking card
            trackingMapCard.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                OrderDeliveryTrackingTask trackingTask =
                    new OrderDeliveryTrackingTask(
                        trackablePurchase.getTransactionId(),
                        trackablePurchase.getDeliveryInfo()
                            .getDeliveryGatewayInfo()
                            .getDeliveryEstimatedTime(),
                        trackablePurchase.getDeliveryInfo()
                            .getDeliveryGatewayInfo()
                            .getTrackingUrl(),
                        String
                            .valueOf(trackablePurchase.getTotalAmount()),
                        getActivity());

                trackingTask.execute("");
              }
            });
          }
        }

        // A null or blank URL gets the default image instead of a load attempt.
        if (imageUrl != null && !imageUrl.trim().isEmpty()) {
          Log.d("CategoryList", "Loading Image for URL [" + imageUrl + "]");
          ImageLoader.load(this.context, imageUrl, ongoingBannerImage);
        } else {
          ongoingBannerImage.setImageResource(R.drawable.default_image);
          Log.d("CategoryList", "Invalid Image for URL [" + imageUrl + "]");
        }
        System.out.println(imageUrl);

        // Only the first 10 active purchases are checked for curbside pickup.
        boolean curbsidePurchaseAvailable =
            Stream.of(purchaseHistoryResponse.getPurchases())
                .filter(
                    purchase -> isActivePurchase(purchase)
                )
                .limit(10)
                .anyMatch(
                    purchase -> isCurbsidePurchase(purchase)
                );

        // Runs only for a non-zero count. With zero, the ongoing banner keeps the GONE state set
        // in onCreateView.
        if (!String.valueOf(onGoingOrdersCount).equalsIgnoreCase("0")) {

          String message = "You have <b>" + onGoingOrdersCount + " on-going orders.</b>";
          ongoingOrdersText.setText(Html.fromHtml(message));
          viewOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              Objects.requireNonNull(getActivity()).getIntent().getStringExtra("ORDER_TRX_ID_INTENT");

              PurchaseHistoryFragment purchaseHistoryFragment =
                  PurchaseHistoryFragment.newInstance();

              // Replaces the main content with purchase history and adds it to the back stack, so
              // Back returns to this page.
              getActivity().getSupportFragmentManager()
                  .beginTransaction()
                  .replace(R.id.main_content_layout,
                      purchaseHistoryFragment)
                  .addToBackStack("")
                  .commit();

              getActivity().setTitle("Purchase History");
            }
          });

          if (ongoingBannerLayout != null) {
            ongoingBannerLayout.setVisibility(View.VISIBLE);

          }
        }

        if (curbsidePurchaseAvailable) {
          if (curbsideBannerLayout != null) {
            curbsideBannerLayout.setVisibility(View.VISIBLE);
          }

          // The configuration decides whether the curbside text asks the customer to call the
          // store.
          if (BusinessHelper.StoreFrontConfigs.isCurbsideContactStoreEnabled(getContext())) {
            curbsideBannerText.setText(Html.fromHtml(
                this.context.getString(R.string.curbside_banner_text_for_call_store)));
          } else {
            curbsideBannerText
                .setText(Html.fromHtml(this.context.getString(R.string.curbside_banner_text)));
          }
        } else {
          if (curbsideBannerLayout != null) {
            curbsideBannerLayout.setVisibility(View.GONE);
          }
        }

      }
    }

  }

  /**
   * The search menu is added only when purchases are allowed, and that is also when
   * suggestionsAdapter is created.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    if (BusinessHelper.isPurchaseAllowed(getActivity().getApplicationContext())) {
      inflater.inflate(R.menu.actionabar_action_search, menu);
      setupSearch(menu);
    }

  }

  /**
   * Order matters: the theme decides the layout before inflation, the preferred business is needed
   * by openHourHelper, realmHandle must exist before cacheRepository, and all views must be bound
   * before the recycler, listener and banner setup.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    defaultBusiness = BusinessHelper.getBusinessInfo(getContext());
    displayMode = getCategoryViewTheme(BusinessHelper.categoryPageDisplayMode(getContext()));

    pageLayout = new CategoryPageLayout(displayMode, this);

    View rootView = inflater.inflate(pageLayout.getLayoutId(), container, false);
    setHasOptionsMenu(true);
    pageLayout.bindView(rootView);

    // Announcement views and the app bar are bound only for theme2.
    if(displayMode.equals("theme2")) {
      announcementCarousel =
          rootView
              .findViewById(R.id.announcementCarouselView);
      announcementCarousel.registerLifecycle(
          getViewLifecycleOwner()

      );
      stackedAnnouncementView =
          rootView
              .findViewById(R.id.stackedAnnouncementView);
      announcementExpandView =
          rootView
              .findViewById(R.id.announcementExpandView);
      expandAnnouncementButton =
          rootView
              .findViewById(R.id.expandAnnouncementButton);
      stackedAnnouncementList =
          rootView
              .findViewById(R.id.stackedAnnouncementList);

      appBarLayout = rootView.findViewById(R.id.appbar);

      String homePageBanner = BusinessHelper.changeHomeScreenBanner(getActivity());

      // A banner value that is non-null but empty hides the app bar. A null value leaves it
      // visible.
      if ( homePageBanner != null && homePageBanner.isEmpty()) {
        appBarLayout.setVisibility(View.GONE);

      }

      expandAnnouncementButton.setOnClickListener(
          this::onExpandAnnouncementsClicked
      );

    }


    displayPriority = BusinessHelper.categoryPageDisplayPriorityValue(getContext());

    preferredBusiness = BusinessHelper.getPreferredBusinessInfo(getContext());

    // Falls back to the default business, so the code below can read preferredBusiness.
    if (preferredBusiness == null) {
      preferredBusiness = defaultBusiness;
    }

    openHourHelper =
        new BusinessOpenHourHelper(
            preferredBusiness,
            CollectionMethod.PICK_UP.name(),
            getActivity()
        );


    realmHandle = RealmProvider.getRealm(getContext());
    cacheRepository = new CacheRepository(realmHandle);
    swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
    cartFab = (FloatingActionButton) rootView.findViewById(R.id.cartActionFab);
    cartItemCountText = (TextView) rootView.findViewById(R.id.cartItemCount);
    retryButton = (Button) rootView.findViewById(R.id.retryBtn);
    categoriesRecycler = (RecyclerView) rootView.findViewById(R.id.categories);
    bundlesRecycler = (RecyclerView) rootView.findViewById(R.id.productBundles);
    categoryLoadingView = (LinearLayout) rootView.findViewById(R.id.categoryLoadingView);
    purchaseDisabledArea = (LinearLayout) rootView.findViewById(R.id.purchaseDisabledMessageArea);
    categoryTitle = (TextView) rootView.findViewById(R.id.categoryTitle);
    productBundleTitle = (TextView) rootView.findViewById(R.id.productBundleTitle);
    purchaseDisabledText = (TextView) rootView.findViewById(R.id.purchaseDisabledMessage);
    fabView = rootView.findViewById(R.id.fabView);
    dbUpdateProgressLayout = (FrameLayout) rootView.findViewById(R.id.db_update_progress);
    categoryMessageLayout = (LinearLayout) rootView.findViewById(R.id.categoryLayoutMessage);
    contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
    bundleContentLayout = (LinearLayout) rootView.findViewById(R.id.bundleContentLayout);
    categoryContentLayout = (LinearLayout) rootView.findViewById(R.id.categoryContentLayout);
    foodTruckPrimaryText =
        (TextView) rootView.findViewById(R.id.foodTruckBannerPrimaryText);
    foodTruckSecondaryText =
        (TextView) rootView.findViewById(R.id.foodTruckBannerSecondaryText);
    viewTruckLocationButton =
        (Button) rootView.findViewById(R.id.view_truck_location_button);
    foodTruckClosedButton =
        (Button) rootView.findViewById(R.id.food_truck_closed_button);

    ongoingOrdersText = (TextView) rootView.findViewById(R.id.ongoingOrders);
    viewOrdersButton = (Button) rootView.findViewById(R.id.view_orders_btn);
    ongoingBannerLayout = (LinearLayout) rootView.findViewById(R.id.ongoingBannerLayout);

    if (ongoingBannerLayout != null) {
      ongoingBannerLayout.setVisibility(View.GONE);
    }
    curbsideBannerLayout =
        (LinearLayout) rootView.findViewById(R.id.curbsideBannerMessageLayout);
    curbsideBannerText =
        (TextView) rootView.findViewById(R.id.curbsideBannerMessageText);
    ongoingBannerImage = (ImageView) rootView.findViewById(R.id.ongoingBannerProductImage);
    trackingMapCard = (LinearLayout) rootView.findViewById(R.id.trackingMapCard);
    foodTruckBannerCard =
        (LinearLayout) rootView.findViewById(R.id.foodTruckBannerCard);
    homePageMessageLayout = (LinearLayout) rootView.findViewById(R.id.homePageMessageLayout);
    homePageMessageText = (TextView) rootView.findViewById(R.id.homePageMessageText);
    bannerTextLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout);

    boolean hideBannerText =
        BusinessHelper.OrderHeadConfigs.isHomePageBannerTextHidden(
            getActivity().getApplicationContext());

    // Stores the business id as the preferred store. The purchase tasks use it to build their
    // request path.
    AppPreferences.setPreferredStore(getActivity(), preferredBusiness.getBusinessId());

    cacheDateHelper = new BusinessCacheDateAccessHelper(getActivity());

    if (hideBannerText) {
      bannerTextLayout.setVisibility(View.GONE);
    }

    Optional<String> homePageMessage =
        BusinessHelper.OrderHeadConfigs.getHomePageMessage(
            getActivity().getApplicationContext());
    if (homePageMessage.isPresent()) {

      String message = homePageMessage.get();
      if (!TextUtils.isEmpty(message)) {
        homePageMessageLayout.setVisibility(View.VISIBLE);
        homePageMessageText.setText(Html.fromHtml(message));
      }
    }

    if (curbsideBannerLayout != null) {
      curbsideBannerLayout.setVisibility(View.GONE);
    }

    if (preferredBusiness != null && preferredBusiness.getOrderHeadConfigs() != null
        && !preferredBusiness.getOrderHeadConfigs().isEmpty()) {
      for (AdditionalInfo info : preferredBusiness.getOrderHeadConfigs()) {
        // The first config entry with this name and the value "true", in any letter case, enables
        // the ongoing-orders banner.
        if (info.getName().equalsIgnoreCase("HomePage.OngoingOrders.Banner.Enabled")
            && info.getValue().equalsIgnoreCase("true")) {
          ongoingOrdersBannerEnabled = true;
          break;
        }
      }
    }

    if (preferredBusiness != null && preferredBusiness.getDeliveryProviders() != null
        && preferredBusiness.getDeliveryProviders().size() != 0) {
      hasDeliveryProviders = true;
    }

    storeFrontConfigs = new BusinessHelper.StoreFrontConfigs();

    purchaseAllowed = BusinessHelper.isPurchaseAllowed(getContext());
    Optional<String> purchaseDisabledMessage =
        (storeFrontConfigs.getPurchaseDisabledMessage(getActivity()));
    // When purchases are disabled and a message is set, the lists, titles and cart button are
    // hidden and the message is shown. No recyclers, Realm listeners or suggestion adapter are set
    // up on this path.
    if (!purchaseAllowed && purchaseDisabledMessage.isPresent()) {
      fabView.setVisibility(View.GONE);
      purchaseDisabledArea.setVisibility(View.VISIBLE);
      categoriesRecycler.setVisibility(View.GONE);
      bundlesRecycler.setVisibility(View.GONE);

      if(categoryTitle != null) categoryTitle.setVisibility(View.GONE);
      if(productBundleTitle != null) productBundleTitle.setVisibility(View.GONE);

      purchaseDisabledText.setText(purchaseDisabledMessage.get());
    } else {
      setupCategoryRecycler();
      setupBundleRecycler();

      this.retryButton.setOnClickListener(
          v -> onCategoryRetryClicked(rootView, v)
      );
      registerRealmListeners();

      // A fetch starts when either cache is empty, while loadCategories shows its overlay only
      // when both are.
      if (categoryResults.isEmpty() || bundleResults.isEmpty()) {
        new BusinessInfoFetchTask(getContext(), cacheDateHelper, realmHandle,
            null).execute("");
      }

      cartFab.setOnClickListener(this::onCartClicked);
      productSummaries = new ArrayList<>();

      productSummaryListener = new RealmChangeListener<RealmResults<ProductSummaryCache>>() {
        @Override
        public void onChange(RealmResults<ProductSummaryCache> productSummaryCaches) {

          // An empty change keeps the previous summaries. Only a non-empty result replaces them.
          if (productSummaryCaches.size() > 0) {
            productSummaries.clear();
            for (ProductSummaryCache productSummaryCache : productSummaryCaches) {
              productSummaries.add(productSummaryCache);
            }
          }
        }
      };

      loadProductSummaries();

      // productName binds to R.id.productName and productImage to R.id.productImage. productID is
      // kept in the cursor for onSuggestionClick.
      String[] from = new String[]{"productName", "productImage", "productID"};
      int[] to = new int[]{R.id.productName, R.id.productImage};
      suggestionsAdapter = new ProductSearchSuggestionsAdapter(getActivity(),
          R.layout.product_search_item_results, null,
          from, to, ProductSearchSuggestionsAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    if (swipeRefresh != null) {
      // Pull-to-refresh refetches the catalogue, and refreshCategories stops the indicator when
      // the fetch completes.
      swipeRefresh.setOnRefreshListener(() -> refreshCategories());
    }

    // Runs on both the purchase-disabled and the normal path, so the sections keep the configured
    // order either way.
    setupContentLayout(displayPriority);

    if (pageLayout.getDisplayMode().equals("theme2")) setupFoodTruckBanner();

    return rootView;
  }

  /**
   * Keeps only announcements published on the ORDER_AHEAD channel.
   */
  private static boolean isOrderAheadAnnouncement(Announcement announcement) {
    return announcement.getChannels()
        .contains(Announcement.Channel.ORDER_AHEAD);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The page layout and the subscriptions live as long as the fragment, so they are released
    // here rather than in onDestroyView.
    pageLayout.release();
    disposables.dispose();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Listeners are removed before the handle closes, so no change callback runs against closed
    // results.
    unsubscribeCategories();
    realmHandle.close();
  }
  /**
   * Chooses the announcement form from the response layout: IMAGE_CAROUSEL gives the carousel and
   * any other layout the stacked list. An empty filtered list or an error hides both views.
   */
  private final class AnnouncementObserver
      implements SingleObserver<AnnouncementResponse> {

    @Override
    public void onSuccess(AnnouncementResponse result) {
      AnnouncementLayout layout = result.getLayout();
      List<Announcement> announcements = result.getAnnouncements();
      List<Announcement> filteredAnnouncements = filterAnnouncements(announcements);

      if (!CollectionUtils.isEmpty(filteredAnnouncements)) {
        if (layout == AnnouncementLayout.IMAGE_CAROUSEL) {
          showCarouselViews();
          showAnnouncements(filteredAnnouncements);
        }
        else {
          showStackedViews();
          showStackedAnnouncements(filteredAnnouncements);
        }
      }
      else {
        hideAnnouncementViews();
      }
    }

    @Override
    public void onError(Throwable e) {
      Log.e("CategoryListFragment",
          "An error occurred while fetching announcements.", e);
      hideAnnouncementViews();
    }

    @Override
    public void onSubscribe(Disposable d) {
      // Registering the subscription lets onDestroy cancel a request that is still pending.
      disposables.add(d);
    }
  }

  private void hideAnnouncementViews() {
    announcementCarousel.setVisibility(View.GONE);
    stackedAnnouncementView.setVisibility(View.GONE);
  }

  private void showStackedViews() {
    announcementCarousel.setVisibility(View.GONE);
    stackedAnnouncementView.setVisibility(View.VISIBLE);
  }

  private void showCarouselViews() {
    announcementCarousel.setVisibility(View.VISIBLE);
    stackedAnnouncementView.setVisibility(View.GONE);
  }
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Announcements are fetched only in theme2 and only when the business's plugins enable them,
    // since those views exist only in that layout.
    if(displayMode.equals("theme2") && BusinessHelper.isAnnouncementsEnabled(preferredBusiness.getPluginSummary())) {

      announcementService.getAnnouncements()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new AnnouncementObserver());
    }
  }
}
