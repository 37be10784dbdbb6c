package io.jalrivik.basic.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the variant list dialog without changing the chosen variant.
 */
class DialogCloseClickListener implements View.OnClickListener {

    final AlertDialog dialog;

    DialogCloseClickListener(VariantDialogClickListener parent, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
