package app.checkout;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class TabWidthHelper {

    /**
     * Sums each child's natural width, measured with no constraint, so the result ignores the
     * layout's current width; no children gives 0.
     */
    public static int getTotalTabWidth(TabLayout tabLayout) {
        int totalWidth = 0;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tabView = tabLayout.getChildAt(i);
            tabView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalWidth += tabView.getMeasuredWidth();
        }
        return totalWidth;
    }
}
