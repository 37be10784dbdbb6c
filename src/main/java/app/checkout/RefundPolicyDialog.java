/*
 * Shows a dialog that loads the business's refund policy page in a WebView. The preferred business
 * info is used when present, otherwise the default one. The value of the first legal config named
 * "Refund.Policy.Link" is loaded; with no info, no configs or no such entry, the dialog opens with
 * an empty web view. The close icon dismisses it.
 */
package app.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import io.applova.standalone.business.R;
import io.jalrivik.basic.rest.domain.LegalConfig;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

public class RefundPolicyDialog {
    public static void showRefundPolicy(Activity activity) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_refund_policy_dialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        ImageView dialogCloseBtn = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);

        BusinessInfo preferredBusinessInfo = BusinessHelper.getPreferredBusinessInfo(activity);
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(activity);
        // The preferred info replaces the default only when it is not null; the default itself may
        // be null.
        if (preferredBusinessInfo != null) {
            businessInfo = preferredBusinessInfo;
        }
        if (businessInfo != null && businessInfo.getLegalConfigs() != null) {
            // findFirst keeps only the first matching config, so later entries with the same name
            // are ignored. The Optional is raw, which is why its value is cast to String below.
            Optional refundPolicyLink = Stream.of(businessInfo.getLegalConfigs())
                    .filter(legalConfig -> RefundPolicyDialog.isRefundPolicyLink(legalConfig))
                    .map(legalConfig -> RefundPolicyDialog.getLegalValue(legalConfig))
                    .findFirst();
            String url = "";
            WebView webView = (WebView) dialogView.findViewById(R.id.urlWebView);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

            if (refundPolicyLink.isPresent()) {
                url = (String) refundPolicyLink.get();
                webView.loadUrl(url);
                // Link taps inside the page are loaded into this same web view, because the
                // override loads the URL itself and returns true. Without a client, a tapped link
                // would be handed to another app.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
            }
        }

        dialogCloseBtn.setOnClickListener(view -> RefundPolicyDialog.dismissDialog(dialog,view));
        dialog.show();
    }

    private static boolean isRefundPolicyLink(LegalConfig legalConfig) {
        return legalConfig.getName().equals("Refund.Policy.Link");
    }

    private static String getLegalValue(LegalConfig legalConfig) {
        return legalConfig.getValue();
    }

    private static void dismissDialog(AlertDialog alertDialog,View view) {
        alertDialog.dismiss();
    }
}
