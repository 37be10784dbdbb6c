/*
 * Hosts a payment gateway page in a WebView and watches each redirect for the completion URL built
 * from the preferred store and orderTrxId. Reaching it calls PaymentService.completePayment on an
 * IO thread, and the answer goes to PaymentCompleteCallback on the main thread: success runs
 * PaymentCompleteTask, failure goes to onPaymentCompleteError. Failures are routed by type to one
 * of several dialogs, and a network error on the first attempt brings one automatic retry before
 * the user is asked. The pending-payment record is deleted on success and at the start of every
 * failure path. Back and the up button both open the cancel dialog.
 */
package io.jalrivik.basic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.checkout.AppConstants;
import app.checkout.AppPreferences;
import app.checkout.PaymentGateway;
import app.checkout.RetryType;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.response.PaymentCompleteResponse;

import task.PaymentCompleteTask;

import app.di.PaymentInjector;

import app.services.PaymentService;

import app.errors.ApiErrorException;
import app.errors.AppError;
import app.errors.NetworkErrorException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.SingleObserver;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Reads its order data from intent extras in onCreate, which also sets activity; dialogs,
 * listeners and returnToMainActivity use that field, so none may run before onCreate. Lint's
 * LongLogTag check is off because the log tag used below has 34 characters.
 */
@SuppressLint("LongLogTag")
public class JalrivikPgwPaymentCompleteActivity extends BaseActivity {
    private WebView webView;
    private LinearLayout progressArea;
    private TextView processingText;
    /**
     * Order transaction id from the extras; it keys the pending and retry records and fills the
     * completion URL that shouldOverrideUrlLoading matches.
     */
    private String orderTrxId;
    /**
     * Equal to this once onCreate has run; package-visible because ShowDetailsListener and
     * HideDetailsListener load their arrow drawables through it.
     */
    Activity activity;
    /**
     * Passed to PaymentCompleteTask on success and stored with the retry record after a failed
     * user retry.
     */
    private String orderAmount;
    private String pickupSuccessTitle;
    /**
     * Both pickup values pass unchanged from the extras to PaymentCompleteTask.
     */
    private String pickupSuccessIntent;
    private String orderNumber;
    /**
     * Each stays null unless its extra is present and not blank; both are handed to
     * PaymentCompleteTask.
     */
    private String estimatedDeliveryTime,deliveryTrackingUrl;

    /**
     * Built in onCreate from the application's component; its inject call supplies paymentService.
     */
    private PaymentInjector activityComponent;

    /**
     * Package-visible and never assigned in this class, so it holds nothing until the injection at
     * the start of onCreate.
     */
    PaymentService paymentService;
    /**
     * Holds the completion request's subscription, added in onSubscribe, so onDestroy can drop a
     * request still in flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Runs only after completePayment succeeded: starts PaymentCompleteTask with the order and
     * delivery data and this activity, then deletes the pending-payment record for orderTrxId.
     */
    private void completePayment() {
        PaymentCompleteTask paymentCompleteTask = new PaymentCompleteTask(
                orderTrxId, orderAmount, pickupSuccessTitle, pickupSuccessIntent, false, JalrivikPgwPaymentCompleteActivity.this, estimatedDeliveryTime,deliveryTrackingUrl);
        paymentCompleteTask.execute(new String[]{""});
        clearPendingPayment();
    }

    /**
     * Shown for API error PAY-E-1005 with the payment-failed message. The one button given a
     * listener dismisses the dialog, deletes the pending record again and finishes this activity
     * without starting MainActivity, so the user lands on the activity below it.
     */
    private void showPaycorpRetryDialog() {


        AlertDialog.Builder payCorpErrorDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
        payCorpErrorDialogBuilder.setView(dialogView);
        final AlertDialog payCorpErrorDialog = payCorpErrorDialogBuilder.create();



        Button payCorpRetryButton = (Button) dialogView.findViewById(R.id.payCorpRetryButton);
        TextView errorMessageText = (TextView) dialogView.findViewById(R.id.errorMessage);
        String errMsg = activity.getString(R.string.checkout_payment_apriva_payment_failed_message);
        errorMessageText.setText(errMsg);


        payCorpRetryButton.setOnClickListener(v -> cancelPaymentAndFinish(payCorpErrorDialog, v));

        payCorpErrorDialog.show();
    }

