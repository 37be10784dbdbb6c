/*
 * Shows each out-of-stock cart line as an image, the product name and, when there is one, the
 * variant name. The list is bound as given, read by position, and has no click handling.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.checkout.ImageLoader;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.util.helper.dao.CartStockItem;

/**
 * The cart lines the backend reported as out of stock, shown in the reorder dialog.
 */
public class CartStockAdapter extends RecyclerView.Adapter<CartStockAdapter.ViewHolder> {
    /**
     * Read only by position and size, so its owner must notify the adapter for changes to show.
     */
    private final List<CartStockItem> items;
    private final Activity activity;

    public CartStockAdapter(List<CartStockItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.cart_stock_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CartStockItem item = items.get(position);
        holder.name.setText(item.getProductName());
        holder.variant.setText(item.getVariantName());
        // The variant view is removed from the layout when the name is null, so a line without a
        // variant leaves no blank space; an empty string is still shown.
        holder.variant.setVisibility(item.getVariantName() != null ? View.VISIBLE : View.GONE);
        ImageLoader.loadImage(activity, item.getImage(), holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three views that are looked up once when a row is inflated.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView variant;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.stockItemImage);
            name = view.findViewById(R.id.stockItemName);
            variant = view.findViewById(R.id.stockItemVariant);
        }
    }
}
