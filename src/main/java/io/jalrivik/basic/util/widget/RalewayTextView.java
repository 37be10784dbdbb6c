package io.jalrivik.basic.util.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's Raleway font (assets/fonts). The text style set in the layout is kept.
 */
public class RalewayTextView extends AppCompatTextView {
    private static Typeface raleway;

    public RalewayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (raleway == null) {
            raleway = Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf");
        }
        setTypeface(raleway, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
    }
}
