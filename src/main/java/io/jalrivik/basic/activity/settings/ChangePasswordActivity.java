package io.jalrivik.basic.activity.settings;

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
import app.services.ConsumerAccountService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.activity.BaseActivity;
import io.jalrivik.basic.activity.SignUpActivity;
import io.jalrivik.basic.rest.request.ChangePasswordRequest;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Changes the signed-in user's password; the current one must be given.
 */
public class ChangePasswordActivity extends BaseActivity {

    @Inject
    ConsumerAccountService consumerAccountService;

    EditText currentPasswordField;
    EditText newPasswordField;
    EditText rePasswordField;
    Button submitButton;
    ProgressBar progressBar;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.accountFactory().create().injectChangePassword(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        currentPasswordField = (EditText) findViewById(R.id.currentPasswordEditText);
        newPasswordField = (EditText) findViewById(R.id.passwordEditText);
        rePasswordField = (EditText) findViewById(R.id.rePasswordEditText);
        submitButton = (Button) findViewById(R.id.changePasswordSubmitBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    public void onChangePasswordSubmit(View view) {
        SignUpActivity.hideKeyboard(this);
        String newPassword = newPasswordField.getText().toString();
        if (!newPassword.equals(rePasswordField.getText().toString())) {
            rePasswordField.requestFocus();
            rePasswordField.setError(getString(R.string.password_mismatch_error));
            return;
        }
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ChangePasswordRequest request = ChangePasswordRequest.builder()
                .currentPassword(currentPasswordField.getText().toString())
                .newPassword(newPassword)
                .build();
        consumerAccountService.changePassword(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        AppPreferences.showShortToast(getString(R.string.change_password_success_message),
                                ChangePasswordActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("ChangePasswordActivity", "Changing the password failed", throwable);
                        submitButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        AppError error = AppError.from(throwable, ChangePasswordActivity.this);
                        if ("SI-E-1014".equals(error.getErrorCode())) {
                            currentPasswordField.requestFocus();
                            currentPasswordField.setError(error.getDisplayMessage());
                        } else if (ErrorMapper2.PASSWORD_FORMAT.equals(error.getErrorCode())) {
                            newPasswordField.requestFocus();
                            newPasswordField.setError(error.getDisplayMessage());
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
