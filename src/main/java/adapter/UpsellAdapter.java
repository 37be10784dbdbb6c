/*
 * Shows the same recommendations as RecommendationAdapter, built and opened exactly as there, but
 * in a different row layout; only the layout hook is overridden.
 */
package adapter;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.response.ProductResponse;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

/**
 * The up-sell strip of the product page: recommendations as small cards in a row.
 */
public class UpsellAdapter extends RecommendationAdapter {

    public UpsellAdapter(Activity activity, BusinessInfo businessInfo, List<ProductResponse> products,
                         String previousProductId, String previousVariantSku, String previousAddOns,
                         String categoryId, String categoryName, AlertDialog dialog) {
        // Every argument passes through unchanged, including the previous cart line that the
        // opened product page receives.
        super(activity, businessInfo, products, previousProductId, previousVariantSku, previousAddOns, categoryId, categoryName, dialog);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.upsell_item;
    }
}
