package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.errors.ErrorMapper2;
import app.services.SignInSignUpService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Sets a new password. A user signed in with a temporary password is authorised by that session;
 * anyone else enters the reset code the store sent. Afterwards the user signs in again.
 */
public class RecoverAccountV2Activity extends BaseActivity {

    @Inject
    SignInSignUpService signInSignUpService;

    EditText codeField;
    LinearLayout codeLayout;
    EditText passwordField;
    EditText rePasswordField;
    Button submitButton;
    ProgressBar progressBar;

    // The session's access token when the user signed in with a temporary password.
    private String temporarySessionToken;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.productFactory().create().injectRecoverAccountV2(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_account_v2);

        codeLayout = (LinearLayout) findViewById(R.id.resetCodeLayout);
        codeField = (EditText) findViewById(R.id.resetCodeEditText);
        passwordField = (EditText) findViewById(R.id.passwordEditText);
        rePasswordField = (EditText) findViewById(R.id.rePasswordEditText);
        submitButton = (Button) findViewById(R.id.resetPasswordSubmitBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);

        if (!TextUtils.isEmpty(AppPreferences.getTempPasswordWarning(this))) {
            temporarySessionToken = AppPreferences.getUserToken(this);
            codeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public void onResetPasswordSubmit(View view) {
        SignUpActivity.hideKeyboard(this);
        passwordField.setError(null);
        codeField.setError(null);
        String code = temporarySessionToken != null ? temporarySessionToken : codeField.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            codeField.requestFocus();
            codeField.setError(getString(R.string.verification_code_empty_error));
            return;
        }
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        signInSignUpService.changePassword(passwordField.getText().toString(), rePasswordField.getText().toString(), code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        AppPreferences.showShortToast(getString(R.string.reset_password_success_message),
                                RecoverAccountV2Activity.this);
                        Intent intent = new Intent(RecoverAccountV2Activity.this, SignInActivity.class);
                        finish();
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("RecoverAccountV2", "Password reset failed", throwable);
                        submitButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        AppError error = AppError.from(throwable, RecoverAccountV2Activity.this);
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
