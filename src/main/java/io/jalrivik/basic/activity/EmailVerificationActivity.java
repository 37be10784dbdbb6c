/*
 * Sends a verification email and then opens the code entry screen. The address is the EMAIL extra,
 * or the signed-in account's username when that extra is missing or empty. The address is shown on
 * screen and passed on to EmailVerificationConfirmActivity. The send button gives way to the
 * progress circle while the request runs, and comes back whether it succeeds or fails.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.services.EmailVerificationService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.domain.SessionAccount;

/**
 * Asks the store to mail a verification code to the account's address, then moves on to entering
 * the code.
 */
public class EmailVerificationActivity extends BaseActivity {

    @Inject
    EmailVerificationService emailVerificationService;

    Button sendButton;

    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.emailVerificationFactory().create().injectEmailVerification(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        sendButton = (Button) findViewById(R.id.sendVerificationCodeBtn);
        email = getIntent().getStringExtra("EMAIL");
        SessionAccount account = AppPreferences.getUserAccountDetails(this);
        // The account's username is used only when no address came in the intent.
        if (TextUtils.isEmpty(email) && account != null) {
            email = account.getUsername();
        }
        ((TextView) findViewById(R.id.verificationMessageText)).setText(R.string.email_verification_screen_message);
        ((TextView) findViewById(R.id.verificationTargetText)).setText(email);
    }

    public void onSendVerificationCode(View view) {
        showProgress(sendButton, true);
        // The address is sent as shown on screen, and the same value is passed on as the EMAIL
        // extra.
        request(emailVerificationService.sendVerificationEmail(email), response -> {
            showProgress(sendButton, false);
            // This screen is not finished, so back from the code screen returns here to send
            // again.
            startActivity(new Intent(this, EmailVerificationConfirmActivity.class).putExtra("EMAIL", email));
        }, throwable -> {
            showProgress(sendButton, false);
            // Any failure is turned into an AppError and shown in the failure dialog.
            showError(AppError.from(throwable, this));
        });
    }
}
