/*
 * Shows one category's products and its visible sub-categories from the local Realm cache, or, in
 * announcement mode, the products whose ids arrive in the launching intent. onCreate reads the
 * intent, opens the Realm and CacheRepository, and builds the adapters. It then loads
 * sub-categories before products, because the product views test subCategories.size() to decide
 * whether to show only four items. For each product, loading writes each variant's duration-group
 * price into Realm, takes the lowest and highest price over the visible variants, and appends a
 * plain ProductSummary to the shared products list. Realm change listeners, a SearchView
 * suggestion cursor, the cart button, the network banner and a database-update overlay keep the
 * screen in step with the cache, the cart and connectivity.
 */
package io.jalrivik.basic.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import adapter.ProductGridAdapter;
import adapter.ProductListAdapter;
import adapter.ProductSearchSuggestionsAdapter;
import adapter.CategoryListAdapter;

import app.checkout.AppPreferences;
import app.checkout.GridSpacingDecoration;

import com.annimon.stream.Optional;

import app.db.CacheRepository;
import app.db.RealmProvider;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.ProductGridStyle;
import io.jalrivik.basic.rest.domain.ApiLink;
import io.jalrivik.basic.rest.domain.Currency;
import io.jalrivik.basic.rest.domain.ProductSummary;
import io.jalrivik.basic.rest.domain.ProductSummaryPrice;
import io.jalrivik.basic.rest.domain.cache.ApiLinkCache;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductFullDetailsCache;
import io.jalrivik.basic.rest.domain.cache.ProductPriceCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.rest.domain.cache.RealmString;
import io.jalrivik.basic.util.broadcastReceiver.ConnectivityReceiver;
import io.jalrivik.basic.util.broadcastReceiver.RealmDbUpdateReceiver;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Registers with the application object in onResume as both the connectivity listener and the
 * Realm update listener, so the banner and the update overlay react while this screen is in front.
 */
