/*
 * Drives the main screen's sections under Robolectric against a local backend: favourites,
 * purchase history, group ordering, notifications, both rewards screens and the merchant page.
 * Most tests reach the main screen through signedInMain, which signs a user up, picks the first
 * store and follows on to MainActivity. placeOrder sends a cash pick-up checkout straight through
 * the app's injected payment service, so a test that needs past orders calls it after signing in
 * and before opening the section that reads them. section opens a new MainActivity on one section,
 * and tearDown closes the opened screens before stopping the backend.
 */
package io.jalrivik.basic.activity;

import static io.jalrivik.basic.activity.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cart.PaymentHelper;
import app.checkout.AppPreferences;
import app.db.CacheRepository;
import app.db.RealmProvider;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.util.helper.GroupOrderHelper;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeSectionsTest {
    /**
     * A new server for each test; some tests stop it partway through so that the next load fails.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startBackend();
    }

    @After
    public void tearDown() {
        // The screens are closed first, then the backend is stopped.
        AppDriver.closeAll();
        server.stop();
    }

    /** Signs a new user up and goes on through the store list to the main screen. */
    static MainActivity signedInMain() {
        // signUp's result is handed to open as the intent for the store list, and index 0 chooses
        // the first store shown.
        BusinessStoresActivity stores = AppDriver.open(BusinessStoresActivity.class, AppDriver.signUp("ann@example.com"));
        AppDriver.chooseStore(stores, 0);
        // Picks up the MainActivity that choosing the store started.
        return AppDriver.follow(MainActivity.class);
    }

    private static MainActivity section(String section) {
        // Every call builds a new MainActivity, so a section opened after placeOrder loads its
        // data afresh; the extra names the section, e.g. PURCHASE_HISTORY or MY_REWARDS.
        return AppDriver.open(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("MAIN_ACTIVITY_FRAG_INTENT", section));
    }

    /** Two regular lattes ordered for cash at the chosen store; returns the transaction id. */
    private static String placeOrder() {
        CheckoutItem item = new CheckoutItem();
        // prod-latte is the product the favourites test later looks up in the cache.
        item.setProductId("prod-latte");
        item.setVariantId("latte-regular");
        item.setQuantity(2);
        CheckoutRequest request = new CheckoutRequest();
        request.setPurchases(Collections.singletonList(item));
        // The collection method is sent as the enum's name string.
        request.setCollectionMethod(CollectionMethod.PICK_UP.name());
        request.setPaymentMethod("CASH_ON_COLLECT");
        PaymentHelper payment = new PaymentHelper();
        ((JalrivikApp) app()).appComponent.paymentFactory().create().injectPaymentHelper(payment);
        // blockingGet waits for the checkout to finish, so the order exists before the caller
        // opens any section.
        return payment.paymentService.checkout(request).blockingGet().getTransactionId();
    }

    @Test
    public void favouritesAreListedAndOpenTheProductToAddToTheCart() {
        MainActivity main = signedInMain();
        // The order comes after sign-in and store choice, because the checkout is made for that
        // user and store.
        placeOrder();
        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_favourites, 0);
        // The favourites view is added after the menu action, so the test waits for it before
        // looking it up.
        AppDriver.waitUntil(() -> main.findViewById(R.id.favouriteItemList) != null);
        ListView list = main.findViewById(R.id.favouriteItemList);
        // The adapter is set only once the favourites have loaded.
        AppDriver.waitUntil(() -> list.getAdapter() != null);

        // Two lattes of one variant show up as a single favourite row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Regular", new CacheRepository(RealmProvider.getRealm(app())).getFavouriteProduct("prod-latte")
                .getVariant().getVariantTypeName());
        // getView builds row 0 so its click handler can be run directly.
        list.getAdapter().getView(0, null, list).performClick();
        Intent product = AppDriver.nextActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("prod-latte", product.getStringExtra("PRODUCT_ID_INTENT"));
    }

    @Test
    public void favouritesThatFailToLoadStopTheSpinner() {
        MainActivity main = signedInMain();
        // Stopping the server before opening favourites makes their load fail.
        server.stop();
        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_favourites, 0);
        AppDriver.waitUntil(() -> main.findViewById(R.id.loadingFavouriteLayout) != null);
        // After the failure the loading layout must be hidden, not left spinning.
        AppDriver.waitUntil(() -> !AppDriver.isVisible(main, R.id.loadingFavouriteLayout));
    }

    @Test
    public void purchaseHistoryListsTheOrdersAndOpensTracking() {
        signedInMain();
        String order = placeOrder();
        // Opened after placeOrder, so the history load already includes the new order.
        MainActivity main = section("PURCHASE_HISTORY");
        ListView list = main.findViewById(R.id.itemListOrder);
        AppDriver.waitUntil(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Intent tracking = AppDriver.nextActivity();
        assertEquals(CheckoutSuccessActivity.class.getName(), tracking.getComponent().getClassName());
        // The tracking screen receives the same transaction id that the checkout returned.
        assertEquals(order, tracking.getStringExtra("ORDER_TRX_ID_INTENT"));
    }

    @Test
    public void aGroupOrderGetsMembersStartsAndStops() {
        // The group ordering entry must be visible in the drawer for a signed-in user.
        assertTrue(signedInMain().getNavigationView().getMenu().findItem(R.id.nav_group_ordering).isVisible());
        MainActivity main = section("GROUP_ORDERING");
        AppDriver.click(main, R.id.startGroupOrderButton);
        // Pressing start before any member is added stores no group order info.
        assertNull(GroupOrderHelper.getGroupOrderInfo(app()));

        AppDriver.type(main, R.id.newMemberEditText, "Ann");
        AppDriver.click(main, R.id.addOrderGroupMemberButton);
        AppDriver.type(main, R.id.newMemberEditText, "Bo");
        AppDriver.click(main, R.id.addOrderGroupMemberButton);
        assertEquals(2, ((ListView) main.findViewById(R.id.groupOrderMemberList)).getAdapter().getCount());
        AppDriver.click(main, R.id.startGroupOrderButton);
        // With two members, start stores the group order info as active and reopens MainActivity.
        assertTrue(GroupOrderHelper.getGroupOrderInfo(app()).isActive());
        assertEquals(MainActivity.class.getName(), AppDriver.nextActivity().getComponent().getClassName());

        AppDriver.click(main, R.id.stopGroupOrderButton);
        // Stopping the group order clears the stored info again.
        assertNull(GroupOrderHelper.getGroupOrderInfo(app()));
    }

    @Test
    public void aGroupOrderNotYetStartedKeepsItsMembersAndCanStartWhenItsScreenReturns() {
        signedInMain();
        MainActivity main = section("GROUP_ORDERING");
        AppDriver.type(main, R.id.newMemberEditText, "Ann");
        AppDriver.click(main, R.id.addOrderGroupMemberButton);
        AppDriver.type(main, R.id.newMemberEditText, "Bo");
        AppDriver.click(main, R.id.addOrderGroupMemberButton);
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment screen = fragments.findFragmentById(R.id.main_content_layout);
        // Detaching and reattaching rebuilds the fragment's view, as when its screen returns;
        // commitNow applies each step at once, so the checks below see the rebuilt view.
        fragments.beginTransaction().detach(screen).commitNow();
        fragments.beginTransaction().attach(screen).commitNow();

        // The two members and the start button survive the rebuild, and stop stays hidden because
        // the group order never started.
        assertEquals(2, ((ListView) main.findViewById(R.id.groupOrderMemberList)).getAdapter().getCount());
        assertTrue(AppDriver.isVisible(main, R.id.startGroupOrderButton));
        assertFalse(AppDriver.isVisible(main, R.id.stopGroupOrderButton));
    }

    @Test
    public void notificationsShowMessagesAndTopics() {
        AppDriver.enterAsGuest();
        MainActivity guest = AppDriver.open(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("SHOW_NOTIFICATIONS", true));
        // Lays out the pager before the check so that its pages exist; a guest sees the
        // empty-messages view.
        CartScreenTest.layOut(guest.findViewById(R.id.messagesViewPager));
        assertTrue(AppDriver.isVisible(guest, R.id.messagesEmpty));

        signedInMain();
        MainActivity main = AppDriver.open(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("SHOW_NOTIFICATIONS", true));
        ViewPager pager = main.findViewById(R.id.messagesViewPager);
        CartScreenTest.layOut(pager);
        // For a signed-in user the pager holds two pages, one for messages and one for topics.
        assertEquals(2, pager.getAdapter().getCount());

        ListView messages = main.findViewById(R.id.messagesListOrder);
        AppDriver.waitUntil(() -> messages.getAdapter() != null);
        assertFalse(messages.getAdapter().isEmpty());
        ListView topics = main.findViewById(R.id.topicsListOrder);
        AppDriver.waitUntil(() -> topics.getAdapter() != null);
        assertFalse(topics.getAdapter().isEmpty());
    }

    @Test
    public void rewardsAreListedAndOneTheUserEarnedIsReservedForTheNextOrder() {
        signedInMain();
        // Before any orders two rewards are listed, and the first one's button is disabled.
        assertEquals(2, rewardsList().getAdapter().getItemCount());
        assertFalse(rewardButton(rewardsList(), 0).isEnabled());

        // A CartFragment is built only to get its injected rewardsRepository; creating the rewards
        // customer makes the following orders count for this user.
        app.payment.CartFragment cart = new app.payment.CartFragment();
        ((JalrivikApp) app()).appComponent.checkoutFactory().create().injectCartFragment(cart);
        cart.rewardsRepository.createRewardsCustomer().blockingGet();
        placeOrder();
        placeOrder();
        placeOrder();
        // Opened again after the three orders, so the list reflects them: the first reward can now
        // be claimed and the second still cannot.
        RecyclerView list = rewardsList();
        assertFalse(rewardButton(list, 1).isEnabled());
        rewardButton(list, 0).performClick();
        // Clicking the first reward stores it as the first entry of the reserved rewards list.
        assertEquals("camp-coffee", AppPreferences.getReservedRewardsList(app()).getRewards().get(0).getRewardsId());
    }

    @Test
    public void rewardsThatFailToLoadShowTheErrorWithoutTheSpinner() {
        signedInMain();
        // With the server stopped before the section opens, the rewards load fails.
        server.stop();
        MainActivity main = section("MY_REWARDS");
        AppDriver.waitUntil(() -> AppDriver.isVisible(main, R.id.errorView));
        assertFalse(AppDriver.isVisible(main, R.id.loadingView));
    }

    /** The rewards section (v1), showing the campaigns the backend lists for the user. */
    private static RecyclerView rewardsList() {
        // Each call opens a fresh rewards screen, so a second call after new orders reloads the
        // list.
        RecyclerView list = section("MY_REWARDS").findViewById(R.id.rewardsList);
        AppDriver.waitUntil(() -> list.getAdapter() != null);
        // Laid out so that findViewHolderForAdapterPosition can return holders for the visible
        // rows.
        CartScreenTest.layOut(list);
        return list;
    }

    private static View rewardButton(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rewardActionButton);
    }

    @Test
    public void aCustomerEnrolsAndSeesPointsAndCampaigns() {
        AppDriver.enterAsGuest();
        section("REWARDS_V2");
        // A guest opening REWARDS_V2 is sent to sign-in, with REWARDS_V2 passed along in
        // SIGN_IN_ACTIVITY_FRAG_INTENT.
        assertEquals("REWARDS_V2", AppDriver.nextActivity().getStringExtra("SIGN_IN_ACTIVITY_FRAG_INTENT"));

        signedInMain();
        MainActivity main = section("REWARDS_V2");
        View enrol = main.findViewById(R.id.entrollNowBtn);
        // The enrol button is pressed only once it is both shown and enabled.
        AppDriver.waitUntil(() -> enrol.isShown() && enrol.isEnabled());

        AppDriver.click(main, R.id.entrollNowBtn);
        RecyclerView campaigns = main.findViewById(R.id.availableRewardsItem);
        AppDriver.waitUntil(() -> campaigns.getAdapter() != null);
        assertTrue(AppPreferences.getUserAccountDetails(app()).isEnrolledForRewards());
        // Right after enrolling, the account is marked as enrolled, the points read 0 and two
        // campaigns are listed.
        assertEquals("You have 0 points", AppDriver.text(main, R.id.pointsText));
        assertEquals(2, campaigns.getAdapter().getItemCount());
    }

    @Test
    public void aFailedEnrolmentCanBeTriedAgain() {
        signedInMain();
        MainActivity main = section("REWARDS_V2");
        View enrol = main.findViewById(R.id.entrollNowBtn);
        AppDriver.waitUntil(() -> enrol.isShown() && enrol.isEnabled());
        // The server stops after the button is ready, so only the enrol call itself fails.
        server.stop();

        AppDriver.click(main, R.id.entrollNowBtn);
        // After the failure the enrol button shows again and the loading view is hidden, so the
        // user can retry.
        AppDriver.waitUntil(enrol::isShown);
        assertFalse(AppDriver.isVisible(main, R.id.fivestarsLoading));
    }

    /** The points answer is held back until the user has left the rewards screen. */
    @Test
    public void leavingRewardsBeforeThePointsArriveLeavesNothingToRunOnTheClosedScreen() {
        signedInMain();
        TestScheduler delivery = new TestScheduler();
        // IO work runs at once on the calling thread, while main-thread deliveries wait on the
        // delivery scheduler until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> delivery);
        try {
            section("REWARDS_V2");
            AppDriver.closeAll();
            // Delivers the held points answer after every screen has closed; the test passes if
            // nothing throws.
            delivery.triggerActions();
        } finally {
            // Resetting the handlers in finally gives later tests the default schedulers even when
            // this one fails.
            RxJavaPlugins.setIoSchedulerHandler(null);
            RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        }
    }

    @Test
    public void theMerchantPageOpensItsUrl() {
        MainActivity main = AppDriver.enterAsGuest();
        main.getNavigationView().getMenu().performIdentifierAction(0, 0);
        // The merchant view is added after the menu action, so the test waits for it.
        AppDriver.waitUntil(() -> main.findViewById(R.id.merchatView) != null);

        WebView page = main.findViewById(R.id.merchatView);
        // The web view must have loaded the URL of the first stored merchant configuration.
        assertEquals(AppPreferences.loadMerchantConfigurations(app()).get(0).getUrl(), shadowOf(page).getLastLoadedUrl());
    }
}
