/*
 * When the collapse animation ends, this hides the error details text and puts the toggle label
 * and arrow back in their collapsed state. It holds no views of its own and reaches every view,
 * and the owning activity, through the toggle listener it was built with.
 */
package io.jalrivik.basic.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

// Collapse animation → hide the details and switch text/icon back to "view details"
class CollapseDetailsAnimationListener extends AnimatorListenerAdapter {
    final ErrorDetailsToggleListener toggleListener;

    CollapseDetailsAnimationListener(ErrorDetailsToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This runs only after the animation has ended, so the details stay on screen for the
        // whole run; GONE also takes them out of the layout.
        toggleListener.detailsView.setVisibility(View.GONE);
        toggleListener.toggleText.setText(toggleListener.owner.getString(R.string.checkout_payment_paycorp_payment_webview_failed_view_details));
        toggleListener.arrowView.setImageDrawable(ContextCompat.getDrawable(toggleListener.owner.activity, R.drawable.arrow_down));
    }
}
