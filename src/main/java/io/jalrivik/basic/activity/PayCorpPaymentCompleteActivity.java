/*
 * Shows a hosted card-payment page in a WebView and watches its redirects. When the page navigates
 * to this store's completion URL for the order, the load is stopped and the payment service is
 * asked to complete the payment. On success the order data goes to a status task. On failure the
 * pending record is deleted and the error is routed by type: a payment-failed dialog, an error
 * dialog, or an automatic retry followed by user retries. Order fields read from the launching
 * intent in onCreate are shared by every later step, and each Rx subscription is collected so that
 * onDestroy can dispose it.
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
import android.webkit.WebSettings;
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

import app.di.PaymentInjector;

import app.services.PaymentService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.domain.PurchaseHistory;
import io.jalrivik.basic.rest.response.PaymentCompleteResponse;

import task.PaymentCompleteTask;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.SingleObserver;

import app.errors.ApiErrorException;
import app.errors.AppError;
import app.errors.NetworkErrorException;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The log tag used below is the class name, which has 30 characters; lint's long-tag check flags
 * tags over 23, so the check is suppressed.
 */
@SuppressLint("LongLogTag")
public class PayCorpPaymentCompleteActivity extends BaseActivity {
    /**
     * The WebView and the progress area are swapped so that only one shows at a time. The progress
     * area and processingText together form one overlay, reused for the waiting, processing,
     * loading and cancel states.
     */
    private WebView webView;
    private LinearLayout progressArea;
    private TextView processingText;

    /**
     * orderTrxId identifies the order in the completion URL, in the pending and retry records, and
     * in the cancel call.
     */
    private String orderTrxId;
    private String orderNumber;
    /**
     * The amount is kept as the intent's string, unparsed. It is saved with a user retry and
     * passed to the status task.
     */
    private String orderAmount;
    private String pickupSuccessTitle;
    private String pickupSuccessIntent;
    /**
     * These two stay null unless their extra is present and not blank, so the status task receives
     * null rather than blank text.
     */
    private String estimatedDeliveryTime;
    private String deliveryTrackingUrl;
    /**
     * Set to this in onCreate. Dialogs, resources and navigation all use it as their context, so
     * it is null before onCreate runs.
     */
    Activity activity;
    /**
     * Holds each completion and cancel subscription. onDestroy clears it, so results that arrive
     * after the screen is gone are not delivered.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Filled in by the payment injector at the start of onCreate; there is no initializer.
     */
    PaymentService paymentService;
    private PaymentInjector activityComponent;

    /**
     * Cancel in the network error dialog abandons the flow and goes to the main screen.
     */
    private void onCancelRetryClicked(View v) {
        navigateToMain();
    }

    /**
     * The dialog is dismissed first. Completion is then repeated with the same URL as USER_RETRY,
     * so another network failure also saves a retry record.
     */
    private void onRetryClicked(AlertDialog dialog, String completeUrl, View v) {
        dialog.dismiss();
        completePayment(completeUrl, RetryType.USER_RETRY);
    }

