/*
 * Requests the product by id from the preferred store, with the user token. The answer is parsed
 * as a ProductCache, of which only the description is used. The HTML description is flattened to
 * plain text through HtmlTagHandler and trimmed. If text remains it is shown, otherwise the
 * section is hidden. Errors are not reported to the user.
 */
package task;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.checkout.AppPreferences;
import app.db.CacheRepository;

import html.HtmlTagHandler;

import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.cache.ProductCache;

import java.io.IOException;

/**
 * Fetches the full description of a product whose cached description was too large to ship with
 * the catalogue, and shows it in place of the loading view.
 */
public class ProductDescriptionTask extends BackendTask {
    private final String productId;
    private final LinearLayout loadingView;
    private final LinearLayout descriptionView;
    private final TextView descriptionText;

    /**
     * The three views must be non-null; onPostExecute uses them without checks.
     */
    public ProductDescriptionTask(Activity activity, String productId, LinearLayout loadingView,
                                  LinearLayout descriptionView, TextView descriptionText,
                                  CacheRepository cacheRepository) {
        super(activity, null);
        this.productId = productId;
        this.loadingView = loadingView;
        this.descriptionView = descriptionView;
        this.descriptionText = descriptionText;
    }

    @Override
    protected Object call(RestClient client) throws IOException {
        String path = String.format("/business/%s/products/%s", AppPreferences.getPreferredStore(activity), productId);
        return client.getObjectWithAuthorization(path, AppPreferences.getUserToken(activity), ProductCache.class);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The loading view is hidden for every result, so a failed call leaves no spinner.
        loadingView.setVisibility(View.GONE);
        String text = null;
        if (result instanceof ProductCache && ((ProductCache) result).getDescription() != null) {
            // toString drops styling, and trim removes the trailing line breaks that block tags
            // add. For example, <p>Hi</p> becomes Hi.
            text = Html.fromHtml(((ProductCache) result).getDescription(), null, new HtmlTagHandler()).toString().trim();
        }
        // Without a description the section stays hidden, as for a product that has none.
        if (TextUtils.isEmpty(text)) {
            // A description that trims to nothing counts as missing.
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionText.setText(text);
            descriptionView.setVisibility(View.VISIBLE);
        }
    }
}
