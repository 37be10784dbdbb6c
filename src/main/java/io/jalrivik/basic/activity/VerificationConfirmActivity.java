package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.checkout.AppPreferences;
import app.errors.AppError;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Base of the screens that check the code the store sent to the address shown: a code the store
 * accepts goes on to onVerified, a refused one is marked on the code field, and the code can be
 * sent again.
 */
public abstract class VerificationConfirmActivity extends BaseActivity {

    EditText codeField;
    Button verifyButton;

    abstract String target();

    abstract Completable verify(String code);

    abstract Single<?> resend();

    abstract void onVerified();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_confirm);

        codeField = (EditText) findViewById(R.id.verificationCodeEditText);
        verifyButton = (Button) findViewById(R.id.verifyCodeBtn);
        ((TextView) findViewById(R.id.verificationTargetText)).setText(target());
    }

    public void onVerifyCode(View view) {
        SignUpActivity.hideKeyboard(this);
        codeField.setError(null);
        showProgress(verifyButton, true);
        request(verify(codeField.getText().toString().trim()), this::onVerified, throwable -> {
            showProgress(verifyButton, false);
            codeField.requestFocus();
            codeField.setError(AppError.from(throwable, this).getDisplayMessage());
        });
    }

    public void onResendCode(View view) {
        request(resend(), response -> AppPreferences.showShortToast(getString(R.string.verification_code_resent_message), this),
                throwable -> showError(AppError.from(throwable, this)));
    }
}
