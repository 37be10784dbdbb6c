/*
 * Drives whole checkouts through the real screens: setUp signs up and puts two regular lattes in
 * the cart. Helpers chain openCheckout, toPaymentDialog, placeWith or placeWithCard, then
 * paysOnlyOncePaid or complete. Steps that post work end with settle, so the main looper runs it
 * before the next assertion. Card pages are driven through their WebViewClient with the order's
 * completion URL. The backend is stopped, restarted or told a payment is paid to shape each
 * answer. Incomplete payments are seeded in AppPreferences and retried from
 * InCompletePaymentsActivity.
 */
package checkout;

import static io.jalrivik.basic.activity.AppDriver.click;
import static io.jalrivik.basic.activity.AppDriver.nextActivity;
import static io.jalrivik.basic.activity.AppDriver.text;
import static io.jalrivik.basic.activity.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.checkout.AppConstants;
import app.checkout.AppPreferences;
import app.checkout.PaymentRetryItem;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.AppDriver;
import io.jalrivik.basic.activity.AprivaPaymentWebViewActivity;
import io.jalrivik.basic.activity.CartScreenTest;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.activity.InCompletePaymentsActivity;
import io.jalrivik.basic.activity.JalrivikPgwPaymentCompleteActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.PayCorpPaymentCompleteActivity;
import io.jalrivik.basic.activity.SignUpActivity;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.BackendServer;

