/*
 * createIntent passes only the bundle's id, name and description. onCreate looks the bundle up
 * again by that id in the local Realm cache, fills the screen from the cached record and resolves
 * each listed product id to a cached summary for the list. The Realm instance opened in onCreate
 * stays open until onDestroy, and the cached objects are read only while it is open. Adding to the
 * cart rewrites the whole stored cart with the bundle's quantity raised by one, then closes the
 * screen.
 */
package io.jalrivik.basic.activity.productbundle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.ProductListAdapter;

import app.checkout.AppPreferences;
import app.checkout.ImageLoader;
import app.db.CacheRepository;
import app.db.RealmProvider;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.BaseActivity;
import io.jalrivik.basic.activity.ProductsActivity;
import io.jalrivik.basic.rest.domain.ProductSummary;
import io.jalrivik.basic.rest.domain.ProductSummaryPrice;
import io.jalrivik.basic.rest.domain.cache.ProductBundleCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartBundledItem;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.realm.Realm;

/**
 * A bundle's page: its picture, description and price, the products it holds (each opens its own
 * page), and a button that puts the bundle in the cart.
 */
public class ProductBundleActivity extends BaseActivity {

    /**
     * Open from onCreate until onDestroy; Realm-managed cache objects read through it can be used
     * only while it stays open.
     */
    private Realm realm;

    /**
     * Price, images and product ids are not put in the intent; onCreate rereads them from the
     * cache, so the bundle must already be cached under this id.
     */
    public static Intent createIntent(Context context, ProductBundleCache bundle) {
        Intent intent = new Intent(context, ProductBundleActivity.class);
        intent.putExtra("PRODUCT_BUNDLE_ID_INTENT", bundle.getBundleId());
        intent.putExtra("PRODUCT_BUNDLE_NAME_INTENT", bundle.getName());
        intent.putExtra("PRODUCT_BUNDLE_DESCRIPTION_INTENT", bundle.getDescription());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_bundle);
        setTitle(getIntent().getStringExtra("PRODUCT_BUNDLE_NAME_INTENT"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        realm = RealmProvider.getRealm(this);
        CacheRepository cacheRepository = new CacheRepository(realm);
        final ProductBundleCache bundle = cacheRepository.getProductBundle(getIntent().getStringExtra("PRODUCT_BUNDLE_ID_INTENT"));
        // A record that is missing, or no longer valid because it was removed from Realm, ends the
        // screen with a toast before any view is filled.
        if (bundle == null || !bundle.isValid()) {
            AppPreferences.showShortToast(getString(R.string.realm_db_product_bundle_not_available), this);
            finish();
            return;
        }

        ImageView image = findViewById(R.id.productBundleImage);
        // Only the first image is shown; with no images the view keeps its layout default.
        if (bundle.getImages() != null && !bundle.getImages().isEmpty()) {
            ImageLoader.loadImage(this, bundle.getImages().first(), image);
        }
        TextView description = findViewById(R.id.productBundleDescription);
        // The description is treated as HTML and rendered with Html.fromHtml; a null description
        // shows as empty text.
        description.setText(bundle.getDescription() != null ? Html.fromHtml(bundle.getDescription()) : "");
        TextView price = findViewById(R.id.productBundlePrice);
        // The numeric price is turned into a string, formatted as an amount, then wrapped in the
        // currency format.
        price.setText(AppPreferences.formatCurrency(this, AppPreferences.formatAmount(String.valueOf(bundle.getPrice()))));

        List<ProductSummary> products = new ArrayList<>();
        // Ids whose summary is missing or invalid are skipped, so the list can be shorter than the
        // bundle's id list.
        for (String productId : bundle.getProductIds()) {
            ProductSummaryCache summaryCache = cacheRepository.getProductSummary(productId);
            if (summaryCache != null && summaryCache.isValid()) {
                products.add(toSummary(summaryCache));
            }
        }
        RecyclerView productList = findViewById(R.id.productBundleProducts);
        ProductListAdapter adapter = new ProductListAdapter(bundle.getName(), bundle.getDescription(), this, null);
        adapter.setProducts(products);
        productList.setLayoutManager(new LinearLayoutManager(this));
        productList.setAdapter(adapter);

        Button addToCart = findViewById(R.id.productBundleAddToCart);
        // When purchasing is not allowed, the button is removed from the layout rather than
        // disabled.
        if (BusinessHelper.isPurchaseAllowed(this)) {
            addToCart.setOnClickListener(v -> addToCart(bundle));
        } else {
            addToCart.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh ProductSummary and a new ProductSummaryPrice with the lowest and highest
     * values, instead of passing the cache objects to the adapter.
     */
    private static ProductSummary toSummary(ProductSummaryCache summaryCache) {
        ProductSummary summary = new ProductSummary();
        summary.setProductId(summaryCache.getProductId());
        summary.setName(summaryCache.getName());
        summary.setDescription(summaryCache.getDescription());
        summary.setThumbImage(summaryCache.getThumbImage());
        summary.setTaxPercentage(summaryCache.getTaxPercentage());
        ProductSummaryPrice price = new ProductSummaryPrice();
        price.setLowest(summaryCache.getPrice().getLowest());
        price.setHighest(summaryCache.getPrice().getHighest());
        summary.setPrice(price);
        return summary;
    }

    /**
     * A bundle already in the cart gets one more; otherwise a line of one is added.
     */
    private void addToCart(ProductBundleCache bundle) {
        // The plain cart items are copied into a new list, which is then extended with every
        // bundled line and saved as the whole cart.
        List<CartItem> cartItems = new ArrayList<>(CartHelper.getItems(this));
        List<CartBundledItem> bundledItems = CartHelper.getBundledItems(this);
        CartBundledItem line = null;
        // No break, so if several lines share the bundle id the last one is kept.
        for (CartBundledItem item : bundledItems) {
            if (bundle.getBundleId().equals(item.getBundleId())) {
                line = item;
            }
        }
        if (line == null) {
            line = new CartBundledItem();
            line.setBundleId(bundle.getBundleId());
            line.setBundleName(bundle.getName());
            // An empty string stands for no image when the bundle has none.
            line.setImage(bundle.getImages() != null && !bundle.getImages().isEmpty() ? bundle.getImages().first() : "");
            line.setPrice(bundle.getPrice());
            bundledItems.add(line);
        }
        // Runs for both a found line and a new one, so an existing line with quantity 2 becomes 3.
        line.setQuantity(line.getQuantity() + 1);
        // CartBundledItem is a CartItem subtype, so the saved list is the plain items followed by
        // all bundled lines, including the one just changed.
        cartItems.addAll(bundledItems);
        CartHelper.updateListOfCartItems(this, cartItems);

        ProductsActivity.requestCartAnimation();
        Toast.makeText(getApplicationContext(), getString(R.string.product_details_item_added), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen without touching the cart.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // realm is assigned before the early finish in onCreate, so it is non-null here even when
        // the bundle was not found.
        realm.close();
    }
}
