package io.jalrivik.basic.activity;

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
import app.services.EmailVerificationService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.response.EmailVerificationResponse;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Checks the code from the verification email; a verified user goes on to the store.
 */
public class EmailVerificationConfirmActivity extends BaseActivity {

    @Inject
    EmailVerificationService emailVerificationService;

    EditText codeField;
    Button verifyButton;
    ProgressBar progressBar;

    String email;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.storeFactory().create().injectEmailConfirm(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification_confirm);

        codeField = (EditText) findViewById(R.id.verificationCodeEditText);
        verifyButton = (Button) findViewById(R.id.verifyCodeBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);
        email = getIntent().getStringExtra("EMAIL");
        ((TextView) findViewById(R.id.verificationEmailText)).setText(email);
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
        emailVerificationService.verifyEmail(codeField.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        AppPreferences.showShortToast(getString(R.string.email_verification_success_message),
                                EmailVerificationConfirmActivity.this);
                        startHomeScreen();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("EmailVerification", "The code was not accepted", throwable);
                        verifyButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        AppError error = AppError.from(throwable, EmailVerificationConfirmActivity.this);
                        codeField.requestFocus();
                        codeField.setError(error.getDisplayMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    public void onResendCode(View view) {
        emailVerificationService.sendVerificationEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<EmailVerificationResponse>() {
                    @Override
                    public void onSuccess(EmailVerificationResponse response) {
                        AppPreferences.showShortToast(getString(R.string.verification_code_resent_message),
                                EmailVerificationConfirmActivity.this);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showError(AppError.from(throwable, EmailVerificationConfirmActivity.this));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }
}
