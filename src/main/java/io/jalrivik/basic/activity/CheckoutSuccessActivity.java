/*
 * Builds the order summary shown after checkout from intent extras. Unless ORDER_TRACKING_INTENT
 * is true, it first empties the cart and clears the promo code and reserved rewards. Each text
 * goes through show, which hides a view whose text is missing or blank, so absent extras leave no
 * empty rows. For an enrolled customer the points are fetched off the main thread and shown when
 * they arrive. Both the continue button and back lead to MainActivity.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.checkout.AppPreferences;

import app.services.RewardsRepository;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.util.helper.CartHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The order's status once it is placed or paid: order number, total, pickup instructions, the
 * delivery estimate with its tracking link, and the rewards points of an enrolled customer. A
 * completed checkout empties the cart; a screen opened to track an order (ORDER_TRACKING_INTENT)
 * leaves it.
 */
public class CheckoutSuccessActivity extends BaseActivity {
    /**
     * Set through CheckoutSuccessMembersInjector by the component call at the start of onCreate;
     * read only for the rewards points request.
     */
    RewardsRepository rewardsRepository;

    /**
     * Holds only the rewards request, apart from BaseActivity's own set.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.checkoutFactory().create().injectCheckoutSuccess(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_success_screen);
        setTitle(R.string.checkout_success_title);

        Intent intent = getIntent();
        // The extra defaults to false, so any opening not flagged as tracking resets the cart.
        if (!intent.getBooleanExtra("ORDER_TRACKING_INTENT", false)) {
            CartHelper.resetCart(this);
            AppPreferences.clearPromoCodeItem(this);
            AppPreferences.clearReservedRewards(this);
        }

        String orderNumber = intent.getStringExtra("ORDER_NUMBER_INTENT");
        // A missing order number hides the row instead of formatting null into the string.
        show(R.id.orderNumberText, orderNumber == null ? null : getString(R.string.checkout_success_order_number, orderNumber));
        String amount = intent.getStringExtra("ORDER_AMOUNT_INTENT");
        // The raw amount goes through formatAmount and then formatCurrency before filling the
        // total string.
        show(R.id.orderAmountText, amount == null ? null : getString(R.string.checkout_summary_total,
                AppPreferences.formatCurrency(this, AppPreferences.formatAmount(amount))));
        show(R.id.pickupInstructionsTitle, intent.getStringExtra("PICKUP_POST_CHECKOUT_SUCCESS_TITLE"));
        show(R.id.pickupInstructionsText, intent.getStringExtra("PICKUP_POST_CHECKOUT_SUCCESS_INTENT"));
        String estimatedTime = intent.getStringExtra("ESTIMATED_DELIVERY_TIME");
        show(R.id.deliveryTimeText, estimatedTime == null ? null : getString(R.string.checkout_success_delivery_time, estimatedTime));

        String trackingUrl = intent.getStringExtra("DELIVERY_TRACKING_URL");
        Button trackButton = findViewById(R.id.trackOrderButton);
        // The button is hidden without a tracking URL, so its listener only runs with a URL to
        // open.
        trackButton.setVisibility(trackingUrl != null ? View.VISIBLE : View.GONE);
        trackButton.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(trackingUrl))));
        findViewById(R.id.continueShoppingButton).setOnClickListener(v -> goToMainActivity());

        // The flag is a string extra; parseBoolean gives true only for true in any case, and false
        // for null or anything else.
        if (Boolean.parseBoolean(intent.getStringExtra("IS_CUSTOMER_ENROLLED_FOR_REWARDS"))) {
            // A failed points request hides the rewards row instead of showing an error.
            disposables.add(rewardsRepository.getCustomerPoints()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(points -> show(R.id.rewardsPointsText,
                            getString(R.string.checkout_success_rewards_points, points.getAvailablePoints())),
                            error -> show(R.id.rewardsPointsText, null)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the pending points request, so its callback cannot touch views of the
        // destroyed screen.
        disposables.clear();
    }

    @Override
    public void onBackPressed() {
        // Back goes to MainActivity like the continue button, not to the screen that opened this
        // one.
        goToMainActivity();
    }

    private void show(int viewId, String text) {
        TextView view = findViewById(viewId);
        view.setText(text);
        // Text of only spaces counts as missing and hides the view.
        view.setVisibility(text != null && !text.trim().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes screens above MainActivity when it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }
}
