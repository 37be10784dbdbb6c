/*
 * RecyclerView decoration that gives every item the same pixel padding on its left, right and
 * bottom.
 */
package app.checkout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    private int padding;

    public PaddingItemDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = padding;
        outRect.right = padding;
        // No top offset is set, so neighbouring items are separated by one padding, not two.
        outRect.bottom = padding;
    }


}
