/*
 * getView gives the layout id the caller sets as the content view. attach must run after that,
 * since it looks up views by id. The theme string is kept from construction; light uses the light
 * background and one text colour on three labels, and any other value, including null, uses the
 * default background.
 */
package theme;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.checkout.ImageLoader;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * The welcome screen in the configured theme: "light" gives the light background with dark text,
 * any other value the default dark background.
 */
public class ThemeHelper {
    private final String theme;

    public ThemeHelper(String theme, Activity activity) {
        this.theme = theme;
    }

    private boolean isLightTheme() {
        // equalsIgnoreCase accepts LIGHT or Light and returns false for null.
        return "light".equalsIgnoreCase(theme);
    }

    public int getView() {
        return R.layout.activity_standalone_starter_screen;
    }

    public void attach(Activity activity) {
        // findViewById returns null unless the starter layout is already set.
        ImageView background = (ImageView) activity.findViewById(R.id.starter_screen_background);
        if (isLightTheme()) {
            ImageLoader.load(activity, R.drawable.starter_screen_bg_light, background);
            int textColor = ContextCompat.getColor(activity, R.color.light_theme_text_color);
            ((TextView) activity.findViewById(R.id.welcomeTextView)).setTextColor(textColor);
            ((TextView) activity.findViewById(R.id.welcomeLongTextView)).setTextColor(textColor);
            ((TextView) activity.findViewById(R.id.loadingViewText)).setTextColor(textColor);
        } else {
            ImageLoader.load(activity, R.drawable.starter_screen_bg, background);
        }
    }
}
