package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.services.MobileVerificationService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.rest.response.MobileNumberVerificationResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Checks the texted code. A verified number goes on to email verification when the store also
 * requires that, otherwise to the store.
 */
public class MobileNumberVerificationConfirmActivity extends BaseActivity {

    @Inject
    MobileVerificationService mobileVerificationService;

    EditText codeField;
    Button verifyButton;
    ProgressBar progressBar;

    String msisdn;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.profileFactory().create().injectMobileConfirm(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_verification_confirm);

        codeField = (EditText) findViewById(R.id.verificationCodeEditText);
        verifyButton = (Button) findViewById(R.id.verifyCodeBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);
        msisdn = getIntent().getStringExtra("MSISDN");
        ((TextView) findViewById(R.id.verificationMsisdnText)).setText(msisdn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public void onVerifyCode(View view) {
        SignUpActivity.hideKeyboard(this);
        codeField.setError(null);
        verifyButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        mobileVerificationService.verifyMobileNumber(codeField.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        AppPreferences.showShortToast(getString(R.string.mobile_verification_success_message),
                                MobileNumberVerificationConfirmActivity.this);
                        onNumberVerified();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("MobileVerification", "The code was not accepted", throwable);
                        verifyButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        AppError error = AppError.from(throwable, MobileNumberVerificationConfirmActivity.this);
                        codeField.requestFocus();
                        codeField.setError(error.getDisplayMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    private void onNumberVerified() {
        SessionAccount account = AppPreferences.getUserAccountDetails(this);
        if (BusinessHelper.isEmailVerificationEnabled(getApplicationContext())
                && account != null && !account.isEmailVerified()) {
            Intent intent = new Intent(this, EmailVerificationActivity.class);
            intent.putExtra("EMAIL", account.getUsername());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(intent);
        } else {
            startHomeScreen();
        }
    }

    public void onResendCode(View view) {
        mobileVerificationService.sendVerificationCode(msisdn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MobileNumberVerificationResponse>() {
                    @Override
                    public void onSuccess(MobileNumberVerificationResponse response) {
                        AppPreferences.showShortToast(getString(R.string.verification_code_resent_message),
                                MobileNumberVerificationConfirmActivity.this);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showError(AppError.from(throwable, MobileNumberVerificationConfirmActivity.this));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }
}
