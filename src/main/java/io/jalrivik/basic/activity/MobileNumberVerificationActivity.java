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
import app.services.MobileVerificationService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.rest.response.MobileNumberVerificationResponse;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the store to text a verification code to the account's mobile number, then moves on to
 * entering the code.
 */
public class MobileNumberVerificationActivity extends BaseActivity {

    @Inject
    MobileVerificationService mobileVerificationService;

    TextView msisdnText;
    Button sendButton;
    ProgressBar progressBar;

    String msisdn;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.profileFactory().create().injectMobileVerification(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_verification);

        msisdnText = (TextView) findViewById(R.id.verificationMsisdnText);
        sendButton = (Button) findViewById(R.id.sendVerificationCodeBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);

        msisdn = getIntent().getStringExtra("MSISDN");
        SessionAccount account = AppPreferences.getUserAccountDetails(this);
        if (TextUtils.isEmpty(msisdn) && account != null) {
            msisdn = account.getMsisdn();
        }
        msisdnText.setText(msisdn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public void onSendVerificationCode(View view) {
        sendButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        mobileVerificationService.sendVerificationCode(msisdn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MobileNumberVerificationResponse>() {
                    @Override
                    public void onSuccess(MobileNumberVerificationResponse response) {
                        sendButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Intent intent = new Intent(MobileNumberVerificationActivity.this,
                                MobileNumberVerificationConfirmActivity.class);
                        intent.putExtra("MSISDN", msisdn);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("MobileVerification", "Sending the verification code failed", throwable);
                        sendButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        showError(AppError.from(throwable, MobileNumberVerificationActivity.this));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }
}
