/*
 * Robolectric tests of the catalogue screens built on ScreenTestBase: a guest enters the app,
 * openHome waits until the catalogue is in the Realm cache, and each test then drives the home,
 * category, product, bundle, announcement and image viewer screens. Several tests write to the
 * cache inside Realm transactions and then wait for the screens to follow the change. The helpers
 * at the end chain together: openProduct calls openCategory, and both use row. row lays a list out
 * so its rows exist, and text reads a TextView in one of those rows. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each one is read just after the click that opens it.
 */
package io.jalrivik.basic.activity;

import static io.jalrivik.basic.activity.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.checkout.AppPreferences;
import app.db.CacheRepository;
import app.db.RealmProvider;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.productbundle.ProductBundleActivity;
import io.jalrivik.basic.rest.domain.AdditionalInfo;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;
import io.jalrivik.basic.rest.domain.cache.ConsumerFavouriteAddonCache;
import io.jalrivik.basic.rest.domain.cache.ConsumerFavouriteProductCache;
import io.jalrivik.basic.rest.domain.cache.ConsumerFavouriteProductInfoCache;
import io.jalrivik.basic.rest.domain.cache.ConsumerFavouriteVariantCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductAdditionalInfoCache;
import io.jalrivik.basic.rest.domain.cache.ProductBundleCache;
import io.jalrivik.basic.rest.domain.cache.ProductPriceCache;
import io.jalrivik.basic.rest.response.Action;
import io.jalrivik.basic.rest.response.Announcement;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.CartHelperTest;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import io.realm.RealmList;
import task.BusinessInfoFetchTask;

/**
 * The catalogue: from the home page of a guest through categories, products and bundles, against
 * the backend stand-in.
 */
public class CatalogueTest extends ScreenTestBase {

    /**
     * The backend gives two categories; writing a third straight into the cache and waiting for a
     * count of 3 shows that the home list follows the cache rather than a one-off load.
     */
    @Test
    public void homeListsTheStoresCatalogueFromTheBackendAndFollowsTheCache() {
        MainActivity home = openHome();
        RecyclerView categories = home.findViewById(R.id.categories);
        AppDriver.waitUntil(() -> categories.getAdapter().getItemCount() == 2);
        assertEquals("Coffee", text(categories, 0, R.id.categoryName));
        assertEquals("Breakfast", text(home.findViewById(R.id.productBundles), 0, R.id.categoryName));

        // Realm allows writes only inside a transaction, so every cache change in these tests goes
        // through executeTransaction.
        RealmProvider.getRealm(app()).executeTransaction(r -> r.copyToRealm(BusinessCategoryCache.builder()
                .category(CategoryCache.builder().id("cat-seasonal").name("Seasonal").build()).build()));
        AppDriver.waitUntil(() -> categories.getAdapter().getItemCount() == 3);
        assertEquals("Seasonal", text(categories, 2, R.id.categoryName));
    }

    @Test
    public void pullingToRefreshStopsSpinningOnceTheCatalogueIsFetched() throws Exception {
        // The test passes when pullToRefresh returns, because that helper only returns once the
        // spinner has stopped.
        pullToRefresh(openHome());
    }

    @Test
    public void retryingWithAnEmptyCatalogueFetchesItAgain() {
        MainActivity home = openHome();
        // Deleting both categories and bundles empties the catalogue; retry must fetch it again,
        // and the first category reappears once the loading view is gone.
        RealmProvider.getRealm(app()).executeTransaction(r -> {
            r.delete(BusinessCategoryCache.class);
            r.delete(ProductBundleCache.class);
        });
        AppDriver.click(home, R.id.retryBtn);
        AppDriver.waitUntil(() -> !AppDriver.isVisible(home, R.id.categoryLoadingView));
        assertEquals("Coffee", text(home.findViewById(R.id.categories), 0, R.id.categoryName));
    }