public class ProductsActivity extends BaseActivity
        implements ConnectivityReceiver.ConnectivityListener, RealmDbUpdateReceiver.RealmDbUpdateListener {


    private FloatingActionButton cartFab;
    private TextView cartItemCount;
    /**
     * Static so any caller can set it through requestCartAnimation before this screen resumes.
     * onResume reads it and clears it, so the animation plays once per request and only when the
     * cart is non-empty.
     */
    private static boolean cartAnimationPending;
    /**
     * Keeps InCompletePaymentsActivity from opening more than once for this instance, however
     * often connectivity returns.
     */
    private boolean inCompletePaymentsShown = false;
    private String categoryId, categoryName;
    private Context context;
    /**
     * After onCreate, preferredBusinessInfo is never null because it falls back to businessInfo.
     * Its duration price groups and timezone drive every visibility and price decision below.
     */
    private BusinessInfo businessInfo, preferredBusinessInfo;
    private Realm realm;
    private CacheRepository cacheRepository;
    private RecyclerView productsRecyclerView, categoriesRecyclerView;
    /**
     * categoryResults is reassigned by loadSubCategories and then by loadCategoryProducts, so
     * after onCreate it holds the category's own results, which carry productsListener.
     */
    private RealmResults<BusinessCategoryCache> categoryResults, allBusinessCategories;
    private RealmChangeListener productsListener, categoriesListener;
    private LinearLayout subCategoryTabView, contentView, simpleTabView;
    private RelativeLayout noProductsView;
    private LinearLayout networkErrorView;
    private TextView emptyContentText, productLabel, categoryViewAll, productsViewAll, categoryDescriptionText;
    private LinearLayout categoryDescriptionLayout;
    private androidx.cursoradapter.widget.SimpleCursorAdapter searchAdapter;
    private ProductGridAdapter productGridAdapter;
    private ProductListAdapter productListAdapter;
    private CategoryListAdapter categoryAdapter;
    /**
     * Used for both grids: the product grid in grid style and the sub-category grid.
     */
    private int gridColumns = 2;
    private int gridSpacing = 15;
    /**
     * Number of off-screen item views each RecyclerView keeps before recycling them.
     */
    private int itemViewCacheSize = 10;
    /**
     * Rebuilt by each product load. Adapters receive either this list itself or a copy of its
     * first four entries, so the View all handler can later hand over the full list.
     */
    private List<ProductSummary> products = new ArrayList<>();
    /**
     * Holds the Realm summaries of products that passed the visibility test. The update methods
     * use its size to choose between the empty state, the truncated view and the full view.
     */
    private ArrayList<ProductSummaryCache> productSummaryCaches;
    private ArrayList<CategoryCache> subCategories;
    /**
     * Product ids from the intent. Only loadAllProducts reads them, in announcement mode.
     */
    private List<String> productIds;
    private FrameLayout dbUpdateProgress;
    /**
     * True when the intent lists products for an announcement. It turns off search, both change
     * listeners and sub-category display, and always shows the full product list.
     */
    private boolean announcementProducts = false;


    private void openProductDetail(String id, SearchView searchView) {

        // isValid guards against a Realm object that was deleted or whose Realm was closed. Such
        // an object would throw on access, so in that case a toast is shown instead.
        ProductSummaryCache productSummaryCache = cacheRepository.getProductSummary(id);
        if (productSummaryCache != null && productSummaryCache.isValid()) {
            // The lowest price is formatted twice: formatAmount first, then formatCurrency when
            // the extra is written.
            String priceSummary = String.valueOf(productSummaryCache.getPrice().getLowest());
            priceSummary = AppPreferences.formatAmount(priceSummary);

            // The category extras come from the business category that holds this product. This
            // can differ from the category currently shown when the product was found in a
            // sub-category search.
            BusinessCategoryCache businessCategoryCache = cacheRepository.getBusinessCategoryOfProduct(id);
            Intent intent = new Intent(ProductsActivity.this, ProductDetailActivity.class);
            intent.putExtra("PRODUCT_ID_INTENT", productSummaryCache.getProductId());
            intent.putExtra("PRODUCT_NAME_INTENT", productSummaryCache.getName());
            intent.putExtra("PRODUCT_THUMBNAIL_INTENT", productSummaryCache.getThumbImage());
            intent.putExtra("CATEGORY_ID_INTENT", businessCategoryCache.getCategory().getId());
            intent.putExtra("CATEGORY_DESCRIPTION_INTENT", businessCategoryCache.getCategory().getDescription());
            intent.putExtra("CATEGORY_NAME_INTENT", businessCategoryCache.getCategory().getName());
            intent.putExtra("PRICE_SUMMARY_INTENT", AppPreferences.formatCurrency(this, priceSummary));
            intent.putExtra("PRODUCT_SUMMARY_PRICE_LOW_INTENT", productSummaryCache.getPrice().getLowest());
            intent.putExtra("PRODUCT_SUMMARY_PRICE_HIGH_INTENT", productSummaryCache.getPrice().getHighest());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Clears the query without submitting, collapses the search field and drops focus
            // before launching the detail screen.
            searchView.setQuery("", false);
            searchView.setIconified(true);
            searchView.clearFocus();
            ProductsActivity.this.startActivity(intent);
        } else {
            AppPreferences.showShortToast(getString(R.string.realm_db_product_not_available), this);
        }
    }

    /**
     * Resets the visible-summary list, then attaches productsListener to the live category results
     * so that later cache writes reload the products. Only the first matching business category is
     * used.
     */
    private void loadCategoryProducts(String categoryId, String categoryName) {
        productSummaryCaches = new ArrayList<>();
        categoryResults = cacheRepository.getBusinessCategory(categoryId);
        categoryResults.addChangeListener(productsListener);

        if (categoryResults != null && categoryResults.size() > 0) {
            loadProductsForCategory(categoryResults.get(0).getCategory(), categoryResults.get(0).getProductsFullDetails());
        }
        // In announcement mode the intent's product ids replace whatever the category load put
        // into products. loadAllProducts redraws with a null category, so no category empty
        // message is shown.
        if (announcementProducts) {
            loadAllProducts();
        }
    }

    /**
     * Chooses what the list adapter shows. The full list appears when there are no sub-categories,
     * four or fewer products, the expand-all setting is on, or announcement mode is active.
     * Otherwise only the first four appear, with View all. Example: 3 sub-categories, 7 products,
     * expand off gives items 0 to 3 and a visible View all.
     */
    private void updateProductsView(CategoryCache category) {
        if (productSummaryCaches.size() != 0) {
            simpleTabView.setVisibility(View.VISIBLE);
            if (subCategories.size() == 0 ||
                    productSummaryCaches.size() <= 4 ||
                    BusinessHelper.OrderHeadConfigs.isExpandAllProductsEnabled(context) ||
                    announcementProducts) {
                productsViewAll.setVisibility(View.GONE);
                productListAdapter.setProducts(products);
            } else {
                productsViewAll.setVisibility(View.VISIBLE);

                ArrayList<ProductSummary> partitionedList = new ArrayList<>(products.subList(0, 4));
                productListAdapter.setProducts(partitionedList);

            }
            productListAdapter.notifyDataSetChanged();
        } else {
            // With no products, the sub-category section is stretched to fill the screen. The
            // empty message appears only if a category was given and there are no sub-categories
            // either.
            if (category != null) {
                showEmptyContentMessage(category);
            }
            simpleTabView.setVisibility(View.GONE);
            subCategoryTabView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Variants whose SKU is missing from the map count as visible. Example: prices 5, 8 and 12
     * where 12's SKU maps to false give lowest 5 and highest 8. Callers run this after rewriting
     * variant prices, so these are duration-group prices. With no visible price, Collections.min
     * would throw NoSuchElementException.
     */
    private ProductSummaryPrice computeSummaryPrice(ProductFullDetailsCache productFullDetails, HashMap<String, Boolean> variantVisibility) {
        List<Double> prices = new ArrayList<>();
        for (ProductVariantTypeCache variantTypeCache : productFullDetails.getProduct().getVariants().getTypes()) {
            // The map value is read twice; a null means the SKU has no entry, which defaults to
            // visible.
            boolean visible = variantVisibility.get(variantTypeCache.getSku()) != null ? variantVisibility.get(variantTypeCache.getSku()) : true;
            if (visible) {
                prices.add(variantTypeCache.getPrice().getAmount());
            }
        }
        double lowPrice = Collections.min(prices);
        double highPrice = Collections.max(prices);
        ProductSummaryPrice productSummaryPrice = new ProductSummaryPrice();
        productSummaryPrice.setHighest(highPrice);
        productSummaryPrice.setLowest(lowPrice);
        return productSummaryPrice;
    }

    /**
     * Fills subCategories with the child categories whose visibility groups pass the
     * duration-group check for the preferred business. It also attaches categoriesListener so
     * later cache changes refilter the list.
     */
    private void loadSubCategories(String categoryId) {
        subCategories = new ArrayList<>();
        categoryResults = cacheRepository.getSubCategories(categoryId);
        categoryResults.addChangeListener(categoriesListener);

        if (categoryResults != null && categoryResults.size() > 0) {
            for (BusinessCategoryCache category : categoryResults) {
                boolean visible = CartHelper.getDurationGroupVisibility(category.getCategory().getVisibilityGroups(), preferredBusinessInfo.getDurationBasePriceGroups(), preferredBusinessInfo.getTimezoneId(), context);
                if (visible) {
                    subCategories.add(category.getCategory());
                }
            }
        }
        // Announcement mode never shows sub-categories, even if some matched.
        if (!announcementProducts) {
            updateSubCategoriesView(categoryId);
        } else {
            subCategoryTabView.setVisibility(View.GONE);
            productLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows four sub-categories plus View all only when there are more than four, expand-all is
     * off, and the parent category has products of its own. Example: 6 sub-categories and 2 parent
     * products show 4. The same 6 with 0 parent products show all 6, because the sub-categories
     * are then the whole screen.
     */
    private void updateSubCategoriesView(String categoryId) {
        if (!subCategories.isEmpty()) {
            RealmResults<BusinessCategoryCache> parentCategories = cacheRepository.getBusinessCategory(categoryId);
            // Reads the first result with no size check, so the category itself must exist in the
            // cache whenever it has sub-categories.
            int parentProductCount = parentCategories.get(0).getProductsFullDetails().size();
            subCategoryTabView.setVisibility(View.VISIBLE);
            if (subCategories.size() > 4 &&
                    !BusinessHelper.OrderHeadConfigs.isExpandAllSubCategoriesEnabled(context) &&
                    parentProductCount != 0) {
                categoryViewAll.setVisibility(View.VISIBLE);

                ArrayList<CategoryCache> partitionedList = new ArrayList<>(subCategories.subList(0, 4));
                categoryAdapter.setCategories(partitionedList);

            } else {
                categoryViewAll.setVisibility(View.GONE);
                categoryAdapter.setCategories(subCategories);
            }
            categoryAdapter.notifyDataSetChanged();
        } else {
            subCategoryTabView.setVisibility(View.GONE);
            productLabel.setVisibility(View.GONE);
        }
    }


    /**
     * Grid-style counterpart of updateProductsView, with the same four-item rule and the same
     * empty-state handling, applied to the grid adapter.
     */
    private void updateProductsGridView(CategoryCache category) {
        if (productSummaryCaches.size() != 0) {
            simpleTabView.setVisibility(View.VISIBLE);
            if (subCategories.size() == 0 ||
                    productSummaryCaches.size() <= 4 ||
                    BusinessHelper.OrderHeadConfigs.isExpandAllProductsEnabled(context) ||
                    announcementProducts) {
                productsViewAll.setVisibility(View.GONE);
                productGridAdapter.setProducts(products);
            } else {
                productsViewAll.setVisibility(View.VISIBLE);
                ArrayList<ProductSummary> partitionedList = new ArrayList<>(products.subList(0, 4));
                productGridAdapter.setProducts(partitionedList);
            }
            productGridAdapter.notifyDataSetChanged();
        } else {
            if (category != null) {
                showEmptyContentMessage(category);
            }
            simpleTabView.setVisibility(View.GONE);
            subCategoryTabView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private void showEmptyContentMessage(CategoryCache categoryCache) {

        // The message replaces the whole content area only when the category has neither products
        // nor visible sub-categories.
        if (productSummaryCaches.size() == 0 && subCategories.size() == 0) {
            contentView.setVisibility(View.GONE);
            noProductsView.setVisibility(View.VISIBLE);
            // The text comes from the category tag "ContentEmpty.Msg" and is rendered as HTML.
            // Without the tag, the layout's own text stays.
            Optional<String> optEmptyMessageTag = this.cacheRepository.getCategoryTagValue(categoryCache, "ContentEmpty.Msg", getApplicationContext());
            if (optEmptyMessageTag.isPresent()) {
                String emptyMessage = optEmptyMessageTag.get();
                emptyContentText.setText(Html.fromHtml(emptyMessage));
            }

        }
    }

    /**
     * Returns at the first variant that passes the duration-group check. A product with no
     * variants counts as hidden and is skipped by both loaders.
     */
    private boolean hasVisibleVariant(ProductFullDetailsCache productFullDetails) {
        for (ProductVariantTypeCache variant : productFullDetails.getProduct().getVariants().getTypes()) {
            boolean visible = CartHelper.getDurationGroupVisibility(variant.getDisabledGroups(), preferredBusinessInfo.getDurationBasePriceGroups(), preferredBusinessInfo.getTimezoneId(), getApplicationContext());
            if (visible) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies a Realm summary into a plain ProductSummary and appends it to products. Invalid Realm
     * objects are skipped. Null category, tag and link lists become empty lists, so adapters never
     * see null there.
     */
    private void addProductSummary(ProductSummaryCache summaryCache, ProductSummaryPrice price, ProductCache productCache) {
        if (summaryCache.isValid()) {

            ProductSummary summary = new ProductSummary();
            summary.setProductId(summaryCache.getProductId());
            summary.setName(summaryCache.getName());
            summary.setDescription(summaryCache.getDescription());
            summary.setRatings(summaryCache.getRatings());

            summary.setImage(summaryCache.getImage());
            summary.setThumbImage(summaryCache.getThumbImage());
            summary.setTaxPercentage(summaryCache.getTaxPercentage());
            summary.setComments(summaryCache.getComments());

            List<String> categories = new ArrayList<>();
            if (summaryCache.getCategories() != null) {
                for (RealmString cat : summaryCache.getCategories()) {
                    categories.add(cat.getVal());
                }
            }
            summary.setCategories(categories);

            List<String> tags = new ArrayList<>();
            if (summaryCache.getTags() != null) {
                for (RealmString tag : summaryCache.getTags()) {
                    tags.add(tag.getVal());
                }
            }
            summary.setTags(tags);

            List<ApiLink> links = new ArrayList<>();
            if (summaryCache.getLinks() != null) {
                for (ApiLinkCache apiLink : summaryCache.getLinks()) {
                    links.add(new ApiLink(apiLink.getRel(), apiLink.getUri()));
                }
            }

            summary.setLinks(links);

            // The price range comes from computeSummaryPrice, not from the cached summary. Only
            // the currency is taken from the cache, and only when present.
            ProductSummaryPrice sumPrice = new ProductSummaryPrice();
            sumPrice.setLowest(price.getLowest());
            sumPrice.setHighest(price.getHighest());
            if (summaryCache.getPrice().getCurrency() != null) {
                sumPrice.setCurrency(new Currency(summaryCache.getPrice().getCurrency().getCode(), summaryCache.getPrice().getCurrency().getSymbol()));
            }

            summary.setPrice(sumPrice);
            if (summaryCache.getPromotionalPrice() != null) {
                summary.setPromotionalPrice(new ProductSummary.PromotionalPrice(summaryCache.getPromotionalPrice().getAmount(),
                        summaryCache.getPromotionalPrice().getStartDate(), summaryCache.getPromotionalPrice().getExpiryDate()));
            }

            // These flags are read from the product record rather than from the summary.
            summary.setAlcoholicProduct(productCache.isAlcoholicProduct());
            summary.setFeatured(productCache.isFeatured());
            products.add(summary);
        }
    }

    /**
     * The map goes from SKU to visibility, where true means visible. If two variants share a SKU,
     * the later one overwrites the earlier.
     */
    private HashMap<String, Boolean> buildVariantVisibilityMap(ProductFullDetailsCache productFullDetails) {
        HashMap<String, Boolean> variantVisibility = new HashMap<>();
        for (ProductVariantTypeCache variant : productFullDetails.getProduct().getVariants().getTypes()) {
            // Uses the same visibility call as hasVisibleVariant, so the map and that test agree
            // for each SKU.
            boolean visible = CartHelper.getDurationGroupVisibility(variant.getDisabledGroups(), preferredBusinessInfo.getDurationBasePriceGroups(), preferredBusinessInfo.getTimezoneId(), getApplicationContext());
            variantVisibility.put(variant.getSku(), visible);
        }
        return variantVisibility;
    }

    /**
     * Depth-first search over the category tree. It appends this category's matches, then recurses
     * into each sub-category with the same list, and returns that one list. It relies on the
     * sub-category links forming no cycle.
     */
    private List<ProductSummary> collectProductSummaries(List<ProductSummary> summaries, String categoryId, String searchQuery) {
        summaries.addAll(cacheRepository.searchProducts(categoryId, searchQuery, this.preferredBusinessInfo, getApplicationContext()));

        RealmResults<BusinessCategoryCache> subCategoryResults = cacheRepository.getSubCategories(categoryId);
        if (subCategoryResults != null && subCategoryResults.size() > 0) {
            for (BusinessCategoryCache category : subCategoryResults) {
                summaries = this.collectProductSummaries(summaries, category.getCategory().getId(), searchQuery);
            }
        }
        return summaries;
    }

    /**
     * Returning true from onTouch consumes every touch, so the product list neither scrolls nor
     * takes taps while blocked. Each call replaces the previous listener.
     */
    private void setTouchBlocked(boolean blocked) {
        productsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return blocked;
            }
        });
    }

    /**
     * Sets up the grid with gridColumns columns and spacing between cells. The adapter also
     * receives the category name, description and id.
     */
    private void setupGridAdapter(String categoryName, String categoryDescription, String categoryId) {
        productsRecyclerView.setItemViewCacheSize(itemViewCacheSize);
        productsRecyclerView.setDrawingCacheEnabled(true);
        productsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        productGridAdapter = new ProductGridAdapter(categoryName, categoryDescription, context, categoryId);
        productsRecyclerView.setAdapter(productGridAdapter);
        productsRecyclerView.setLayoutManager(new GridLayoutManager(this, gridColumns));
        productsRecyclerView.addItemDecoration(new GridSpacingDecoration(gridColumns, gridSpacing, false));
    }

    private void setupListAdapter(String categoryName, String categoryDescription, String categoryId) {
        productsRecyclerView.setPadding(0, 0, 0, 0);
        // Without a description, the list is pulled up by a negative top margin of 15 pixels. This
        // needs the list's layout params to be MarginLayoutParams, or the cast fails.
        if(categoryDescription == null || categoryDescription.equals("")) {
            ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) productsRecyclerView.getLayoutParams());
            lp.setMargins(lp.leftMargin, -15, lp.rightMargin, lp.bottomMargin);
        }
        productsRecyclerView.setItemViewCacheSize(itemViewCacheSize);
        productsRecyclerView.setDrawingCacheEnabled(true);
        productsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        productListAdapter = new ProductListAdapter(categoryName, categoryDescription, context, categoryId);
        productsRecyclerView.setAdapter(productListAdapter);
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productsRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Sub-categories always use a grid with the same column count and spacing as the product grid.
     */
    private void setupCategoryAdapter() {
        categoriesRecyclerView.setItemViewCacheSize(itemViewCacheSize);
        categoriesRecyclerView.setDrawingCacheEnabled(true);
        categoriesRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        categoryAdapter = new CategoryListAdapter(context);
        categoriesRecyclerView.setAdapter(categoryAdapter);
        categoriesRecyclerView.setLayoutManager(new GridLayoutManager(this, gridColumns));
        categoriesRecyclerView.addItemDecoration(new GridSpacingDecoration(gridColumns, gridSpacing, false));
    }

    private void setupProductsLayout(String categoryName, String categoryDescription, String categoryId) {
        if (isGridStyle()) {
            setupGridAdapter(categoryName, categoryDescription, categoryId);
        } else {
            setupListAdapter(categoryName, categoryDescription, categoryId);
        }
    }

    /**
     * Grid is the default. Only a style mode equal to "FLAT1", ignoring case, selects the list.
     * Example: "flat1" gives a list, while a missing config or any other mode gives a grid.
     */
    private boolean isGridStyle() {
        boolean isGridStyle = true;
        Optional<ProductGridStyle> optProductGridStyle = BusinessHelper.OrderHeadConfigs.getProductGridStyle(this.context);
        if (!optProductGridStyle.isEmpty()) {
            ProductGridStyle productGridStyle = optProductGridStyle.get();
            String styleMode = productGridStyle.getStyleMode();
            if (styleMode != null && !styleMode.equals("") && styleMode.equalsIgnoreCase("FLAT1")) {
                isGridStyle = false;
            }
        }
        return isGridStyle;
    }

    /**
     * Sets a field on a managed Realm object, so it must run inside a write transaction;
     * applyDurationPrice supplies one.
     */
    private static void setVariantAmount(ProductPriceCache productPriceCache, double amount, Realm realm) {
        productPriceCache.setAmount(amount);
    }

    /**
     * Announcement loader: loads the intent's products from the cache and applies the same
     * visibility, price and summary steps as loadProductsForCategory.
     */
    private void loadAllProducts() {
        String[] productIdArray = productIds.toArray(new String[0]);

        products = new ArrayList<>();
        for (ProductFullDetailsCache productFullDetails : this.cacheRepository.getProductsFullDetails(productIdArray)) {
            HashMap<String, Boolean> variantVisibility = buildVariantVisibilityMap(productFullDetails);
            boolean visible = hasVisibleVariant(productFullDetails);
            if (visible) {
                // Replace each variant price with its duration group price
                for (ProductVariantTypeCache variant : productFullDetails.getProduct().getVariants().getTypes()) {
                    // The price write is stored in the Realm cache itself. It must happen before
                    // computeSummaryPrice, which reads these amounts for the low and high range.
                    double price = CartHelper.getDurationGroupPrice(variant, preferredBusinessInfo.getDurationBasePriceGroups(), preferredBusinessInfo.getTimezoneId(), getApplicationContext());
                    applyDurationPrice(variant.getPrice(), price);
                }

                ProductSummaryPrice productSummaryPrice = computeSummaryPrice(productFullDetails, variantVisibility);
                productSummaryCaches.add(productFullDetails.getProductSummary());
                addProductSummary(productFullDetails.getProductSummary(), productSummaryPrice, productFullDetails.getProduct());
            }
        }
        if (isGridStyle()) {
            updateProductsGridView(null);
        } else {
            updateProductsView(null);
        }
    }


    /**
     * Rebuilds products from the given category's product list. The category is passed on so the
     * empty state can show that category's tag message.
     */
    private void loadProductsForCategory(CategoryCache category, List<ProductFullDetailsCache> productFullDetailsList) {
        products = new ArrayList<>();
        for (ProductFullDetailsCache productFullDetails : productFullDetailsList) {
            HashMap<String, Boolean> variantVisibility = buildVariantVisibilityMap(productFullDetails);
            boolean visible = hasVisibleVariant(productFullDetails);
            if (visible) {
                // Replace each variant price with its duration group price
                for (ProductVariantTypeCache variant : productFullDetails.getProduct().getVariants().getTypes()) {
                    double price = CartHelper.getDurationGroupPrice(variant, preferredBusinessInfo.getDurationBasePriceGroups(), preferredBusinessInfo.getTimezoneId(), getApplicationContext());
                    applyDurationPrice(variant.getPrice(), price);
                }
                ProductSummaryPrice productSummaryPrice = computeSummaryPrice(productFullDetails, variantVisibility);
                productSummaryCaches.add(productFullDetails.getProductSummary());
                addProductSummary(productFullDetails.getProductSummary(), productSummaryPrice, productFullDetails.getProduct());
            }
        }
        if (isGridStyle()) {
            updateProductsGridView(category);
        } else {
            updateProductsView(category);
        }
    }

    /**
     * The store hint's action view holds a clickable area and a label. The label shows the
     * preferred store name, and tapping the area opens the store picker.
     */
    private void setupStoreMenu(MenuItem storeHint) {
        if (storeHint != null) {
            LinearLayout storeMenu = (LinearLayout) storeHint.getActionView().findViewById(R.id.storeMenu);
            TextView storeName = (TextView) storeHint.getActionView().findViewById(R.id.storeName);
            storeName.setText(AppPreferences.getPreferredStoreName(getApplicationContext()));
            storeMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStores();
                }
            });
        }
    }

    /**
     * The store hint appears only for multi-store businesses with more than one active business.
     * Example: multi-store with 1 active business hides it.
     */
    private void setupStoreHint(Menu menu) {
        boolean isMultiStoreEnabled = AppPreferences.isMultiStoreBusiness(getApplicationContext());
        int activeBusinessCount = AppPreferences.getActiveBusinessCount(getApplicationContext());
        MenuItem storeHint = menu.findItem(R.id.storeHint);
        if (!isMultiStoreEnabled || activeBusinessCount <= 1) {
            storeHint.setVisible(false);
        } else {
            this.setupStoreMenu(storeHint);
        }

    }

    /**
     * executeTransaction runs the write synchronously on this screen's Realm, commits it, and
     * cancels it if the block throws.
     */
    private void applyDurationPrice(final ProductPriceCache productPriceCache, final double amount) {
        this.realm.executeTransaction((realm) -> setVariantAmount(productPriceCache, amount, realm));
    }

    /**
     * Search covers the current category and all of its sub-categories, and feeds matches to the
     * suggestion drop-down through a cursor.
     */
    private void setupSearch(Menu menu) {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconified(true);
        searchView.setQueryHint(getResources().getString(R.string.product_search_hint));
        AutoCompleteTextView searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // A threshold of 0 lets the drop-down show for even the shortest input.
        searchEditText.setThreshold(0);
        searchEditText.setDropDownBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.transparent_background));
        searchView.setSuggestionsAdapter(searchAdapter);

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning true marks selection as handled, so moving through suggestions does
                // not rewrite the query.
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Reads the clicked row from the adapter's current cursor by column name, using
                // the columns built in onQueryTextChange.
                Cursor c = ((ProductSearchSuggestionsAdapter) searchView.getSuggestionsAdapter()).getCursor();
                c.moveToPosition(position);
                searchView.setQuery(c.getString(c.getColumnIndex("productName")), false);
                openProductDetail(c.getString(c.getColumnIndex("productID")), searchView);
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {

                // CursorAdapter needs the _ID column. The row index serves as its value, and
                // productID is carried as a separate column for opening the detail screen.
                final MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID,
                        "productName",
                        "productImage", "productID"});

                List<ProductSummary> filteredProducts = new ArrayList<>();
                filteredProducts = collectProductSummaries(filteredProducts, categoryId, s);

                for (int i = 0; i < filteredProducts.size(); i++) {
                    c.addRow(new Object[]{i, filteredProducts.get(i).getName(), filteredProducts.get(i).getThumbImage(), filteredProducts.get(i).getProductId()});
                }
                // changeCursor swaps in the new cursor and closes the previous one.
                searchAdapter.changeCursor(c);
                // Returning false leaves the SearchView free to run its default handling, such as
                // showing the suggestions.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                List<ProductSummary> filteredProducts = new ArrayList<>();
                filteredProducts = collectProductSummaries(filteredProducts, categoryId, s);
                for (int i = 0; i < filteredProducts.size(); i++) {
                    // Only an exact case-insensitive name match opens a product. If several
                    // products share the name, each match starts a detail screen.
                    if (filteredProducts.get(i).getName().toLowerCase().equals(s.toLowerCase())) {
                        openProductDetail(filteredProducts.get(i).getProductId(), searchView);
                    }
                }
                // Returning false hands the submit to the SearchView's default handling.
                return false;
            }
        });
    }

    /**
     * Called from elsewhere to ask the next resumed instance to play the cart animation.
     */
    public static void requestCartAnimation() {
        cartAnimationPending = true;
    }

    /**
     * Each View all button swaps the truncated list for the full one and then hides itself.
     */
    private void setupViewAllListeners() {
        categoryViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryAdapter.setCategories(subCategories);
                categoryAdapter.notifyDataSetChanged();
                categoryViewAll.setVisibility(View.GONE);
            }
        });
        productsViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the adapter of the current layout style exists
                if (productGridAdapter != null) {
                    productGridAdapter.setProducts(products);
                    productGridAdapter.notifyDataSetChanged();
                } else {
                    productListAdapter.setProducts(products);
                    productListAdapter.notifyDataSetChanged();
                }
                productsViewAll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A connected state hides the banner. It also opens the incomplete-payments screen once if
     * retry payments are stored.
     */
    private void updateNetworkError(boolean isConnected) {
        if (isConnected) {
            networkErrorView.setVisibility(View.GONE);
            if (AppPreferences.getRetryPayments(getApplicationContext()).size() > 0 && !inCompletePaymentsShown) {
                Intent intent = new Intent(this, InCompletePaymentsActivity.class);
                startActivity(intent);
                inCompletePaymentsShown = true;
            }
        } else
            networkErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_grid_tab_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up navigation is handled in onOptionsItemSelected by finishing this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        businessInfo = BusinessHelper.getBusinessInfo(this);
        preferredBusinessInfo = BusinessHelper.getPreferredBusinessInfo(this);
        // Visibility and price rules need a business, so the general business info stands in when
        // no preferred one is stored.
        preferredBusinessInfo = preferredBusinessInfo == null ? businessInfo : preferredBusinessInfo;

        Intent intent = getIntent();
        categoryName = intent.getStringExtra("CATEGORY_NAME_INTENT");
        categoryId = intent.getStringExtra("CATEGORY_ID_INTENT");
        // Null when the intent carries no list. loadAllProducts uses it only in announcement mode.
        productIds = intent.getStringArrayListExtra("PRODUCT_ID_LIST_INTENT");
        announcementProducts = intent.getBooleanExtra("ANNOUNCEMENT_PRODUCTS_INTENT", false);
        setTitle(categoryName);

        context = getApplicationContext();
        // This Realm is closed in onDestroy. CacheRepository and all live results below depend on
        // it staying open.
        realm = RealmProvider.getRealm(context);
        cacheRepository = new CacheRepository(realm);
        allBusinessCategories = cacheRepository.getAllBusinessCategories();

        // Both lists must exist before any listener fires or any update method reads their sizes.
        subCategories = new ArrayList<>();
        productSummaryCaches = new ArrayList<>();

        productsRecyclerView = (RecyclerView) findViewById(R.id.products);
        categoriesRecyclerView = (RecyclerView) findViewById(R.id.categories);
        subCategoryTabView = (LinearLayout) findViewById(R.id.subCategoryTabView);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        simpleTabView = (LinearLayout) findViewById(R.id.simpleTabView);
        noProductsView = (RelativeLayout) findViewById(R.id.noProducts);
        emptyContentText = (TextView) findViewById(R.id.no_category_products_customzied_text);
        productLabel = (TextView) findViewById(R.id.productLabel);
        categoryViewAll = (TextView) findViewById(R.id.categoryViewAll);
        productsViewAll = (TextView) findViewById(R.id.productsViewAll);
        categoryDescriptionText = (TextView) findViewById(R.id.categoryDescription);
        categoryDescriptionLayout = (LinearLayout) findViewById(R.id.categoryDescriptionLayout);

        String categoryDescription = intent.getStringExtra("CATEGORY_DESCRIPTION_INTENT");
        if (!TextUtils.isEmpty(categoryDescription)) {
            categoryDescriptionLayout.setVisibility(View.VISIBLE);
            categoryDescriptionText.setText(Html.fromHtml(categoryDescription));
        }
        // The adapters must exist before loading, because the update methods call setProducts and
        // setCategories on them.
        setupProductsLayout(categoryName, intent.getStringExtra("CATEGORY_DESCRIPTION_INTENT"), categoryId);
        setupCategoryAdapter();

        // Reloads the products when the category's cached data changes. Announcement mode ignores
        // these changes because its list comes from intent ids.
        productsListener = new RealmChangeListener<RealmResults<BusinessCategoryCache>>() {
            @Override
            public void onChange(RealmResults<BusinessCategoryCache> businessCategoryCaches) {
                if (!announcementProducts) {
                    productSummaryCaches.clear();
                    if (businessCategoryCaches.size() > 0) {
                        loadProductsForCategory(businessCategoryCaches.get(0).getCategory(), businessCategoryCaches.get(0).getProductsFullDetails());
                    }
                }
            }
        };

        // Refilters the sub-categories on any change and redraws them with the same truncation
        // rule as the first load.
        categoriesListener = new RealmChangeListener<RealmResults<BusinessCategoryCache>>() {
            @Override
            public void onChange(RealmResults<BusinessCategoryCache> businessCategoryCaches) {
                if (!announcementProducts) {
                    subCategories.clear();
                    if (!businessCategoryCaches.isEmpty()) {
                        for (BusinessCategoryCache subCategory : businessCategoryCaches) {
                            if (CartHelper.getDurationGroupVisibility(subCategory.getCategory().getVisibilityGroups(), preferredBusinessInfo.getDurationBasePriceGroups(), preferredBusinessInfo.getTimezoneId(), context)) {
                                subCategories.add(subCategory.getCategory());
                            }
                        }
                    }
                    updateSubCategoriesView(categoryId);
                }
            }
        };

        // Sub-categories load first, because the product update methods check subCategories.size()
        // to decide truncation.
        loadSubCategories(categoryId);
        loadCategoryProducts(categoryId, categoryName);
        setupViewAllListeners();

        cartFab = (FloatingActionButton) findViewById(R.id.cartActionFab);
        cartItemCount = (TextView) findViewById(R.id.cartItemCount);
        // Drops any animation request from before this screen existed; only later requests
        // animate.
        cartAnimationPending = false;
        int itemCount = CartHelper.getItemCount(context);
        if (itemCount == 0) {
            cartFab.setVisibility(View.GONE);
            cartItemCount.setVisibility(View.INVISIBLE);
        }
        cartFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCart();
            }
        });

        networkErrorView = (LinearLayout) findViewById(R.id.networkErrorView);
        dbUpdateProgress = (FrameLayout) findViewById(R.id.db_update_progress);

        String[] from = new String[]{"productName", "productImage", "productID"};
        int[] to = new int[]{R.id.productName, R.id.productImage};
        // Created after loading. onCreateOptionsMenu runs later and attaches it to the SearchView.
        searchAdapter = new ProductSearchSuggestionsAdapter(this, R.layout.product_search_item_results, null, from, to, 2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.actionbar_multistore_main, menu);
        this.setupStoreHint(menu);
        // Search is offered only for a category, not for an announcement list.
        if (!announcementProducts) {
            menuInflater.inflate(R.menu.actionabar_action_search, menu);
            this.setupSearch(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // categoryResults holds the category results from loadCategoryProducts at this point. The
        // listener is removed before the Realm is closed.
        categoryResults.removeChangeListener(productsListener);
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_notification:
                this.openNotifications();
                return true;
            case R.id.storeHint:
                this.openStores();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animations are loaded on every resume, but they only run when an animation is
        // pending and the cart holds items.
        Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.animate_shake);
        Animation popInAnimation = AnimationUtils.loadAnimation(context, R.anim.animate_pop_in);
        if (cartFab != null) {
            int itemCount = CartHelper.getItemCount(context);
            if (itemCount == 0) {
                cartFab.setVisibility(View.GONE);
                cartItemCount.setVisibility(View.INVISIBLE);
            } else {
                cartFab.setVisibility(View.VISIBLE);
                cartItemCount.setText(String.valueOf(itemCount));
                cartItemCount.setVisibility(View.VISIBLE);
                // The count fades in after 400 ms over 150 ms while the button shakes and the
                // count pops in. Clearing the flag keeps it from replaying on the next resume.
                if (cartAnimationPending) {
                    cartItemCount.setAlpha(0.0f);
                    cartItemCount.animate().setStartDelay(400).alpha(1.0f).setDuration(150);
                    cartFab.startAnimation(shakeAnimation);
                    cartItemCount.startAnimation(popInAnimation);
                    cartAnimationPending = false;
                }
            }
        }

        // Redraws the grid on return, so values that may have changed elsewhere, such as the cart,
        // show up. The list adapter is not refreshed here.
        if (productGridAdapter != null) {
            productGridAdapter.notifyDataSetChanged();
        }

        // Syncs the banner with the current state before registering, because a change that
        // happened while paused would not have been delivered here.
        updateNetworkError(ConnectivityReceiver.isConnected());
        JalrivikApp.getInstance().setConnectivityListener(this);
        JalrivikApp.getInstance().setRealmDbUpdateListener(this);
    }

    public void openNotifications() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MainActivity is asked for its notifications view through this extra. NEW_TASK is added
        // only for this intent.
        mainIntent.putExtra("SHOW_NOTIFICATIONS", "SHOW_NOTIFICATIONS");
        this.startActivity(mainIntent);
    }

    public void openCart() {
        Log.d("ProductGridListActivity", "Called to Main Activity");
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Same target as openNotifications, with a different extra that asks for the cart.
        mainIntent.putExtra("SHOW_MY_CART", "SHOW_MY_CART");
        this.startActivity(mainIntent);
    }

    public void openStores() {
        Log.d("ProductGridListActivity", "Open Store Activity >>");
        Intent storesIntent = new Intent(this, BusinessStoresActivity.class);
        // Passes the stored store-fragment preference so the store screen can open on it.
        storesIntent.putExtra("STORE_ACTIVITY_FRAG_INTENT", AppPreferences.getStoreFragment(getApplicationContext()));
        this.startActivity(storesIntent);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        updateNetworkError(isConnected);

    }

    @Override
    public void onRealmDbUpdateStarted() {
        // Only the grid adapter carries a ready flag; the list style relies on blocked touches
        // alone.
        if (productGridAdapter != null) {
            productGridAdapter.dbReady = false;
        }
        dbUpdateProgress.setVisibility(View.VISIBLE);
        // Blocks touches on the product list while the cache is rewritten underneath it.
        setTouchBlocked(true);
    }

    @Override
    public void onRealmDbUpdateFailed() {
    }

    @Override
    public void onRealmDbUpdateFinished() {
        // Animates the overlay to its resting position and full opacity over one second. Only when
        // that ends is it hidden, the grid marked ready and redrawn, and touches unblocked.
        dbUpdateProgress.animate()
                .translationY(0)
                .alpha(1.0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dbUpdateProgress.setVisibility(View.GONE);
                        if (productGridAdapter != null) {
                            productGridAdapter.dbReady = true;
                            productGridAdapter.notifyDataSetChanged();
                        }
                        setTouchBlocked(false);
                    }
                });

    }
}
