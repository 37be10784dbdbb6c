/*
 * Checks on the device that the new password was typed the same twice, then sends the current and
 * new passwords in one request. Success shows a toast and closes the screen; failure puts the
 * message on the field the error code points to.
 */
package io.jalrivik.basic.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.errors.SignUpErrors;
import app.services.ConsumerAccountService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.activity.BaseActivity;
import io.jalrivik.basic.activity.SignUpActivity;
import io.jalrivik.basic.rest.request.ChangePasswordRequest;

/**
 * Changes the signed-in user's password; the current one must be given.
 */
public class ChangePasswordActivity extends BaseActivity {

    @Inject
    ConsumerAccountService consumerAccountService;

    EditText currentPasswordField;
    EditText newPasswordField;
    EditText rePasswordField;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.accountFactory().create().injectChangePassword(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        currentPasswordField = (EditText) findViewById(R.id.currentPasswordEditText);
        newPasswordField = (EditText) findViewById(R.id.passwordEditText);
        rePasswordField = (EditText) findViewById(R.id.rePasswordEditText);
        submitButton = (Button) findViewById(R.id.changePasswordSubmitBtn);
    }

    public void onChangePasswordSubmit(View view) {
        SignUpActivity.hideKeyboard(this);
        // Passwords are read untrimmed, so spaces count as characters.
        String newPassword = newPasswordField.getText().toString();
        // The comparison is exact; on a mismatch no request goes out and the progress state is
        // never entered.
        if (!newPassword.equals(rePasswordField.getText().toString())) {
            rePasswordField.requestFocus();
            rePasswordField.setError(getString(R.string.password_mismatch_error));
            return;
        }
        // Progress starts only after the local check passes; the failure handler ends it again.
        showProgress(submitButton, true);
        ChangePasswordRequest request = ChangePasswordRequest.builder()
                .currentPassword(currentPasswordField.getText().toString())
                .newPassword(newPassword)
                .build();
        request(consumerAccountService.changePassword(request), () -> {
            AppPreferences.showShortToast(getString(R.string.change_password_success_message), this);
            finish();
        }, throwable -> {
            showProgress(submitButton, false);
            AppError error = AppError.from(throwable, this);
            // The code "SI-E-1014" puts the error on the current-password field; every other code
            // puts it on the new-password field.
            showError(error, "SI-E-1014".equals(error.getErrorCode()) ? currentPasswordField : newPasswordField,
                    "SI-E-1014", SignUpErrors.PASSWORD_FORMAT);
        });
    }
}
