/*
 * Supplies VerificationConfirmActivity with the mobile-number parts: the number from the MSISDN
 * extra, the verify call for an entered code, a resend to that number, and where to go once
 * verified. After success it goes to email verification or to the home screen.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.services.MobileVerificationService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.util.helper.BusinessHelper;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Checks the texted code. A verified number goes on to email verification when the store also
 * requires that, otherwise to the store.
 */
public class MobileNumberVerificationConfirmActivity extends VerificationConfirmActivity {

    @Inject
    MobileVerificationService mobileVerificationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.mobileVerificationFactory().create().injectMobileConfirm(this);
        // Injection precedes super.onCreate, so the service is set before any base-class setup
        // runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    String target() {
        // Read from the intent on each call, so resend uses the number the screen was opened with.
        return getIntent().getStringExtra("MSISDN");
    }

    @Override
    Completable verify(String code) {
        return mobileVerificationService.verifyMobileNumber(code);
    }

    @Override
    Single<?> resend() {
        return mobileVerificationService.sendVerificationCode(target());
    }

    @Override
    void onVerified() {
        AppPreferences.showShortToast(getString(R.string.mobile_verification_success_message), this);
        SessionAccount account = AppPreferences.getUserAccountDetails(this);
        if (BusinessHelper.isEmailVerificationEnabled(getApplicationContext())
                && account != null && !account.isEmailVerified()) {
            Intent intent = new Intent(this, EmailVerificationActivity.class);
            intent.putExtra("EMAIL", account.getUsername());
            // NEW_TASK with CLEAR_TASK makes the email screen the only one in a fresh task, so
            // back cannot return to verification.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(intent);
        } else {
            startHomeScreen();
        }
    }
}
