/*
 * Resolves a drawable resource id through ContextCompat, which chooses the lookup that suits the
 * device's API level.
 */
package drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableHelper {

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
