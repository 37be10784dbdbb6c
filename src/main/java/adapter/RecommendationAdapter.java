/*
 * Turns recommended products into rows by looking each one up in the local Realm cache and keeping
 * only those found and valid. Each kept row holds the name, first image and tax-adjusted price of
 * one variant. Items are built once in the constructor, so cache changes made later only show in a
 * new adapter. A tap dismisses the dialog, starts the product page with the chosen variant and
 * passes along the previous cart line when one was given. Subclasses change only the row layout.
 */
package adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.checkout.AppPreferences;
import app.checkout.ImageLoader;
import app.db.CacheRepository;
import app.db.RealmProvider;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.rest.response.ProductResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.realm.Realm;

/**
 * Recommended products, shown from the cached catalogue with the price of the recommended variant.
 * A tap closes the recommendation dialog and opens the product with that variant chosen. An
 * up-sell also names the cart line it replaces once the new item is added.
 */
public class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.ViewHolder> {

    protected final Activity activity;
    /**
     * These three fields are set only by the long constructor. When previousProductId is null,
     * openProduct adds none of the previous-line extras.
     */
    private final String previousProductId;
    private final String previousVariantSku;
    private final String previousAddOns;
    private final String categoryId;
    private final String categoryName;
    private final AlertDialog dialog;
    private final List<Item> items = new ArrayList<>();

    public RecommendationAdapter(Activity activity, BusinessInfo businessInfo, List<ProductResponse> products, AlertDialog dialog) {
        // The short form passes null for every previous-line and category value. The opened
        // product page then gets null category extras and no previous-line extras.
        this(activity, businessInfo, products, null, null, null, null, null, dialog);
    }

    public RecommendationAdapter(Activity activity, BusinessInfo businessInfo, List<ProductResponse> products,
                                 String previousProductId, String previousVariantSku, String previousAddOns,
                                 String categoryId, String categoryName, AlertDialog dialog) {
        this.activity = activity;
        this.previousProductId = previousProductId;
        this.previousVariantSku = previousVariantSku;
        this.previousAddOns = previousAddOns;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.dialog = dialog;
        // The realm stays open only for the loop. The Item constructor copies plain values out of
        // each cached product while it is still open, so rows can bind after realm.close().
        Realm realm = RealmProvider.getRealm(activity);
        CacheRepository cacheRepository = new CacheRepository(realm);
        for (ProductResponse product : products) {
            ProductCache productCache = cacheRepository.getProduct(product.getProductId());
            // Products missing from the cache or no longer valid are dropped, so getItemCount can
            // be smaller than the input list.
            if (productCache != null && productCache.isValid()) {
                // The SKU of the response's first variant type becomes the recommended variant,
                // and an empty type list would throw here.
                items.add(new Item(activity, productCache, product.getVariants().getTypes().get(0).getSku(), businessInfo));
            }
        }
        realm.close();
    }

    /**
     * Hook for subclasses to swap the row layout; UpsellAdapter returns its own card layout.
     */
    protected int getItemLayout() {
        return R.layout.recommendation_item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(getItemLayout(), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = items.get(position);
        holder.nameView.setText(item.name);
        holder.priceView.setText(AppPreferences.formatCurrency(activity, AppPreferences.formatAmount(String.valueOf(item.price))));
        // Item.image is null when the product has neither thumbnails nor images.
        if (item.image != null) {
            ImageLoader.loadImage(activity, item.image, holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        holder.itemView.setOnClickListener(v -> openProduct(item));
    }

    private void openProduct(Item item) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("PRODUCT_ID_INTENT", item.productId);
        intent.putExtra("PRODUCT_NAME_INTENT", item.name);
        intent.putExtra("PRODUCT_THUMBNAIL_INTENT", item.image);
        intent.putExtra("CATEGORY_ID_INTENT", categoryId);
        intent.putExtra("CATEGORY_NAME_INTENT", categoryName);
        intent.putExtra("RECOMMENDED_VARIANT_ID", item.variantSku);
        if (previousProductId != null) {
            intent.putExtra("PREVIOUSLY_ADDED_PRODUCT_ID", previousProductId);
            intent.putExtra("PREVIOUSLY_ADDED_VARIANT_ID", previousVariantSku);
            intent.putExtra("PREVIOUSLY_ADDED_ADDONS", previousAddOns);
        }
        // With no dialog (the adapter shown inline), nothing is dismissed and the current screen
        // stays open after the new one starts.
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.startActivity(intent);
        // A dialog shown after adding to the cart ends that product page, as its skip button does.
        if (dialog != null && activity instanceof ProductDetailActivity) {
            activity.finish();
        }
    }

    /**
     * Plain snapshot of one recommendation, filled while the realm is open so that binding never
     * touches Realm objects.
     */
    private static final class Item {
        final String productId;
        final String name;
        final String image;
        final String variantSku;
        final double price;

        Item(Activity activity, ProductCache product, String variantSku, BusinessInfo businessInfo) {
            this.productId = product.getProductId();
            this.name = product.getName();
            // Image order: the first thumbnail if there is one, else the first full image, else
            // null.
            this.image = product.getThumbImages() != null && !product.getThumbImages().isEmpty()
                    ? product.getThumbImages().get(0).getVal()
                    : product.getImages() != null && !product.getImages().isEmpty() ? product.getImages().get(0).getVal() : null;
            this.variantSku = variantSku;
            // amount starts at 0, so an SKU that matches no variant gives a price of 0. If several
            // variants share the SKU, the last match wins.
            double amount = 0;
            for (ProductVariantTypeCache variant : product.getVariants().getTypes()) {
                if (variant.getSku().equals(variantSku)) {
                    // The price comes from the business's duration-based price groups and time
                    // zone, not from the variant's stored price.
                    amount = CartHelper.getDurationGroupPrice(variant, businessInfo.getDurationBasePriceGroups(), businessInfo.getTimezoneId(), activity);
                }
            }
            // The product's tax percentage and the business's tax-inclusive setting together
            // decide the price shown.
            this.price = CommonHelper.getTaxIncludedPrice(amount, product.getTaxPercentage(), BusinessHelper.isBusinessTaxInclusive(activity));
        }
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView priceView;
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.recommendedProductName);
            priceView = itemView.findViewById(R.id.recommendedProductPrice);
            imageView = itemView.findViewById(R.id.recommendedProductImage);
        }
    }
}
