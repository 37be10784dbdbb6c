package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the home page lists (categories and bundles): holds the items and whether a tap opens
 * an item. Taps are turned off while the cache is being updated.
 */
public abstract class CategoryAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected List<T> items;
    protected boolean clickEnabled = true;

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }
}
