package app.checkout;

import android.content.Context;

public class DensityUtils {
    public static int dpToPx(float f, Context context) {
        // densityDpi / 160 is the dp-to-pixel scale; e.g. 8 dp at 480 dpi gives 24 px, rounded to
        // the nearest pixel.
        return Math.round(f * (context.getResources().getDisplayMetrics().densityDpi / 160.0f));
    }
}
