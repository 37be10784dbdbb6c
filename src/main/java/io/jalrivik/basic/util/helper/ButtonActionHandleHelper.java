package io.jalrivik.basic.util.helper;

import android.view.View;

/**
 * Keeps a button from acting twice on a quick double tap: after a tap it stays disabled for a
 * moment.
 */
public class ButtonActionHandleHelper {

    private static final long DISABLED_MILLIS = 1000;

    public void handleDoubleTapButton(final View button) {
        button.setEnabled(false);
        button.postDelayed(() -> button.setEnabled(true), DISABLED_MILLIS);
    }
}
