package task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.checkout.AppPreferences;
import app.db.CacheRepository;

import html.HtmlTagHandler;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.cache.ProductCache;

/**
 * Fetches the full description of a product whose cached description was too large to ship with
 * the catalogue, and shows it in place of the loading view.
 */
public class ProductDescriptionTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "ProductDescriptionTask";

    private final Activity activity;
    private final String productId;
    private final LinearLayout loadingView;
    private final LinearLayout descriptionView;
    private final TextView descriptionText;
    private final CacheRepository productRepository;

    public ProductDescriptionTask(Activity activity, String productId, LinearLayout loadingView,
                                  LinearLayout descriptionView, TextView descriptionText,
                                  CacheRepository productRepository) {
        this.activity = activity;
        this.productId = productId;
        this.loadingView = loadingView;
        this.descriptionView = descriptionView;
        this.descriptionText = descriptionText;
        this.productRepository = productRepository;
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            String path = String.format("/business/%s/products/%s",
                    AppPreferences.getPreferredStore(activity), productId);
            return new RestClient(activity).getObjectWithAuthorization(path,
                    AppPreferences.getUserToken(activity), ProductCache.class);
        } catch (Exception e) {
            Log.e(TAG, "Failed to fetch the product description : " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        loadingView.setVisibility(View.GONE);
        String text = null;
        if (result instanceof ProductCache && ((ProductCache) result).getDescription() != null) {
            text = Html.fromHtml(((ProductCache) result).getDescription(), null, new HtmlTagHandler()).toString().trim();
        }
        // Without a description the section stays hidden, as for a product that has none.
        if (TextUtils.isEmpty(text)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionText.setText(text);
            descriptionView.setVisibility(View.VISIBLE);
        }
    }
}
