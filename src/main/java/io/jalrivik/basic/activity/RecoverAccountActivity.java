package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.errors.ErrorMapper2;
import app.services.SignInSignUpService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.response.SignInResponse;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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
    ProgressBar progressBar;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.productFactory().create().injectRecoverAccount(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_account);

        emailField = (EditText) findViewById(R.id.recoverEmailEditText);
        codeField = (EditText) findViewById(R.id.recoveryCodeEditText);
        passwordField = (EditText) findViewById(R.id.passwordEditText);
        rePasswordField = (EditText) findViewById(R.id.rePasswordEditText);
        submitButton = (Button) findViewById(R.id.recoverAccountSubmitBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);

        emailField.setText(getIntent().getStringExtra("EMAIL"));
        codeField.setText(getIntent().getStringExtra("RECOVERY_CODE"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public void onRecoverAccountSubmit(View view) {
        SignUpActivity.hideKeyboard(this);
        passwordField.setError(null);
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        signInSignUpService.registerWithPassword(codeField.getText().toString().trim(),
                emailField.getText().toString().trim(),
                passwordField.getText().toString(),
                rePasswordField.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SignInResponse>() {
                    @Override
                    public void onSuccess(SignInResponse response) {
                        AppPreferences.showShortToast(getString(R.string.recover_account_success_message),
                                RecoverAccountActivity.this);
                        startHomeScreen();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("RecoverAccountActivity", "Account recovery failed", throwable);
                        submitButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        AppError error = AppError.from(throwable, RecoverAccountActivity.this);
                        if (ErrorMapper2.PASSWORD.equals(error.getErrorCode())
                                || ErrorMapper2.PASSWORD_FORMAT.equals(error.getErrorCode())) {
                            passwordField.requestFocus();
                            passwordField.setError(error.getDisplayMessage());
                        } else {
                            showError(error);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }
}
