/*
 * Binds cursor rows of search suggestions to a row layout through the inherited column-to-view
 * mapping. Only the image step is replaced, so that the URL column loads a remote picture.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import app.checkout.ImageLoader;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * Search suggestions: a product's (or bundle's) name and its picture, loaded from the image URL
 * column.
 */
public class ProductSearchSuggestionsAdapter extends SimpleCursorAdapter {

    public ProductSearchSuggestionsAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public void setViewImage(ImageView imageView, String url) {
        // A null, empty or whitespace-only URL shows the bundled default picture instead of
        // calling the image loader.
        if (url == null || url.trim().isEmpty()) {
            imageView.setImageResource(R.drawable.default_image);
        } else {
            ImageLoader.loadImage(mContext, url, imageView);
        }
    }
}