    private void cancelPaymentAndFinish(AlertDialog dialog, View v) {
        dialog.dismiss();
        paymentService.deletePendingPayment(PaymentGateway.JALRIVIK_PGW, orderTrxId);
        activity.finish();
    }

    /**
     * Dismisses, then leaves through returnToMainActivity, which finishes this activity and opens
     * MainActivity.
     */
    private void cancelNetworkErrorDialog(AlertDialog networkErrorDialog, View v) {
        networkErrorDialog.dismiss();
        returnToMainActivity();
    }

    /**
     * Sends the same completion URL again tagged USER_RETRY, so a further network failure also
     * saves a retry record; retryFromErrorDialog does the same for the payment error dialog.
     */
    private void retryFromNetworkError(AlertDialog networkErrorDialog, String completeUrl, View v) {
        networkErrorDialog.dismiss();
        requestPaymentComplete(completeUrl, RetryType.USER_RETRY);
    }

    private void cancelErrorDialog(AlertDialog paymentErrorDialog, View v) {
        paymentErrorDialog.dismiss();
        returnToMainActivity();
    }

    private void retryFromErrorDialog(AlertDialog paymentErrorDialog, String completeUrl, View v) {
        paymentErrorDialog.dismiss();
        requestPaymentComplete(completeUrl, RetryType.USER_RETRY);
    }

    /**
     * Shows the spinner, then subscribes: the request runs on Schedulers.io and
     * PaymentCompleteCallback is called on the main thread, where it may touch views. The callback
     * keeps completeUrl and retryType so a failure knows which attempt it was and what to resend.
     */
    private void requestPaymentComplete(String completeUrl, RetryType retryType) {
        showProgress();
        paymentService.completePayment(completeUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PaymentCompleteCallback(completeUrl, retryType));
    }

    /**
     * The pending payment record is deleted before any branch runs, even when a retry follows.
     * Only a failed user retry stores a retry record again. An error that is already an
     * AppError is shown as is; any other error is mapped first.
     */
    private void onPaymentCompleteError(Throwable throwable, String completeUrl, RetryType retryType) {
        clearPendingPayment();
        if (throwable instanceof ApiErrorException) {
            handleApiError(completeUrl, (ApiErrorException) throwable);
        } else if (throwable instanceof NetworkErrorException) {
            // Only network errors reach the retry logic; API errors end in a dialog with the retry
            // button hidden, or in the PAY-E-1005 dialog.
            handleRetryableError((NetworkErrorException) throwable, completeUrl, retryType);
        } else {
            AppError error = throwable instanceof AppError ? (AppError) throwable : AppError.from(throwable, getApplicationContext());
            showError(error);
        }
    }

    private void hideProgress() {
        progressArea.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressArea.setVisibility(View.VISIBLE);
    }

    /**
     * Called after success in completePayment and first in every failure path of
     * onPaymentCompleteError.
     */
    private void clearPendingPayment() {
        paymentService.deletePendingPayment(PaymentGateway.JALRIVIK_PGW, orderTrxId);
    }

