/*
 * Two ways to show the business's terms and conditions page in a WebView dialog built from the
 * same layout. The static showTermsDialog reads the URL from the term-condition details, enables
 * JavaScript, keeps link taps inside the view, and opens even when no URL is found. The instance
 * method showTermsLink uses the business's own terms URL field and shows nothing when that is
 * missing. Each closes from the dialog's close icon.
 */
package app.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import io.applova.standalone.business.R;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

public class TermsDialog {
    public static void showTermsDialog(Activity activity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_signup_term_condions_dialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        ImageView dialogCloseBtn = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);

        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(activity);
        String url = "";
        if (businessInfo != null) {
            // Requires term-condition details to be present whenever business info exists, since
            // the result is used directly.
            url = businessInfo.getBusinessTermConditionDetails().getTermAndConditionsUrl();
        }
        WebView webView = (WebView) dialogView.findViewById(R.id.urlWebView);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // A null or empty URL skips loading, so the dialog opens on a blank web view.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }

        dialogCloseBtn.setOnClickListener(view -> TermsDialog.dismissDialog(dialog,view));
        dialog.show();
    }

    private static void dismissDialog(AlertDialog alertDialog,View view) {
        alertDialog.dismiss();
    }

    /**
     * Returns without showing anything when business info or its terms URL is null; otherwise it
     * loads the URL with the web view's default settings.
     */
    public void showTermsLink(View rootView, Activity activity) {
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(activity);

        if (businessInfo != null && businessInfo.getTermsAndConditionsUrl() != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.activity_signup_term_condions_dialog, null);
            dialogBuilder.setView(dialogView);

            final AlertDialog dialog = dialogBuilder.create();
            WebView webView = (WebView) dialogView.findViewById(R.id.urlWebView);
            ImageView dialogCloseBtn = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);
            dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
               @Override
                public void onClick(View v) {
                   dialog.dismiss();
               }
           });

            webView.loadUrl(businessInfo.getTermsAndConditionsUrl());
            // Sets the same view again with zero spacing on all four sides, which removes the
            // padding AlertDialog puts around a custom view.
            dialog.setView(dialogView, 0, 0, 0, 0);
            dialog.show();
        }
    }

}
