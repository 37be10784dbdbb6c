/*
 * When the expand animation ends, this shows the error details text and switches the toggle label
 * and arrow to their expanded state. It keeps no views itself and reads all of them, plus the
 * owning activity, from the toggle listener passed in.
 */
package io.jalrivik.basic.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

// Expand animation → show the details and switch text/icon to "hide details"
class ExpandDetailsAnimationListener extends AnimatorListenerAdapter {

    final ErrorDetailsToggleListener toggleListener;

    ExpandDetailsAnimationListener(
            ErrorDetailsToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // VISIBLE is applied only at the end of the animation, which matches the collapse listener
        // setting GONE at its end.
        toggleListener.detailsView.setVisibility(View.VISIBLE);
        toggleListener.toggleText.setText(
                toggleListener.owner.getString(R.string.checkout_payment_paycorp_payment_webview_failed_hide_details));
        toggleListener.arrowView.setImageDrawable(
                ContextCompat.getDrawable(toggleListener.owner.activity, R.drawable.arrow_up));
    }
}
