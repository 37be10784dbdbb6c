/*
 * Loads the Apriva payment window URL from the intent in a WebView and checks each navigation.
 * While a page loads the progress area shows, and when one finishes the WebView is made visible. A
 * navigation to this order's completion URL under SERVICE_URL_PRIMARY is not loaded. Instead the
 * WebView is hidden, the processing message is shown and AprivaPaymentCompleteTask is started. The
 * task gets the order's transaction id, amount and the URL's reqid.
 */
package io.jalrivik.basic.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.checkout.AppConstants;
import app.checkout.AppPreferences;

import app.payment.AprivaPaymentCompleteTask;
import app.payment.PayCorpPaymentTask;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * Shows the Apriva payment page and, when the page sends the customer to this order's Apriva
 * completion URL, completes the payment with the request id it carries instead of loading it.
 */
public class AprivaPaymentWebViewActivity extends BaseActivity {
    private WebView webView;
    private LinearLayout progressArea;
    private TextView processingText;
    private String trxId;
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycorp_payment_complete_screen);
        setTitle(R.string.pay_with_credit_card_title);

        // trxId and amount come unchanged from the intent; trxId also builds the completion URL
        // that every navigation is checked against.
        trxId = getIntent().getStringExtra("ORDER_TRX_ID_INTENT");
        amount = getIntent().getStringExtra("ORDER_AMOUNT_INTENT");
        webView = findViewById(R.id.webview);
        progressArea = findViewById(R.id.progressCircleArea);
        processingText = findViewById(R.id.checkoutProcessingText);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AprivaWebViewClient());
        webView.loadUrl(getIntent().getStringExtra("PAY_CORP_PAYMENT_WINDOW_URL"));
    }

    private class AprivaWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressArea.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressArea.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is rebuilt on each navigation from the preferred store and trxId; store 42
            // and trxId 9 give SERVICE_URL_PRIMARY followed by
            // /business/42/purchases/9/payments/apriva/complete.
            String completeUrl = AppConstants.SERVICE_URL_PRIMARY + String.format("/business/%s/purchases/%s/payments/apriva/complete",
                    AppPreferences.getPreferredStore(AprivaPaymentWebViewActivity.this), trxId);
            // Returning false lets the WebView load any other URL itself; the prefix match still
            // catches a completion URL carrying a query string.
            if (!url.startsWith(completeUrl)) {
                return false;
            }
            webView.setVisibility(View.GONE);
            processingText.setText(R.string.checkout_screen_checkout_payment_processing);
            // A completion URL without reqid yields null here, which is sent to the task as an
            // empty string.
            String reqId = Uri.parse(url).getQueryParameter("reqid");
            new AprivaPaymentCompleteTask(AprivaPaymentWebViewActivity.this, trxId, amount, progressArea,
                    reqId != null ? reqId : "", processingText, PayCorpPaymentTask.PayCorpRetryMode.INITAIL).execute("");
            // True keeps the WebView from loading the completion URL itself.
            return true;
        }
    }
}
