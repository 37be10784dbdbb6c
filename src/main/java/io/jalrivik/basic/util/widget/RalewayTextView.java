package io.jalrivik.basic.util.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's Raleway font (assets/fonts). The text style set in the layout is kept.
 */
public class RalewayTextView extends AppCompatTextView {
    private static final String FONT_PATH = "fonts/Raleway-Regular.ttf";
    private static Typeface raleway;

    public RalewayTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public RalewayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public RalewayTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    private void applyFont(Context context) {
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        setTypeface(getRaleway(context), style);
    }

    private static synchronized Typeface getRaleway(Context context) {
        if (raleway == null) {
            try {
                raleway = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                // Without the font asset the text keeps the system font.
                Log.w("RalewayTextView", "Font not found: " + FONT_PATH);
                raleway = Typeface.DEFAULT;
            }
        }
        return raleway;
    }
}
