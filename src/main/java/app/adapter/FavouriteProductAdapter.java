/*
 * Builds one row per favourite with the product name and a details line that joins the variant
 * name and a plural add-on count. A tap opens the product page with only the product id and name
 * as extras.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.rest.domain.ConsumerFavouriteProduct;

/**
 * The consumer's favourite products: the product, its variant and how many add-ons it was ordered
 * with. A tap opens the product page, where the saved favourite is offered as a quick add to the
 * cart.
 */
public class FavouriteProductAdapter extends ArrayAdapter<ConsumerFavouriteProduct> {

    private final Activity activity;

    public FavouriteProductAdapter(Activity activity, List<ConsumerFavouriteProduct> products, View rootView) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the
        // superclass's. rootView is not kept.
        super(activity, 0, products);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.favourite_product_item, parent, false);
        }
        final ConsumerFavouriteProduct product = getItem(position);
        TextView name = view.findViewById(R.id.favouriteProductName);
        TextView details = view.findViewById(R.id.favouriteProductDetails);

        name.setText(product.getProductInfo().getName());
        StringBuilder text = new StringBuilder();
        // The "[base]" variant name is skipped, so a product without a real variant shows no
        // variant text.
        if (product.getVariant() != null && !"[base]".equals(product.getVariant().getVariantTypeName())) {
            text.append(product.getVariant().getVariantTypeName());
        }
        if (product.getAddons() != null && !product.getAddons().isEmpty()) {
            // The comma goes in only when a variant name came first. For example, variant "Large"
            // with 2 add-ons gives "Large, " followed by the plural string for 2, while with no
            // variant only the plural string remains.
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(activity.getResources().getQuantityString(R.plurals.favourite_product_addons,
                    product.getAddons().size(), product.getAddons().size()));
        }
        details.setText(text);
        // With neither a variant nor add-ons, the details line is hidden.
        details.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);

        view.setOnClickListener(v -> openProduct(product));
        return view;
    }

    private void openProduct(ConsumerFavouriteProduct product) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("PRODUCT_ID_INTENT", product.getProductInfo().getId());
        intent.putExtra("PRODUCT_NAME_INTENT", product.getProductInfo().getName());
        activity.startActivity(intent);
    }
}