    /**
     * Back never leaves the screen directly; the user has to confirm in the cancel dialog.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before everything else, so paymentService is set before the page can
        // load and trigger a completion. The cast fails if the application context is not a
        // JalrivikApp.
        activityComponent = ((JalrivikApp) getApplicationContext())
                .appComponent
                .paymentFactory()
                .create();
        activityComponent.injectPayCorpPaymentComplete(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycorp_payment_complete_screen);
        getSupportActionBar()
                .setTitle(getString(R.string.pay_with_credit_card_title));
        // The stock back arrow is tinted with SRC_ATOP, which keeps the arrow's shape and replaces
        // its colour with the button text colour.
        Drawable backArrow = getResources()
                .getDrawable(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(getResources()
                .getColor(R.color.primary_button_text_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar()
                .setHomeAsUpIndicator(backArrow);
        getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);
        // The screen must be started with its extras: if getExtras returns null, the first
        // getString call throws.
        Bundle extras = getIntent().getExtras();
        activity = this;
        String paymentWindowUrl = extras.getString("PAY_CORP_PAYMENT_WINDOW_URL");
        orderTrxId = extras.getString("ORDER_TRX_ID_INTENT");
        orderNumber = extras.getString("ORDER_NUMBER_INTENT");
        pickupSuccessTitle = extras.getString("PICKUP_POST_CHECKOUT_SUCCESS_TITLE");
        pickupSuccessIntent = extras.getString("PICKUP_POST_CHECKOUT_SUCCESS_INTENT");
        // For example, an extra of "  " is blank after trim, so estimatedDeliveryTime stays null.
        // An extra of " 30 min" is stored as given, untrimmed.
        if (getIntent().getStringExtra("ESTIMATED_DELIVERY_TIME") != null) {
            if (!getIntent().getStringExtra("ESTIMATED_DELIVERY_TIME")
                    .trim()
                    .equals("")) {
                estimatedDeliveryTime = extras.getString("ESTIMATED_DELIVERY_TIME");
            }
        }
        // Same rule for the tracking URL: it is kept only when it is present and not blank.
        if (getIntent().getStringExtra("DELIVERY_TRACKING_URL") != null) {
            if (!getIntent().getStringExtra("DELIVERY_TRACKING_URL")
                    .trim()
                    .equals("")) {
                deliveryTrackingUrl = extras.getString("DELIVERY_TRACKING_URL");
            }
        }
        orderAmount = extras.getString("ORDER_AMOUNT_INTENT");
        webView = (WebView) this.findViewById(R.id.webview);
        progressArea = (LinearLayout) findViewById(R.id.progressCircleArea);
        processingText = (TextView) findViewById(R.id.checkoutProcessingText);
        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(paymentWindowUrl);
        webView.setWebViewClient(new PayCorpWebViewClient());
    }


    @Override
    protected void onDestroy() {
        // clear disposes every subscription still running, so no subscriber touches views after
        // the activity is destroyed.
        super.onDestroy();
        disposables.clear();
    }

    /**
     * The call runs on the IO scheduler and reports on the main thread, because both subscribers
     * change views. On the first attempt completeUrl holds the whole intercepted redirect URL, and
     * retries pass that same value on.
     */
    private void completePayment(String completeUrl, RetryType retryType) {
        paymentService
                .completePayment(completeUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PaymentCompleteSubscriber(completeUrl, retryType));
    }

    /**
     * Every failure first deletes the pending PAY_CORP record for this order. It then picks a
     * path: API errors by their code, network errors by their retry stage, and anything else goes
     * to the generic error display.
     */
    private void handleCompletionError(Throwable throwable, String completeUrl, RetryType retryType) {
        cancelPayment();
        if (throwable instanceof ApiErrorException) {
            handleApiError(completeUrl, (ApiErrorException) throwable);
        } else if (throwable instanceof NetworkErrorException) {
            handleRetryableError((NetworkErrorException) throwable, completeUrl, retryType);
        } else {
            showError(throwable);
        }
    }

    private void handleApiError(String completeUrl, ApiErrorException throwable) {
        // Only error code PAY-E-1005 leads to the payment-failed dialog. Any other API error shows
        // its message with retry hidden, which leaves cancel as the only way out.
        if (throwable.getErrorCode()
                .equals("PAY-E-1005")) {
            showPaymentFailedDialog();
        } else {
            showNetworkErrorDialog(false, throwable.getErrorMessage(), completeUrl);
        }
    }

    private void hideProgress() {
        progressArea.setVisibility(View.GONE);
    }

    private void hideLoadingArea() {
        progressArea.setVisibility(View.GONE);
    }

    /**
     * The processing text is set before the area is shown, because the same area also carries the
     * waiting and cancel texts.
     */
    private void showProcessing() {
        processingText.setText(activity.getResources()
                .getString(R.string.checkout_screen_checkout_payment_processing));
        progressArea.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        progressArea.setVisibility(View.VISIBLE);
    }

    private void showError(Throwable throwable) {
        // A throwable that already is an AppError is used as is. Any other throwable is
        // converted first.
        showError(throwable instanceof AppError
                ? (AppError) throwable
                : AppError.from(throwable, getApplicationContext()));
    }

    private void finishScreen() {
        finish();
    }

    /**
     * Called on every completion failure and again from the payment-failed dialog's button.
     */
    private void cancelPayment() {
        paymentService.deletePendingPayment(PaymentGateway.PAY_CORP, orderTrxId);
    }

    /**
     * Asks the service to cancel the order by orderTrxId; the activity finishes once the cancel
     * has succeeded, and a failed cancel shows its error.
     */
    private void finishPurchase() {
        paymentService
                .cancelPayment(orderTrxId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PurchaseHistorySubscriber());
    }

    /**
     * Runs after a successful completion. It gives the order fields collected in onCreate,
     * together with this activity, to a new PaymentCompleteTask and starts that task with an empty
     * string argument.
     */
    public void requestPaymentStatus() {
        PaymentCompleteTask payCorpTask = new PaymentCompleteTask(this.orderTrxId,
                this.orderAmount,
                this.pickupSuccessTitle,
                this.pickupSuccessIntent,
                false,
                this,
                this.estimatedDeliveryTime,
                this.deliveryTrackingUrl);
        payCorpTask.execute("");
    }

