/*
 * Queries and writes over one Realm holding cached products, summaries, categories, bundles and
 * the consumer's favourite products. Single lookups return the first match or null. List queries
 * return live Realm results, and copyFromRealm turns them into detached copies. The two product
 * searches reduce their matches through toVisibleSummaries to plain ProductSummary objects that
 * pass the duration price group check. The favourite writes each run in their own transaction. A
 * Realm instance is confined to the thread that opened it, so every method must run on that
 * thread.
 */
package app.db;

import android.content.Context;

import com.annimon.stream.Optional;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.domain.ProductSummary;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.rest.domain.cache.ConsumerFavouriteProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductBundleCache;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductFullDetailsCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries over the cached catalogue and favourites in the given Realm. Results are live Realm
 * objects unless copied out with copyFromRealm.
 */
public class CacheRepository {

    /**
     * This class never opens or closes the Realm, so its lifetime belongs to the caller.
     */
    private final Realm realm;

    public CacheRepository(Realm realm) {
        this.realm = realm;
    }

    public ProductCache getProduct(String productId) {
        // findFirst gives null when no product has this id.
        return realm.where(ProductCache.class).equalTo("productId", productId).findFirst();
    }

    public ProductSummaryCache getProductSummary(String productId) {
        return realm.where(ProductSummaryCache.class).equalTo("productId", productId).findFirst();
    }

    public RealmResults<ProductSummaryCache> getProductSummaryResults() {
        return realm.where(ProductSummaryCache.class).findAll();
    }

    public RealmResults<BusinessCategoryCache> getCategoryResults() {
        return realm.where(BusinessCategoryCache.class).findAll();
    }

    /**
     * Returns the same results as getCategoryResults.
     */
    public RealmResults<BusinessCategoryCache> getAllBusinessCategories() {
        return getCategoryResults();
    }

    public RealmResults<BusinessCategoryCache> getBusinessCategory(String categoryId) {
        // Several cached entries can share one category id, so this returns a list.
        return realm.where(BusinessCategoryCache.class).equalTo("category.id", categoryId).findAll();
    }

    public RealmResults<BusinessCategoryCache> getBusinessCategoriesById(String categoryId) {
        // Returns the same results as getBusinessCategory.
        return getBusinessCategory(categoryId);
    }

    public RealmResults<BusinessCategoryCache> getSubCategories(String categoryId) {
        // Only direct children match, and deeper levels need further calls.
        return realm.where(BusinessCategoryCache.class).equalTo("category.parentCategoryId", categoryId).findAll();
    }

    /**
     * The first cached category that lists the product, or null.
     */
    public BusinessCategoryCache getBusinessCategoryOfProduct(String productId) {
        // The link query matches a category when any of its product details has this product id.
        return realm.where(BusinessCategoryCache.class)
                .equalTo("productsFullDetails.product.productId", productId).findFirst();
    }

    public BusinessCategoryCache getCategoryByProductId(String productId) {
        // Returns the same result as getBusinessCategoryOfProduct.
        return getBusinessCategoryOfProduct(productId);
    }

    /**
     * In the order of the given ids; ids that are not cached are skipped.
     */
    public List<ProductFullDetailsCache> getProductsFullDetails(String[] productIds) {
        List<ProductFullDetailsCache> details = new ArrayList<>();
        // With ids {"a", "x", "b"} and x not cached, the result is [a, b], and a repeated id gives
        // a repeated entry.
        for (String productId : productIds) {
            ProductFullDetailsCache detail = realm.where(ProductFullDetailsCache.class)
                    .equalTo("product.productId", productId).findFirst();
            if (detail != null) {
                details.add(detail);
            }
        }
        return details;
    }

    public RealmResults<ProductBundleCache> getBundleResults() {
        return realm.where(ProductBundleCache.class).findAll();
    }

    public ProductBundleCache getProductBundle(String bundleId) {
        return realm.where(ProductBundleCache.class).equalTo("bundleId", bundleId).findFirst();
    }

    public List<ProductBundleCache> searchProductBundles(String query, BusinessInfo businessInfo, Context context) {
        // Returns live results filtered on the bundle name, ignoring case.
        return realm.where(ProductBundleCache.class).contains("name", query, Case.INSENSITIVE).findAll();
    }

    /**
     * Products of the whole catalogue whose name contains the query, ignoring case, once each.
     */
    public List<ProductSummary> searchProducts(String query, BusinessInfo businessInfo, Context context) {
        return toVisibleSummaries(realm.where(ProductFullDetailsCache.class)
                .contains("productSummary.name", query, Case.INSENSITIVE).findAll(), businessInfo, context);
    }

