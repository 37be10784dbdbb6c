/*
 * Fills a horizontal list with one thumbnail per full image URL. Tapping a thumbnail loads the
 * matching full image into the productImage view of the host activity. The two URL lists are read
 * by the same position, so thumbnail i belongs to image i, and the full-image list sets the item
 * count.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.checkout.ImageLoader;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * A strip of a product's image thumbnails. Tapping one shows its full-size image in the host
 * screen's main image view.
 */
public class ProductThumbnailAdapter extends RecyclerView.Adapter<ProductThumbnailAdapter.ViewHolder> {

    private final Activity context;
    private final Activity host;
    /**
     * This list sets the item count. thumbnailUrls may be shorter, and any position it lacks falls
     * back to the entry here.
     */
    private final ArrayList<String> imageUrls;
    private final ArrayList<String> thumbnailUrls;

    public ProductThumbnailAdapter(Activity context, Activity host, ArrayList<String> imageUrls, ArrayList<String> thumbnailUrls) {
        this.context = context;
        this.host = host;
        this.imageUrls = imageUrls;
        this.thumbnailUrls = thumbnailUrls;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_thumbnail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A product without thumbnails shows its full images in the strip.
        String thumbnail = position < thumbnailUrls.size() ? thumbnailUrls.get(position) : imageUrls.get(position);
        ImageLoader.loadImage(context, thumbnail, holder.imageView);
        // The position is read at tap time rather than captured at bind time, so a holder reused
        // for another row still opens the right image.
        holder.itemView.setOnClickListener(v -> showImage(holder.getAdapterPosition()));
    }

    private void showImage(int position) {
        ImageView mainImage = host.findViewById(R.id.productImage);
        // A tap on a row that is being removed gives NO_POSITION, and a host without the
        // productImage view does nothing.
        if (mainImage != null && position != RecyclerView.NO_POSITION) {
            ImageLoader.loadImage(host, imageUrls.get(position), mainImage);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.productThumbnail);
        }
    }
}
