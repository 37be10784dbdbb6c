package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.checkout.AppConstants;
import app.checkout.AppPreferences;
import app.di.ServiceGraph;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.AprivaPaymentWebViewActivity;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.activity.InCompletePaymentsActivity;
import io.jalrivik.basic.activity.JalrivikPgwPaymentCompleteActivity;
import io.jalrivik.basic.activity.PayCorpPaymentCompleteActivity;
import io.jalrivik.basic.activity.StarterActivity;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import server.BackendServer;

/**
 * The checkout and payment jobs, from the cart to a placed and paid order, on the real screens
 * against the backend stand-in. The store's settings come from the starter screen; a test that
 * needs another setting adds it to the stored business info.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {
    private final BackendServer server = new BackendServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
        Robolectric.buildActivity(StarterActivity.class).setup();
        waitFor(() -> BusinessHelper.getBusinessInfo(context) != null);
        AppPreferences.setPreferredStore(context, "store-1");
        new ServiceGraph(context).signInSignUpService()
                .signUp("Ann", "Lee", "ann@example.com", "secret123", "94712345678", "", false, false).blockingGet();
        addToCart("latte-regular", 3.5, 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPickupOrderIsPricedWithPromoCodeAndTipAndPlacedForCash() {
        storeHas("{storeFrontConfigurations:{configs:[{name:'Tip.Suggested.Percentages',value:'10,15'}]}}");
        CheckoutActivity2 checkout = openCheckout("PICK_UP");
        ((EditText) checkout.findViewById(R.id.orderPickerName)).setText("Ann");
        click(checkout, R.id.continueCheckoutButton);
        waitFor(() -> text(checkout, R.id.grandTotalAmount).equals("Total: $7.00"));

        ((EditText) checkout.findViewById(R.id.promoCodeInput)).setText("WELCOME10");
        click(checkout, R.id.promoCodeApplyText);
        waitFor(() -> text(checkout, R.id.grandTotalAmount).equals("Total: $6.30"));
        click(checkout, R.id.addTipAmountBtn);
        latestDialog().findViewById(R.id.tipConfirmBtn).performClick();
        waitFor(() -> text(checkout, R.id.grandTotalAmount).equals("Total: $7.00"));

        click(checkout, R.id.confirmCheckoutButton);
        latestDialog().findViewById(R.id.cashOnCollectBtn).performClick();
        assertEquals(CheckoutSuccessActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void aDeliveryOrderNeedsTheAcceptedQuotation() {
        storeHas("{deliverySettings:{deliveryQuotationCheckEnabled:true,deliverySupportRange:'LOCAL'}}");
        CheckoutActivity2 checkout = openCheckout("DELIVER");
        ((EditText) checkout.findViewById(R.id.orderPickerName)).setText("Ann");
        ((EditText) checkout.findViewById(R.id.deliveryLocationInput)).setText("5 Side Street");
        click(checkout, R.id.continueCheckoutButton);
        assertEquals(checkout.getString(R.string.checkout_click_to_select_shipping_quotation_message),
                ((TextView) checkout.findViewById(R.id.deliveryQuotationText)).getError().toString());

        click(checkout, R.id.deliveryQuotationText);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(checkout, R.id.continueCheckoutButton);
        waitFor(() -> text(checkout, R.id.grandTotalAmount).equals("Total: $9.50"));
    }

    @Test
    public void theOutOfStockAnswerRemovesTheLineAndResends() {
        AppPreferences.setPreferredStore(context, "store-2");
        addToCart("latte-large", 4.5, 1);
        CheckoutActivity2 checkout = placeWith("PICK_UP", R.id.cashOnCollectBtn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.proceedButton) != null);

        latestDialog().findViewById(R.id.proceedButton).performClick();
        assertEquals(CheckoutSuccessActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(1, CartHelper.getItems(context).size());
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
        CheckoutActivity2 checkout = placeWithCard(0);
        JalrivikPgwPaymentCompleteActivity page = Robolectric.buildActivity(JalrivikPgwPaymentCompleteActivity.class,
                nextScreen()).setup().get();
        String trx = checkout.getCheckoutResponse().getTransactionId();
        server.stop();
        complete(page, "jalrivik-pgw", trx);
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.paymentRetryButton) != null);
        latestDialog().findViewById(R.id.paymentRetryButton).performClick();
        waitFor(() -> AppPreferences.getRetryPayments(context).size() == 1);

        server.start();
        server.markPaid(trx);
        InCompletePaymentsActivity incomplete = Robolectric.buildActivity(InCompletePaymentsActivity.class).setup().visible().get();
        ListView list = incomplete.findViewById(R.id.incompletePaymentsList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.incompletePaymentRetryBtn).performClick();
        assertEquals(CheckoutSuccessActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void theOtherGatewaysPayTheOrderAlreadyPlaced() {
        storeHas("{paymentProviders:[{paymentProvider:'TAP_CASS'},{paymentProvider:'CREDIT_CALL'},{paymentProvider:'APRIVA'}]}");
        CheckoutActivity2 checkout = placeWithCard(0);
        waitFor(() -> checkout.getCheckoutResponse() != null
                && checkout.findViewById(R.id.confirmCheckoutButton).getVisibility() == android.view.View.VISIBLE);

        click(checkout, R.id.confirmCheckoutButton);
        chooseRow(1);
        assertEquals(PayCorpPaymentCompleteActivity.class.getName(), nextScreen().getComponent().getClassName());
        click(checkout, R.id.confirmCheckoutButton);
        chooseRow(2);
        assertEquals(AprivaPaymentWebViewActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void payPalAnswersUnpaidUntilThePaymentWentThrough() throws Exception {
        storeHas("{paypalClientId:'sandbox-client'}");
        CheckoutActivity2 checkout = placeWith("PICK_UP", R.id.payWithPaypalBtn);
        waitFor(() -> checkout.getCheckoutResponse() != null);
        Intent result = new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation",
                new PaymentConfirmation(new JSONObject("{\"response\":{\"id\":\"PAY-1\"}}")));

        checkout.onActivityResult(1, Activity.RESULT_OK, result);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("PAY-E-1005"));
        server.markPaid(checkout.getCheckoutResponse().getTransactionId());
        checkout.onActivityResult(1, Activity.RESULT_OK, result);
        assertEquals(CheckoutSuccessActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    private <T extends Activity> void payByCard(String provider, Class<T> page, String gateway) {
        storeHas("{paymentProviders:[{paymentProvider:'" + provider + "'}]}");
        CheckoutActivity2 checkout = placeWithCard(0);
        Intent pageIntent = nextScreen();
        assertEquals(page.getName(), pageIntent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(page, pageIntent).setup().get();
        String trx = checkout.getCheckoutResponse().getTransactionId();

        complete(screen, gateway, trx);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context.getString(R.string.checkout_payment_apriva_payment_failed_message),
                ((TextView) latestDialog().findViewById(R.id.errorMessage)).getText().toString());
        server.markPaid(trx);
        complete(screen, gateway, trx);
        assertEquals(CheckoutSuccessActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /** The card page sends the customer to the order's completion URL. */
    private void complete(Activity screen, String gateway, String trx) {
        WebView webView = screen.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, AppConstants.SERVICE_URL_PRIMARY
                + String.format("/business/store-1/purchases/%s/payments/%s/complete", trx, gateway));
        settle();
    }

    /** Goes through details and summary to the payment dialog and picks the option with that id. */
    private CheckoutActivity2 placeWith(String collectionMethod, int optionId) {
        CheckoutActivity2 checkout = toPaymentDialog(collectionMethod);
        latestDialog().findViewById(optionId).performClick();
        settle();
        return checkout;
    }

    /** The same, picking the card payment row at that position. */
    private CheckoutActivity2 placeWithCard(int position) {
        CheckoutActivity2 checkout = toPaymentDialog("PICK_UP");
        chooseRow(position);
        return checkout;
    }

    private CheckoutActivity2 toPaymentDialog(String collectionMethod) {
        CheckoutActivity2 checkout = openCheckout(collectionMethod);
        ((EditText) checkout.findViewById(R.id.orderPickerName)).setText("Ann");
        click(checkout, R.id.continueCheckoutButton);
        click(checkout, R.id.confirmCheckoutButton);
        return checkout;
    }

    private void chooseRow(int position) {
        ListView rows = latestDialog().findViewById(R.id.paymentTypes);
        rows.getAdapter().getView(position, null, rows).performClick();
        settle();
    }

    private CheckoutActivity2 openCheckout(String collectionMethod) {
        Intent intent = new Intent(context, CheckoutActivity2.class)
                .putExtra("ORDER_COLLECTION_METHOD_INTENT", collectionMethod)
                .putExtra("ORDER_PICKUP_METHOD_INTENT", "NONE");
        CheckoutActivity2 checkout = Robolectric.buildActivity(CheckoutActivity2.class, intent).setup().visible().get();
        settle();
        return checkout;
    }

    private void addToCart(String sku, double price, int quantity) {
        CartItemVariant variant = new CartItemVariant();
        variant.setTypeSku(sku);
        variant.setTypeName(sku);
        variant.setPrice(price);
        CartSingleItem item = new CartSingleItem();
        item.setProductId("prod-latte");
        item.setProductName("Latte");
        item.setVariant(variant);
        item.setQuantity(quantity);
        CartHelper.addItem(context, item);
    }

    /** Adds settings to the business info the starter stored. */
    private void storeHas(String settings) {
        Gson gson = new Gson();
        JsonObject info = gson.toJsonTree(BusinessHelper.getBusinessInfo(context)).getAsJsonObject();
        JsonParser.parseString(settings).getAsJsonObject().entrySet().forEach(e -> info.add(e.getKey(), e.getValue()));
        BusinessHelper.saveBusinessInfo(context, gson.fromJson(info, BusinessInfoResponse.class));
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent nextScreen() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper while background work (tasks, Rx, the server) finishes. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
