/*
 * Sends the recovery code, the email and the new password twice to the sign-in service. On success
 * it shows a toast and opens the home screen. On failure it stops the button's progress and shows
 * the error, with password errors placed on the password field. The email field starts with the
 * EMAIL extra.
 */
package io.jalrivik.basic.activity;

import android.os.Bundle;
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
 * Recovers an account with the recovery code the store sent: the user sets a new password and is
 * signed in with it.
 */
public class RecoverAccountActivity extends BaseActivity {

    @Inject
    SignInSignUpService signInSignUpService;

    EditText emailField;
    EditText codeField;
    EditText passwordField;
    EditText rePasswordField;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.recoverAccountFactory().create().injectRecoverAccount(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_account);

        emailField = (EditText) findViewById(R.id.recoverEmailEditText);
        codeField = (EditText) findViewById(R.id.recoveryCodeEditText);
        passwordField = (EditText) findViewById(R.id.passwordEditText);
        rePasswordField = (EditText) findViewById(R.id.rePasswordEditText);
        submitButton = (Button) findViewById(R.id.recoverAccountSubmitBtn);

        // Prefilled with the email typed on the sign-in screen; a null extra leaves the field
        // empty.
        emailField.setText(getIntent().getStringExtra("EMAIL"));
    }

    public void onRecoverAccountSubmit(View view) {
        SignUpActivity.hideKeyboard(this);
        // Clears any earlier error so that a new attempt does not show a stale message.
        passwordField.setError(null);
        showProgress(submitButton, true);
        // Code and email are trimmed, but both passwords are sent as typed, so surrounding spaces
        // count.
        request(signInSignUpService.recoverAccount(codeField.getText().toString().trim(),
                emailField.getText().toString().trim(),
                passwordField.getText().toString(),
                rePasswordField.getText().toString()), response -> {
            AppPreferences.showShortToast(getString(R.string.recover_account_success_message), this);
            startHomeScreen();
        }, throwable -> {
            showProgress(submitButton, false);
            showError(AppError.from(throwable, this), passwordField, SignUpErrors.PASSWORD, SignUpErrors.PASSWORD_FORMAT);
        });
    }
}
