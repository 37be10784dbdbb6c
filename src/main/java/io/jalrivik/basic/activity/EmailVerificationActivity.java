package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.services.EmailVerificationService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.rest.response.EmailVerificationResponse;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the store to mail a verification code to the account's address, then moves on to entering
 * the code.
 */
public class EmailVerificationActivity extends BaseActivity {

    @Inject
    EmailVerificationService emailVerificationService;

    TextView emailText;
    Button sendButton;
    ProgressBar progressBar;

    String email;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.storeFactory().create().injectEmailVerification(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);

        emailText = (TextView) findViewById(R.id.verificationEmailText);
        sendButton = (Button) findViewById(R.id.sendVerificationEmailBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);

        email = getIntent().getStringExtra("EMAIL");
        SessionAccount account = AppPreferences.getUserAccountDetails(this);
        if (TextUtils.isEmpty(email) && account != null) {
            email = account.getUsername();
        }
        emailText.setText(email);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public void onSendVerificationEmail(View view) {
        sendButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        emailVerificationService.sendVerificationEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<EmailVerificationResponse>() {
                    @Override
                    public void onSuccess(EmailVerificationResponse response) {
                        sendButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Intent intent = new Intent(EmailVerificationActivity.this, EmailVerificationConfirmActivity.class);
                        intent.putExtra("EMAIL", email);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("EmailVerification", "Sending the verification email failed", throwable);
                        sendButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        showError(AppError.from(throwable, EmailVerificationActivity.this));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }
}