    /**
     * Used only by handleApiError for codes E20001 to E20003, always with canRetry false, so its
     * retry button is hidden there; the heading is fixed English text, not a string resource.
     */
    private void showNetworkErrorDialog(final boolean canRetry, String errorMessage, String completeUrl) {
        AlertDialog.Builder networkErrorDialogbuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        networkErrorDialogbuilder.setView(dialogView);
        final AlertDialog networkErrorDialog = networkErrorDialogbuilder.create();
        // Taps outside do not close the dialog, but the back key still can, and then neither
        // button's action runs.
        networkErrorDialog.setCanceledOnTouchOutside(false);
        Button retry = (Button) dialogView.findViewById(R.id.paymentRetryButton);
        Button cancel = (Button) dialogView.findViewById(R.id.cancelRetry);
        TextView errorHeading = (TextView) dialogView.findViewById(R.id.errorHeading);
        TextView errorReason = (TextView) dialogView.findViewById(R.id.paymentErrorReason);
        errorHeading.setText("Oops! Error Placing Your Order");
        errorReason.setText(errorMessage);
        if (canRetry) {
            retry.setVisibility(View.VISIBLE);
        } else {
            retry.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(v -> cancelNetworkErrorDialog(networkErrorDialog, v));

        retry.setOnClickListener(v -> retryFromNetworkError(networkErrorDialog, completeUrl, v));

        networkErrorDialog.show();
    }

    /**
     * Shares the network-error layout but leaves the heading as the layout defines it. Network
     * errors call it with canRetry true, API errors outside the listed codes with false; cancel
     * goes back to MainActivity, retry resends completeUrl as USER_RETRY.
     */
    private void showPaymentErrorDialog(final boolean canRetry, String errorMessage, String completeUrl) {
        AlertDialog.Builder paymentErrorDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        paymentErrorDialogBuilder.setView(dialogView);
        final AlertDialog paymentErrorDialog = paymentErrorDialogBuilder.create();
        paymentErrorDialog.setCanceledOnTouchOutside(false);
        Button retry = (Button) dialogView.findViewById(R.id.paymentRetryButton);
        Button cancel = (Button) dialogView.findViewById(R.id.cancelRetry);
        TextView errorReason = (TextView) dialogView.findViewById(R.id.paymentErrorReason);
        errorReason.setText(errorMessage);
        if (canRetry) {
            retry.setVisibility(View.VISIBLE);
        } else {
            retry.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(v -> cancelErrorDialog(paymentErrorDialog, v));

        retry.setOnClickListener(v -> retryFromErrorDialog(paymentErrorDialog, completeUrl, v));

        paymentErrorDialog.show();
    }

    /**
     * Shown when the main frame of the gateway page fails to load. errMsg, the WebView's error
     * description, goes into a details area that DetailsToggleListener expands and collapses; the
     * button dismisses and finishes this activity.
     */
    private void showPaycorpErrorDialog(String errMsg) {

        AlertDialog.Builder payCorpErrorDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_checkout_paycorp_error_dialog, null);
        payCorpErrorDialogBuilder.setView(dialogView);
        final AlertDialog payCorpErrorDialog = payCorpErrorDialogBuilder.create();


        Button payCorpRetryButton = (Button) dialogView.findViewById(R.id.retryBtn);
        TextView toggleText = dialogView.findViewById(R.id.viewMoreDetails);
        LinearLayout detailsArea = (LinearLayout) dialogView.findViewById(R.id.moreDetailsArea);
        ImageView arrowDown = (ImageView) dialogView.findViewById(R.id.arrowDown);
        TextView detailsText = (TextView) dialogView.findViewById(R.id.moreDetailsValue);

        detailsText.setText(errMsg);
        // The listener sits on the whole area, not on the text it hides, so clicks still reach it
        // once the text is GONE.
        detailsArea.setOnClickListener(new DetailsToggleListener(JalrivikPgwPaymentCompleteActivity.this, detailsText, toggleText, arrowDown));


        payCorpRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                payCorpErrorDialog.dismiss();
                activity.finish();
            }
        });

        payCorpErrorDialog.show();
    }

    /**
     * Lets the user settle an SSL error: proceed continues the load despite it, cancel stops it;
     * each button calls the handler before dismissing.
     */
    private void showSslErrorDialog(final SslErrorHandler handler) {

        AlertDialog.Builder payCorpSslErrorDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_checkout_paycorp_ssl_error_dialog, null);
        payCorpSslErrorDialogBuilder.setView(dialogView);
        final AlertDialog payCorpSslErrorDialog = payCorpSslErrorDialogBuilder.create();


        Button proceedButton = (Button) dialogView.findViewById(R.id.proceedButton);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);


        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handler.proceed();
                payCorpSslErrorDialog.dismiss();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handler.cancel();
                payCorpSslErrorDialog.dismiss();
            }
        });
        payCorpSslErrorDialog.show();
    }

    /**
     * Quit hides the WebView, shows the cancel-purchase text, dismisses and returns to
     * MainActivity; the other button only dismisses, leaving the payment page in place.
     */
    private void showCancelPaymentDialog() {
        AlertDialog.Builder cancelDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_checkout_paycorp_cancelation_dialog, null);
        cancelDialogBuilder.setView(dialogView);
        final AlertDialog cancelDialog = cancelDialogBuilder.create();
        cancelDialog.show();

        Button quit = (Button) dialogView.findViewById(R.id.payCorpPaymentCancelVerification);
        Button cancel = (Button) dialogView.findViewById(R.id.cancelPayCorpPaymentCancelFlow);

        quit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                webView.setVisibility(View.GONE);
                processingText.setText(getResources().getString(R.string.checkout_screen_cancel_purchase));
                cancelDialog.dismiss();
                returnToMainActivity();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                cancelDialog.dismiss();

            }
        });

        cancelDialog.show();
    }

    /**
     * Chooses the next step from the attempt that failed. Trace: the first request, INITAIL, fails
     * with a network error, so the same URL goes out again as AUTOMATIC_RETRY with no dialog; if
     * that fails, a dialog with retry appears; a tap sends USER_RETRY, and if that fails the
     * dialog appears again and the URL and amount are saved as a retry record for orderTrxId.
     */
    public void handleRetryableError(NetworkErrorException error, String completeUrl, RetryType retryType) {
        switch (retryType) {
            case INITAIL:
                requestPaymentComplete(completeUrl, RetryType.AUTOMATIC_RETRY);
                break;
            case AUTOMATIC_RETRY:
                showPaymentErrorDialog(true, error.getErrorMessage(), completeUrl);
                break;
            case USER_RETRY:
                showPaymentErrorDialog(true, error.getErrorMessage(), completeUrl);
                paymentService.saveRetryPayment(PaymentGateway.JALRIVIK_PGW, orderTrxId, completeUrl, orderAmount);
        }
    }

    /**
     * Matches PAY-E-1005 exactly and the three E2000x codes ignoring case, and expects a non-null
     * error code. In every branch the retry button is hidden or the dialog only cancels, so API
     * errors are never resent from here.
     */
    public void handleApiError(String completeUrl, ApiErrorException error) {
        if (error.getErrorCode().equals("PAY-E-1005")) {
            showPaycorpRetryDialog();
        } else if (error.getErrorCode().equalsIgnoreCase("E20002") || error.getErrorCode().equalsIgnoreCase("E20001") || error.getErrorCode().equalsIgnoreCase("E20003")) {
            showNetworkErrorDialog(false, error.getLocalizedMessage(), completeUrl);
        } else {
            showPaymentErrorDialog(false, error.getLocalizedMessage(), completeUrl);
        }
    }

    /**
     * Does not call super, so back never closes the screen directly; only the cancel dialog's quit
     * leaves.
     */
    @Override
    public void onBackPressed() {
        showCancelPaymentDialog();
    }

    /**
     * Injects before super.onCreate, so paymentService is set while the base class starts. Expects
     * intent extras to exist, since every value is read from them without a null check;
     * ConstantConditions is suppressed for the getSupportActionBar calls, which assume the theme
     * provides an action bar.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityComponent = ((JalrivikApp) getApplicationContext()).appComponent.paymentFactory().create();
        activityComponent.injectJalrivikPgwPaymentComplete(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.paycorp_payment_complete_screen);
        getSupportActionBar().setTitle(getString(R.string.pay_with_credit_card_title));

        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP keeps the arrow's shape and paints it in the button text color.
        upArrow.setColorFilter(getResources().getColor(R.color.primary_button_text_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // Set before any dialog or listener can be created, since they all read activity.
        activity = this;

        String paymentWindowUrl = extras.getString("JALRIVIK_PGW_PAYMENT_WINDOW_URL");
        orderTrxId = extras.getString("ORDER_TRX_ID_INTENT");
        pickupSuccessTitle = extras.getString("PICKUP_POST_CHECKOUT_SUCCESS_TITLE");
        pickupSuccessIntent = extras.getString("PICKUP_POST_CHECKOUT_SUCCESS_INTENT");
        orderNumber = extras.getString("ORDER_NUMBER_INTENT");
        orderAmount = extras.getString("ORDER_AMOUNT_INTENT");

        // Blank values are dropped: an extra of "  " trims to "", fails the check and leaves
        // estimatedDeliveryTime null, just as a missing extra does; the tracking URL is handled
        // the same way.
        if (getIntent().getStringExtra("ESTIMATED_DELIVERY_TIME") != null && !getIntent().getStringExtra("ESTIMATED_DELIVERY_TIME").trim().equals("")) {
            estimatedDeliveryTime = extras.getString("ESTIMATED_DELIVERY_TIME");
        }
        if (getIntent().getStringExtra("DELIVERY_TRACKING_URL") != null && !getIntent().getStringExtra("DELIVERY_TRACKING_URL").trim().equals("")) {
            deliveryTrackingUrl = extras.getString("DELIVERY_TRACKING_URL");
        }

        webView = (WebView) findViewById(R.id.webview);
        progressArea = (LinearLayout) findViewById(R.id.progressCircleArea);
        processingText = (TextView) findViewById(R.id.checkoutProcessingText);

        // Settings are applied before loadUrl so the first page already runs with JavaScript and
        // DOM storage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(paymentWindowUrl);

        // The client is attached right after loadUrl; the load proceeds after onCreate returns, so
        // the first page's callbacks and redirects still reach PaymentWebViewClient.
        webView.setWebViewClient(new PaymentWebViewClient());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A completion still running is dropped, so its answer does not reach this screen.
        disposables.clear();
    }

    /**
     * The up button opens the cancel dialog, but the item is still passed to super, whose return
     * value is used.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            showCancelPaymentDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * finish only marks this activity to end, so starting MainActivity from it afterwards still
     * works, and this screen is not kept behind it.
     */
    public void returnToMainActivity() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * Keeps the spinner and page in step with loading: each page start hides the WebView under the
     * waiting text, each finish shows it again.
     */
    private class PaymentWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressArea.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            webView.setVisibility(View.GONE);
            progressArea.setVisibility(View.VISIBLE);
            processingText.setText(getResources().getString(R.string.checkout_screen_checkout_waiting));
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // WebResourceError.getDescription needs API 23, so on older devices a failed load
            // shows no dialog. A failed image or script of a loaded page shows none either.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                String errorMessage = error.getDescription().toString();
                showPaycorpErrorDialog(errorMessage);
            }
        }

        /**
         * Only defers to WebViewClient, whose default response cancels the load when the
         * certificate check fails.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Every redirect first shows the page again, then checks for the completion URL. With
         * store "s1" and order "t9" the prefix is SERVICE_URL_PRIMARY +
         * "/business/s1/purchases/t9/payments/jalrivik-pgw/complete". A query string after it
         * still matches.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String redirectedUrl) {
            Log.d("JalrivikPgwPaymentCompleteActivity", "Redirecting to Payment Complete Request  " + redirectedUrl);
            // Rebuilt on each redirect from the preferred store saved at that moment, so the match
            // follows any change to it.
            String url = String.format(AppConstants.SERVICE_URL_PRIMARY + "/business/%s/purchases/%s/payments/jalrivik-pgw/complete", AppPreferences.getPreferredStore(activity), orderTrxId);
            Log.d("JalrivikPgwPaymentCompleteActivity", "url to check  " + url);
            progressArea.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // On a match the full redirected URL, query included, is sent to the server, and true
            // keeps the WebView from loading it; the spinner stays until PaymentCompleteCallback
            // hides it.
            if (redirectedUrl.startsWith(url)) {
                processingText.setText(getResources().getString(R.string.checkout_screen_checkout_payment_processing));
                progressArea.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                requestPaymentComplete(redirectedUrl, RetryType.INITAIL);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * One instance per request, created in requestPaymentComplete. onSuccess ignores the response
     * body and relies only on the call succeeding, while onError logs, hides the spinner and
     * routes the failure with the stored URL and attempt type.
     */
    private final class PaymentCompleteCallback implements SingleObserver<PaymentCompleteResponse> {
        private final String completeUrl;
        private final RetryType retryType;

        private PaymentCompleteCallback(String completeUrl, RetryType retryType) {
            this.completeUrl = completeUrl;
            this.retryType = retryType;
        }

        @Override
        public void onSuccess(PaymentCompleteResponse paymentComplete) {
            hideProgress();
            completePayment();
        }

        @Override
        public void onError(Throwable e) {
            Log.e("JalrivikPgwPaymentCompleteActivity", "An error occurred while completing payment", e);
            hideProgress();
            onPaymentCompleteError(e, completeUrl, retryType);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The subscription is kept in disposables, cleared in onDestroy.
            disposables.add(d);
        }
    }

}
