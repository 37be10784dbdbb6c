package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.errors.ErrorMapper2;
import app.service.AuthService;
import app.services.ConsumerAccountService;
import app.services.SignInSignUpService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.response.ConsumerTermsResponse;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Email and password sign-in. A signed-in user re-accepts changed terms when the store asks for
 * it, resets a temporary password, verifies the email when the store requires it, and then goes
 * on to the screen the sign-in was started from.
 */
public class SignInActivity extends BaseActivity {

    @Inject
    SignInSignUpService signInSignUpService;

    @Inject
    ConsumerAccountService consumerAccountService;

    @Inject
    AuthService authService;

    EditText emailField;
    EditText passwordField;
    Button submitButton;
    ProgressBar progressBar;

    // The home section that sent the user here; MainActivity opens it after sign-in.
    String fragmentIntent;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.accountFactory().create().injectSignIn(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        emailField = (EditText) findViewById(R.id.signInEmailEditText);
        passwordField = (EditText) findViewById(R.id.signInPasswordEditText);
        submitButton = (Button) findViewById(R.id.signInSubmitBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);
        fragmentIntent = getIntent().getStringExtra("SIGN_IN_ACTIVITY_FRAG_INTENT");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public void onSignInSubmit(View view) {
        SignUpActivity.hideKeyboard(this);
        emailField.setError(null);
        passwordField.setError(null);
        showProgress();
        signInSignUpService.signIn(emailField.getText().toString().trim(), passwordField.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SignInObserver());
    }

    public void startSignUpActivity(View view) {
        Intent intent = new Intent(this, SignUpActivity.class);
        intent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", fragmentIntent);
        finish();
        startActivity(intent);
    }

    public void startRecoverAccountActivity(View view) {
        Intent intent = new Intent(this, RecoverAccountActivity.class);
        intent.putExtra("EMAIL", emailField.getText().toString().trim());
        startActivity(intent);
    }

    private void onSignedIn(SignInResponse response) {
        if (BusinessHelper.StoreFrontConfigs.isTermsConditionsReAcceptEnabled(getApplicationContext())) {
            checkTerms(response);
        } else {
            routeAfterSignIn(response);
        }
    }

    // Changed terms are shown for acceptance; declining leaves the user on this screen.
    private void checkTerms(SignInResponse signInResponse) {
        consumerAccountService.getConsumerTerms()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TermsObserver() {
                    @Override
                    public void onSuccess(ConsumerTermsResponse response) {
                        if (response.isUpdatedToLatest()) {
                            routeAfterSignIn(signInResponse);
                        } else {
                            AppPreferences.showTermsDialog(SignInActivity.this,
                                    v -> acceptTerms(signInResponse), v -> showSubmitButton());
                        }
                    }
                });
    }

    private void acceptTerms(SignInResponse signInResponse) {
        consumerAccountService.updateConsumerTerms(AppPreferences.createConsumerTermsRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TermsObserver() {
                    @Override
                    public void onSuccess(ConsumerTermsResponse response) {
                        routeAfterSignIn(signInResponse);
                    }
                });
    }

    private void routeAfterSignIn(SignInResponse response) {
        Intent intent;
        if (!TextUtils.isEmpty(AppPreferences.getTempPasswordWarning(this))) {
            intent = new Intent(this, RecoverAccountV2Activity.class);
        } else if (BusinessHelper.isEmailVerificationEnabled(getApplicationContext())
                && response.getAccount() != null && !response.getAccount().isEmailVerified()) {
            intent = new Intent(this, EmailVerificationActivity.class);
            intent.putExtra("EMAIL", response.getAccount().getUsername());
            intent.putExtra("EMAIL_VERIFICATION_TRIGGER_POINT", "EMAIL_VERIFICATION_FROM_SIGN_IN");
        } else if (AppPreferences.isMultiStoreBusiness(getApplicationContext()) && fragmentIntent == null) {
            intent = new Intent(this, BusinessStoresActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("MAIN_ACTIVITY_FRAG_INTENT", fragmentIntent);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        finish();
        startActivity(intent);
    }

    private void handleSignInError(Throwable throwable) {
        AppError error = AppError.from(throwable, this);
        switch (error.getErrorCode()) {
            case ErrorMapper2.EMAIL:
                emailField.requestFocus();
                emailField.setError(error.getDisplayMessage());
                break;
            case ErrorMapper2.PASSWORD:
                passwordField.requestFocus();
                passwordField.setError(error.getDisplayMessage());
                break;
            default:
                showError(error);
        }
    }

    private void showSubmitButton() {
        submitButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private final class SignInObserver implements SingleObserver<SignInResponse> {
        @Override
        public void onSuccess(SignInResponse response) {
            onSignedIn(response);
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e("SignInActivity", "Sign-in failed", throwable);
            showSubmitButton();
            handleSignInError(throwable);
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }
    }

    private abstract class TermsObserver implements SingleObserver<ConsumerTermsResponse> {
        @Override
        public void onError(Throwable throwable) {
            Log.e("SignInActivity", "The terms request failed", throwable);
            showSubmitButton();
            showError(AppError.from(throwable, SignInActivity.this));
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }
    }
}