    @Test
    public void bundlesThatArriveAfterTheListIsShownAppear() {
        MainActivity home = openHome();
        CacheRepository cache = new CacheRepository(RealmProvider.getRealm(app()));
        // copyFromRealm makes unmanaged copies, so the bundles outlive the delete below and can be
        // written back afterwards.
        List<ProductBundleCache> bundles = cache.copyFromRealm(cache.getBundleResults());
        RealmProvider.getRealm(app()).executeTransaction(r -> r.delete(ProductBundleCache.class));
        // Waiting for the bundle area to hide proves the home saw the empty state before the
        // bundles come back.
        AppDriver.waitUntil(() -> !AppDriver.isVisible(home, R.id.bundleContentLayout));

        RealmProvider.getRealm(app()).executeTransaction(r -> bundles.forEach(r::copyToRealm));
        AppDriver.waitUntil(() -> AppDriver.isVisible(home, R.id.bundleContentLayout));
        assertEquals("Breakfast", text(home.findViewById(R.id.productBundles), 0, R.id.categoryName));
    }

    @Test
    public void aCatalogueUpdateReachesAHomeThatListsOnlyBundles() throws Exception {
        openHome();
        // Adds an order-ahead config entry set to ONLY_PRODUCT_BUNDLE and opens a fresh home so it
        // reads the changed business info before the refresh runs.
        BusinessInfoResponse business = response(BusinessHelper.getBusinessInfo(app()));
        AdditionalInfo bundlesOnly = new AdditionalInfo();
        bundlesOnly.setName("CategoryPage.Display.Priority");
        bundlesOnly.setValue("ONLY_PRODUCT_BUNDLE");
        business.getOrderHeadConfigs().add(bundlesOnly);
        BusinessHelper.saveBusinessInfo(app(), business);
        MainActivity home = AppDriver.open(MainActivity.class, new Intent(app(), MainActivity.class));

        pullToRefresh(home);
        assertTrue(AppDriver.isVisible(home, R.id.productBundles));
    }

