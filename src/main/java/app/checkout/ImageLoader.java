/*
 * Sets images on ImageViews: a drawable resource at once, or a downloaded bitmap on two shared
 * background threads. The requests map keeps the newest URL asked for each view. When a download
 * ends, its bitmap is posted to the main thread and set only if that URL is still the one recorded
 * for the view.
 */
package app.checkout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into views: a drawable at once, a URL in the background. A view that is given a new
 * image before an older download ends shows only the newest one.
 */
public class ImageLoader {
    private static final String DRAWABLE_SCHEME = "drawable://";
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let an entry go when its view is garbage-collected.
     */
    private static final Map<ImageView, String> requests = new WeakHashMap<>();

    public static void load(Context context, int drawableRes, ImageView imageView) {
        // Clearing the entry stops a download still running for this view from overwriting the
        // drawable.
        requests.remove(imageView);
        imageView.setImageResource(drawableRes);
    }

    public static void load(Context context, String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public static void loadCardImage(Context context, String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    /**
     * Takes an http(s) URL or drawable://id.
     */
    public static void displayImage(String uri, ImageView imageView) {
        if (uri == null || uri.trim().isEmpty()) {
            return;
        }
        if (uri.startsWith(DRAWABLE_SCHEME)) {
            // The text after the scheme must be an integer resource id, or parseInt throws.
            load(imageView.getContext(), Integer.parseInt(uri.substring(DRAWABLE_SCHEME.length())), imageView);
            return;
        }
        // Replaces any older URL for the view, so the older download is dropped when it ends.
        requests.put(imageView, uri);
        executor.execute(() -> {
            Bitmap bitmap = download(uri);
            mainHandler.post(() -> {
                // Checked on the main thread, so a failed download leaves the view unchanged and
                // keeps its entry.
                if (bitmap != null && uri.equals(requests.get(imageView))) {
                    requests.remove(imageView);
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap download(String uri) {
        try (InputStream inputStream = new URL(uri).openStream()) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            // Any failure, a bad URL included, gives null, and so does data BitmapFactory cannot
            // decode.
            Log.w("ImageLoader", "Image not loaded from " + uri, e);
            return null;
        }
    }
}
