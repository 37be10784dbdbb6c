/*
 * Runs the checkout screen for a cart: it collects order details in a two-page pager, validates
 * them, builds a CheckoutRequest from the cart and sends it through the injected PaymentService.
 * The server response is stored in checkoutResponse, and the chosen paymentMethod string then
 * decides whether a cash-on-collect success screen, a PayCorp or Jalrivik PGW payment window, or
 * the PayPal SDK screen follows. The collection method, pickup method and payment method are plain
 * string fields. onCreate fills the first two from the launching Intent before any helper or
 * fragment is built, and the payment method is set just before placeOrder runs. Required dynamic
 * fields arrive through EventBus events and are checked by the inner CheckoutValidator. Network
 * calls run on the io scheduler and report back on the main thread, where their subscriptions are
 * collected for disposal in onDestroy.
 */
package checkout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import app.adapter.CartStockAdapter;
import app.adapter.PaymentMethodAdapter;
import app.adapter.RewardsList;
import app.adapter.RewardsRule;

import app.analytics.AnalyticsTrackingTask;

import app.config.TipPromptDisplay;

import app.data.SessionStore;

import app.db.CacheRepository;
import app.db.RealmProvider;

import app.error.CheckoutException;
import app.errors.ErrorFactory;
import app.errors.AppError;

import app.event.DynamicFieldTypesEvent;
import app.event.DynamicFieldsEvent;

import app.fragment.CheckoutDetailsFragment;
import app.fragment.GeneralDetailsFragment;
import app.fragment.OrderSummaryFragment;
import app.fragment.PickupDetailsFragment;

import app.pager.CheckoutPagerAdapter;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import app.checkout.AppConstants;
import app.checkout.AppPreferences;
import app.checkout.DeviceCompatibilityHelper;
import app.checkout.FacebookContentFormatter;
import util.CollectionUtils;
import app.checkout.OrderHeadConfig;
import app.checkout.OrderHeadConfigChecker;
import app.checkout.PaymentProviderType;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.activity.JalrivikPgwPaymentCompleteActivity;
import io.jalrivik.basic.activity.BaseActivity;
import io.jalrivik.basic.activity.CheckoutSuccessActivity;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.PayCorpPaymentCompleteActivity;
import io.jalrivik.basic.rest.domain.AdditionalInfo;
import io.jalrivik.basic.rest.domain.AppClient;
import io.jalrivik.basic.rest.domain.CheckoutBundledItem;
import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.rest.domain.DeliveryProvider;
import io.jalrivik.basic.rest.domain.DeliverySupportedAreaType;
import io.jalrivik.basic.rest.domain.FacebookProductItem;
import io.jalrivik.basic.rest.domain.PayPalPaymentMainResponse;
import io.jalrivik.basic.rest.domain.PaymentMethod;
import io.jalrivik.basic.rest.domain.PaymentProviders;
import io.jalrivik.basic.rest.domain.PaymentSelectionMethod;
import io.jalrivik.basic.rest.domain.PickupOption;
import io.jalrivik.basic.rest.domain.PurchaseCollectionInfo;
import io.jalrivik.basic.rest.request.AprivaPaymentInitRequest;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.request.DeliveryInfoRequest;
import io.jalrivik.basic.rest.request.RecordPayPalPaymentRequest;
import io.jalrivik.basic.rest.request.RedeemableRewards;
import io.jalrivik.basic.rest.response.AprivaInitResponse;
import io.jalrivik.basic.rest.response.CheckoutResponse;
import io.jalrivik.basic.rest.response.ErrorMessage;
import io.jalrivik.basic.rest.response.PayCorpPaymentInitializeResponse;
import io.jalrivik.basic.util.helper.BusinessDeliveryHourHelper;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.BusinessOpenHourHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.CartStockHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import io.jalrivik.basic.util.helper.dao.CartStockItem;
import io.jalrivik.basic.util.helper.dao.PickupMethodSubType;
import io.jalrivik.basic.util.helper.dao.PromoCodeSaveItem;
import io.jalrivik.basic.util.helper.tip.TipHelper;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.inject.Inject;

import app.payment.AprivaPaymentInitializeTask;
import app.payment.CreditCallPaymentInitTask;
import app.payment.RecordPayPalPaymentTask;

import app.di.PaymentInjector;

import app.services.PaymentService;

/**
 * Implements the details-fragment listener interfaces, so edits made on the details page (delivery
 * info, special instructions, special requests) are pushed straight into the order summary
 * fragment instead of being read back later.
 */