    @Test
    public void aCatalogueUpdateKeepsACategoryHiddenAtThisHourHidden() {
        openHome();
        BusinessInfoResponse store = response(BusinessHelper.getPreferredBusinessInfo(app()));
        // Gives the preferred store one duration price group named "breakfast", then adds a
        // category visible only to that group; a count of 2 after adding a third category shows
        // Brunch is left out.
        store.setDurationBasePriceGroups(Collections.singletonList(CartHelperTest.allWeek("breakfast", 0)));
        BusinessHelper.savePreferredBusinessInfo(app(), store);
        RealmProvider.getRealm(app()).executeTransaction(r -> r.copyToRealm(BusinessCategoryCache.builder()
                .category(CategoryCache.builder().id("cat-brunch").name("Brunch").visibilityGroups(new RealmList<>("breakfast")).build()).build()));
        MainActivity home = AppDriver.open(MainActivity.class, new Intent(app(), MainActivity.class));
        RecyclerView categories = home.findViewById(R.id.categories);
        assertEquals(2, categories.getAdapter().getItemCount());

        // sendBroadcastSync delivers the completed-update broadcast before returning, so the count
        // checked next already reflects how the home handled it; it must stay at 2.
        LocalBroadcastManager.getInstance(app()).sendBroadcastSync(new Intent(AppPreferences.REALM_DB_UPDATE_STATUS)
                .putExtra(BusinessInfoFetchTask.STATUS_EXTRA, BusinessInfoFetchTask.STATUS_COMPLETED));
        assertEquals(2, categories.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryShowsItsProductsAndSubCategories() {
        MainActivity home = openHome();
        addIcedSubCategory();

        ProductsActivity category = openCategory(home, 0);
        assertEquals("Iced", text(category.findViewById(R.id.categories), 0, R.id.categoryName));
        RecyclerView products = category.findViewById(R.id.products);
        assertEquals("Latte", text(products, 0, R.id.productName));
        assertEquals("Espresso", text(products, 1, R.id.productName));
    }

    @Test
    public void aCategoryFollowsItsSubCategoriesInTheCache() {
        MainActivity home = openHome();
        addIcedSubCategory();
        ProductsActivity category = openCategory(home, 0);

        // Re-parenting the only sub-category under another category leaves the opened category
        // with none; idling the main looper delivers the Realm change, after which the
        // sub-category tabs must be hidden.
        RealmProvider.getRealm(app()).executeTransaction(r -> new CacheRepository(r).getSubCategories("cat-coffee")
                .get(0).getCategory().setParentCategoryId("cat-bakery"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppDriver.isVisible(category, R.id.subCategoryTabView));
    }

    @Test
    public void backFromASubCategoryTheCategoryShowsTheCartCount() {
        MainActivity home = openHome();
        addIcedSubCategory();
        ProductsActivity category = openCategory(home, 0);
        // Opens the Iced sub-category, then adds a line while it is in front, so the parent
        // category only learns of it on resume.
        row(category.findViewById(R.id.categories), 0).performClick();
        ProductsActivity iced = AppDriver.follow(ProductsActivity.class);
        CartSingleItem latte = new CartSingleItem();
        latte.setProductId("prod-latte");
        latte.setQuantity(1);
        CartHelper.addItem(app(), latte);

        iced.finish();
        // Resumes the parent by hand, as a return from the sub-category would, so its resume step
        // refreshes the cart button and shows a count of 1.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(category);
        assertTrue(AppDriver.isVisible(category, R.id.cartActionFab));
        assertEquals("1", AppDriver.text(category, R.id.cartItemCount));
    }

    @Test
    public void searchSuggestsProductsAndOpensOne() {
        MainActivity home = openHome();
        // The home toolbar's search is expanded first only to check that it shows; the suggestion
        // and submit checks use the category screen's own search.
        MenuItem homeSearch = ((Toolbar) home.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.action_search);
        homeSearch.expandActionView();
        assertTrue(homeSearch.getActionView().isShown());
        ProductsActivity category = openCategory(home, 0);
        SearchView search = (SearchView) ((Toolbar) category.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();

        // An unsubmitted partial query yields one suggestion; submitting the full name opens the
        // latte with its category name.
        search.setQuery("lat", false);
        assertEquals(1, search.getSuggestionsAdapter().getCount());
        search.setQuery("latte", true);
        Intent opened = AppDriver.nextActivity();
        assertEquals("prod-latte", opened.getStringExtra("PRODUCT_ID_INTENT"));
        assertEquals("Coffee", opened.getStringExtra("CATEGORY_NAME_INTENT"));
    }

    @Test
    public void aProductPageShowsPriceVariantsAddOnsAndDescription() {
        // Category 1, product 0 is the product checked here; the description may arrive after the
        // page opens, so it is awaited rather than read at once.
        ProductDetailActivity product = openProduct(openHome(), 1, 0);
        assertEquals("$2.16 upwards", AppDriver.text(product, R.id.productSummaryPrice));
        AppDriver.waitUntil(() -> AppDriver.text(product, R.id.productDescription).startsWith("Laminated by hand"));

        Dialog dialog = openAddDialog(product);
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.variantList)).getAdapter().getItemCount());
        assertEquals("Warm up", text(dialog.findViewById(R.id.add2CartAddonVariantList), 0, R.id.addOnName));
    }

    @Test
    public void aProductNoticeWithoutTheDevicesLanguageIsNotShown() {
        MainActivity home = openHome();
        // The notice's JSON holds texts only under the "xx" key, so with no entry for the device's
        // language the info area must stay hidden.
        RealmProvider.getRealm(app()).executeTransaction(r -> new CacheRepository(r).getProduct("prod-latte").getAdditionalInfo()
                .add(r.copyToRealm(ProductAdditionalInfoCache.builder().name("AlertMessage")
                        .description("{\"title\":{\"xx\":\"Hot\"},\"text\":{\"xx\":\"Mind the cup\"}}").build())));

        assertFalse(AppDriver.isVisible(openProduct(home, 0, 0), R.id.infoLayout));
    }

    @Test
    public void addToCartTakesVariantAddOnsQuantityAndNoteAndRefusesTooManyAddOns() {
        MainActivity home = openHome();
        addSyrups();
        ProductDetailActivity product = openProduct(home, 0, 0);
        Dialog dialog = openAddDialog(product);
        // Variant row 1 gives the latte-large sku; add-on row 0 adds one add-on and row 1 opens
        // the syrup group added by addSyrups.
        row(dialog.findViewById(R.id.variantList), 1).performClick();
        RecyclerView addOns = dialog.findViewById(R.id.add2CartAddonVariantList);
        row(addOns, 0).performClick();
        row(addOns, 1).performClick();
        Dialog syrups = ShadowDialog.getLatestDialog();
        // Pressing plus on all three syrups exceeds the limit of 2 set in addSyrups, so the third
        // press is refused with the toast checked next.
        for (int i = 0; i < 3; i++) {
            row(syrups.findViewById(R.id.addOns), i).findViewById(R.id.multiSelectablePlusBtn).performClick();
        }
        // The double space is part of the exact toast text the screen produces.
        assertEquals("You can select at most  2 item(s) for Syrups", ShadowToast.getTextOfLatestToast());
        syrups.findViewById(R.id.dialogBoxDoneBtn).performClick();
        dialog.findViewById(R.id.add2CartPlusQuantity).performClick();
        dialog.findViewById(R.id.add2CartAddItemNoteBtn).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(R.id.add2CartItemNote)).setText("no sugar");
        note.findViewById(R.id.add2CartUpdateNoteBtn).performClick();
        dialog.findViewById(R.id.add2CartBtn).performClick();

        CartSingleItem line = CartHelper.getItems(app()).get(0);
        assertEquals("latte-large", line.getVariant().getTypeSku());
        assertEquals(2, line.getQuantity());
        assertEquals("no sugar", line.getNote());
        // One add-on from row 0 plus the two syrups accepted before the limit: 1 + 2 = 3.
        assertEquals(3, line.getAddons().size());
        assertTrue(product.isFinishing());
    }

