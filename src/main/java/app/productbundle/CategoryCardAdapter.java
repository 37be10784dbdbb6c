/*
 * Shows product bundles as coloured cards in a RecyclerView, using the item list inherited from
 * CategoryAdapter. Rows alternate between a right-image layout and a left-image layout by
 * position, and card backgrounds cycle through four colours. onCreateViewHolder picks the layout
 * from getItemViewType and raises the image and name above the card. onBindViewHolder fills the
 * name, image, colour and a click that opens ProductBundleActivity.
 */
package app.productbundle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter;

import app.checkout.ImageLoader;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.productbundle.ProductBundleActivity;
import io.jalrivik.basic.rest.domain.cache.ProductBundleCache;

public class CategoryCardAdapter extends CategoryAdapter<CategoryCardAdapter.CategoryCardViewHolder, ProductBundleCache> {

    /**
     * Used for colour and dimension lookups, image loading and starting the bundle screen, so it
     * must stay usable for as long as the adapter binds rows.
     */
    private Context context;
    /**
     * Resolved once in the constructor and indexed by position modulo its length, so adding a
     * colour here lengthens the cycle.
     */
    private int[] cardColors;

    public CategoryCardAdapter(Context context) {
        this.context = context;
        // This must run after context is assigned, because createCardColors reads resources
        // through it.
        cardColors = this.createCardColors();
    }

    @Override
    public void onBindViewHolder(CategoryCardAdapter.CategoryCardViewHolder holder, final int position) {
        // getItemCount reports zero for a null list, so binding is only reached once items is set.
        final ProductBundleCache bundle = this.items.get(position);
        // There is no null check here, unlike ProductBundleAdapter, so a null entry throws.
        // Invalid entries clear what a recycled card showed, and open nothing.
        if (!bundle.isValid()) {
            holder.nameView.setText("");
            holder.imageView.setImageResource(R.drawable.transparent_background);
            holder.itemView.setOnClickListener(null);
            return;
        }
        this.bindItem(holder, position, bundle);
        this.setItemClickListener(holder, bundle);
    }

    /**
     * A valid bundle gets its colour, name and first image in that order.
     */
    private void bindItem(CategoryCardViewHolder holder, final int position, final ProductBundleCache bundle) {
        this.bindCardColor(holder, position);
        holder.nameView.setText(bundle.getName());
        // A null or empty image list falls back to the transparent drawable, so a recycled card
        // does not keep the previous bundle's picture.
        if (bundle.getImages() == null || bundle.getImages().isEmpty()) {
            holder.imageView.setImageResource(R.drawable.transparent_background);
        } else {
            ImageLoader.loadCardImage(context, bundle.getImages().first(), holder.imageView);
        }
    }

    /**
     * The listener captures the bundle from this bind, and a rebind replaces it.
     */
    private void setItemClickListener(CategoryCardViewHolder holder, final ProductBundleCache bundle) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike ProductBundleAdapter, this path does not check clickEnabled before
                // starting the activity.
                final Intent productBundleIntent = ProductBundleActivity.createIntent(context, bundle);
                context.startActivity(productBundleIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of failing.
        return items != null ? items.size() : 0;
    }

    private void bindCardColor(CategoryCardViewHolder holder, int position) {
        // Position 5 gives 5 % 4 = 1, which is purple; position 4 wraps back to index 0, which is
        // blue.
        int colorPos = position % cardColors.length;
        // Both row layouts must hold a CardView with the id categoryCard, or this cast or call
        // fails.
        CardView cardView = (CardView) holder.itemView.findViewById(R.id.categoryCard);
        cardView.setCardBackgroundColor(cardColors[colorPos]);
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give type 0 and odd positions give type 1. For example, position 3 gives
        // type 1 and the right-image layout.
        return position%2 == 0 ? 0 : 1;
    }

    @Override
    public CategoryCardAdapter.CategoryCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 maps to the right-image layout, and every other type maps to the left-image
        // layout.
        int layoutId = viewType == 1 ? R.layout.category_list_item_v3_right_image : R.layout.category_list_item_v3_left_image;
        // Passing parent with false builds layout params from parent but leaves attaching the view
        // to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        applyElevation(v);
        return new CategoryCardAdapter.CategoryCardViewHolder(v);
    }

    /**
     * Both layouts must contain categoryImage and categoryName, since both views get the same
     * elevation from the theme dimension.
     */
    private void applyElevation(View v) {
        View imageView = v.findViewById(R.id.categoryImage);
        View nameView = v.findViewById(R.id.categoryName);
        float elevation = context.getResources().getDimension(R.dimen.theme3_above_card_elevation);
        imageView.setElevation(elevation);
        nameView.setElevation(elevation);
    }

    /**
     * The holder is static and finds its two views once at creation, so binds skip repeated
     * lookups.
     */
    public static class CategoryCardViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView imageView;
        public CategoryCardViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.categoryImage);
            this.nameView = itemView.findViewById(R.id.categoryName);
        }
    }

    /**
     * The order here sets the colour cycle: blue, purple, red, then yellow. A null theme resolves
     * each colour without theme attributes.
     */
    private int[] createCardColors() {
        return new int[]{
                ResourcesCompat.getColor(context.getResources(), R.color.category_card_blue, null),
                ResourcesCompat.getColor(context.getResources(), R.color.category_card_purple, null),
                ResourcesCompat.getColor(context.getResources(), R.color.category_card_red, null),
                ResourcesCompat.getColor(context.getResources(), R.color.category_card_yellow, null)
        };
    }
}
