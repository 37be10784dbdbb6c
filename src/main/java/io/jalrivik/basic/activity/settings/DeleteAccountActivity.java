/*
 * The button handler only opens a confirmation dialog, and the deactivation request goes out only
 * from the dialog's confirm action. Success opens StarterActivity in a cleared task; failure
 * restores the button and shows the error.
 */
package io.jalrivik.basic.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.services.ConsumerAccountService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.activity.BaseActivity;
import io.jalrivik.basic.activity.StarterActivity;
import io.jalrivik.basic.rest.request.ConsumerDeactivateRequest;

/**
 * Deletes (deactivates) the signed-in user's account after a confirmation, which also ends the
 * session, and returns to the welcome screen.
 */
public class DeleteAccountActivity extends BaseActivity {

    @Inject
    ConsumerAccountService consumerAccountService;

    Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.accountFactory().create().injectDeleteAccount(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        deleteButton = (Button) findViewById(R.id.deleteAccountBtn);
    }

    public void onDeleteAccount(View view) {
        // Only the confirm action gets a callback, so cancelling just closes the dialog and sends
        // nothing.
        AppPreferences.showConfirmDialog(getString(R.string.delete_account_confirm_title),
                getString(R.string.delete_account_confirm_message), null, this,
                AppPreferences.ConfirmStatus.FAILURE, getString(R.string.delete_account_button_text),
                getString(R.string.cancel_button_text), v -> deleteAccount());
    }

    private void deleteAccount() {
        showProgress(deleteButton, true);
        // The request is sent as constructed, with no fields set here, and the returned value is
        // not read.
        request(consumerAccountService.deactivateConsumer(new ConsumerDeactivateRequest()), entry -> {
            AppPreferences.showShortToast(getString(R.string.delete_account_success_message), this);
            Intent intent = new Intent(this, StarterActivity.class);
            // Clearing the task removes every screen of the closed account, so back cannot return
            // to them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(intent);
        }, throwable -> {
            // Ending the progress state gives the button back, so the user can try again after the
            // error.
            showProgress(deleteButton, false);
            showError(AppError.from(throwable, this));
        });
    }
}
