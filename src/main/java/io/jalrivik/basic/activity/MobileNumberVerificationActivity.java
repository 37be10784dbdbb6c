/*
 * Shows the number to verify and, on request, has the verification service send a code to it. It
 * then opens the confirm screen for that same number. The number comes from the MSISDN extra, or
 * from the saved account when the extra is empty.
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
import app.services.MobileVerificationService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.domain.SessionAccount;

/**
 * Asks the store to text a verification code to the account's mobile number, then moves on to
 * entering the code.
 */
public class MobileNumberVerificationActivity extends BaseActivity {

    @Inject
    MobileVerificationService mobileVerificationService;

    /**
     * Passed to showProgress so the button reflects a pending send.
     */
    Button sendButton;

    String msisdn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.mobileVerificationFactory().create().injectMobileVerification(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        sendButton = (Button) findViewById(R.id.sendVerificationCodeBtn);
        msisdn = getIntent().getStringExtra("MSISDN");
        SessionAccount account = AppPreferences.getUserAccountDetails(this);
        // Falls back only when the extra is null or empty and an account is saved; otherwise
        // msisdn keeps the extra's value, possibly null.
        if (TextUtils.isEmpty(msisdn) && account != null) {
            msisdn = account.getMsisdn();
        }
        ((TextView) findViewById(R.id.verificationMessageText)).setText(R.string.mobile_verification_screen_message);
        ((TextView) findViewById(R.id.verificationTargetText)).setText(msisdn);
    }

    public void onSendVerificationCode(View view) {
        // Progress is switched off in both the success and the failure callback.
        showProgress(sendButton, true);
        request(mobileVerificationService.sendVerificationCode(msisdn), response -> {
            showProgress(sendButton, false);
            // This screen is not finished, so back from the confirm screen returns here for
            // another send.
            startActivity(new Intent(this, MobileNumberVerificationConfirmActivity.class).putExtra("MSISDN", msisdn));
        }, throwable -> {
            showProgress(sendButton, false);
            showError(AppError.from(throwable, this));
        });
    }
}