    /**
     * A touch outside the dialog doesn't close it, so the user must choose cancel or, when it is
     * enabled, retry. When retry is not allowed the button is removed from the layout rather than
     * disabled. completeUrl is captured so that retry repeats the same request.
     */
    private void showNetworkErrorDialog(boolean enableRetryButton, String errorMessage, String completeUrl) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_checkout_common_network_error_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        Button retryButton = (Button) dialogView.findViewById(R.id.paymentRetryButton);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelRetry);
        ((TextView) dialogView.findViewById(R.id.paymentErrorReason)).setText(errorMessage);
        if (enableRetryButton) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(v -> {
            onCancelRetryClicked(v);
        });
        retryButton.setOnClickListener(v -> {
            onRetryClicked(dialog, completeUrl, v);
        });
        dialog.show();
    }

    public void handleRetryableError(NetworkErrorException error, String completeUrl, RetryType retryType) {
        // A first failure (INITAIL) retries once as AUTOMATIC_RETRY. Both later retry types show the
        // dialog with retry enabled; USER_RETRY also saves a retry under PAY_CORP with this order's
        // id, the completion URL and the amount.
        switch (retryType) {
            // Example of a full chain: the first call fails with a network error and the app
            // retries automatically. That retry fails, so the dialog appears with retry enabled.
            // The user taps retry and it fails again, so the dialog shows again and a retry record
            // is saved.
            case AUTOMATIC_RETRY:
                showNetworkErrorDialog(true, error.getErrorMessage(), completeUrl);
                break;
            case USER_RETRY:
                showNetworkErrorDialog(true, error.getErrorMessage(), completeUrl);
                paymentService.saveRetryPayment(PaymentGateway.PAY_CORP,
                        this.orderTrxId,
                        completeUrl,
                        this.orderAmount);
                break;
            // The automatic retry carries AUTOMATIC_RETRY, so a second network failure shows the
            // dialog instead of retrying again without end.
            case INITAIL:
                completePayment(completeUrl, RetryType.AUTOMATIC_RETRY);
        }
    }

    /**
     * The only button ends the purchase, which closes the screen. The raw error text stays hidden
     * until the details area is tapped.
     */
    private void showPayCorpErrorDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_error_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        // Whatever its id suggests, this button does not retry: it cancels the order through
        // finishPurchase.
        Button payCorpRetryButton = (Button) dialogView.findViewById(R.id.retryBtn);
        TextView toggleText = (TextView) dialogView.findViewById(R.id.viewMoreDetails);
        LinearLayout detailsArea = (LinearLayout) dialogView.findViewById(R.id.moreDetailsArea);
        ImageView arrowView = (ImageView) dialogView.findViewById(R.id.arrowDown);
        TextView detailsView = (TextView) dialogView.findViewById(R.id.moreDetailsValue);
        detailsView.setText(message);
        // The toggle listener receives this activity and the three views that the expand and
        // collapse animation listeners later update.
        detailsArea.setOnClickListener(new ErrorDetailsToggleListener(this, detailsView, toggleText, arrowView));
        payCorpRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the dialog is closed, the cancel call's loading area stays visible until
                // the cancel succeeds and closes the screen.
                dialog.dismiss();
                finishPurchase();
            }
        });
        dialog.show();
    }

    /**
     * Proceed is hidden, so the only choice is cancel. It cancels the WebView request that failed
     * the certificate check, asks the service to cancel the order, and then closes the dialog.
     */
    private void showSslErrorDialog(final SslErrorHandler handler) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_ssl_error_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        Button proceedButton = dialogView.findViewById(R.id.proceedButton);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
        proceedButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.cancel();
                finishPurchase();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The button deletes the pending record and finishes this activity. This returns to the screen
     * below it, not to the main screen.
     */
    private void showPaymentFailedDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_checkout_paycorp_retry_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        Button payCorpRetryButton = (Button) dialogView.findViewById(R.id.payCorpRetryButton);
        TextView message = (TextView) dialogView.findViewById(R.id.errorMessage);
        message.setText(activity.getString(R.string.checkout_payment_apriva_payment_failed_message));
        payCorpRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelPayment();
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Confirming hides the page, puts the cancel text in the processing area and goes to the main
     * screen. The other button only closes the dialog.
     */
    private void showCancelDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_checkout_paycorp_cancelation_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        Button payCorpCancelVerificationButton = (Button) dialogView.findViewById(R.id.payCorpPaymentCancelVerification);
        Button cancelPayCorpViewButton = (Button) dialogView.findViewById(R.id.cancelPayCorpPaymentCancelFlow);

        payCorpCancelVerificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.GONE);
                processingText.setText(PayCorpPaymentCompleteActivity.this.getResources()
                        .getString(R.string.checkout_screen_cancel_purchase));
                dialog.dismiss();
                navigateToMain();
            }
        });
        cancelPayCorpViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The up arrow gets the same confirmation as back. The result of super is still returned, so
     * the base class also sees the home item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            showCancelDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * finish only marks this activity for closing, so it can still start MainActivity afterwards.
     */
    public void navigateToMain() {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.finish();
        activity.startActivity(mainIntent);
    }

    /**
     * Each page load swaps the views: while loading, the page is hidden and the waiting text is
     * shown; when loading finishes, the page is shown again. Every navigation is checked against
     * the completion URL.
     */
    private class PayCorpWebViewClient extends WebViewClient {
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
            processingText.setText(PayCorpPaymentCompleteActivity.this.getResources()
                    .getString(R.string.checkout_screen_checkout_waiting));
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // WebResourceError.getDescription needs API 23, so older devices get no error dialog
            // from here. A failed image or script of a loaded page shows none either.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                String errorMessage = error.getDescription()
                        .toString();
                showPayCorpErrorDialog(errorMessage);
            }
        }

        /**
         * Every SSL error is left waiting on the dialog, which offers only cancel.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            showSslErrorDialog(handler);
        }

        /**
         * The completion URL is rebuilt on every navigation from the primary service URL, a format
         * resource, the preferred store id and orderTrxId. Suppose the built prefix is P: a
         * redirect to P?result=x is not loaded, and that full URL, query included, goes to
         * completePayment. Any other URL returns false, so the WebView loads it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("PayCorpPaymentCompleteActivity", "Redirecting to Payment Complete Request");
            Log.d("PayCorpPaymentCompleteActivity", "Redirecting to Payment Complete Request >> " + url);
            String storeId = AppPreferences.getPreferredStore(getApplicationContext());
            String completeUrl = String.format(AppConstants.SERVICE_URL_PRIMARY + getResources().getString(R.string.paycorp_complete_url_format),
                    storeId,
                    orderTrxId);
            // The page is shown first; only a completion match switches back to the processing
            // overlay.
            progressArea.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if (url.startsWith(completeUrl)) {
                processingText.setText(PayCorpPaymentCompleteActivity.this.getResources()
                        .getString(R.string.checkout_screen_checkout_payment_processing));
                progressArea.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                completePayment(url, RetryType.INITAIL);
                return true;
            }
            return false;
        }
    }

    /**
     * Keeps the URL and retry type of the attempt, so a failure is routed and retried with
     * the same values.
     */
    private final class PaymentCompleteSubscriber implements SingleObserver<PaymentCompleteResponse> {

        private final String completeUrl;

        private final RetryType retryType;

        @Override
        public void onSuccess(PaymentCompleteResponse response) {
            // The response itself is not read; success only hides the progress and starts the
            // status task.
            hideProgress();
            requestPaymentStatus();
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e("PayCorpPaymentCompleteActivity", "An error occurred while completing paycorp payment", throwable);
            hideProgress();
            // retryType decides whether a network failure retries automatically, shows the dialog,
            // or also saves a retry record.
            handleCompletionError(throwable, completeUrl, retryType);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // onSubscribe is called during subscribe, before the IO work starts. Adding the
            // disposable lets onDestroy stop a call that is still pending.
            showProcessing();
            disposables.add(disposable);
        }

        public PaymentCompleteSubscriber(String completeUrl, RetryType retryType) {
            this.completeUrl = completeUrl;
            this.retryType = retryType;
        }
    }

    /**
     * Observes the cancel call made by finishPurchase. Success closes the screen, and failure
     * keeps the screen and shows the error. The PurchaseHistory value is never read.
     */
    private final class PurchaseHistorySubscriber implements SingleObserver<PurchaseHistory> {

        @Override
        public void onSuccess(PurchaseHistory purchaseHistory) {
            hideLoadingArea();
            finishScreen();
        }

        @Override
        public void onError(Throwable throwable) {
            hideLoadingArea();
            showError(throwable);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            showLoading();
            disposables.add(disposable);
        }
    }
}