    @Test
    public void anUpSellShowsTheDearerVariantAtTheProductPagesPrice() {
        // Goes through the store chooser and picks store 1 instead of using openHome, so the
        // product and its up-sell come from that store.
        AppDriver.click(AppDriver.start(), R.id.continueButton);
        AppDriver.chooseStore(AppDriver.follow(BusinessStoresActivity.class), 1);
        Dialog add = openAddDialog(openProduct(AppDriver.follow(MainActivity.class), 0, 0));
        add.findViewById(R.id.add2CartBtn).performClick();
        // Adding to cart replaces the add dialog with the recommendation dialog; waiting until the
        // latest dialog differs from it avoids reading the old one.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != add);
        View upSell = row(ShadowDialog.getLatestDialog().findViewById(R.id.recommendation), 0);
        // The up-sell row and the product page it opens must show the same unit price, 4.86.
        assertEquals("$4.86", ((TextView) upSell.findViewById(R.id.recommendedProductPrice)).getText().toString());
        upSell.performClick();
        Dialog page = openAddDialog(AppDriver.follow(ProductDetailActivity.class));
        assertEquals("4.86", ((TextView) page.findViewById(R.id.add2CartUnitPriceWithoutCurrency)).getText().toString());
    }

    @Test
    public void aFavouriteIsAddedInOneTap() {
        MainActivity home = openHome();
        // A saved favourite for the large latte with one add-on; the main button then offers it,
        // and one tap puts that exact variant and add-on in the cart and closes the page.
        new CacheRepository(RealmProvider.getRealm(app())).addFavouriteProduct(ConsumerFavouriteProductCache.builder()
                .productInfo(ConsumerFavouriteProductInfoCache.builder().id("prod-latte").name("Latte").build())
                .variant(ConsumerFavouriteVariantCache.builder().id("latte-large").name("Size").variantTypeName("Large").build())
                .addons(new RealmList<>(ConsumerFavouriteAddonCache.builder().id("addon-extra-shot").build())).build());
        ProductDetailActivity product = openProduct(home, 0, 0);

        product.findViewById(R.id.productMainActionFab).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals("Latte (Size: Large) with 1 add-on(s)", ((TextView) choose.findViewById(R.id.itemText)).getText().toString());
        choose.findViewById(R.id.layoutAddFavourite).performClick();

        CartSingleItem line = CartHelper.getItems(app()).get(0);
        assertEquals("latte-large", line.getVariant().getTypeSku());
        assertEquals("addon-extra-shot", line.getAddons().get(0).getAddonSku());
        assertTrue(product.isFinishing());
    }

