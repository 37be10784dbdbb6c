/*
 * Toggles a dialog's details text on click: if the text is GONE it starts an animation with
 * ShowDetailsListener attached, otherwise one with HideDetailsListener. That listener then changes
 * visibility, label and arrow when the animation ends, reading these package-visible fields
 * through the toggle.
 */
package io.jalrivik.basic.activity;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

class DetailsToggleListener implements View.OnClickListener {
    final JalrivikPgwPaymentCompleteActivity owner;
    final TextView details;
    final TextView toggleText;
    final ImageView arrow;

    DetailsToggleListener(JalrivikPgwPaymentCompleteActivity owner, TextView details, TextView toggleText, ImageView arrow) {
        this.owner = owner;
        this.details = details;
        this.toggleText = toggleText;
        this.arrow = arrow;
    }

    @Override
    public void onClick(View v) {
        ViewPropertyAnimator animate;
        AnimatorListenerAdapter listener;

        // Both branches animate translationY to 0; only the listener differs, so the visible
        // change happens at animation end.
        if (details.getVisibility() == View.GONE) {
            animate = this.details.animate().translationY(0);
            listener = new ShowDetailsListener(this);
        } else {
            animate = this.details.animate().translationY(0);
            listener = new HideDetailsListener(this);
        }
        animate.setListener(listener);

    }
}
