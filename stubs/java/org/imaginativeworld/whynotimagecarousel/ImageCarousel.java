// Stand-in for the Why-Not-Image-Carousel library's ImageCarousel (not served on Maven Central): a
// horizontal, paging list of the items' images that reports taps to its CarouselListener. The
// app's listener builds no item views of its own, so the carousel always shows its image view.
// It has no autoplay.
package org.imaginativeworld.whynotimagecarousel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.imaginativeworld.whynotimagecarousel.listener.CarouselListener;
import org.imaginativeworld.whynotimagecarousel.model.CarouselItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCarousel extends FrameLayout {
    private static final String TAG = "ImageCarousel";
    private static final ExecutorService IMAGE_LOADER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private final List<CarouselItem> items = new ArrayList<>();
    private final RecyclerView recyclerView;
    private CarouselListener carouselListener;

    /**
     * The XML attributes reach only FrameLayout; the library's own carousel attributes, such as
     * the indicator, caption and image scale type, are not read.
     */
    public ImageCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new ItemAdapter());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void registerLifecycle(LifecycleOwner lifecycleOwner) {
        // Without autoplay there is nothing to pause or resume with the lifecycle.
    }

    public void setCarouselListener(CarouselListener carouselListener) {
        this.carouselListener = carouselListener;
    }

    public void setData(List<CarouselItem> data) {
        items.clear();
        items.addAll(data);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private static void loadImage(ImageView view, String url) {
        view.setImageDrawable(null);
        view.setTag(url);
        if (url == null) {
            return;
        }
        IMAGE_LOADER.execute(() -> {
            // The item's headers are not sent with the image request, while the library adds them
            // to it.
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                view.post(() -> {
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (IOException e) {
                Log.w(TAG, "Could not load " + url, e);
            }
        });
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(image) {
            };
            // No long-click listener is set, so the listener's onLongClick is never called, unlike
            // the library.
            image.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (carouselListener != null && position != RecyclerView.NO_POSITION) {
                    carouselListener.onClick(position, items.get(position));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            loadImage((ImageView) holder.itemView, items.get(position).getImageUrl());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