    @Test
    public void aBundleShowsItsProducts() {
        // Opens the first bundle on home; its page lists the bundle's products in order, and
        // adding it stores a bundle line with its id.
        row(openHome().findViewById(R.id.productBundles), 0).performClick();
        ProductBundleActivity bundle = AppDriver.follow(ProductBundleActivity.class);

        assertEquals("Breakfast", bundle.getTitle().toString());
        RecyclerView products = bundle.findViewById(R.id.productBundleProducts);
        assertEquals("Latte", text(products, 0, R.id.productName));
        assertEquals("Croissant", text(products, 1, R.id.productName));
        AppDriver.click(bundle, R.id.productBundleAddToCart);
        assertEquals("BDL-breakfast", CartHelper.getBundledItems(app()).get(0).getBundleId());
    }

    @Test
    public void anAnnouncementOpensItsProductCategoryNewsPageOrPromoCode() {
        // The backend's announcements give three stacked entries; the test then opens the stacked
        // list again with its own four, one per section, passed as a JSON extra.
        MainActivity home = AppDriver.enterAsGuest();
        AppDriver.waitUntil(() -> AppDriver.isVisible(home, R.id.announcementExpandView));
        AppDriver.click(home, R.id.expandAnnouncementButton);
        assertEquals(3, ((RecyclerView) AppDriver.follow(StackedAnnouncementActivity.class)
                .findViewById(R.id.stackedAnnouncementList)).getAdapter().getItemCount());
        List<Announcement> announcements = Arrays.asList(
                announcement(Announcement.Section.NEWS, action -> action.setNewsPageContent("<p>New pastries</p>")),
                announcement(Announcement.Section.PRODUCT, action -> action.setProducts(Arrays.asList("prod-latte"))),
                announcement(Announcement.Section.CATEGORY, action -> action.setCategoryId("cat-bakery")),
                announcement(Announcement.Section.PROMO, action -> action.setPromoCode("WELCOME10")));
        StackedAnnouncementActivity stacked = AppDriver.open(StackedAnnouncementActivity.class,
                new Intent(app(), StackedAnnouncementActivity.class)
                        .putExtra("ANNOUNCEMENT_LIST_INTENT", new Gson().toJson(announcements)));
        RecyclerView list = stacked.findViewById(R.id.stackedAnnouncementList);

        // Rows 0 to 3 follow the list order above: news opens a page with its HTML, product and
        // category send their ids, and promo stores its code after the confirm dialog.
        row(list, 0).performClick();
        AnnouncementPageActivity page = AppDriver.follow(AnnouncementPageActivity.class);
        assertEquals("<p>New pastries</p>", shadowOf((WebView) page.findViewById(R.id.announcementPageContent))
                .getLastLoadDataWithBaseURL().data);
        row(list, 1).performClick();
        assertEquals("prod-latte", AppDriver.nextActivity().getStringExtra("PRODUCT_ID_INTENT"));
        row(list, 2).performClick();
        assertEquals("cat-bakery", AppDriver.nextActivity().getStringExtra("CATEGORY_ID_INTENT"));
        row(list, 3).performClick();
        // The promo code is saved only once the confirm dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTemplateAcceptBtn).performClick();
        assertEquals("WELCOME10", AppPreferences.getAnnouncementPromoCode(app()));
    }

    @Test
    public void theImageViewerShowsAProductsImages() {
        ProductDetailActivity product = openProduct(openHome(), 0, 0);
        AppDriver.click(product, R.id.productImage);
        ImageViewerActivity viewer = AppDriver.follow(ImageViewerActivity.class);

        // The viewer gets the product's single image URL as a list extra and shows one thumbnail;
        // close finishes it.
        assertEquals(Arrays.asList("https://img.example/latte.png"),
                viewer.getIntent().getStringArrayListExtra("IMAGE_VIEWER_URL_INTENT"));
        assertEquals(1, ((RecyclerView) viewer.findViewById(R.id.imageViewerThumbnails)).getAdapter().getItemCount());
        AppDriver.click(viewer, R.id.imageViewerClose);
        assertTrue(viewer.isFinishing());
    }

