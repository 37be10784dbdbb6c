/*
 * Converts density-independent pixels to whole screen pixels.
 */
package app.checkout;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {
    public static int dpToPx(float dp, Context context) {
        // Scale is densityDpi divided by 160: for example, 10 dp at 480 dpi gives round(10 * 3.0)
        // = 30 px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
}