public class CheckoutActivity2 extends BaseActivity implements CheckoutDetailsFragment.OnDeliveryInfoListener,
        CheckoutDetailsFragment.OnInstructionsListener, CheckoutDetailsFragment.OnRequestListener {

    private final static String TAG = "CheckoutActivity";

    /**
     * Static, so it is shared by every instance of this screen. setupPayPalOption builds it before
     * it registers the PayPal click listener, and that listener is the only place PAY_WITH_PAYPAL
     * is set. So by the time navigateAfterCheckout reaches its PayPal branch, the configuration
     * already exists.
     */
    private static PayPalConfiguration payPalConfig;
    /**
     * Request code passed to startActivityForResult for the PayPal screen; onActivityResult
     * ignores any result that carries a different code.
     */
    private final static int PAYPAL_REQUEST_CODE = 1;
    /**
     * Holds the last successful checkout reply. The payment init and completion methods read the
     * transaction id, total and order number from it through getCheckoutResponse, so it must be
     * set before any of them run.
     */
    private CheckoutResponse checkoutResponse;

    // Date formats
    private static String displayDateFormat = "yyyy-MM-dd hh:mm a";
    /**
     * The trailing Z is a quoted literal, so SimpleDateFormat writes and reads it as plain text
     * and uses the device's default time zone in both directions.
     */
    private static String serverDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Opened in onCreate and closed in onDestroy; showCartReorderDialog wraps it in a
     * CacheRepository to look up stock items.
     */
    private io.realm.Realm realm;

    // Field Variables
    private String collectionMethod, paymentMethod, pickupMethod;

    // Helpers Variables
    protected CheckoutValidator validator = new CheckoutValidator();
    /**
     * Built in onCreate from businessInfo and the collection method; isPickupTimeValid asks it
     * whether a given minute falls inside opening hours.
     */
    private BusinessOpenHourHelper openHourHelper;
    /**
     * Same construction as openHourHelper, but isDeliveryTimeValid uses it to check delivery
     * hours.
     */
    private BusinessDeliveryHourHelper deliveryHourHelper;
    /**
     * Looks up order-head flags such as DELIVERY_TIME_DISABLED and PICKUP_TIME_DISABLED against
     * the current business info.
     */
    private OrderHeadConfigChecker featureChecker = new OrderHeadConfigChecker();

    // Main Variables
    protected BusinessInfo businessInfo;
    /**
     * Set to this in onCreate and used as the Context for dialogs, helpers and preferences across
     * the class.
     */
    protected Activity activity;
    /**
     * Created in onCreate for the pickup and collection methods. Supplies the promo code, tip
     * amount and delivery gateway info that go into the request and the completion intents.
     */
    protected OrderSummaryFragment orderSummary;
    /**
     * Holds one of three fragment types, chosen in onCreate by collection method. The validator
     * reads the picker name, ready time, address and quotation from it.
     */
    private CheckoutDetailsFragment checkoutDetails;
    /**
     * Replaced whole by each DynamicFieldsEvent and copied into the request as is by placeOrder.
     */
    private Map<String, String> dynamicFields = new HashMap<>();
    /**
     * Maps a view id name to its field type, "TEXT_INPUT" or "TEXT_DROP_DOWN".
     * hasEmptyRequiredFields resolves each key to a view through getIdentifier, so the keys must
     * match id names in the app package.
     */
    private Map<String, String> dynamicFieldTypes = new HashMap<>();
    /**
     * Rebuilt by each hasEmptyRequiredFields call. showValidationError reads it (and
     * requiredTextViews) afterwards to mark the empty fields, so validation must run before the
     * errors are shown.
     */
    List<EditText> requiredEditTexts = new ArrayList<>();
    List<TextView> requiredTextViews = new ArrayList<>();
    /**
     * Stays 0 when the business has no pickup setting. It sets how far ahead of now the pickup
     * open-hours check looks, and the automatic pickup time sent when pickup time selection is
     * disabled.
     */
    int minPrepTimeMinutes = 0;

    // UI Variables
    private TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Gives the window token used to hide the soft keyboard whenever the pager scroll state
     * changes.
     */
    private View rootView;
    /**
     * Shown in place of the confirm button while a request is in flight; showProgress and
     * showConfirmButton switch the two as a pair.
     */
    private LinearLayout progressArea;
    private TextView processingText;

    /**
     * Visible on the details page (page 0); the confirm button replaces it on the summary page or
     * after a successful continue.
     */
    private Button continueButton;
    private Button confirmButton;

    // Analytics Variables
    private FirebaseAnalytics firebaseAnalytics;

    private AppEventsLogger facebookLogger;

    /**
     * Rebuilt each time the payment dialog opens, so reopening the dialog does not stack duplicate
     * provider rows.
     */
    protected List<PaymentSelectionMethod> paymentSelectionMethods;

    /**
     * Filled by activityComponent.injectPaymentWidget in onCreate, which runs before
     * super.onCreate. It must be set before any checkout or payment call.
     */
    @Inject
    public PaymentService paymentService;
    /**
     * Each network callback adds its subscription in onSubscribe. onDestroy clears the set, which
     * disposes the pending calls so their results are not delivered after the screen is gone.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private PaymentInjector activityComponent;

    /**
     * Used only when the deprecated credit-call path finds that TLS 1.2 is not supported, to show
     * a compatibility error.
     */
    private DeviceCompatibilityHelper paymentHelper;

    /**
     * Created at the end of onCreate. The cash-on-collect success intent uses it to pass whether
     * the signed-in account is enrolled for rewards.
     */
    private SessionStore loyaltyInfo;

    /**
     * Keeps the request it was built for, so a failure can resubmit that same request from the
     * cart-reorder dialog.
     */
    private final class CheckoutCallback implements io.reactivex.SingleObserver<CheckoutResponse> {
        private final CheckoutRequest request;

        private CheckoutCallback(CheckoutRequest request) {
            this.request = request;
        }

        @Override
        public void onSuccess(CheckoutResponse response) {
            navigateAfterCheckout(response);
        }

        @Override
        public void onError(Throwable error) {
            Log.e(TAG, "An error occured while doing checkout", error);
            // The confirm button comes back before the error is handled, so the user can retry
            // once the dialog or snackbar closes.
            resetConfirmButton();
            handleCheckoutFailure(error, request);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            // Registering the subscription lets onDestroy dispose a checkout call that is still
            // running.
            disposables.add(disposable);
        }
    }

    /**
     * Handles the PayCorp init call made by initPayCorpPayment. Both outcomes first restore the
     * confirm button that showProgress hid before checkout.
     */
    private final class PayCorpCallback implements io.reactivex.SingleObserver<PayCorpPaymentInitializeResponse> {
        @Override
        public void onSuccess(PayCorpPaymentInitializeResponse response) {
            showConfirmButton();
            startPayCorpPaymentComplete(response);
        }

        @Override
        public void onError(Throwable error) {
            showConfirmButton();
            handlePaymentError(error);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            disposables.add(disposable);
        }
    }

    /**
     * Handles the result of initJalrivikPgwPayment.
     */
    private final class AprivaCallback implements io.reactivex.SingleObserver<AprivaInitResponse> {
        /**
         * The class takes an AprivaInitResponse, yet initJalrivikPgwPayment is its only
         * subscriber; the payment URL in that response becomes the Jalrivik PGW window extra.
         */
        @Override
        public void onSuccess(AprivaInitResponse response) {
            showConfirmButton();
            startJalrivikPgwComplete(response);
        }

        @Override
        public void onError(Throwable error) {
            Log.e(TAG, "An error occurred while initializing payment", error);
            showConfirmButton();
            handlePaymentError(error);
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            disposables.add(disposable);
        }
    }

    /**
     * The response is stored first because every branch reads it back through
     * getCheckoutResponse(). Only CASH_ON_COLLECT, PAY_WITH_PAY_CORP, PAY_WITH_JALRIVIK_PGW and PAY_WITH_PAYPAL
     * have a next step here; any other method shows the unsupported-payment error. Comparisons use
     * toString(), so the paymentMethod field must hold that form.
     */
    private void navigateAfterCheckout(CheckoutResponse response) {
        setCheckoutResponse(response);
        if (getPaymentMethod().equals((PaymentMethod.CASH_ON_COLLECT.toString()))) {
            if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                Bundle bundle = new Bundle();
            }

            // No further server call on this path; the order is already placed, so the success
            // screen opens with the stored response.
            startCashOnCollectComplete();

        } else if (getPaymentMethod().equals(PaymentMethod.PAY_WITH_PAY_CORP.toString())) {
            if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                Bundle bundle = new Bundle();
            }

            initPayCorpPayment();

        } else if (getPaymentMethod().equals(PaymentMethod.PAY_WITH_JALRIVIK_PGW.toString())) {
            if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                Bundle bundle = new Bundle();
            }

            initJalrivikPgwPayment();

        } else if (getPaymentMethod().equals(PaymentMethod.PAY_WITH_PAYPAL.toString())) {
            // Restored here because the PayPal screen runs as a separate activity, and this screen
            // can be returned to without any callback resetting the progress area.
            showConfirmButton();
            Intent payPal = new Intent(this, PaymentActivity.class);
            payPal.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
            // The amount goes through String.valueOf before BigDecimal, so a total of 12.5 becomes
            // exactly 12.5 rather than the binary expansion of the double. The order number is
            // used as the item description, and "sale" is the payment intent.
            payPal.putExtra(PaymentActivity.EXTRA_PAYMENT, new PayPalPayment(
                    new BigDecimal(String.valueOf(response.getTotalAmount())), businessInfo.getCurrency().getCode(),
                    response.getOrderNumber(), "sale"));
            startActivityForResult(payPal, PAYPAL_REQUEST_CODE);

        } else {
            // Methods that mapPaymentProviderToMethod can return but that have no branch above,
            // such as PAY_WITH_WORLD_PAY, PAY_WITH_APRIVA, PAY_WITH_CAS, PAY_WITH_IPG and
            // PAY_WITH_NMI, as well as an empty string, all end here.
            showError(ErrorFactory.unsupportedPaymentError(getApplicationContext()));
        }
    }

    /**
     * An error that already is an AppError is shown as is; anything else is wrapped first.
     */
    private void handlePaymentError(Throwable error) {
        AppError appError = (error instanceof AppError) ? (AppError) error : AppError.from(error,
                getApplicationContext());
        showError(appError);
    }

    /**
     * The reservation id is attached only when the summary's code is non-empty and exactly equals
     * the saved rewards promo code. For example, summary "SAVE10" with a saved item "SAVE10" sets
     * the id; a saved item "OTHER", or none at all, leaves the request without one.
     */
    public void applyPromoCode(CheckoutRequest request) {
        String promoCode = orderSummary.getPromoCode();
        PromoCodeSaveItem rewardsPromo = AppPreferences.getPromoCodeItem(this);
        if (promoCode != null && !promoCode.equals("") && rewardsPromo != null && rewardsPromo.getPromoCode().equals(promoCode)) {
            request.setPromoReservationId(rewardsPromo.getPromoReservationId());
        }
    }

    /**
     * PUR-E-1006 shows the reorder dialog when at least one error entry came back. A code
     * not listed here shows nothing beyond the log and the restored confirm button.
     */
    private void handleErrorCode(CheckoutException e, CheckoutRequest request) {
        switch (e.getCode()) {
            case "PUR-E-1006":
                if (e.getErrors().size() > 0) {
                    showCartReorderDialog(e.getErrors(), request);
                }
                break;
            case "PUR-E-1011":
                showOrderThrottlingDialog();
                break;
            case "PUR-E-1003":
                showTransactionExpiredDialog();
                break;
        }
    }

    /**
     * A CheckoutException is routed by its code to a specific dialog; any other throwable is shown
     * as an AppError, wrapping it first if needed.
     */
    private void handleCheckoutFailure(Throwable error, CheckoutRequest request) {
        if (error instanceof CheckoutException) {
            CheckoutException checkoutError = (CheckoutException) error;
            handleErrorCode(checkoutError, request);
        } else {
            AppError appError = (error instanceof AppError) ? (AppError) error :
                    AppError.from(error, getApplicationContext());
            showError(appError);
        }
    }

    private void attachTip(CheckoutRequest request) {
        // The summary's tip amount is narrowed to float because that is the type the request field
        // takes.
        request.setTipAmount((float) orderSummary.getTipAmount());
    }

    /**
     * Copies only the rewards id and third-party external id; placeOrder maps each reserved reward
     * through this.
     */
    public static RedeemableRewards toRedeemableReward(RewardsRule rewardsRule) {
        RedeemableRewards redeemableRewards = new RedeemableRewards();
        redeemableRewards.setRewardsId(rewardsRule.getRewardsId());
        redeemableRewards.setThirdPartyExternalId(rewardsRule.getThirdPartyExternalId());
        return redeemableRewards;
    }

    /**
     * Turns a provider value from business info into the PaymentMethod string that
     * navigateAfterCheckout compares against. Any provider type without a case here returns an
     * empty string, which later gets the unsupported-payment error.
     */
    public String mapPaymentProviderToMethod(String paymentProvider) {
        PaymentMethod paymentMethod;
        switch (PaymentProviderType.fromValue(paymentProvider)) {
            case PAYCORP:
                paymentMethod = PaymentMethod.PAY_WITH_PAY_CORP;
                break;
            case JALRIVIK_PGW:
                paymentMethod = PaymentMethod.PAY_WITH_JALRIVIK_PGW;
                break;
            case CREDIT_CALL:
                paymentMethod = PaymentMethod.PAY_WITH_WORLD_PAY;
                break;
            case APRIVA:
                paymentMethod = PaymentMethod.PAY_WITH_APRIVA;
                break;
            case TAP_CASS:
                paymentMethod = PaymentMethod.PAY_WITH_CAS;
                break;
            case IPG_PAYMENT:
                paymentMethod = PaymentMethod.PAY_WITH_IPG;
                break;
            case NMI:
                paymentMethod = PaymentMethod.PAY_WITH_NMI;
                break;
            default:
                return "";
        }

        return paymentMethod.toString();
    }

    // Reads the supported pickup sub types from a store front config entry
    private static void readPickupSubtypes(AtomicReference atomicReference, AdditionalInfo info) {
        if (info != null) {
            if (info.getName().equalsIgnoreCase("PickUp.CollectionMethodSubTypes.Supported")) {
                PickupMethodSubType[] pickupMethodSubTypes = new Gson().fromJson(info.getValue(),
                        PickupMethodSubType[].class);
                AtomicReferenceArray<PickupMethodSubType> referenceArray = new AtomicReferenceArray(pickupMethodSubTypes);
                atomicReference.set(referenceArray);
            }
        }
    }

    /**
     * Unit price is the variant price plus each addon's price times its quantity. For example, a
     * 5.00 variant with one addon at 0.50 times 2 gives 6.00. The line quantity is passed
     * separately rather than multiplied in.
     */
    private static FacebookProductItem toFacebookProductItem(CartSingleItem cartSingleItem) {
        double price = cartSingleItem.getVariant().getPrice();

        List<CartItemAddon> addons = cartSingleItem.getAddons();
        for (CartItemAddon addon : addons) {
            price += addon.getPrice() * addon.getQuantity();
        }

        return new FacebookProductItem(cartSingleItem.getProductId(), cartSingleItem.getQuantity(), price);
    }

    /**
     * Same parsing as readPickupSubtypes, used by startJalrivikPgwComplete.
     */
    private static void readPickupSubtypesForInit(AtomicReference atomicReference, AdditionalInfo info) {
        if (info != null) {
            if (info.getName().equalsIgnoreCase("PickUp.CollectionMethodSubTypes.Supported")) {
                PickupMethodSubType[] pickupMethodSubTypes = new Gson().fromJson(info.getValue(),
                        PickupMethodSubType[].class);
                AtomicReferenceArray<PickupMethodSubType> referenceArray = new AtomicReferenceArray(pickupMethodSubTypes);
                atomicReference.set(referenceArray);
            }
        }
    }

    /**
     * Same parsing as readPickupSubtypes; startCashOnCollectComplete is its caller.
     */
    private static void readPickupSubtypesForSuccess(AtomicReference atomicReference, AdditionalInfo info) {
        if (info != null) {
            if (info.getName().equalsIgnoreCase("PickUp.CollectionMethodSubTypes.Supported")) {
                PickupMethodSubType[] pickupMethodSubTypes = new Gson().fromJson(info.getValue(),
                        PickupMethodSubType[].class);
                AtomicReferenceArray<PickupMethodSubType> referenceArray = new AtomicReferenceArray(pickupMethodSubTypes);
                atomicReference.set(referenceArray);
            }
        }
    }

    /**
     * Reads the cart again rather than the request, so it must run before the cart is cleared.
     * fb_num_items counts cart lines, not units: two lines with quantities 3 and 1 send "2". The
     * event value is the server total from the response.
     */
    private void logFacebookCheckout(CheckoutResponse response) {
        List<CartSingleItem> items = CartHelper.getItems(this);

        List<FacebookProductItem> contents = Stream.of(items)
                .map(CheckoutActivity2::toFacebookProductItem)
                .toList();

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_type", "product_group");
        parameters.putString("fb_content", FacebookContentFormatter.format(contents));
        parameters.putString("fb_currency", businessInfo.getCurrency().getCode());
        parameters.putString("fb_num_items", String.valueOf(items.size()));

        Log.d(TAG, String.format("Logging checkout complete facebook event %s", parameters));
        facebookLogger.logEvent("fb_mobile_initiated_checkout", response.getTotalAmount(), parameters);
    }

    /**
     * Initialize Application Screens
     */

    private void showDetailsPage() {
        // Page 0 is the details fragment, because setupViewPager adds it first.
        viewPager.setCurrentItem(0);
    }

    private void showSummaryPage() {
        // Page 1 exists only when the bill summary is not disabled; otherwise the pager has a
        // single page.
        viewPager.setCurrentItem(1);
    }

    /**
     * Same visibility switch as resetConfirmButton; the payment callbacks call this one after
     * their init calls finish.
     */
    private void showConfirmButton() {
        confirmButton.setVisibility(View.VISIBLE);
        progressArea.setVisibility(View.GONE);
    }

    /**
     * Called just before each checkout call so the confirm button cannot be pressed again while
     * the request runs.
     */
    private void showProgress() {
        confirmButton.setVisibility(View.GONE);
        progressArea.setVisibility(View.VISIBLE);
    }

    /**
     * The collection method is passed as a fragment argument under ORDER_COLLECTION_METHOD_INTENT.
     * onCreate calls this before the fragment is handed to the pager adapter, while arguments can
     * still be set.
     */
    private void passCollectionMethodArgs(Fragment fragment) {
        Bundle arguments = new Bundle();
        arguments.putString("ORDER_COLLECTION_METHOD_INTENT", collectionMethod);
        fragment.setArguments(arguments);
    }

    /**
     * Each out-of-stock entry is removed from the cart by product id and variant id, so other
     * variants of the same product stay.
     */
    private void removeOutOfStockItems(List<CartStockItem> outOfStockItems) {
        for (CartStockItem item : outOfStockItems) {
            CartHelper.removeItem(activity, item.getProductId(), item.getVariantId(), null);
        }
    }

    /**
     * Adding order decides the page index the rest of the class relies on: details at 0, summary
     * at 1 only when the bill summary is enabled.
     */
    private void setupViewPager(ViewPager viewPager, String additionalInfoHeader) {
        CheckoutPagerAdapter adapter = new CheckoutPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(checkoutDetails, additionalInfoHeader);
        if (!BusinessHelper.StoreFrontConfigs.isBillSummaryDisabled(activity.getApplicationContext())) {
            adapter.addFragment(orderSummary, getString(R.string.checkout_screen_order_summary_main_title));
        }

        viewPager.setAdapter(adapter);
    }

    /**
     * Shows the throwable's message in the shared message layout. Unlike the other dialogs built
     * on that layout, it leaves the header visible.
     */
    private void showErrorDialog(Throwable error) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View mView = inflater.inflate(R.layout.common_message_dialog_box, null);
        mBuilder.setView(mView);
        AlertDialog dialog = mBuilder.create();

        TextView textView = mView.findViewById(R.id.commonDialogMessegeText);
        LinearLayout layout = mView.findViewById(R.id.dialogBoxHeader);
        Button doneButton = mView.findViewById(R.id.dialogBoxDoneBtn);
        textView.setText(error.getMessage());

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * A long snackbar anchored to the given view, which is the view passed into the continue or
     * submit handler.
     */
    private void showSnackbar(String message, View rootView) {
        Snackbar.make(rootView, String.format(message), Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * Closing this dialog calls finishAffinity, which ends the whole task rather than just this
     * screen. The contact sentence is appended only when business info is available, and it uses
     * the first contact number.
     */
    private void showTransactionExpiredDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View mView = inflater.inflate(R.layout.common_message_dialog_box, null);
        mBuilder.setView(mView);
        AlertDialog dialog = mBuilder.create();

        TextView textView = mView.findViewById(R.id.commonDialogMessegeText);
        LinearLayout layout = mView.findViewById(R.id.dialogBoxHeader);
        Button closeButton = mView.findViewById(R.id.dialogBoxDoneBtn);
        layout.setVisibility(View.GONE);

        String message = String.format(activity.getString(R.string.checkout_scree_screen_error_monthly_transaction_expired_1),
                activity.getString(R.string.app_name));

        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(activity);
        if (businessInfo != null) {
            message += String.format(activity.getString(R.string.checkout_scree_screen_error_monthly_transaction_expired_2),
                    businessInfo.getContactNumbers().get(0));
        }
        textView.setText(message);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.finishAffinity();
            }
        });

        dialog.show();
    }

    /**
     * The server's error entries are turned into stock items through the local cache, then listed.
     * The footer depends on what would be left after removal: with 3 cart lines and 1 out of
     * stock, 3 - 1 = 2 > 0 shows proceed and cancel; with 1 line and 1 out of stock, 1 - 1 = 0
     * shows only the got-it button.
     */
    private void showCartReorderDialog(List<ErrorMessage> errorMessages, CheckoutRequest request) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View mView = inflater.inflate(R.layout.cart_reorder_dialog, null);
        mBuilder.setView(mView);

        RecyclerView recyclerView = mView.findViewById(R.id.cartReorderItems);
        Button proceedBtn = mView.findViewById(R.id.proceedButton);
        ImageView closeButton = mView.findViewById(R.id.dialogCloseBtn);
        Button cancelBtn = mView.findViewById(R.id.cancelButton);
        Button gotItBtn = mView.findViewById(R.id.gotItBtn);
        LinearLayout multipleHandleArea = mView.findViewById(R.id.multipleHandleArea);
        LinearLayout fullCompleteArea = mView.findViewById(R.id.fullCompleteBtnArea);

        TextView titleText = mView.findViewById(R.id.dialogTitle);
        TextView noteText = mView.findViewById(R.id.noteContent);

        //Recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        CacheRepository cacheRepository = new CacheRepository(realm);
        CartStockHelper cartStockHelper = new CartStockHelper(cacheRepository);

        List<CartStockItem> stockItems = cartStockHelper.getCartStockItems(activity, errorMessages);

        CartStockAdapter adapter = new CartStockAdapter(stockItems, activity);
        titleText.setText(activity.getString(R.string.card_re_order_dialog_stock_title_header));
        titleText.setTextSize(15f);
        recyclerView.setAdapter(adapter);
        noteText.setText(R.string.card_re_order_dialog_stock_note);

        AlertDialog dialog = mBuilder.create();

        int cartItemsTotal = CartHelper.getItems(activity).size();
        if (cartItemsTotal - stockItems.size() > 0) {
            multipleHandleArea.setVisibility(View.VISIBLE);
            fullCompleteArea.setVisibility(View.GONE);
        } else {
            multipleHandleArea.setVisibility(View.GONE);
            fullCompleteArea.setVisibility(View.VISIBLE);
        }

        //Buttons handling
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items are removed before resubmitting, because submitCheckout rebuilds the
                // purchase list from the cart as it stands at that moment.
                removeOutOfStockItems(stockItems);
                dialog.dismiss();
                submitCheckout(request);
            }
        });

        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing purchasable remains, so the cart is cleaned and the user is sent back to
                // the main screen instead of retrying.
                removeOutOfStockItems(stockItems);
                dialog.dismiss();
                goToMainActivity();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * The default tip row is the index of the auto-apply percentage in the suggested list,
     * compared as a double. With [10.0, 15.0, 20.0] and an auto-apply of 15 the index is 1; an
     * auto-apply of 12 is not in the list, so index 0 stays.
     */
    private void showTipDialog() {
        List<Double> tipPercentages = BusinessHelper.StoreFrontConfigs.getSuggestedTipPercentages(activity.getApplicationContext());
        int defaultSelectedTipIndex = 0;
        Optional<Integer> autoApplyTipPercentage = BusinessHelper.StoreFrontConfigs.getAutoApplyTipPercentages(activity.getApplicationContext());
        if (autoApplyTipPercentage.isPresent()) {
            Integer autoApplyTipPercentageValue = autoApplyTipPercentage.get();
            if (tipPercentages.contains(autoApplyTipPercentageValue.doubleValue())) {
                defaultSelectedTipIndex = tipPercentages.indexOf(autoApplyTipPercentageValue.doubleValue());
            }
        }

        TipHelper tipHelper = new TipHelper(activity, activity.getApplicationContext(), null, orderSummary, null, null, null, defaultSelectedTipIndex, this);
        // Cash-on-collect mode is set because setupCashOnCollectOption is the only caller, and it
        // runs after that method was chosen.
        tipHelper.setCashOnCollect(true);
        tipHelper.showTipDialog();
    }

    private void goToMainActivity() {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        // finishAffinity clears this task's activities before the main screen is started, so back
        // navigation does not return to checkout.
        activity.finishAffinity();

        activity.startActivity(mainIntent);
    }

    /**
     * Reuses the failed request and replaces only its purchases with the cart's updated checkout
     * items, so the collection info, payment method, rewards and external transaction id stay the
     * same as on the first attempt.
     */
    private void submitCheckout(CheckoutRequest request) {
        List<CheckoutItem> items = CartHelper.getUpdatedCheckoutItems(activity);
        request.setPurchases(items);
        showProgress();

        paymentService.checkout(request).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CheckoutCallback(request));
    }

    /**
     * Returns null when formatting throws; the error is only logged.
     */
    private String formatDate(Date date, String format) {
        DateFormat formatter = new SimpleDateFormat(format);
        String formattedDate = null;
        try {
            formattedDate = formatter.format(date);
        } catch (Exception e) {
            Log.e(TAG, "Error in formatting date");
        }
        return formattedDate;

    }

    @SuppressLint("LongLogTag")
    private String formatDisplayDate(String pickupTime) {
        DateFormat serverFormat = new SimpleDateFormat(AppConstants.DATE_TIME_FORMAT);
        DateFormat displayFormat = new SimpleDateFormat(displayDateFormat);
        String formattedDate = "";
        try {
            Date date = displayFormat.parse(pickupTime);
            formattedDate = serverFormat.format(date);
        } catch (ParseException e) {
            Log.d("PurchaseHistoryListAdapter", "Error Occurred while converting date");
        }
        return formattedDate;
    }

    /**
     * The amount is sent as a string of the double total. Delivery time and tracking URL are added
     * only when the summary has gateway info, and the URL only when it is not blank.
     */
    private void startPayCorpPaymentComplete(PayCorpPaymentInitializeResponse response) {
        Intent i = new Intent(this, PayCorpPaymentCompleteActivity.class);
        i.putExtra("ORDER_TRX_ID_INTENT", getCheckoutResponse()
                .getTransactionId());
        i.putExtra("ORDER_AMOUNT_INTENT", String.valueOf(getCheckoutResponse().getTotalAmount()));
        i.putExtra("ORDER_NUMBER_INTENT", getCheckoutResponse().getOrderNumber());
        i.putExtra("PAY_CORP_PAYMENT_WINDOW_URL", response.getPaymentUrl());

        if (orderSummary.getDeliveryGatewayInfo() != null) {
            i.putExtra("ESTIMATED_DELIVERY_TIME", orderSummary.getDeliveryGatewayInfo().getDeliveryEstimatedTime());
            if (orderSummary.getDeliveryGatewayInfo().getTrackingUrl() != null && !orderSummary.getDeliveryGatewayInfo().getTrackingUrl().trim().equals("")) {
                i.putExtra("DELIVERY_TRACKING_URL", orderSummary.getDeliveryGatewayInfo().getTrackingUrl());
            }
        }

        String selectedLanguage = AppPreferences.getLanguageName(activity);
        // Any language name other than "English" maps to "es" here, while
        // startCashOnCollectComplete uses a three-way mapping.
        String selectedLanguageCode = selectedLanguage.equalsIgnoreCase("English") ? "en" : "es";

        // A null pickup method, a single space, or NONE means there are no pickup instructions to
        // look up.
        if (getPickupMethod() != null && !getPickupMethod().equalsIgnoreCase(" ") && !getPickupMethod().equalsIgnoreCase(PickupOption.NONE.toString())) {
            // Starts as an empty array, so the length check below sees 0 when no config entry
            // names the supported subtypes.
            AtomicReference atomicReferenceArray = new AtomicReference<>(new AtomicReferenceArray(new PickupMethodSubType[0]));//initializing an empty array
            if (businessInfo.getStoreFrontConfigurations().getConfigs() != null) {

                businessInfo.getStoreFrontConfigurations().getConfigs().forEach(additionalInfo -> {
                    readPickupSubtypes(atomicReferenceArray, additionalInfo);
                });

                if (((AtomicReferenceArray) atomicReferenceArray.get()).length() > 0) {
                    // A subtype contributes only if it is not NONE, matches the pickup method
                    // case-insensitively, and is enabled for order ahead. Its message for the
                    // selected language is used only if the instructions are non-blank; the title,
                    // with " Instructions" appended, is added only if it is non-blank too. A later
                    // match overwrites the extras set by an earlier one.
                    for (int i1 = 0; i1 < ((AtomicReferenceArray) atomicReferenceArray.get()).length(); i1++) {
                        PickupMethodSubType subType = (PickupMethodSubType) ((AtomicReferenceArray) atomicReferenceArray.get()).get(i1);
                        if (!subType.getType().equalsIgnoreCase("NONE")) {
                            if (getPickupMethod().equalsIgnoreCase(subType.getType())) {
                                if (subType.getAvailability().isEnabledForOrderAhead()) {
                                    for (Map.Entry<String, PickupMethodSubType.MessageData> entry : subType.getData().getMessages().entrySet()) {
                                        if (entry.getKey().equalsIgnoreCase(selectedLanguageCode)) {
                                            if (!entry.getValue().getPostCheckoutInstructions().trim().equals("")) {
                                                if (!entry.getValue().getTitle().trim().equals("")) {
                                                    i.putExtra("PICKUP_POST_CHECKOUT_SUCCESS_TITLE", entry.getValue().getTitle() + " Instructions");
                                                }
                                                i.putExtra("PICKUP_POST_CHECKOUT_SUCCESS_INTENT", entry.getValue().getPostCheckoutInstructions());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        startActivity(i);
    }

    private void resetConfirmButton() {
        confirmButton.setVisibility(View.VISIBLE);
        progressArea.setVisibility(View.GONE);
    }

    /**
     * Payment Callbacks
     */

    @Override
    public void onCheckoutError(AppError error) {
        showErrorDialog(error);
    }

    /**
     * Follows the same steps as startPayCorpPaymentComplete, but does not pass the order number
     * extra and puts the URL under the Jalrivik PGW window key.
     */
    public void startJalrivikPgwComplete(AprivaInitResponse response) {
        Intent i = new Intent(this, JalrivikPgwPaymentCompleteActivity.class);
        i.putExtra("ORDER_TRX_ID_INTENT", getCheckoutResponse().getTransactionId());
        i.putExtra("ORDER_AMOUNT_INTENT", String.valueOf(getCheckoutResponse().getTotalAmount()));
        i.putExtra("JALRIVIK_PGW_PAYMENT_WINDOW_URL", response.getPaymentUrl());

        if (orderSummary.getDeliveryGatewayInfo() != null) {
            i.putExtra("ESTIMATED_DELIVERY_TIME", orderSummary.getDeliveryGatewayInfo().getDeliveryEstimatedTime());
            if (orderSummary.getDeliveryGatewayInfo().getTrackingUrl() != null && !orderSummary.getDeliveryGatewayInfo().getTrackingUrl().trim().equals("")) {
                i.putExtra("DELIVERY_TRACKING_URL", orderSummary.getDeliveryGatewayInfo().getTrackingUrl());
            }
        }

        String selectedLanguage = AppPreferences.getLanguageName(activity);
        String selectedLanguageCode = selectedLanguage.equalsIgnoreCase("English") ? "en" : "es";

        if (getPickupMethod() != null && !getPickupMethod().equalsIgnoreCase(" ") && !getPickupMethod().equalsIgnoreCase(PickupOption.NONE.toString())) {
            AtomicReference atomicReferenceArray = new AtomicReference<>(new AtomicReferenceArray(new PickupMethodSubType[0]));//initializing an empty array
            if (businessInfo.getStoreFrontConfigurations().getConfigs() != null) {

                Stream.of(businessInfo.getStoreFrontConfigurations().getConfigs())
                        .forEach(additionalInfo -> {
                            readPickupSubtypesForInit(atomicReferenceArray, additionalInfo);
                        });

                if (((AtomicReferenceArray) atomicReferenceArray.get()).length() > 0) {
                    for (int i1 = 0; i1 < ((AtomicReferenceArray) atomicReferenceArray.get()).length(); i1++) {
                        PickupMethodSubType subType = (PickupMethodSubType) ((AtomicReferenceArray) atomicReferenceArray.get()).get(i1);
                        if (!subType.getType().equalsIgnoreCase("NONE")) {
                            if (getPickupMethod().equalsIgnoreCase(subType.getType())) {
                                if (subType.getAvailability().isEnabledForOrderAhead()) {
                                    for (Map.Entry<String, PickupMethodSubType.MessageData> entry : subType.getData().getMessages().entrySet()) {
                                        if (entry.getKey().equalsIgnoreCase(selectedLanguageCode)) {
                                            if (!entry.getValue().getPostCheckoutInstructions().trim().equals("")) {
                                                if (!entry.getValue().getTitle().trim().equals("")) {
                                                    i.putExtra("PICKUP_POST_CHECKOUT_SUCCESS_TITLE", entry.getValue().getTitle() + " Instructions");
                                                }
                                                i.putExtra("PICKUP_POST_CHECKOUT_SUCCESS_INTENT", entry.getValue().getPostCheckoutInstructions());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        startActivity(i);
    }

    /**
     * The success-screen language is "en" for English, "es" for Español and "de" for any other
     * name. It selects which message entry supplies the pickup instructions.
     */
    public void startCashOnCollectComplete() {
        String language = AppPreferences.getLanguageName(activity);
        String sendingLanguage = "de";
        if (language.equalsIgnoreCase("English")) {
            sendingLanguage = "en";
        } else if (language.equalsIgnoreCase("Español")) {
            sendingLanguage = "es";
        }

        Intent i = new Intent(this, CheckoutSuccessActivity.class);
        i.putExtra("ORDER_TRX_ID_INTENT", getCheckoutResponse().getTransactionId());
        i.putExtra("ORDER_AMOUNT_INTENT", String.valueOf(getCheckoutResponse().getTotalAmount()));
        i.putExtra("ORDER_NUMBER_INTENT", getCheckoutResponse().getOrderNumber());
        i.putExtra("CHECKOUT_PAYMENT_TYPE", getCheckoutResponse().getPaymentMethod());
        i.putExtra("CHECKOUT_ORDER_TYPE", getCheckoutResponse().getCollectionMethod());

        // Passed as the string "true" or "false", and only when a session account exists.
        if (loyaltyInfo != null && loyaltyInfo.getSessionAccount() != null) {
            i.putExtra("IS_CUSTOMER_ENROLLED_FOR_REWARDS", String.valueOf(loyaltyInfo.getSessionAccount().isEnrolledForRewards()));
        }

        if (getPickupMethod() != null && !getPickupMethod().equalsIgnoreCase(" ") && !getPickupMethod().equalsIgnoreCase(PickupOption.NONE.toString())) {
            AtomicReference atomicReferenceArray = new AtomicReference<>(new AtomicReferenceArray(new PickupMethodSubType[0]));//initializing an empty array
            if (businessInfo.getStoreFrontConfigurations().getConfigs() != null) {

                Stream.of(businessInfo.getStoreFrontConfigurations().getConfigs())
                        .forEach(additionalInfo -> {
                            readPickupSubtypesForSuccess(atomicReferenceArray, additionalInfo);
                        });

                if (((AtomicReferenceArray) atomicReferenceArray.get()).length() > 0) {
                    for (int i1 = 0; i1 < ((AtomicReferenceArray) atomicReferenceArray.get()).length(); i1++) {
                        PickupMethodSubType subType = (PickupMethodSubType) ((AtomicReferenceArray) atomicReferenceArray.get()).get(i1);
                        if (!subType.getType().equalsIgnoreCase("NONE")) {
                            if (getPickupMethod().equalsIgnoreCase(subType.getType())) {
                                if (subType.getAvailability().isEnabledForOrderAhead()) {
                                    for (Map.Entry<String, PickupMethodSubType.MessageData> entry : subType.getData().getMessages().entrySet()) {
                                        if (entry.getKey().equalsIgnoreCase(sendingLanguage)) {
                                            if (!entry.getValue().getPostCheckoutInstructions().trim().equals("")) {
                                                if (!entry.getValue().getTitle().trim().equals("")) {
                                                    i.putExtra("PICKUP_POST_CHECKOUT_SUCCESS_TITLE", entry.getValue().getTitle() + " Instructions");
                                                }
                                                i.putExtra("PICKUP_POST_CHECKOUT_SUCCESS_INTENT", entry.getValue().getPostCheckoutInstructions());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
            AnalyticsTrackingTask googleAnalyticsTracker = new AnalyticsTrackingTask(getCheckoutResponse().getTransactionId(), activity);
            googleAnalyticsTracker.execute("");
        }
        if (BusinessHelper.isFacebookAnalyticsEnabled(activity)) {
            logFacebookCheckout(getCheckoutResponse());
        }

        // finishAffinity runs before the success screen starts, so that screen becomes the only
        // one left in the task and back cannot return to checkout.
        this.finishAffinity();
        startActivity(i);
    }

    /**
     * The path is only logged; the actual call goes through paymentService with the stored
     * transaction id and total, and its result lands in AprivaCallback.
     */
    public void initJalrivikPgwPayment() {
        String purchaseId = getCheckoutResponse().getTransactionId();
        Log.d(TAG, String.format("/business/%s/purchases/%s/payments/jalrivik-pgw/init",
                getString(R.string.internal_app_id),
                purchaseId));

        double purchaseAmount = getCheckoutResponse().getTotalAmount();

        paymentService.initJalrivikPgwPayment(purchaseId, purchaseAmount).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AprivaCallback());
    }

    /**
     * Sends the total both as the request amount and as a string for the task; whatever the task
     * does with the result stays inside the task.
     */
    public void initAprivaPayment() {
        AprivaPaymentInitRequest request = new AprivaPaymentInitRequest();
        request.setAmount(getCheckoutResponse().getTotalAmount());

        String purchaseId = getCheckoutResponse().getTransactionId();
        String orderAmount = String.valueOf(getCheckoutResponse().getTotalAmount());
        AprivaPaymentInitializeTask aprivaPayInit = new AprivaPaymentInitializeTask(this, purchaseId, orderAmount, request);
        aprivaPayInit.execute("");
    }

    //PayCorp
    public void initPayCorpPayment() {
        String purchaseId = getCheckoutResponse().getTransactionId();
        double purchaseAmount = getCheckoutResponse().getTotalAmount();

        paymentService.initPayCorpPayment(purchaseId, purchaseAmount).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new PayCorpCallback());
    }

    /**
     * Credit Call
     */

    @Deprecated
    public void initCreditCallPayment() {
        String purchaseId = getCheckoutResponse().getTransactionId();
        Log.d(TAG, String.format("/business/%s/purchases/%s/payments/creditcall/init",
                getString(R.string.internal_app_id),
                purchaseId));

        double purchaseAmount = getCheckoutResponse().getTotalAmount();

        AsyncTask<String, Activity, Object> initPayment;

        initPayment = new CreditCallPaymentInitTask(this, purchaseId, String.valueOf(purchaseAmount));

        if (DeviceCompatibilityHelper.isTls12Supported()) {
            initPayment.execute("");
        } else {
            paymentHelper.showCompatibilityError(this, purchaseId, null, null);
        }
    }



    /**
     * The field gets toString() of the method, because navigateAfterCheckout compares that form,
     * while placeOrder gets name() for the request. The tip dialog is shown instead of placing the
     * order only when a business domain is set, it is not one of the two excluded domains, and the
     * prompt is configured for after payment selection.
     */
    protected void setupCashOnCollectOption(LinearLayout layout, boolean cashOnCollectEnabled, AlertDialog dialog) {
        if (cashOnCollectEnabled) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentMethod paymentMethod = PaymentMethod.CASH_ON_COLLECT;
                    setPaymentMethod(paymentMethod.toString());

                    dialog.dismiss();

                    Optional<String> businessDomain = BusinessHelper.getBusinessDomain(activity.getApplicationContext());

                    if (businessDomain.isPresent() && !businessDomain.get().equals("clover") && !businessDomain.get().equals("heartland")) {
                        if (BusinessHelper.getTipSelectionPromptDisplay(activity.getApplicationContext()).equals(TipPromptDisplay.AFTER_PAYMENT_METHOD_SELECTION)) {
                            showTipDialog();
                        } else {
                            placeOrder(paymentMethod.name());
                        }
                    } else {
                        placeOrder(paymentMethod.name());
                    }
                }
            });
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * The environment is "live" or "sandbox" depending on the business flag. The PayPalService is
     * started as soon as the option is set up, not when it is clicked, and onDestroy stops it. On
     * click, the field gets PAY_WITH_PAYPAL for routing, while the request carries PAY_NOW.
     */
    protected void setupPayPalOption(LinearLayout layout, String paypalClientId, AlertDialog dialog) {
        if (paypalClientId != null) {
            // Paypal properties
            final String selectedLanguage = AppPreferences.getLanguageCode(activity);

            //Paypal environment
            String paypalEnvironment;
            if (businessInfo.isPaypalLiveApp()) {
                paypalEnvironment = "live";
            } else {
                paypalEnvironment = "sandbox";
            }
            Log.d(TAG, "Paypal Environment : " + paypalEnvironment);

            payPalConfig = new PayPalConfiguration()
                    .environment(paypalEnvironment)
                    .clientId(businessInfo.getPaypalClientId())
                    .languageOrLocale(selectedLanguage)
                    .rememberUser(false)
                    .acceptCreditCards(false);

            Intent intent = new Intent(this, PayPalService.class);
            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
            startService(intent);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setPaymentMethod(PaymentMethod.PAY_WITH_PAYPAL.toString());
                    dialog.dismiss();
                    placeOrder(PaymentMethod.PAY_NOW.name());
                }
            });
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public void setCheckoutResponse(CheckoutResponse checkoutResponse) {
        this.checkoutResponse = checkoutResponse;
    }

    @Override
    public void onSpecialInstructionsChanged(String instructions) {
        orderSummary.setSpecialInstructions(instructions);
    }

    /**
     * Tells the user the order slot is full; unlike the expired-transaction dialog, closing it
     * only dismisses the dialog.
     */
    public void showOrderThrottlingDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View mView = inflater.inflate(R.layout.common_message_dialog_box, null);
        mBuilder.setView(mView);
        AlertDialog dialog = mBuilder.create();

        TextView textView = mView.findViewById(R.id.commonDialogMessegeText);
        LinearLayout layout = mView.findViewById(R.id.dialogBoxHeader);
        Button dialogBoxDoneBtn = mView.findViewById(R.id.dialogBoxDoneBtn);
        dialogBoxDoneBtn.setText(R.string.purchase_disabled_alert_ok_button_label);
        layout.setVisibility(View.GONE);
        textView.setText(activity.getApplicationContext().getString(R.string.order_throttling_slot_full_error_message));

        dialogBoxDoneBtn.setOnClickListener(view -> dismissDialog(dialog, view));

        dialog.show();
    }

    @Override
    public void onSpecialRequestChanged(String specialRequest) {
        orderSummary.setSpecialRequest(specialRequest);
    }

    @Override
    public void updateDeliveryInfo(DeliveryInfoRequest deliveryInfoRequest) {
        orderSummary.setDeliveryInfo(deliveryInfoRequest);
    }

    /**
     * The view argument is ignored; the signature only fits the click-listener lambda.
     */
    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Checkout Validation
     */
    protected enum ValidationResult {
        SUCCESS,
        ORDER_PICKING_CUSTOMER_NOT_SET,
        DELIVERY_LOCATION_NOT_SET,
        DELIVERY_QUOTATION_NOT_SET,
        PICKUP_TIME_NOT_SET,
        ORDER_READY_TIME_NOT_SET,
        PICKUP_TIME_PASSED,
        DELIVERY_TIME_PASSED,
        REQUIRED_NOTES_EMPTY,
        SHOP_CLOSED_AT_PICKUP_TIME,
        DELIVERY_ADDRESS_NOT_SUPPORTED,
        DELIVERY_NOT_AVAILABLE_AT_THE_MOMENT,
        UNSUPPORTED;

        public boolean isSuccess() {
            return this.equals(SUCCESS);
        }
    }

    /**
     * Each check reads the live fragment state and configuration when it runs, so validate gives
     * current results on every call. Within each path the checks run in a fixed order and the
     * first failure is returned.
     */
    protected class CheckoutValidator {
        ValidationResult validate() {
            // PICK_UP, DINE_IN (as a pickup) and DELIVER are validated. Any other method throws
            // IllegalArgumentException, and a string that names no CollectionMethod constant fails
            // inside valueOf.
            CollectionMethod collectionMethod = CollectionMethod.valueOf(getCollectionMethod());
            switch (collectionMethod) {
                case PICK_UP:
                case DINE_IN:
                    return validatePickup();
                case DELIVER:
                    return validateDelivery();
                default:
                    throw new IllegalArgumentException("This collection method is not supported: " + collectionMethod);
            }
        }

        /**
         * When pickup time is disabled, the shop must be open minPrepTimeMinutes from now; with 20
         * minutes, that is the minute checked. Otherwise a ready time must be chosen. The
         * passed-time and required-field checks run in either case, and a ready time that cannot
         * be parsed does not count as passed.
         */
        private ValidationResult validatePickup() {
            if (isOrderPickingCustomerMissing()) {
                return ValidationResult.ORDER_PICKING_CUSTOMER_NOT_SET;
            } else if (isPickupTimeDisabled() && !isPickupTimeValid(minPrepTimeMinutes)) {
                return ValidationResult.SHOP_CLOSED_AT_PICKUP_TIME;
            } else if (!isPickupTimeDisabled() && isPickupTimeMissing()) {
                return ValidationResult.PICKUP_TIME_NOT_SET;
            } else if (!isPickupTimeDisabled() && isTimePickerDisplayed() && isPickupTimeMissing()) {
                return ValidationResult.PICKUP_TIME_NOT_SET;
            } else if (isRequestedTimePassed()) {
                return ValidationResult.PICKUP_TIME_PASSED;
            } else if (hasEmptyRequiredFields()) {
                return ValidationResult.REQUIRED_NOTES_EMPTY;
            }
            return ValidationResult.SUCCESS;
        }

        /**
         * With neither world-wide delivery nor quotation checks, a ready time is required only
         * when delivery time is enabled, the time picker is shown and delivery is available. In
         * every other case an accepted quotation is required instead. ASAP orders skip the
         * passed-time check. When scheduled delivery is disabled, now plus the fragment's delivery
         * offset must fall in delivery hours.
         */
        private ValidationResult validateDelivery() {
            if (isOrderPickingCustomerMissing()) {
                return ValidationResult.ORDER_PICKING_CUSTOMER_NOT_SET;
            }
            if (isDeliveryLocationMissing()) {
                return ValidationResult.DELIVERY_LOCATION_NOT_SET;
            }
            if (!isWorldWideDelivery() && !isQuotationCheckEnabled()) {
                if (!isDeliveryTimeDisabled() && isTimePickerDisplayed() && !isDeliveryUnavailable() && isReadyTimeMissing()) {
                    return ValidationResult.ORDER_READY_TIME_NOT_SET;
                }
            } else if (isQuotationMissing()) {
                return ValidationResult.DELIVERY_QUOTATION_NOT_SET;
            }
            if (!isAsap() && isRequestedTimePassed()) {
                return ValidationResult.DELIVERY_TIME_PASSED;
            }
            if (isScheduledDeliveryDisabled() && !isDeliveryTimeValid(CheckoutDetailsFragment.deliveryMinutesOffset)) {
                return ValidationResult.DELIVERY_NOT_AVAILABLE_AT_THE_MOMENT;
            }
            if (hasEmptyRequiredFields()) {
                return ValidationResult.REQUIRED_NOTES_EMPTY;
            }

            return ValidationResult.SUCCESS;
        }

        private boolean isAsap() {
            String deliveryTime = checkoutDetails.getDeliveryTimeOption();

            // Only the exact string "ASAP" counts; null or any other option is treated as a
            // scheduled time.
            return deliveryTime != null && deliveryTime.equals("ASAP");
        }

        private boolean isDeliveryLocationMissing() {
            return checkoutDetails.getDeliveryAddress() == null;
        }

        private boolean isQuotationCheckEnabled() {
            return businessInfo.getDeliverySettings().isDeliveryQuotationCheckEnabled();
        }

        private boolean isQuotationMissing() {
            return checkoutDetails.getAcceptedQuotation() == null;
        }

        /**
         * Reads business info fresh from BusinessHelper rather than the field; placeOrder also
         * calls this to decide whether to send "-" as the delivery time.
         */
        private boolean isDeliveryTimeDisabled() {
            return featureChecker.isConfigEnabled(OrderHeadConfig.DELIVERY_TIME_DISABLED,
                    BusinessHelper.getBusinessInfo(activity));
        }

        private boolean isOrderPickingCustomerMissing() {
            String orderPickingPerson = checkoutDetails.getOrderPickingPerson();
            return orderPickingPerson == null || orderPickingPerson.isEmpty();
        }

        /**
         * Reads the same ready-time value as isPickupTimeMissing; the two differ only in which
         * path calls them.
         */
        private boolean isReadyTimeMissing() {
            String purchaseReadyTime = checkoutDetails.getReadyTime();
            return purchaseReadyTime == null || purchaseReadyTime.isEmpty();
        }

        /**
         * Either the order-head flag or the storefront scheduled-pickup setting is enough to treat
         * pickup time as disabled.
         */
        private boolean isPickupTimeDisabled() {
            return featureChecker.isConfigEnabled(OrderHeadConfig.PICKUP_TIME_DISABLED,
                    BusinessHelper.getBusinessInfo(activity))
                    || BusinessHelper.StoreFrontConfigs.isScheduledPickUpDisabled(activity);
        }

        private boolean isPickupTimeMissing() {
            String pickupTime = checkoutDetails.getReadyTime();
            return pickupTime == null || pickupTime.isEmpty();
        }

        private boolean isTimePickerDisplayed() {
            return getResources().getBoolean(R.bool.display_time_picker);
        }

        /**
         * Both lists are rebuilt from scratch, so views flagged in an earlier run do not linger.
         * Each key is resolved to a view id by name in this package, and only the two known types
         * are checked. A value that is blank after trim marks the field empty, while a filled
         * field has its error cleared. For example, a "TEXT_INPUT" field containing "  " is
         * reported as empty.
         */
        private boolean hasEmptyRequiredFields() {
            Boolean hasEmptyFields = false;

            requiredEditTexts = new ArrayList<>();
            requiredTextViews = new ArrayList<>();

            for (String fieldIdName : dynamicFieldTypes.keySet()) {
                // Field keys are the view id names
                if ((dynamicFieldTypes.get(fieldIdName)).equals("TEXT_INPUT")) {
                    EditText notesTxt = findViewById(getResources().getIdentifier(fieldIdName, "id", activity.getPackageName()));
                    if (String.valueOf(notesTxt.getText()).trim().equals("")) {
                        hasEmptyFields = true;
                        requiredEditTexts.add(notesTxt);
                    } else {
                        notesTxt.setError(null);
                    }
                }
                if ((dynamicFieldTypes.get(fieldIdName)).equals("TEXT_DROP_DOWN")) {
                    TextView notesText = findViewById(getResources().getIdentifier(fieldIdName, "id", activity.getPackageName()));
                    if (String.valueOf(notesText.getText()).trim().equals("")) {
                        hasEmptyFields = true;
                        requiredTextViews.add(notesText);
                    } else {
                        notesText.setError(null);
                    }
                }
            }

            return hasEmptyFields;
        }

        private boolean isScheduledDeliveryDisabled() {
            return BusinessHelper.StoreFrontConfigs.isScheduledDeliveryDisabled(activity);
        }

        /**
         * The ready time is parsed in the 12-hour display format, then formatted and parsed again
         * in the server format before it is compared with the current time parsed the same way. A
         * ready time of 2:30 PM today counts as passed once the clock reads 2:31 PM. If parsing
         * throws, the method returns false.
         */
        private boolean isRequestedTimePassed() {
            DateFormat format = new SimpleDateFormat(serverDateFormat);

            Boolean isPassed = false;
            // Current purchase time
            String preparationReadyTime = checkoutDetails.getReadyTime();

            // Current time
            String currentDate = format.format(new Date());

            try {
                Date purchaseDate = new SimpleDateFormat(displayDateFormat).parse(preparationReadyTime);
                Date now = new SimpleDateFormat(serverDateFormat).parse(currentDate);

                String formattedPurchasePreparedDate = new SimpleDateFormat(serverDateFormat).format(purchaseDate);
                Date purchasePreparedDate = new SimpleDateFormat(serverDateFormat)
                        .parse(formattedPurchasePreparedDate);

                if (purchasePreparedDate.before(now))
                    isPassed = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return isPassed;
        }

        private boolean isDeliveryUnavailable() {
            // Delivery counts as unavailable only when some delivery provider exists and scheduled
            // delivery is disabled together.
            return !CollectionUtils.isEmpty(businessInfo.getDeliveryProviders()) && isScheduledDeliveryDisabled();
        }

        /**
         * Adds the minutes to now and lets Calendar carry any overflow: 11:50 PM plus 15 gives
         * 12:05 AM of the next day. The month passed on is Calendar's zero-based month.
         */
        private boolean isDeliveryTimeValid(int prepTimeMinutes) {
            Calendar deliveryDate = Calendar.getInstance();
            deliveryDate.add(Calendar.MINUTE, prepTimeMinutes);

            int deliveryDay = deliveryDate.get(Calendar.DAY_OF_MONTH);
            int deliveryMonth = deliveryDate.get(Calendar.MONTH);
            int deliveryHours = deliveryDate.get(Calendar.HOUR_OF_DAY);
            int deliveryMinutes = deliveryDate.get(Calendar.MINUTE);
            int deliveryYear = deliveryDate.get(Calendar.YEAR);

            return deliveryHourHelper.isThisValidTime(deliveryDay, deliveryMonth, deliveryYear,
                    deliveryHours, deliveryMinutes);
        }

        private boolean isWorldWideDelivery() {
            // Compares the configured range with the WORLD_WIDE enum name, so the setting must
            // hold exactly that text.
            return businessInfo.getDeliverySettings().getDeliverySupportRange().equals(DeliverySupportedAreaType.WORLD_WIDE.name());
        }

        /**
         * Same calendar arithmetic as isDeliveryTimeValid, but checked against opening hours
         * instead of delivery hours.
         */
        private boolean isPickupTimeValid(int prepTimeMinutes) {
            Calendar upcomingPickupDate = Calendar.getInstance();
            upcomingPickupDate.add(Calendar.MINUTE, prepTimeMinutes);

            int pickupDay = upcomingPickupDate.get(Calendar.DAY_OF_MONTH);
            int pickupMonth = upcomingPickupDate.get(Calendar.MONTH);
            int pickupHours = upcomingPickupDate.get(Calendar.HOUR_OF_DAY);
            int pickupMinutes = upcomingPickupDate.get(Calendar.MINUTE);
            int pickupYear = upcomingPickupDate.get(Calendar.YEAR);

            return openHourHelper.isThisValidTime(pickupDay, pickupMonth, pickupYear,
                    pickupHours, pickupMinutes);
        }
    }

    /**
     * Activity XML UI Methods
     */

    public void continueCheckout(View view) {
        orderSummary.refreshSummary();
        ValidationResult validationResult = validator.validate();
        if (validationResult.isSuccess()) {
            continueButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            if (!BusinessHelper.StoreFrontConfigs.isBillSummaryDisabled(activity.getApplicationContext())) {
                showSummaryPage();
            } else {
                onCheckoutSubmit(view);
            }
        } else {
            showValidationError(view, validationResult);
        }
    }

    /**
     * Always returns to the details page first, so the view that gets the error is on screen. The
     * ready-time case picks its message from BusinessHelper's delivery-time flag.
     */
    protected void showValidationError(View view, ValidationResult result) {
        showDetailsPage();
        Context context;
        int messageId;
        switch (result) {
            case ORDER_PICKING_CUSTOMER_NOT_SET:
                checkoutDetails.getOrderPickerView().setError(activity.getString(R.string.checkout_enter_order_picker_name_message));
                context = activity;
                messageId = R.string.checkout_delivery_option_message;
                break;
            case DELIVERY_LOCATION_NOT_SET:
                checkoutDetails.getDeliveryLocationView().setError(activity.getString(R.string.checkout_empty_delivery_location_message));
                context = activity;
                messageId = R.string.checkout_delivery_locations_not_completed_message;
                break;
            case DELIVERY_QUOTATION_NOT_SET:
                checkoutDetails.getQuotationView().setError(activity.getString(R.string.checkout_click_to_select_shipping_quotation_message));
                context = activity;
                messageId = R.string.checkout_empty_shipping_quotation_message;
                break;
            case PICKUP_TIME_NOT_SET:
                checkoutDetails.getTimeView().setError(activity.getString(R.string.checkout_click_to_choose_time_message));
                context = activity;
                messageId = R.string.checkout_pickup_node_not_completed_message;
                break;
            case ORDER_READY_TIME_NOT_SET:
                checkoutDetails.getTimeView().setError(activity.getString(R.string.checkout_click_to_choose_time_message));
                if (BusinessHelper.isDeliveryTimeDisabled(getApplicationContext())) {
                    context = activity;
                    messageId = R.string.checkout_delivery_not_avialable;
                    break;
                }
                context = activity;
                messageId = R.string.checkout_delivery_node_not_completed_message;
                break;
            case PICKUP_TIME_PASSED:
                checkoutDetails.getTimeView().setError(activity.getString(R.string.checkout_click_to_update_time_message));
                context = activity;
                messageId = R.string.checkout_pickup_time_error_message;
                break;
            case DELIVERY_TIME_PASSED:
                checkoutDetails.getTimeView().setError(activity.getString(R.string.checkout_click_to_update_time_message));
                context = activity;
                messageId = R.string.checkout_delivery_time_error_message;
                break;
            case SHOP_CLOSED_AT_PICKUP_TIME:
                context = activity;
                messageId = R.string.business_closed_notification;
                break;
            case DELIVERY_NOT_AVAILABLE_AT_THE_MOMENT:
                context = activity;
                messageId = R.string.delivery_not_available_notification;
                break;
            case DELIVERY_ADDRESS_NOT_SUPPORTED:
                context = activity;
                messageId = R.string.checkout_delivery_address_supported;
                break;
            case REQUIRED_NOTES_EMPTY:
                if (requiredTextViews != null) {
                    for (TextView textView : requiredTextViews) {
                        textView.setError(activity.getString(R.string.checkout_click_to_add_required_fields_message));
                    }
                }
                if (requiredEditTexts != null) {
                    for (EditText editText : requiredEditTexts) {
                        editText.setError(activity.getString(R.string.checkout_click_to_add_required_fields_message));
                    }
                }
                context = activity;
                messageId = R.string.checkout_click_to_add_required_fields_toast_message;
                break;
            default:
                return;
        }
        showSnackbar(context.getString(messageId), view);
    }

    /**
     * Validates again because this can be reached from the summary page after further edits. With
     * payment options disabled, the order is placed at once, with cash on collect or with the
     * first provider's mapped method. With options enabled and a total above 0, a dialog opens and
     * this method returns; the dialog's clicks place the order later. A total of 0 skips the
     * dialog and uses cash on collect.
     */
    public void onCheckoutSubmit(View view) {
        ValidationResult result = validator.validate();
        boolean isCheckoutPaymentOptionDisabled = BusinessHelper.StoreFrontConfigs.isCheckoutPaymentOptionsDisabled(getApplicationContext());

        PaymentMethod paymentMethod;

        if (result.isSuccess()) {
            if (isCheckoutPaymentOptionDisabled) { //Checkout.PaymentOptions.Disabled == true
                if (!businessInfo.isCashOnCollectEnabled()) {
                    // Takes the first configured provider, so this path needs at least one
                    // provider when cash on collect is off.
                    String paymentProvider = businessInfo.getPaymentProviders().get(0).getPaymentProvider();
                    paymentMethod = PaymentMethod.PAY_NOW;
                    setPaymentMethod(mapPaymentProviderToMethod(paymentProvider));
                } else {
                    paymentMethod = PaymentMethod.CASH_ON_COLLECT;
                    setPaymentMethod(paymentMethod.toString());
                }
            } else {
                if (CartHelper.getTotal(activity) > 0) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(CheckoutActivity2.this);
                    LayoutInflater inflater = CheckoutActivity2.this.getLayoutInflater();
                    final View mView = inflater.inflate(R.layout.payment_method_dialog_box, null);
                    final View m2View = inflater.inflate(R.layout.payment_method_item_with_text_config, null);
                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();

                    ImageView closeButton = mView.findViewById(R.id.dialogCloseBtn);

                    TextView cashOnCollectText = mView.findViewById(R.id.cashOnCollectText);

                    TextView cashOnCollectConfigText = mView.findViewById(R.id.cashOnCollectTextwithConfig);
                    TextView cashOnCollectBtnSubText = mView.findViewById(R.id.cashOnCollectSecondaryText);
                    TextView secondaryText = mView.findViewById(R.id.secondaryConfigText);

                    LinearLayout cashOnCollectBtn = mView.findViewById(R.id.cashOnCollectBtn);
                    LinearLayout payWithPaypalBtn = mView.findViewById(R.id.payWithPaypalBtn);
                    ListView listView = mView.findViewById(R.id.paymentTypes);

                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // A fresh list before populating, so each opening of the dialog shows one row
                    // per provider.
                    paymentSelectionMethods = new ArrayList<>();

                    populatePaymentMethods(businessInfo.getPaymentProviders());
                    Optional<String> payNowMessageSecondaryOptional = BusinessHelper.StoreFrontConfigs.getDisplayTextFromConfig(getApplicationContext(), "Checkout.PaymentOptions.PayNow.Secondary.Text");
                    if (payNowMessageSecondaryOptional.isPresent()) {
                        secondaryText.setText(payNowMessageSecondaryOptional.get());
                    } else {
                        secondaryText.setVisibility(View.GONE);
                    }

                    TipPromptDisplay paymentPrompt = BusinessHelper.getTipSelectionPromptDisplay(getApplicationContext());
                    // The provider rows come from paymentSelectionMethods, which
                    // populatePaymentMethods has just filled.
                    PaymentMethodAdapter adapter = new PaymentMethodAdapter(this, this, paymentSelectionMethods, dialog, paymentPrompt, activity, orderSummary);
                    listView.setAdapter(adapter);

                    setupPayPalOption(payWithPaypalBtn, businessInfo.getPaypalClientId(), dialog);

                    setupCashOnCollectOption(cashOnCollectBtn, businessInfo.isCashOnCollectEnabled(), dialog);

                    Optional<String> payLaterMessagePrimaryOptional = BusinessHelper.StoreFrontConfigs.getDisplayTextFromConfig(getApplicationContext(), "Checkout.PaymentOptions.PayLater.Primary.Text");

                    // When configured pay-later text exists, the default label is hidden. For
                    // delivery, the cash button stays only if some delivery provider's additional
                    // info has Pay.On.Delivery.Supported set to "true" (case-insensitive); with no
                    // providers at all it stays, labelled cash on delivery.
                    if (payLaterMessagePrimaryOptional.isPresent()) {
                        cashOnCollectText.setVisibility(View.GONE);

                        //For delivery needs to check for support Pay On delivery
                        if (getCollectionMethod().equals(CollectionMethod.DELIVER.toString())) {
                            if (businessInfo != null && businessInfo.getDeliveryProviders() != null &&
                                    businessInfo.getDeliveryProviders().size() != 0) {
                                boolean supportsPayOnDelivery = false;
                                for (DeliveryProvider deliveryProvider : businessInfo.getDeliveryProviders()) {
                                    for (Map.Entry<String, String> entry : deliveryProvider.getAdditionalInfo().entrySet()) {
                                        if (entry.getKey().equalsIgnoreCase("Pay.On.Delivery.Supported") && entry.getValue().equalsIgnoreCase("true")) {
                                            supportsPayOnDelivery = true;
                                            // The break leaves only the inner loop; the outer loop
                                            // goes on, but the flag, once true, stays true.
                                            break;
                                        }
                                    }
                                }
                                if (!supportsPayOnDelivery) {
                                    cashOnCollectBtn.setVisibility(View.GONE);
                                } else {
                                    String paymentMethodType = getString(R.string.payment_method_dialog_box_cash_on_delivery);
                                    cashOnCollectConfigText.setText(paymentMethodType);
                                }
                            } else {
                                String paymentMethodType = getString(R.string.payment_method_dialog_box_cash_on_delivery);
                                cashOnCollectConfigText.setText(paymentMethodType);
                            }
                        } else {
                            // Pickup and other methods use the configured primary text, plus the
                            // secondary text when it exists; otherwise the sub-text line is
                            // hidden.
                            cashOnCollectConfigText.setText(payLaterMessagePrimaryOptional.get());
                            Optional<String> payLaterMessageSecondaryOptional = BusinessHelper.StoreFrontConfigs.getDisplayTextFromConfig(getApplicationContext(), "Checkout.PaymentOptions.PayLater.Secondary.Text");
                            if (payLaterMessageSecondaryOptional.isPresent()) {
                                cashOnCollectBtnSubText.setText(payLaterMessageSecondaryOptional.get());
                            } else {
                                cashOnCollectBtnSubText.setVisibility(View.GONE);
                            }
                        }
                    } else { //use default text
                        // Without configured text, both config-text views are hidden and the
                        // default label reads cash on delivery or cash on pickup. The same
                        // pay-on-delivery provider check decides whether a delivery order keeps
                        // the button.
                        cashOnCollectConfigText.setVisibility(View.GONE);
                        cashOnCollectBtnSubText.setVisibility(View.GONE);
                        //For delivery needs to check for support Pay On delivery
                        if (getCollectionMethod().equals(CollectionMethod.DELIVER.toString())) {
                            if (businessInfo != null && businessInfo.getDeliveryProviders() != null &&
                                    businessInfo.getDeliveryProviders().size() != 0) {
                                boolean supportsPayOnDelivery = false;
                                for (DeliveryProvider deliveryProvider : businessInfo.getDeliveryProviders()) {
                                    for (Map.Entry<String, String> entry : deliveryProvider.getAdditionalInfo().entrySet()) {
                                        if (entry.getKey().equalsIgnoreCase("Pay.On.Delivery.Supported") && entry.getValue().equalsIgnoreCase("true")) {
                                            supportsPayOnDelivery = true;
                                            break;
                                        }
                                    }
                                }
                                if (!supportsPayOnDelivery) {
                                    cashOnCollectBtn.setVisibility(View.GONE);
                                } else {
                                    String paymentMethodType = getString(R.string.payment_method_dialog_box_cash_on_delivery);
                                    cashOnCollectText.setText(paymentMethodType);
                                }
                            } else {
                                String paymentMethodType = getString(R.string.payment_method_dialog_box_cash_on_delivery);
                                cashOnCollectText.setText(paymentMethodType);
                            }
                        } else {
                            String paymentMethodType = getString(R.string.payment_method_dialog_box_cash_on_pickup);
                            cashOnCollectText.setText(paymentMethodType);
                        }
                    }

                    dialog.show();

                    return;
                }
                paymentMethod = PaymentMethod.CASH_ON_COLLECT;
                setPaymentMethod(paymentMethod.toString());
            }
            placeOrder(paymentMethod.name());
        } else {
            showValidationError(view, result);
        }
    }

    /**
     * One row per provider, with the provider value as its id. Every row gets the same header: the
     * configured pay-now text if it exists, otherwise the default string. A null list adds no
     * rows.
     */
    protected void populatePaymentMethods(List<PaymentProviders> paymentProviders) {
        if (paymentProviders != null) {
            for (PaymentProviders provider : paymentProviders) {
                PaymentSelectionMethod selectionMethod = new PaymentSelectionMethod();
                selectionMethod.setId(provider.getPaymentProvider());

                Optional<String> payNowMessagePrimaryOptional = BusinessHelper.StoreFrontConfigs.getDisplayTextFromConfig(getApplicationContext(), "Checkout.PaymentOptions.PayNow.Primary.Text");
                String paymentMethodType = payNowMessagePrimaryOptional.isPresent() ? payNowMessagePrimaryOptional.get() : getString(R.string.payment_method_dialog_box_pay_corp);
                selectionMethod.setHeader(paymentMethodType);
                paymentSelectionMethods.add(selectionMethod);
            }
        }
    }

    /**
     * The argument is the enum name written into the request, while the paymentMethod field
     * decides what follows the response. Redeemed cart items are not sent as purchases; their
     * reservation ids go into the stamp-card list instead.
     */
    public void placeOrder(String paymentMethod) {
        String checkoutVersionName = "";
        try {
            checkoutVersionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        List<CheckoutItem> purchases = new ArrayList<>();

        List<CartSingleItem> items = CartHelper.getItems(this);
        ArrayList<String> stampCardReservationIds = new ArrayList<>();

        for (CartSingleItem item : items) {
            if (!item.isRedeemedItem()) {
                CheckoutItem checkoutItem = new CheckoutItem();
                checkoutItem.setProductId(item.getProductId());
                checkoutItem.setQuantity(item.getQuantity());
                checkoutItem.setNote(item.getNote());
                checkoutItem.setVariantId(item.getVariant().getTypeSku());

                List<String> selectedAddons = new ArrayList<>();
                List<CartItemAddon> addons = item.getAddons();

                for (CartItemAddon addon : addons) {
                    // Addons named "None" are skipped. A quantity above 1 repeats the SKU that
                    // many times, so an addon of quantity 3 adds three entries; any quantity of 1
                    // or less adds it once.
                    if (!addon.getName().equals("None")) {
                        if (addon.getQuantity() > 1) {
                            for (int i = 0; i != addon.getQuantity(); i++) {
                                selectedAddons.add(addon.getAddonSku());
                            }
                        } else {
                            selectedAddons.add(addon.getAddonSku());
                        }
                    }
                }
                checkoutItem.setAddOnSubTypeIds(selectedAddons);
                checkoutItem.setLineItemId(item.getLineItemId());
                purchases.add(checkoutItem);

                if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                    Bundle analyticsItem = new Bundle();
                    String productId = item.getProductId();

                    analyticsItem.putString("item_id", productId);
                    analyticsItem.putString("item_name", item.getProductName());
                    analyticsItem.putString("item_variant", item.getVariant().getTypeName());
                    analyticsItem.putString("currency", businessInfo.getCurrency().getCode());
                    analyticsItem.putLong("quantity", item.getQuantity());

                    ArrayList<Bundle> itemList = new ArrayList<>();
                    itemList.add(analyticsItem);

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("items", itemList);
                }
            } else {
                stampCardReservationIds.add(item.getReservationId());
            }
        }

        CheckoutRequest checkoutRequest = new CheckoutRequest();

        List<CheckoutBundledItem> bundledPurchases = Stream.of(CartHelper.getBundledItems(getApplicationContext()))
                .map(CheckoutBundledItem::from)
                .toList();

        // Current epoch milliseconds serve as the external transaction id; submitCheckout keeps
        // this value when it resubmits.
        checkoutRequest.setExternalTransactionId(String.valueOf(System.currentTimeMillis()));
        checkoutRequest.setPurchases(purchases);
        checkoutRequest.setBundledPurchases(bundledPurchases);
        checkoutRequest.setAdditionalComments(checkoutDetails.getAdditionalComments());
        checkoutRequest.setCollectionMethod(collectionMethod);
        checkoutRequest.setPaymentMethod(paymentMethod);
        checkoutRequest.setPickupMethodSubtype(pickupMethod);
        // Describes the client as the Android release and device model, plus the app version name,
        // which stays empty if the package lookup fails.
        checkoutRequest.setClient(new AppClient(String.format("Android os - %s running on %s", Build.VERSION.RELEASE, Build.MODEL), checkoutVersionName));

        applyPromoCode(checkoutRequest);

        attachTip(checkoutRequest);

        RewardsList rewardsList = AppPreferences.getReservedRewardsList(this);

        // Reserved rewards are attached only when the saved list exists and is non-empty.
        if (rewardsList != null && rewardsList.getRewards() != null && !rewardsList.getRewards().isEmpty()) {
            checkoutRequest.setRedeemableRewards(Stream.of(rewardsList.getRewards())
                    .map(CheckoutActivity2::toRedeemableReward)
                    .collect(com.annimon.stream.Collectors.toList()));

        }

        //To get formatted readyTime
        String purchaseReadyTime = checkoutDetails.getReadyTime();
        // An unparsable ready time gives an empty string here, which is what gets sent unless a
        // branch below replaces it.
        String formattedReadyTime = formatDisplayDate(purchaseReadyTime);

        if (collectionMethod.equals(CollectionMethod.DELIVER.toString())) {
            DeliveryInfoRequest deliveryInfoRequest = new DeliveryInfoRequest();
            deliveryInfoRequest.setCollectorName(checkoutDetails.getCollectorName());
            deliveryInfoRequest.setDeliveryAddress(checkoutDetails.getDeliveryAddress());
            deliveryInfoRequest.setAcceptedDeliveryChargeQuotation(checkoutDetails.getAcceptedQuotation());
            deliveryInfoRequest.setDeliveryArea(checkoutDetails.getDeliveryArea());
            deliveryInfoRequest.setDeliveryScheduledType(checkoutDetails.getDeliveryScheduledType());
            //send gateway details directly
            if (orderSummary.getDeliveryGatewayInfo() != null) {
                deliveryInfoRequest.setDeliveryGatewayInfo(orderSummary.getDeliveryGatewayInfo());
            }

            String deliveryTime = formattedReadyTime;
            // With delivery time disabled, the literal "-" is sent instead of a time.
            if (validator.isDeliveryTimeDisabled()) {
                deliveryTime = "-";
            }

            deliveryInfoRequest.setRequestedDeliveryTime(deliveryTime);
            checkoutRequest.setDeliveryInfo(deliveryInfoRequest);
        } else {
            PurchaseCollectionInfo collectionInfo = new PurchaseCollectionInfo();
            collectionInfo.setCollectorName(checkoutDetails.getCollectorName());
            String fetchedTime = formattedReadyTime;
            // With pickup time selection disabled, the collection time is computed as now plus the
            // preparation minutes and converted to the request format. With 20 minutes at 1:05 PM,
            // the text "1:25 PM" on today's date is parsed and reformatted.
            if (validator.isPickupTimeDisabled()) {
                String timeWithPrepTime = getFormattedTimeAfterMinutes(minPrepTimeMinutes);
                fetchedTime = formatDisplayDate(timeWithPrepTime);
            }
            collectionInfo.setRequestedCollectionTime(fetchedTime);
            checkoutRequest.setCollectionInfo(collectionInfo);
        }

        if (stampCardReservationIds.size() > 0) {
            checkoutRequest.setStampCardReservationIds(stampCardReservationIds);
        }

        if (dynamicFields != null) {
            checkoutRequest.setDynamicFields(dynamicFields);
        }
        // Shows progress before the call; CheckoutCallback restores the confirm button on failure,
        // and the payment callbacks restore it after their init calls finish.
        showProgress();

        paymentService.checkout(checkoutRequest).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CheckoutCallback(checkoutRequest));
    }

    /**
     * Only PayPal results are handled. On RESULT_OK the confirmation's JSON is mapped with Gson to
     * get the payment id, and a task records it. Cancelled and invalid-extras results are only
     * logged, and any exception while recording is logged and swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the result is from paypal
        if (requestCode == PAYPAL_REQUEST_CODE) {

            // If the result is OK i.e. user has not canceled the payment
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");

                if (confirm != null) {
                    try {
                        Gson gson = new Gson();
                        PayPalPaymentMainResponse paymentDetails = gson.fromJson(confirm.toJSONObject().toString(), PayPalPaymentMainResponse.class);
                        RecordPayPalPaymentRequest payPalPayRequest = new RecordPayPalPaymentRequest(paymentDetails.getResponse().getId());
                        new RecordPayPalPaymentTask(this, payPalPayRequest).execute("");
                    } catch (Exception e) {
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    }

    public void setCollectionMethod(String collectionMethod) {
        this.collectionMethod = collectionMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPickupMethod(String pickupMethod) {
        this.pickupMethod = pickupMethod;
    }

    /**
     * Adds the minutes to now and formats with a single-digit-capable hour; with 20 minutes at
     * 1:05 PM the result ends in "1:25 PM". Returns null if formatting fails.
     */
    public String getFormattedTimeAfterMinutes(int minutes) {
        //Calculating the next timestamp to pickup
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        Date pickupDate = calendar.getTime();

        return formatDate(pickupDate, "yyyy-MM-dd h:mm a");
    }

    /**
     * Activity Lifecycle Methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so paymentService is ready before anything else
        // touches it.
        this.activity = this;
        facebookLogger = AppEventsLogger.newLogger(this);
        activityComponent = ((JalrivikApp) getApplicationContext()).appComponent.paymentFactory().create();
        activityComponent.injectPaymentWidget(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_screen);
        realm = RealmProvider.getRealm(this.activity);

        // Both methods come from the launching Intent and must be set before the hour helpers, the
        // fragments and the summary below are built from them.
        setCollectionMethod(getIntent().getStringExtra("ORDER_COLLECTION_METHOD_INTENT"));
        setPickupMethod(getIntent().getStringExtra("ORDER_PICKUP_METHOD_INTENT"));

        businessInfo = BusinessHelper.getBusinessInfo(this);
        if (businessInfo.getPickUpSetting() != null) {
            minPrepTimeMinutes = businessInfo.getPickUpSetting().getMinimumOrderPreparationTimeInMinutes();
        }

        continueButton = (Button) findViewById(R.id.continueCheckoutButton);
        confirmButton = (Button) findViewById(R.id.confirmCheckoutButton);

        // Registering here lets the dynamic-field events from the details fragment fill
        // dynamicFields and dynamicFieldTypes.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        openHourHelper = new BusinessOpenHourHelper(businessInfo, collectionMethod, this);
        deliveryHourHelper = new BusinessDeliveryHourHelper(businessInfo, collectionMethod, this);

        String additionalInfoHeader = getString(R.string.checkout_screen_order_summary_additional_title_pickup);
        String timeStamp = BusinessHelper.getBusinessInfo(getApplicationContext()).getStoreOpenTime();

        TextView checkoutInstructionsView = findViewById(R.id.checkoutInstructions);
        paymentHelper = new DeviceCompatibilityHelper();

        String instructionsText;
        if (getCollectionMethod().equals(CollectionMethod.DELIVER.toString())) {
            additionalInfoHeader = getString(R.string.checkout_screen_order_summary_additional_title_delivery);
            instructionsText = BusinessHelper.OrderHeadConfigs.getDeliveryHeaderMessage(getApplicationContext());

        }else if(getCollectionMethod().equals(CollectionMethod.DINE_IN.toString())){
            additionalInfoHeader = getString(R.string.checkout_screen_order_summary_additional_title_reservation);
            instructionsText = getString(R.string.checkout_screen_instructions_reservation);
        } else {
            //Pick Up instructions
            instructionsText = BusinessHelper.OrderHeadConfigs.getPickUpHeaderMessage(getApplicationContext());
        }

        checkoutInstructionsView.setText(instructionsText);

        rootView = findViewById(R.id.rootView);
        getSupportActionBar().setTitle(getString(R.string.checkout_screen_title));
        Drawable upArrow = getResources().getDrawable(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.navigation_bar_text_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // DELIVER gets the base details fragment, PICK_UP gets the pickup fragment, and any other
        // method, including DINE_IN, gets the general fragment.
        if (getCollectionMethod().equals(CollectionMethod.DELIVER.toString())) {
            checkoutDetails = new CheckoutDetailsFragment();
        } else if (getCollectionMethod().equals(CollectionMethod.PICK_UP.toString())) {
            checkoutDetails = new PickupDetailsFragment();
        } else {
            checkoutDetails = new GeneralDetailsFragment();
        }

        orderSummary = OrderSummaryFragment.newInstance(pickupMethod, collectionMethod);

        passCollectionMethodArgs(checkoutDetails);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setupViewPager(viewPager, additionalInfoHeader);
        tabLayout = (TabLayout) findViewById(R.id.orderTabLayout);
        tabLayout.setupWithViewPager(viewPager);

        progressArea = (LinearLayout) findViewById(R.id.progressCircleArea);
        processingText = (TextView) findViewById(R.id.checkoutProcessingText);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                // Hides the keyboard on any scroll-state change, so an open text field does not
                // keep it up across pages.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }

            @Override
            public void onPageSelected(int pageNo) {
                // Errors set by showValidationError on the time and picker views are cleared on
                // every page change.
                checkoutDetails.getTimeView().setError(null);
                checkoutDetails.getOrderPickerView().setError(null);

                if (pageNo == 0) {
                    continueButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                } else if (pageNo == 1) {
                    // Refreshes the summary whenever it comes into view, so it shows the current
                    // tip, instructions and delivery info.
                    orderSummary.refreshSummary();
                    continueButton.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                }

            }
        });

        this.activity = this;
        loyaltyInfo = new SessionStore(this);
    }

    /**
     * Stops the PayPal service started in setupPayPalOption, disposes pending network calls, and
     * closes the realm opened in onCreate.
     */
    @Override
    public void onDestroy() {
        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();

        this.disposables.clear();
        realm.close();
    }

    /**
     * Replaces the whole type map; with greenrobot's default thread mode this runs on the thread
     * that posted the event.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(DynamicFieldTypesEvent event) {
        dynamicFieldTypes = event.getFieldTypes();
    }

    /**
     * Replaces the whole field map; placeOrder sends whatever map was last posted.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(DynamicFieldsEvent eventDynamicFields) {
        dynamicFields = eventDynamicFields.getFields();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action-bar up arrow closes this screen without placing an order.
            case android.R.id.home: // The identifier for the home button
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public String getCollectionMethod() {
        return collectionMethod;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public CheckoutResponse getCheckoutResponse() {
        return checkoutResponse;
    }

    public String getPickupMethod() {
        return pickupMethod;
    }

}
