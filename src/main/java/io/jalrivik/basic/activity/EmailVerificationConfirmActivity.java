/*
 * Fills VerificationConfirmActivity's hooks for email. The target is the EMAIL extra, and
 * verifying and resending go through EmailVerificationService. On success a short toast shows
 * before startHomeScreen picks the store list or the main screen.
 */
package io.jalrivik.basic.activity;

import android.os.Bundle;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.services.EmailVerificationService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Checks the code from the verification email; a verified user goes on to the store.
 */
public class EmailVerificationConfirmActivity extends VerificationConfirmActivity {

    @Inject
    EmailVerificationService emailVerificationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.emailVerificationFactory().create().injectEmailConfirm(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    String target() {
        return getIntent().getStringExtra("EMAIL");
    }

    @Override
    Completable verify(String code) {
        return emailVerificationService.verifyEmail(code);
    }

    @Override
    Single<?> resend() {
        // Resends to the same EMAIL extra that target returns.
        return emailVerificationService.sendVerificationEmail(target());
    }

    @Override
    void onVerified() {
        AppPreferences.showShortToast(getString(R.string.email_verification_success_message), this);
        startHomeScreen();
    }
}
