/*
 * Completes the show half of DetailsToggleListener's toggle: when the animation ends it makes the
 * details text visible, switches the label to hide-details and shows the up arrow.
 */
package io.jalrivik.basic.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

class ShowDetailsListener extends AnimatorListenerAdapter {
    final DetailsToggleListener toggle;

    ShowDetailsListener(DetailsToggleListener toggle) {
        this.toggle = toggle;
    }

    public void onAnimationEnd(Animator animation) {
        toggle.details.setVisibility(View.VISIBLE);
        toggle.toggleText.setText(toggle.owner.getString(R.string.checkout_payment_paycorp_payment_webview_failed_hide_details));
        // owner.activity is set in onCreate, which has run before any dialog can exist.
        toggle.arrow.setImageDrawable(ContextCompat.getDrawable(toggle.owner.activity, R.drawable.arrow_up));
    }
}
