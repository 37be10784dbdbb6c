/*
 * Every scroll change is checked against the bottom edge of the last child, and the listener set
 * through setOnBottomReachedListener is called whenever the visible area reaches or passes that
 * edge.
 */
package io.jalrivik.basic.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports when the user has scrolled to the end of its content.
 */
public class CustomScrollView extends ScrollView {
    /**
     * A single listener slot: setting a new listener replaces the old one, and setting null stops
     * the calls.
     */
    private OnBottomReachedListener onBottomReachedListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The bottom of the last child marks the end of the content; with no children this is null
        // and the check is skipped.
        View content = getChildAt(getChildCount() - 1);
        // This fires on every scroll change at or past the end, not just once. E.g. content bottom
        // 2000, height 800, scrollY 1200 gives 0 and fires; scrollY 1100 gives 100 and does not.
        if (content != null && onBottomReachedListener != null
                && content.getBottom() - (getHeight() + getScrollY()) <= 0) {
            onBottomReachedListener.onBottomReached();
        }
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }
}