    /**
     * Products listed directly in the category whose name contains the query, ignoring case; its
     * sub-categories are not searched.
     */
    public List<ProductSummary> searchProducts(String categoryId, String query, BusinessInfo businessInfo, Context context) {
        List<ProductFullDetailsCache> matches = new ArrayList<>();
        // Every cached entry with the category id is searched.
        for (BusinessCategoryCache category : getBusinessCategory(categoryId)) {
            for (ProductFullDetailsCache details : category.getProductsFullDetails()) {
                // A plain lowercase substring test, so an empty query matches every product in the
                // category.
                if (details.getProductSummary().getName().toLowerCase().contains(query.toLowerCase())) {
                    matches.add(details);
                }
            }
        }
        return toVisibleSummaries(matches, businessInfo, context);
    }

    /**
     * Keeps the products with a variant visible for the business's duration price groups, as the
     * product lists do.
     */
    private List<ProductSummary> toVisibleSummaries(List<ProductFullDetailsCache> found, BusinessInfo businessInfo, Context context) {
        // Insertion order keeps the first-found order, and the product id key drops repeats, such
        // as a product found in two categories.
        Map<String, ProductSummary> summaries = new LinkedHashMap<>();
        for (ProductFullDetailsCache details : found) {
            // The loop stops at the first visible variant, and a product with none is left out.
            for (ProductVariantTypeCache variant : details.getProduct().getVariants().getTypes()) {
                if (CartHelper.getDurationGroupVisibility(variant.getDisabledGroups(), businessInfo.getDurationBasePriceGroups(), businessInfo.getTimezoneId(), context)) {
                    // Only the id, name and thumbnail are copied into the new summary.
                    ProductSummary summary = new ProductSummary();
                    summary.setProductId(details.getProductSummary().getProductId());
                    summary.setName(details.getProductSummary().getName());
                    summary.setThumbImage(details.getProductSummary().getThumbImage());
                    summaries.putIfAbsent(summary.getProductId(), summary);
                    break;
                }
            }
        }
        return new ArrayList<>(summaries.values());
    }

    /**
     * A category tag is written "name=value"; "name.languageCode=value" for the app's language
     * comes first.
     */
    public Optional<String> getCategoryTagValue(CategoryCache category, String tagName, Context context) {
        if (category.getTags() == null) {
            return Optional.empty();
        }
        // With tagName "label" and language "fr", the tags ["label=Hello", "label.fr=Bonjour"]
        // give "Bonjour", and without the second tag they give "Hello". A tag such as "label.en="
        // matches neither prefix, because "label=" needs the equals sign right after the name.
        String localized = tagName + "." + AppPreferences.getLanguageCode(context) + "=";
        String plain = tagName + "=";
        String value = null;
        for (String tag : category.getTags()) {
            if (tag.startsWith(localized)) {
                return Optional.of(tag.substring(localized.length()));
            }
            // The guard keeps the first plain tag when several match.
            if (value == null && tag.startsWith(plain)) {
                value = tag.substring(plain.length());
            }
        }
        // Empty when no tag matches, while a tag "label=" gives an empty string.
        return Optional.ofNullable(value);
    }

    public ConsumerFavouriteProductCache getFavouriteProduct(String productId) {
        // Matches on the product id only, in any business, unlike isFavourite, which also checks
        // the business id.
        return realm.where(ConsumerFavouriteProductCache.class).equalTo("productInfo.id", productId).findFirst();
    }

    public boolean isFavourite(String productId, String businessId) {
        return realm.where(ConsumerFavouriteProductCache.class).equalTo("productInfo.id", productId)
                .equalTo("businessId", businessId).findFirst() != null;
    }

    public void clearFavouriteProducts() {
        // Deletes every cached favourite for all businesses in one synchronous transaction.
        realm.executeTransaction(r -> r.delete(ConsumerFavouriteProductCache.class));
    }

    public void addFavouriteProduct(ConsumerFavouriteProductCache favourite) {
        // executeTransaction runs synchronously and cancels the transaction if the write throws.
        realm.executeTransaction(r -> r.copyToRealm(favourite));
    }

    public <T extends RealmObject> List<T> copyFromRealm(RealmResults<T> results) {
        // The copies are detached: they stay usable after the Realm closes, but they no longer
        // update, and changes to them are not stored.
        return realm.copyFromRealm(results);
    }
}
