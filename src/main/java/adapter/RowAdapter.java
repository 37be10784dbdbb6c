/*
 * Base for list adapters that inflate one fixed layout per row and hand each row and its item to
 * the subclass's bind. Rows handed back by the list are reused without being inflated again, so
 * bind must set every view it touches.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters that show one row of the same layout for each item.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;
    private final int rowLayout;

    protected RowAdapter(Context context, List<T> items, int rowLayout) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
    }

    protected abstract void bind(View row, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        bind(view, getItem(position));
        return view;
    }
}
