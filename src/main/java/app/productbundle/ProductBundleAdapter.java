/*
 * Lists product bundles from one row layout in two modes chosen at construction. Compact mode
 * shows a plain ImageView and wires separate clicks on the parent row and on the image. Full mode
 * shows a KenBurnsView and makes the whole item clickable. Every click path ends in
 * openProductBundle. That method puts the bundle id, name and description into an Intent and
 * starts ProductBundleActivity only when the inherited clickEnabled flag is set.
 */
package app.productbundle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flaviofaria.kenburnsview.KenBurnsView;

import app.adapter.CategoryAdapter;

import app.checkout.ImageLoader;
import util.CollectionUtils;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.productbundle.ProductBundleActivity;
import io.jalrivik.basic.rest.domain.cache.ProductBundleCache;

public class ProductBundleAdapter extends CategoryAdapter<ProductBundleAdapter.ProductBundleViewHolder, ProductBundleCache> {

    private Context context;
    /**
     * This is set only in the constructor. It decides which views the holder looks up and which
     * view bind uses, so bind and holder creation always agree.
     */
    private boolean compact;

    public ProductBundleAdapter(Context context, boolean compact) {
        this.context = context;
        this.compact = compact;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(ProductBundleViewHolder holder, int position) {
        final ProductBundleCache bundle = this.items.get(position);
        // Null or invalid entries are passed over entirely, so nothing on the holder is changed
        // for them.
        if (bundle != null && bundle.isValid()) {
            // Only the first image is shown. When there is no image, the default_image drawable
            // fills the view for the current mode.
            if (!CollectionUtils.isEmpty(bundle.getImages())) {
                if (compact) {
                    ImageLoader.loadImage(context, bundle.getImages().first(), holder.categoryImageView);
                } else {
                    ImageLoader.loadImage(context, bundle.getImages().first(), holder.kenBurnsImageView);
                }
            } else {
                if (compact) {
                    holder.categoryImageView.setImageResource(R.drawable.default_image);
                } else {
                    holder.kenBurnsImageView.setImageResource(R.drawable.default_image);
                }
            }
            holder.categoryNameView.setText(bundle.getName());
            View v;
            View.OnClickListener clickListener;
            // Compact mode wires two targets, the parent row and the image, and both open the same
            // bundle. Full mode wires the item view alone.
            if (compact) {
                holder.parentView.setOnClickListener(view -> onParentClick(bundle, view));
                v = holder.categoryImageView;
                clickListener = view -> onImageClick(bundle, view);
            } else {
                v = holder.itemView;
                clickListener = view -> onItemClick(bundle, view);
            }
            // Setting the listener again on a rebind replaces the one from the previous bundle.
            v.setOnClickListener(clickListener);
        }
    }

    /**
     * The three click handlers ignore the clicked view and differ only in the target they are
     * attached to.
     */
    private void onParentClick(ProductBundleCache bundle, View view) {
        openProductBundle(bundle);
    }

    private void onImageClick(ProductBundleCache bundle, View view) {
        openProductBundle(bundle);
    }

    private void onItemClick(ProductBundleCache bundle, View view) {
        openProductBundle(bundle);
    }

    private void openProductBundle(ProductBundleCache bundle) {
        // The extras use literal string keys, so the receiving activity must read these same keys.
        final Intent productBundleIntent = new Intent(context, ProductBundleActivity.class);
        productBundleIntent.putExtra("PRODUCT_BUNDLE_ID_INTENT", bundle.getBundleId());
        productBundleIntent.putExtra("PRODUCT_BUNDLE_NAME_INTENT", bundle.getName());
        productBundleIntent.putExtra("PRODUCT_BUNDLE_DESCRIPTION_INTENT", bundle.getDescription());

        // the base adapter's flag decides whether a click opens the bundle
        if (clickEnabled) {
            context.startActivity(productBundleIntent);
        }
    }

    /**
     * This adapter has a single row layout, so viewType is not read.
     */
    @Override
    public ProductBundleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the inflater does not build layout params from the row root's layout
        // attributes, and RecyclerView supplies its own when it adds the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_v2_item, null);
        return new ProductBundleAdapter.ProductBundleViewHolder(v);
    }

    /**
     * The holder is an inner class so that it can read compact and look up only the views that
     * mode uses.
     */
    public class ProductBundleViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameView;
        TextView itemCountView;
        TextView categoryIdView;
        ImageView categoryImageView;
        View parentView;
        KenBurnsView kenBurnsImageView;
        LinearLayout itemCountArea;
        public ProductBundleViewHolder(View itemView) {
            super(itemView);
            this.categoryNameView = (TextView) itemView.findViewById(R.id.categoryName);
            // Both modes read the id categoryImage. Full mode casts it to KenBurnsView, so the
            // layout's view with that id must be one.
            if (compact) {
                this.parentView = itemView.findViewById(R.id.parentView);
                this.categoryImageView = (ImageView) itemView.findViewById(R.id.categoryImage);
            } else {
                this.categoryIdView = (TextView) itemView.findViewById(R.id.categoryId);
                this.kenBurnsImageView = (KenBurnsView) itemView.findViewById(R.id.categoryImage);
                this.itemCountArea = (LinearLayout) itemView.findViewById(R.id.categoryItemCountArea);
                this.itemCountView = (TextView) itemView.findViewById(R.id.categoryItemCount);
            }
        }
    }
}