    // ---- helpers

    /** Pulls the home page down as a user does and waits for the refresh to end. */
    private static void pullToRefresh(MainActivity home) throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = home.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener and has no getter,
        // and setRefreshing(true) does not call the listener, so the listener is read by
        // reflection and called by hand after the spinner is set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppDriver.waitUntil(() -> !swipe.isRefreshing());
    }

    /**
     * A Gson round trip copies the stored info into an editable response object, matching fields
     * by name; edits reach the app only once saved through BusinessHelper.
     */
    private static BusinessInfoResponse response(BusinessInfo info) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(info), BusinessInfoResponse.class);
    }

    /** A guest's home page, once the store's catalogue is in the cache. */
    private static MainActivity openHome() {
        MainActivity main = AppDriver.enterAsGuest();
        CacheRepository cache = new CacheRepository(RealmProvider.getRealm(app()));
        // The latte's summary in the cache is the signal that the store's catalogue has arrived.
        AppDriver.waitUntil(() -> cache.getProductSummary("prod-latte") != null);
        return main;
    }

    private static ProductsActivity openCategory(MainActivity home, int position) {
        RecyclerView categories = home.findViewById(R.id.categories);
        // Waits until the adapter holds more than position items so the row exists before it is
        // laid out and clicked.
        AppDriver.waitUntil(() -> categories.getAdapter().getItemCount() > position);
        row(categories, position).performClick();
        return AppDriver.follow(ProductsActivity.class);
    }

    private static ProductDetailActivity openProduct(MainActivity home, int category, int position) {
        row(openCategory(home, category).findViewById(R.id.products), position).performClick();
        return AppDriver.follow(ProductDetailActivity.class);
    }

    private static Dialog openAddDialog(ProductDetailActivity product) {
        product.findViewById(R.id.productMainActionFab).performClick();
        // Relies on the main button having just opened a dialog, which is then the latest one.
        return ShadowDialog.getLatestDialog();
    }

    private static void addIcedSubCategory() {
        RealmProvider.getRealm(app()).executeTransaction(r -> r.copyToRealm(BusinessCategoryCache.builder()
                .category(CategoryCache.builder().id("cat-iced").name("Iced").parentCategoryId("cat-coffee").build()).build()));
    }

    /** A multi-selectable group of three syrups, of which two may be chosen, on the cached latte. */
    private static void addSyrups() {
        // Builds three add-on types, each with one sub-type priced 0.5 and sku "syrup-" plus its
        // name, and appends them to the cached latte as one multi-select group of at most 2.
        RealmProvider.getRealm(app()).executeTransaction(r -> {
            RealmList<ProductAddOnTypeCache> types = new RealmList<>();
            for (String name : new String[] {"Vanilla", "Caramel", "Hazelnut"}) {
                types.add(ProductAddOnTypeCache.builder().name(name).subTypes(new RealmList<>(ProductAddOnSubTypeCache.builder()
                        .sku("syrup-" + name).name(name).price(ProductPriceCache.builder().amount(0.5).build()).build())).build());
            }
            new CacheRepository(r).getProduct("prod-latte").getAddOns().add(r.copyToRealm(ProductAddOnCache.builder()
                    .name("Syrups").multiSelectable(true).maxSelectionsAllowed(2).types(types).build()));
        });
    }

    /**
     * Lets each announcement's action be filled by a lambda.
     */
    private interface ActionFill {
        void fill(Action action);
    }

    /**
     * Uses the section name as the title and attaches the filled action as the call-in action.
     */
    private static Announcement announcement(Announcement.Section section, ActionFill fill) {
        Announcement announcement = new Announcement();
        announcement.setTitle(section.name());
        announcement.setDescription("Today only");
        announcement.setSection(section);
        Action action = new Action();
        fill.fill(action);
        announcement.setCallInAction(action);
        return announcement;
    }

    /** Lays the list out and returns the row at the position. */
    private static View row(RecyclerView list, int position) {
        // An AT_MOST height of 4000 lets the list wrap its rows up to that height;
        // findViewByPosition then gives null for a position that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Assumes the view with that id in the row is a TextView.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
