/*
 * Binds each product summary to a tile: its name, an optional description, a thumbnail or the
 * default image, and a price computed from the lowest price with tax applied per the business
 * setting. A price range adds an "upwards" suffix. A non-zero promotional price is shown beside
 * the normal price, which is then struck through. setProducts only stores the list, so the caller
 * must notify the adapter. A tap, while dbReady is true, starts the product page with the product,
 * its category and its price range as extras.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.rest.domain.ProductSummary;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CommonHelper;

/**
 * A category's products as a grid of tiles; a tap opens the product page. While the cache is being
 * updated (dbReady false) taps are ignored.
 */
public class ProductGridAdapter extends RecyclerView.Adapter<ProductGridAdapter.ViewHolder> {

    /**
     * Public and set by the owner; while it is false, taps on tiles are ignored.
     */
    public boolean dbReady = true;
    private final Context context;
    private final String categoryName;
    private final String categoryDescription;
    private final String categoryId;
    /**
     * Starts empty; setProducts may also set null, which gives no tiles.
     */
    private List<ProductSummary> products = new ArrayList<>();

    public ProductGridAdapter(String categoryName, String categoryDescription, Context context, String categoryId) {
        this.categoryName = categoryName;
        this.categoryDescription = categoryDescription;
        this.context = context;
        this.categoryId = categoryId;
    }

    public void setProducts(List<ProductSummary> products) {
        this.products = products;
    }

    /**
     * Subclasses may swap the layout; it must hold the views the holder finds, though the
     * description view may be absent.
     */
    protected int getItemLayout() {
        return R.layout.product_grid_item;
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProductSummary product = products.get(position);
        holder.nameView.setText(product.getName());
        // Null when the layout has no productDescription view.
        if (holder.descriptionView != null) {
            holder.descriptionView.setText(product.getDescription());
        }
        if (product.getThumbImage() != null && !product.getThumbImage().isEmpty()) {
            ImageLoader.loadImage(context, product.getThumbImage(), holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        boolean taxInclusive = BusinessHelper.isBusinessTaxInclusive(context);
        // The lowest price goes through getTaxIncludedPrice with the product's tax percentage and
        // whether the business is tax inclusive.
        double lowest = CommonHelper.getTaxIncludedPrice(product.getPrice().getLowest(), product.getTaxPercentage(), taxInclusive);
        String price = formatPrice(lowest);
        // A price range shows its lowest price followed by "upwards".
        if (product.getPrice().getLowest() != product.getPrice().getHighest()) {
            price = price + " " + context.getString(R.string.product_screen_price_upwords);
        }
        holder.priceView.setText(price);
        // The strike-through and the promo view are reset on every bind, so a recycled tile does
        // not keep an earlier product's promotion.
        holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        holder.promoPriceView.setVisibility(View.GONE);
        ProductSummary.PromotionalPrice promotion = product.getPromotionalPrice();
        // A zero promotional amount counts as no promotion.
        if (promotion != null && promotion.getAmount() != 0) {
            holder.promoPriceView.setVisibility(View.VISIBLE);
            holder.promoPriceView.setText(formatPrice(CommonHelper.getTaxIncludedPrice(promotion.getAmount(), product.getTaxPercentage(), taxInclusive)));
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.itemView.setOnClickListener(v -> openProduct(product));
    }

    private String formatPrice(double price) {
        return AppPreferences.formatCurrency(context, AppPreferences.formatAmount(String.valueOf(price)));
    }

    private void openProduct(ProductSummary product) {
        if (!dbReady) {
            return;
        }
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("PRODUCT_ID_INTENT", product.getProductId());
        intent.putExtra("PRODUCT_NAME_INTENT", product.getName());
        intent.putExtra("PRODUCT_THUMBNAIL_INTENT", product.getThumbImage());
        intent.putExtra("CATEGORY_ID_INTENT", categoryId);
        intent.putExtra("CATEGORY_NAME_INTENT", categoryName);
        intent.putExtra("CATEGORY_DESCRIPTION_INTENT", categoryDescription);
        // Formatted from the raw lowest price, without the tax step the tile uses; the raw lowest
        // and highest prices follow as numbers.
        intent.putExtra("PRICE_SUMMARY_INTENT", formatPrice(product.getPrice().getLowest()));
        intent.putExtra("PRODUCT_SUMMARY_PRICE_LOW_INTENT", product.getPrice().getLowest());
        intent.putExtra("PRODUCT_SUMMARY_PRICE_HIGH_INTENT", product.getPrice().getHighest());
        // NEW_TASK lets startActivity work when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView descriptionView;
        final TextView priceView;
        final TextView promoPriceView;
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.productName);
            descriptionView = itemView.findViewById(R.id.productDescription);
            priceView = itemView.findViewById(R.id.productPrice);
            promoPriceView = itemView.findViewById(R.id.productPromoPrice);
            imageView = itemView.findViewById(R.id.productImage);
        }
    }
}
