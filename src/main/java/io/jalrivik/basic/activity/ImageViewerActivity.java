/*
 * Shows a product's images full screen from two URL lists passed in the starting intent, a
 * full-size list and a thumbnail list. The thumbnail strip gets both lists along with this
 * activity, and the close button finishes the screen.
 */
package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapter.ProductThumbnailAdapter;

import app.checkout.ImageLoader;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * A product's images full screen: the first one large, and a strip of thumbnails that switches
 * the large one.
 */
public class ImageViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("IMAGE_VIEWER_URL_INTENT");
        ArrayList<String> thumbnailUrls = getIntent().getStringArrayListExtra("IMAGE_VIEWER_THUMB_URL_INTENT");

        ImageView image = findViewById(R.id.productImage);
        // Only the first full-size URL is loaded here, so the intent must carry a non-empty image
        // list.
        ImageLoader.loadImage(this, imageUrls.get(0), image);

        RecyclerView thumbnails = findViewById(R.id.imageViewerThumbnails);
        // The strip is horizontal and not reversed, so thumbnails run left to right in list order.
        thumbnails.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnails.setAdapter(new ProductThumbnailAdapter(this, this, imageUrls, thumbnailUrls));

        findViewById(R.id.imageViewerClose).setOnClickListener(v -> finish());
    }
}