/**
 * The checkout and payment jobs, from the cart to a placed and paid order, on the real screens
 * against the backend stand-in. The store's settings come from the starter screen; a test that
 * needs another setting adds it to the stored business info.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Sign-up runs through its screen, so the session is stored the way the app stores it.
        // nextActivity takes the intent it started, and closeAll closes the screens so each test
        // begins with none open.
        server = AppDriver.startBackend();
        AppDriver.enterAsGuest();
        SignUpActivity signUp = AppDriver.open(SignUpActivity.class, new Intent(context, SignUpActivity.class));
        AppDriver.fillSignUp(signUp, "Ann", "ann@example.com");
        AppDriver.submitSignUp(signUp);
        nextActivity();
        AppDriver.closeAll();
        // Two lattes at 3.78 make the 7.56 total that most tests expect.
        addToCart("latte-regular", 3.78, 2); // a regular latte as its page shows it: 3.50 and 8 % tax
    }

    @After
    public void tearDown() {
        AppDriver.closeAll();
        server.stop();
    }

    @Test
    public void aPickupOrderIsPricedWithPromoCodeAndTipAndPlacedForCash() {
        // The store gets tip suggestions of 10 and 15 so the tip dialog has options. The dialog is
        // later confirmed without any change.
        storeHas("{storeFrontConfigurations:{configs:[{name:'Tip.Suggested.Percentages',value:'10,15'}]}}");
        CheckoutActivity2 checkout = openCheckout("PICK_UP");
        ((EditText) checkout.findViewById(R.id.orderPickerName)).setText("Ann");
        click(checkout, R.id.continueCheckoutButton);
        // The grand total is waited for rather than read once, because the quote arrives
        // asynchronously; 2 × 3.78 = 7.56.
        waitUntil(() -> text(checkout, R.id.grandTotalAmount).equals("Total: $7.56"));

        // LASTONE brings the total from 7.56 to 6.80, and removing it restores 7.56. Applying it a
        // second time still works, so removing the code gave back its single use.
        applyPromoCode(checkout, "LASTONE", "Total: $6.80");
        click(checkout, R.id.promoCodeRemoveText);
        waitUntil(() -> text(checkout, R.id.grandTotalAmount).equals("Total: $7.56"));
        applyPromoCode(checkout, "LASTONE", "Total: $6.80");
        click(checkout, R.id.addTipAmountBtn);
        latestDialog().findViewById(R.id.tipConfirmBtn).performClick();
        // After the tip dialog is confirmed, the asserted total is back at 7.56.
        waitUntil(() -> text(checkout, R.id.grandTotalAmount).equals("Total: $7.56"));

        click(checkout, R.id.confirmCheckoutButton);
        latestDialog().findViewById(R.id.cashOnCollectBtn).performClick();
        // Paying cash on collect places the order and starts CheckoutSuccessActivity.
        assertEquals(CheckoutSuccessActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredPromoReservationIsShownAsAPromoError() {
        CheckoutActivity2 checkout = openCheckout("PICK_UP");
        ((EditText) checkout.findViewById(R.id.orderPickerName)).setText("Ann");
        click(checkout, R.id.continueCheckoutButton);
        applyPromoCode(checkout, "WELCOME10", "Total: $6.80");
        // The server drops the reservation after the discount was shown, so placing the order
        // meets an expired reservation.
        server.expirePromoReservations();
        click(checkout, R.id.confirmCheckoutButton);
        latestDialog().findViewById(R.id.cashOnCollectBtn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirmTemplateMessage) != null);
        assertTrue(AppDriver.dialogMessage().startsWith("The promo code reservation has expired."));
        // The error is a template dialog starting with the expiry message, and the checkout is not
        // finishing.
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void aDeliveryOrderNeedsTheAcceptedQuotationAndLeavesItsLocationRemembered() {
        // Quotation checking is turned on, so continuing with a typed address is refused until a
        // quotation is picked. The error is set on the quotation text.
        storeHas("{deliverySettings:{deliveryQuotationCheckEnabled:true,deliverySupportRange:'LOCAL'}}");
        CheckoutActivity2 checkout = openCheckout("DELIVER");
        ((EditText) checkout.findViewById(R.id.orderPickerName)).setText("Ann");
        ((EditText) checkout.findViewById(R.id.deliveryLocationInput)).setText("5 Side Street");
        click(checkout, R.id.continueCheckoutButton);
        assertEquals(checkout.getString(R.string.checkout_click_to_select_shipping_quotation_message),
                ((TextView) checkout.findViewById(R.id.deliveryQuotationText)).getError().toString());

        click(checkout, R.id.deliveryQuotationText);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the offered quotation with the dialog's positive button lets continue go
        // through. The 10.06 total is 2.50 above the pickup total of 7.56.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(checkout, R.id.continueCheckoutButton);
        waitUntil(() -> text(checkout, R.id.grandTotalAmount).equals("Total: $10.06"));

        click(checkout, R.id.confirmCheckoutButton);
        latestDialog().findViewById(R.id.cashOnCollectBtn).performClick();
        assertEquals(CheckoutSuccessActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The address typed for this order is kept as the first saved delivery location.
        assertEquals("5 Side Street", AppPreferences.getDeliveryLocations(context).get(0).getAddress().getAddress());
    }

    @Test
    public void aPickupOrderWithoutPickupTimeOrPickupSettingIsPlaced() {
        // Today's open hours run from 00:00 to 00:00, pickUpSetting is null and scheduled pickup
        // is disabled. The order therefore has no pickup time and must still be placed.
        storeHas("{pickUpSetting:null,openHours:[{dayOfWeek:'" + LocalDate.now().getDayOfWeek() + "',from:'00:00',to:'00:00'}],"
                + "storeFrontConfigurations:{configs:[{name:'PickUp.Scheduled.Disabled',value:'true'}]}}");
        placeWith("PICK_UP", R.id.cashOnCollectBtn);
        assertEquals(CheckoutSuccessActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void aDineInOrderIsPlaced() {
        placeWith("DINE_IN", R.id.cashOnCollectBtn);
        assertEquals(CheckoutSuccessActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void theOutOfStockAnswerRemovesTheLinesAndResends() {
        // store-2 is chosen and a large latte added, so the cart holds two lines.
        AppPreferences.setPreferredStore(context, "store-2");
        addToCart("latte-large", 4.5, 1);
        CheckoutActivity2 checkout = placeWith("PICK_UP", R.id.cashOnCollectBtn);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.proceedButton) != null);

        // Proceeding on the out-of-stock dialog sends the order again without the confirm button
        // reappearing, and one line is left in the cart.
        latestDialog().findViewById(R.id.proceedButton).performClick();
        assertFalse(AppDriver.isVisible(checkout, R.id.confirmCheckoutButton));
        assertEquals(CheckoutSuccessActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(1, CartHelper.getItems(context).size());
    }

    @Test
    public void theStampCardsFreeLatteIsPutInTheCartAndRedeemedOnce() {
        // Each pass places an order from the cart and takes the success screen's intent. Two
        // orders of two lattes make four, the count the stamp card needs.
        for (int order = 0; order < 2; order++) {
            placeWith("PICK_UP", R.id.cashOnCollectBtn);
            nextActivity();
        }
        MainActivity main = openCart();
        waitUntil(() -> CartHelper.getItems(context).size() == 2);
        assertTrue(CartHelper.getItems(context).get(1).isRedeemedItem());
        // The free latte is a second, redeemed line that adds nothing to the price: the subtotal
        // stays at the two paid lattes' 7.56.
        assertEquals("$7.56", text(main, R.id.cartSubTotal));

        placeWith("PICK_UP", R.id.cashOnCollectBtn);
        assertEquals(CheckoutSuccessActivity.class.getName(), nextActivity().getComponent().getClassName());
        openCart();
        // After the third order the redeemed line is gone and does not come back, so the free
        // latte was redeemed once.
        waitUntil(() -> CartHelper.getItems(context).size() == 1);
    }

    @Test
    public void theGatewayPageCompletesOnlyOncePaid() {
        payByCard("JALRIVIK_PGW", JalrivikPgwPaymentCompleteActivity.class, "jalrivik-pgw");
    }

    @Test
    public void thePayCorpPageCompletesOnlyOncePaid() {
        payByCard("PAYCORP", PayCorpPaymentCompleteActivity.class, "paycorp");
    }

    @Test
    public void aCompletionWithoutAnswerIsKeptAndRetriedFromIncompletePayments() throws Exception {
        keptAndRetried("JALRIVIK_PGW", JalrivikPgwPaymentCompleteActivity.class, "jalrivik-pgw", "JALRIVIK_PGW");
    }

    @Test
    public void aPayCorpCompletionWithoutAnswerIsKeptUnderPayCorpAndRetried() throws Exception {
        keptAndRetried("PAYCORP", PayCorpPaymentCompleteActivity.class, "paycorp", "PAY_CORP");
    }

    /**
     * provider names the store setting, gateway the completion path, and retryGateway the prefix
     * of the kept entry's type. For example, PAYCORP is kept under PAY_CORP.
     */
    private <T extends Activity> void keptAndRetried(String provider, Class<T> pageType, String gateway, String retryGateway) throws Exception {
        storeHas("{paymentProviders:[{paymentProvider:'" + provider + "'}]}");
        CheckoutActivity2 checkout = placeWithCard(0);
        T page = AppDriver.open(pageType, nextActivity());
        String trx = checkout.getCheckoutResponse().getTransactionId();
        // With the server down, the completion gets no answer, so the page offers a retry.
        server.stop();
        complete(page, gateway, trx);
        waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.paymentRetryButton) != null);
        latestDialog().findViewById(R.id.paymentRetryButton).performClick();
        waitUntil(() -> AppPreferences.getRetryPayments(context).size() == 1);
        // The kept entry's type is the gateway prefix joined to the transaction id, for example
        // PAY_CORP followed by the id.
        assertEquals(retryGateway + trx, AppPreferences.getRetryPayments(context).get(0).getPaymentType());

        server.start();
        server.markPaid(trx);
        // After restarting the server and marking the transaction paid, retrying the first row of
        // incomplete payments completes the order.
        retryRow(AppDriver.open(InCompletePaymentsActivity.class, null), 0);
        assertEquals(CheckoutSuccessActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void aRetryWithoutAnswerKeepsTheOtherIncompletePayments() {
        // Two payments are kept before the server stops. The count must stay at 2 after each retry
        // that gets no answer.
        String[] keys = {"IPGt-1", "NMIt-2"};
        for (String key : keys) {
            keepIncomplete(key, "/" + key);
        }
        server.stop();
        InCompletePaymentsActivity incomplete = AppDriver.open(InCompletePaymentsActivity.class, null);
        for (int row = 0; row < keys.length; row++) {
            String key = keys[row];
            retryRow(incomplete, row);
            // Waits until the retried row's entry is present, then uses the count to check that
            // the other entry is still there.
            waitUntil(() -> AppPreferences.getRetryPayments(context).stream().anyMatch(i -> i.getPaymentType().equals(key)));
            assertEquals(2, AppPreferences.getRetryPayments(context).size());
        }
    }

    @Test
    public void aGatewayRefusalWithoutBodyShowsTheInternalError() throws Exception {
        // A separate local server on a free port answers every path with 404 and, through length
        // -1, no body.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        gateway.createContext("/", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        gateway.start();
        String url = "http://localhost:" + gateway.getAddress().getPort();
        keepIncomplete("CASt-3", url + "/cas");
        keepIncomplete("IPGt-4", url + "/ipg");
        InCompletePaymentsActivity incomplete = AppDriver.open(InCompletePaymentsActivity.class, null);
        try {
            for (int row = 0; row < 2; row++) {
                // The dialog shown before each retry is remembered, so the wait ends only on a new
                // one, whose reason must be the internal_error text.
                AlertDialog before = latestDialog();
                retryRow(incomplete, row);
                waitUntil(() -> latestDialog() != before);
                assertEquals(context.getString(R.string.internal_error), dialogText(latestDialog(), R.id.paymentErrorReason));
            }
        } finally {
            // The extra server is stopped even when an assertion fails.
            gateway.stop(0);
        }
    }

    /** The completion's answer comes once the page is gone: it shows nothing. */
    @Test
    public void aGatewayPageLeftWhileCompletingShowsNothingLater() {
        storeHas("{paymentProviders:[{paymentProvider:'JALRIVIK_PGW'}]}");
        CheckoutActivity2 checkout = placeWithCard(0);
        JalrivikPgwPaymentCompleteActivity page = AppDriver.open(JalrivikPgwPaymentCompleteActivity.class, nextActivity());
        server.stop();
        AlertDialog before = latestDialog();
        // Swapping the io scheduler for trampoline runs the completion request on this thread
        // inside redirect, before closeAll closes the page. reset in finally keeps the swap from
        // reaching other tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            redirect(page, "jalrivik-pgw", checkout.getCheckoutResponse().getTransactionId());
            AppDriver.closeAll();
        } finally {
            RxJavaPlugins.reset();
        }
        // The same dialog as before means the answer that came after the page left showed nothing.
        assertTrue(latestDialog() == before);
    }

    @Test
    public void aGatewayPageResourceThatFailsToLoadLeavesThePageOpen() {
        onlyThePageFailingShowsTheError("JALRIVIK_PGW", JalrivikPgwPaymentCompleteActivity.class);
    }

    @Test
    public void aPayCorpPageResourceThatFailsToLoadLeavesThePageOpen() {
        onlyThePageFailingShowsTheError("PAYCORP", PayCorpPaymentCompleteActivity.class);
    }

    /** A failed image or script of the card page shows nothing; the page itself failing shows the error. */
    private <T extends Activity> void onlyThePageFailingShowsTheError(String provider, Class<T> pageType) {
        storeHas("{paymentProviders:[{paymentProvider:'" + provider + "'}]}");
        placeWithCard(0);
        T page = AppDriver.open(pageType, nextActivity());
        WebView webView = page.findViewById(R.id.webview);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        AlertDialog before = latestDialog();
        // The same host-lookup error is reported first for a sub-resource, then for the page
        // itself. The second report's dialog shows the error's description in its details.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(false), error);
        assertTrue(latestDialog() == before && !page.isFinishing());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(true), error);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", dialogText(latestDialog(), R.id.moreDetailsValue));
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // Every method of the proxy answers mainFrame, and that value is what isForMainFrame
        // reports to the WebViewClient.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    /** A payment kept for a retry, as a gateway task keeps it: the gateway's name and the transaction. */
    private void keepIncomplete(String key, String url) {
        // The key becomes the entry's payment type, and the url is the completion address a retry
        // of that row calls.
        AppPreferences.addRetryPayment(context, PaymentRetryItem.builder().paymentType(key).url(url).build());
    }

    private static void retryRow(InCompletePaymentsActivity incomplete, int row) {
        ListView list = incomplete.findViewById(R.id.incompletePaymentsList);
        // The adapter builds the row view directly and its retry button is clicked, so the list
        // never needs to be laid out.
        list.getAdapter().getView(row, null, list).findViewById(R.id.incompletePaymentRetryBtn).performClick();
    }

    private static String dialogText(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theOtherGatewaysPayTheOrderAlreadyPlaced() {
        storeHas("{paymentProviders:[{paymentProvider:'JALRIVIK_PGW'},{paymentProvider:'CREDIT_CALL'},"
                + "{paymentProvider:'APRIVA'},{paymentProvider:'TAP_CASS'}]}");
        // Row 0 opens the JALRIVIK_PGW page and places the order. Each later confirm reopens the
        // payment dialog for that same order.
        CheckoutActivity2 checkout = placeWithCard(0);
        assertEquals(JalrivikPgwPaymentCompleteActivity.class.getName(), nextActivity().getComponent().getClassName());

        click(checkout, R.id.confirmCheckoutButton);
        // Row 2 opens the Apriva web page.
        chooseRow(2);
        assertEquals(AprivaPaymentWebViewActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(checkout, R.id.confirmCheckoutButton);
        // Row 3 shows the unsupported-payment message instead of opening a page.
        chooseRow(3);
        assertEquals(context.getString(R.string.unsupported_payment_error),
                ((TextView) latestDialog().findViewById(R.id.commonDialogMessegeText)).getText().toString());
        click(checkout, R.id.confirmCheckoutButton);
        // Row 1 leads to the PayCorp completion page, which must then complete only once the
        // payment is paid.
        chooseRow(1);
        paysOnlyOncePaid(checkout, PayCorpPaymentCompleteActivity.class, "paycorp");
    }

    @Test
    public void payPalAnswersUnpaidUntilThePaymentWentThrough() throws Exception {
        CheckoutActivity2 checkout = placeWith("PICK_UP", R.id.payWithPaypalBtn);
        assertEquals(PaymentActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(AppDriver.isVisible(checkout, R.id.confirmCheckoutButton));
        Intent result = new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation",
                new PaymentConfirmation(new JSONObject("{\"response\":{\"id\":\"PAY-1\"}}")));

        // The PayPal result is fed straight to onActivityResult with request code 1 and a
        // confirmation for payment PAY-1. Before the server marks the transaction paid, the answer
        // is a toast starting with PAY-E-1005. The same result sent afterwards places the order.
        checkout.onActivityResult(1, Activity.RESULT_OK, result);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("PAY-E-1005"));
        server.markPaid(checkout.getCheckoutResponse().getTransactionId());
        checkout.onActivityResult(1, Activity.RESULT_OK, result);
        assertEquals(CheckoutSuccessActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    private <T extends Activity> void payByCard(String provider, Class<T> page, String gateway) {
        storeHas("{paymentProviders:[{paymentProvider:'" + provider + "'}]}");
        paysOnlyOncePaid(placeWithCard(0), page, gateway);
    }

    /** The card page the checkout opened completes the order only once the backend marks it paid. */
    private <T extends Activity> void paysOnlyOncePaid(CheckoutActivity2 checkout, Class<T> page, String gateway) {
        // The checkout's last started intent must be for the expected card page, which is then
        // opened with that intent.
        Intent pageIntent = nextActivity();
        assertEquals(page.getName(), pageIntent.getComponent().getClassName());
        T screen = AppDriver.open(page, pageIntent);
        String trx = checkout.getCheckoutResponse().getTransactionId();

        // The first completion, sent before the server knows of the payment, shows the
        // failed-payment dialog. After markPaid, the same completion leads to success.
        complete(screen, gateway, trx);
        waitUntil(() -> latestDialog().findViewById(R.id.errorMessage) != null);
        assertEquals(context.getString(R.string.checkout_payment_apriva_payment_failed_message),
                ((TextView) latestDialog().findViewById(R.id.errorMessage)).getText().toString());
        server.markPaid(trx);
        complete(screen, gateway, trx);
        assertEquals(CheckoutSuccessActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    /** The card page sends the customer to the order's completion URL. */
    private void complete(Activity screen, String gateway, String trx) {
        redirect(screen, gateway, trx);
        settle();
    }

    private void redirect(Activity screen, String gateway, String trx) {
        WebView webView = screen.findViewById(R.id.webview);
        // With trx-7 and paycorp, the URL ends in
        // /business/store-1/purchases/trx-7/payments/paycorp/complete; the store part is always
        // store-1.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, AppConstants.SERVICE_URL_PRIMARY
                + String.format("/business/store-1/purchases/%s/payments/%s/complete", trx, gateway));
    }

    /** Its reservation is a use of the code (LASTONE has one). */
    private void applyPromoCode(CheckoutActivity2 checkout, String code, String total) {
        ((EditText) checkout.findViewById(R.id.promoCodeInput)).setText(code);
        click(checkout, R.id.promoCodeApplyText);
        // Waits for the expected total, because applying the code is asynchronous.
        waitUntil(() -> text(checkout, R.id.grandTotalAmount).equals(total));
    }

    /** Goes through details and summary to the payment dialog and picks the option with that id. */
    private CheckoutActivity2 placeWith(String collectionMethod, int optionId) {
        CheckoutActivity2 checkout = toPaymentDialog(collectionMethod);
        // settle runs what the chosen option posted, so its next screen or dialog is in place when
        // placeWith returns.
        latestDialog().findViewById(optionId).performClick();
        settle();
        return checkout;
    }

    /** The same, picking the card payment row at that position. */
    private CheckoutActivity2 placeWithCard(int position) {
        CheckoutActivity2 checkout = toPaymentDialog("PICK_UP");
        // chooseRow settles, so the card page's intent has been started by the time this returns.
        chooseRow(position);
        return checkout;
    }

    private CheckoutActivity2 toPaymentDialog(String collectionMethod) {
        CheckoutActivity2 checkout = openCheckout(collectionMethod);
        ((EditText) checkout.findViewById(R.id.orderPickerName)).setText("Ann");
        click(checkout, R.id.continueCheckoutButton);
        // Confirm opens the payment dialog, which the callers then reach through latestDialog.
        click(checkout, R.id.confirmCheckoutButton);
        return checkout;
    }

    private void chooseRow(int position) {
        ListView rows = latestDialog().findViewById(R.id.paymentTypes);
        // Clicking the row view that the adapter builds picks that payment type, the same way
        // retryRow clicks a row.
        rows.getAdapter().getView(position, null, rows).performClick();
        settle();
    }

    /** The cart screen; four lattes ordered earn the stamp card's free one. */
    private MainActivity openCart() {
        MainActivity main = AppDriver.open(MainActivity.class, new Intent(context, MainActivity.class));
        // settle runs what opening the cart posted before the caller waits on the cart's items.
        main.openCart();
        settle();
        return main;
    }

    private CheckoutActivity2 openCheckout(String collectionMethod) {
        // The intent carries the collection method and NONE as the pickup method, the two extras
        // the checkout is opened with.
        Intent intent = new Intent(context, CheckoutActivity2.class)
                .putExtra("ORDER_COLLECTION_METHOD_INTENT", collectionMethod)
                .putExtra("ORDER_PICKUP_METHOD_INTENT", "NONE");
        CheckoutActivity2 checkout = AppDriver.open(CheckoutActivity2.class, intent);
        settle();
        return checkout;
    }

    private void addToCart(String sku, double price, int quantity) {
        // CartScreenTest.line builds the line under product prod-latte. The sku and price choose
        // the size, for example latte-large at 4.5.
        CartHelper.addItem(context, CartScreenTest.line("prod-latte", "Latte", sku, price, quantity));
    }

    /** Adds settings to the business info the starter stored. */
    private void storeHas(String settings) {
        Gson gson = new Gson();
        // The stored info becomes a JSON tree, each top-level key of the settings replaces the
        // same key whole, and the result is saved back. Nested objects are not merged, so a
        // storeFrontConfigurations given here replaces all existing configs.
        // JsonParser.parseString is lenient, which is why single quotes and unquoted names parse.
        JsonObject info = gson.toJsonTree(BusinessHelper.getBusinessInfo(context)).getAsJsonObject();
        JsonParser.parseString(settings).getAsJsonObject().entrySet().forEach(e -> info.add(e.getKey(), e.getValue()));
        BusinessHelper.saveBusinessInfo(context, gson.fromJson(info, BusinessInfoResponse.class));
    }

    private static AlertDialog latestDialog() {
        // Returns the latest AlertDialog Robolectric recorded, or null if none has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void settle() {
        // Runs every task due on the main looper, so posted UI work finishes before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
