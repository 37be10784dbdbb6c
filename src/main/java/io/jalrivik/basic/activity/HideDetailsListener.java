/*
 * Completes the hide half of DetailsToggleListener's toggle: when the animation ends it sets the
 * details text GONE, restores the view-details label and shows the down arrow.
 */
package io.jalrivik.basic.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

class HideDetailsListener extends AnimatorListenerAdapter {
    final DetailsToggleListener toggle;

    HideDetailsListener(DetailsToggleListener toggle) {
        this.toggle = toggle;
    }

    public void onAnimationEnd(Animator animation) {
        toggle.details.setVisibility(View.GONE);
        toggle.toggleText.setText(toggle.owner.getString(R.string.checkout_payment_paycorp_payment_webview_failed_view_details));
        // owner.activity is set in onCreate, which has run before any dialog can exist.
        toggle.arrow.setImageDrawable(ContextCompat.getDrawable(toggle.owner.activity, R.drawable.arrow_down));
    }
}
