/*
 * Robolectric tests of the cart screen: each test starts a backend server, fills the cart directly
 * through CartHelper, then opens the cart with openCart and drives its list, menu, dialogs and
 * checkout button. The cart must be filled before openCart so that the list is built from those
 * lines. Each test ends by checking the cart's contents or the intent of the next activity. After
 * every test, the app driven through AppDriver is closed first and then the server is stopped.
 */
package io.jalrivik.basic.activity;

import static io.jalrivik.basic.activity.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import checkout.CheckoutActivity2;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartBundledItem;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CartScreenTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is started for every test, so one test's config changes, such as the
        // store-front setting in the bundles test, do not carry into the next.
        server = AppDriver.startBackend();
    }

    @After
    public void tearDown() {
        AppDriver.closeAll();
        server.stop();
    }

    /**
     * Builds one single cart line whose variant uses the sku as both its sku and its type name;
     * the price sits on the variant, so quantity times variant price is what the subtotal sums.
     */
    public static CartSingleItem line(String productId, String name, String sku, double price, int quantity) {
        CartItemVariant variant = new CartItemVariant();
        variant.setTypeSku(sku);
        variant.setTypeName(sku);
        variant.setPrice(price);
        CartSingleItem item = new CartSingleItem();
        item.setProductId(productId);
        item.setProductName(name);
        item.setVariant(variant);
        item.setQuantity(quantity);
        return item;
    }

    /** Lays a list out so that its rows exist. */
    static void layOut(View view) {
        // RecyclerView creates no row views until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition returns null; the fixed 1080 by 1920 size is enough for
        // the few rows these tests add.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Opening the cart need not put its list on screen at once, so this waits until the list view
     * exists before callers look it up.
     */
    private static MainActivity openCart(MainActivity main) {
        main.openCart();
        AppDriver.waitUntil(() -> main.findViewById(R.id.cartItemList) != null);
        return main;
    }

    @Test
    public void theCartListsItsLinesAndTotalAndOpensALineToEdit() {
        MainActivity main = AppDriver.enterAsGuest();
        CartHelper.addItem(app(), line("prod-latte", "Latte", "latte-large", 4.5, 2));
        CartHelper.addItem(app(), line("prod-croissant", "Croissant", "croissant-plain", 2.0, 1));
        openCart(main);

        RecyclerView list = main.findViewById(R.id.cartItemList);
        layOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Subtotal from the two lines: 4.5 × 2 + 2.0 × 1 = 11.00.
        assertEquals("$11.00", AppDriver.text(main, R.id.cartSubTotal));

        // Position 1 is the second line added, the croissant, so the edit intent must carry cart
        // index 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent edit = AppDriver.nextActivity();
        assertEquals(ProductDetailActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("FROM_CART_INTENT", false));
        assertEquals(1, edit.getIntExtra("CART_ITEM_INDEX", -1));
    }

    @Test
    public void resettingTheCartKeepsTheRewardItems() {
        MainActivity main = AppDriver.enterAsGuest();
        CartHelper.addItem(app(), line("prod-latte", "Latte", "latte-large", 4.5, 2));
        // A zero-priced line flagged as redeemed; reset must leave it while removing the paid
        // latte, giving one line both in CartHelper and in the adapter.
        CartSingleItem reward = line("prod-espresso", "Espresso", "espresso-double", 0, 1);
        reward.setRedeemedItem(true);
        CartHelper.addItem(app(), reward);
        openCart(main);

        Shadows.shadowOf(main).clickMenuItem(R.id.action_reset_cart);
        // Reset only takes effect after the confirmation dialog's remove button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.removeItemButton).performClick();

        List<CartSingleItem> left = CartHelper.getItems(app());
        assertEquals(1, left.size());
        assertTrue(left.get(0).isRedeemedItem());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.cartItemList)).getAdapter().getItemCount());
    }

    @Test
    public void alcoholIsWarnedOfAndAGuestSignsInBeforeCheckout() {
        MainActivity main = AppDriver.enterAsGuest();
        CartSingleItem alcoholic = line("prod-latte", "Latte", "latte-regular", 3.5, 1);
        alcoholic.setAlcoholicProduct(true);
        CartHelper.addItem(app(), alcoholic);
        openCart(main);

        // Flagging the line as alcoholic makes checkout show the warning first; accepting it sends
        // a guest to sign-in with the cart as the screen to return to.
        AppDriver.click(main, R.id.checkoutBtnArea);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) warning.findViewById(R.id.alcoholWarningText)).getText().toString().contains("21"));
        warning.findViewById(R.id.acceptAlcoholProductsButton).performClick();

        Intent signIn = AppDriver.nextActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("CART", signIn.getStringExtra("SIGN_IN_ACTIVITY_FRAG_INTENT"));
    }

    @Test
    public void aSignedInUserChoosesDeliveryAndGoesOnToCheckout() {
        MainActivity main = HomeSectionsTest.signedInMain();
        CartHelper.addItem(app(), line("prod-latte", "Latte", "latte-regular", 3.5, 1));
        openCart(main);

        AppDriver.click(main, R.id.checkoutBtnArea);
        // The collection-method dialog may appear after the click returns, so the test waits for
        // it; item 1 is the option expected to yield "DELIVER".
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Intent checkout = AppDriver.nextActivity();
        assertEquals(CheckoutActivity2.class.getName(), checkout.getComponent().getClassName());
        assertEquals("DELIVER", checkout.getStringExtra("ORDER_COLLECTION_METHOD_INTENT"));
    }

    @Test
    public void withNoStoreChosenABusinessWithoutOrderAheadSaysSoAtCheckout() {
        MainActivity main = AppDriver.enterAsGuest();
        Gson gson = new Gson();
        // A Gson round trip turns the stored business info into a response object that can be
        // edited and saved back; clearing the plugin summary and the preferred store sets up the
        // no-order-ahead case.
        BusinessInfoResponse business = gson.fromJson(gson.toJson(BusinessHelper.getBusinessInfo(app())), BusinessInfoResponse.class);
        business.setPluginSummary(new ArrayList<>());
        BusinessHelper.saveBusinessInfo(app(), business);
        BusinessHelper.savePreferredBusinessInfo(app(), null);
        CartHelper.addItem(app(), line("prod-latte", "Latte", "latte-regular", 3.5, 1));
        openCart(main);

        AppDriver.click(main, R.id.checkoutBtnArea);
        TextView reason = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.orderAheadErrorReason);
        assertEquals("Corner Bakery is not taking orders ahead right now. Please choose another store.", reason.getText().toString());
    }

    @Test
    public void aCartOfBundlesOnlyGoesOnToCheckoutWithFacebookAnalyticsOn() {
        // Set before entering the app so the config is already in place when the app loads it.
        server.setStoreFrontConfig("Analytics.Facebook.Enabled", "true");
        MainActivity main = AppDriver.enterAsGuest();
        CartBundledItem bundle = new CartBundledItem();
        bundle.setBundleId("BDL-breakfast");
        bundle.setBundleName("Breakfast");
        bundle.setPrice(6.0);
        bundle.setQuantity(1);
        // Replaces the whole cart with one bundle line and no single lines; as a guest, checkout
        // then leads to sign-in.
        CartHelper.updateListOfCartItems(app(), Collections.singletonList(bundle));
        openCart(main);

        AppDriver.click(main, R.id.checkoutBtnArea);
        assertEquals(SignInActivity.class.getName(), AppDriver.nextActivity().getComponent().getClassName());
    }
}
