package io.jalrivik.basic.activity;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows or hides the error details of the PayCorp payment screen's error dialog. The new state is
 * applied when the animation ends, by the expand or collapse listener.
 */
class ErrorDetailsToggleListener implements View.OnClickListener {
    final PayCorpPaymentCompleteActivity owner;
    final TextView detailsView;
    final TextView toggleText;
    final ImageView arrowView;

    ErrorDetailsToggleListener(PayCorpPaymentCompleteActivity owner, TextView detailsView, TextView toggleText, ImageView arrowView) {
        this.owner = owner;
        this.detailsView = detailsView;
        this.toggleText = toggleText;
        this.arrowView = arrowView;
    }

    @Override
    public void onClick(View v) {
        AnimatorListenerAdapter listener = detailsView.getVisibility() == View.GONE
                ? new ExpandDetailsAnimationListener(this)
                : new CollapseDetailsAnimationListener(this);
        detailsView.animate().translationY(0).setListener(listener);
    }
}
