/*
 * Shows a merchant web page in a WebView, taking the URL and the screen title from the fragment's
 * arguments. A loading view stays up until the page finishes, and then the web view is shown. The
 * title is applied to the activity on each resume.
 */
package app.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

public class MerchantViewFragment extends Fragment {

    String merchantUrl = "";
    String merchantTitle = "";

    public static MerchantViewFragment newInstance() {
        return new MerchantViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_main_merchant_view, container, false);
        // Without arguments both values stay empty strings; with arguments, a missing key yields
        // null from Bundle.getString.
        if (getArguments() != null) {
            merchantUrl = getArguments().getString("MERCHANT_SETTING_URL");
            merchantTitle = getArguments().getString("MERCHANT_SETTING_TITLE");
        }
        final WebView merchatView = (WebView) root.findViewById(R.id.merchatView);
        final LinearLayout loadingView = (LinearLayout) root.findViewById(R.id.loadingView);
        merchatView.loadUrl(merchantUrl);
        merchatView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {

                loadingView.setVisibility(View.GONE);
                merchatView.setVisibility(View.VISIBLE);
            }

        });


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(merchantTitle);
    }
}
