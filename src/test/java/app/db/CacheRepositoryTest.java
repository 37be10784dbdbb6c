/*
 * Writes a two-category fixture through one Realm from RealmProvider, closes it, and reads with a
 * CacheRepository over a fresh instance. The first test covers finding a product's category,
 * full-detail lookup in request order, case-insensitive search with and without a category scope,
 * and hiding variants disabled for the current price group. The second test covers choosing a
 * language-suffixed category tag. Assertions compare lists, so they check order as well as
 * content.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.domain.ProductSummary;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductFullDetailsCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.util.helper.CartHelperTest;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.realm.Realm;
import io.realm.RealmList;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A cached catalogue: drinks (two lattes) with a hot sub-category (mocha, and a breakfast-only tea). */
    @Test
    public void queriesAndSearchesACachedCatalogue() {
        // The writer is closed before the repository opens its own instance, so reads go through a
        // separate instance after the commit.
        Realm writer = RealmProvider.getRealm(context);
        writer.executeTransaction(realm -> {
            // drinks is the root category; hot names drinks as its parent. p4's only variant is
            // disabled for the lunch group.
            realm.copyToRealmOrUpdate(category("drinks", null, product("p1", "Iced Latte"), product("p2", "Vanilla latte")));
            realm.copyToRealmOrUpdate(category("hot", "drinks", product("p3", "Mocha Latte"), product("p4", "Breakfast Tea", "lunch")));
        });
        writer.close();

        CacheRepository repository = new CacheRepository(RealmProvider.getRealm(context));
        // p4 exists only under hot, so the lookup returns that category.
        assertEquals("hot", repository.getBusinessCategoryOfProduct("p4").getCategory().getId());
        // Results follow the requested order: p3, missing and p1 give Mocha Latte then Iced Latte,
        // and the unknown id is dropped.
        assertEquals(List.of("Mocha Latte", "Iced Latte"), names(repository.getProductsFullDetails(new String[] {"p3", "missing", "p1"})));

        // A business in UTC whose all-week price group is named lunch, built by
        // CartHelperTest.allWeek.
        BusinessInfo lunchTime = BusinessInfo.builder().timezoneId("UTC").durationBasePriceGroups(List.of(CartHelperTest.allWeek("lunch", 0))).build();
        // LATTE matches Latte and latte alike, and p3 under hot is found as well, so search spans
        // every category.
        assertEquals(List.of("p1", "p2", "p3"), ids(repository.searchProducts("LATTE", lunchTime, context)));
        // Scoping to drinks leaves out p3, so the scope does not take in the sub-category hot.
        assertEquals(List.of("p1", "p2"), ids(repository.searchProducts("drinks", "latte", lunchTime, context)));
        // Tea matches only p4, and p4's single variant is disabled for lunch, so nothing is
        // returned.
        assertTrue(repository.searchProducts("tea", lunchTime, context).isEmpty());
        // An empty BusinessInfo has no active group, so p4 is returned.
        assertEquals(List.of("p4"), ids(repository.searchProducts("tea", new BusinessInfo(), context)));
    }

    @Test
    public void categoryTagPrefersTheAppLanguage() {
        CacheRepository repository = new CacheRepository(RealmProvider.getRealm(context));
        // Tags are key=value strings; a .fr suffix on the key marks the French value.
        CategoryCache category = CategoryCache.builder().id("c")
                .tags(new RealmList<>("Other=x", "ContentEmpty.Msg=<b>Empty</b>", "ContentEmpty.Msg.fr=<b>Vide</b>")).build();
        // With no language set, the unsuffixed key's value is returned.
        assertEquals("<b>Empty</b>", repository.getCategoryTagValue(category, "ContentEmpty.Msg", context).get());
        // After French is chosen, the .fr value wins over the plain key.
        AppPreferences.setLanguage(context, "fr", "Français");
        assertEquals("<b>Vide</b>", repository.getCategoryTagValue(category, "ContentEmpty.Msg", context).get());
        // A key with no tag gives an empty Optional, not an exception.
        assertFalse(repository.getCategoryTagValue(category, "Banner", context).isPresent());
    }

    private static BusinessCategoryCache category(String id, String parentId, ProductFullDetailsCache... products) {
        return BusinessCategoryCache.builder()
                .category(CategoryCache.builder().id(id).name(id).parentCategoryId(parentId).build())
                .productsFullDetails(new RealmList<>(products)).build();
    }

    /**
     * Each product gets one visible base variant with sku id-1, whose disabled groups are the
     * given hiddenGroups.
     */
    private static ProductFullDetailsCache product(String id, String name, String... hiddenGroups) {
        ProductVariantTypeCache variant = ProductVariantTypeCache.builder().sku(id + "-1").name("[base]").visible(true)
                .disabledGroups(new RealmList<>(hiddenGroups)).build();
        return ProductFullDetailsCache.builder()
                .product(ProductCache.builder().productId(id).name(name)
                        .variants(ProductVariantCache.builder().name("[base]").types(new RealmList<>(variant)).build()).build())
                .productSummary(ProductSummaryCache.builder().productId(id).name(name).thumbImage(id + ".png").build())
                .build();
    }

    /**
     * Ids are collected in returned order, so list equality also checks ordering.
     */
    private static List<String> ids(List<ProductSummary> summaries) {
        List<String> ids = new ArrayList<>();
        summaries.forEach(s -> ids.add(s.getProductId()));
        return ids;
    }

    private static List<String> names(List<ProductFullDetailsCache> details) {
        List<String> names = new ArrayList<>();
        details.forEach(d -> names.add(d.getProduct().getName()));
        return names;
    }
}
