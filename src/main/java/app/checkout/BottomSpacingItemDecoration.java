/*
 * RecyclerView item decoration that adds a fixed gap, in pixels given at construction, below every
 * item.
 */
package app.checkout;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int bottomSpacing;

    public BottomSpacingItemDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set here; the left, top and right offsets are left untouched.
        outRect.bottom = this.bottomSpacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            int index = parent.getChildAdapterPosition(parent.getChildAt(i));
            parent.getAdapter().getItemViewType(index);
        }
    }
}
