/*
 * Submits the new password and its repeat together with one authorising value: the temporary
 * session's token or a typed reset code. onCreate fixes which one is used; a saved
 * temporary-password warning means the token is used and the code field is hidden. Success
 * finishes this screen and opens sign-in. Failure stops the button's progress and shows the error,
 * with password errors on the password field.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.errors.SignUpErrors;
import app.services.SignInSignUpService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;

/**
 * Sets a new password. A user signed in with a temporary password is authorised by that session;
 * anyone else enters the reset code the store sent. Afterwards the user signs in again.
 */
public class RecoverAccountV2Activity extends BaseActivity {

    @Inject
    SignInSignUpService signInSignUpService;

    EditText codeField;
    EditText passwordField;
    EditText rePasswordField;
    Button submitButton;

    // The session's access token when the user signed in with a temporary password.
    private String temporarySessionToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.recoverAccountFactory().create().injectRecoverAccountV2(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_account_v2);

        codeField = (EditText) findViewById(R.id.resetCodeEditText);
        passwordField = (EditText) findViewById(R.id.passwordEditText);
        rePasswordField = (EditText) findViewById(R.id.rePasswordEditText);
        submitButton = (Button) findViewById(R.id.resetPasswordSubmitBtn);

        if (!TextUtils.isEmpty(AppPreferences.getTempPasswordWarning(this))) {
            temporarySessionToken = AppPreferences.getUserToken(this);
            findViewById(R.id.resetCodeLayout).setVisibility(View.GONE);
        }
    }

    public void onResetPasswordSubmit(View view) {
        SignUpActivity.hideKeyboard(this);
        passwordField.setError(null);
        // After a temporary-password sign-in, the saved token goes in the code's place. Otherwise
        // the trimmed typed code is sent, even if it is empty.
        String code = temporarySessionToken != null ? temporarySessionToken : codeField.getText().toString().trim();
        showProgress(submitButton, true);
        // changePassword completes without a value, so the success callback takes no argument.
        request(signInSignUpService.changePassword(passwordField.getText().toString(), rePasswordField.getText().toString(), code), () -> {
            AppPreferences.showShortToast(getString(R.string.reset_password_success_message), this);
            // Finished first so that back from sign-in does not return here.
            finish();
            startActivity(new Intent(this, SignInActivity.class));
        }, throwable -> {
            showProgress(submitButton, false);
            showError(AppError.from(throwable, this), passwordField, SignUpErrors.PASSWORD, SignUpErrors.PASSWORD_FORMAT);
        });
    }
}
