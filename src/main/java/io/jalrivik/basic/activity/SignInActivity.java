/*
 * Signs in with the typed email and password, then runs an optional terms check followed by
 * routeAfterSignIn, which picks the next screen. fragmentIntent carries the requested home section
 * through sign-up and into MainActivity. Any failure along the way stops the button's progress and
 * shows the error.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.errors.SignUpErrors;
import app.service.AuthService;
import app.services.ConsumerAccountService;
import app.services.SignInSignUpService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;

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

    // The home section that sent the user here; MainActivity opens it after sign-in.
    String fragmentIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.accountFactory().create().injectSignIn(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        emailField = (EditText) findViewById(R.id.signInEmailEditText);
        passwordField = (EditText) findViewById(R.id.signInPasswordEditText);
        submitButton = (Button) findViewById(R.id.signInSubmitBtn);
        // Null when sign-in was opened without a section; routeAfterSignIn treats null as no
        // requested section.
        fragmentIntent = getIntent().getStringExtra("SIGN_IN_ACTIVITY_FRAG_INTENT");
    }

    public void onSignInSubmit(View view) {
        SignUpActivity.hideKeyboard(this);
        // Both errors are cleared because either field can receive the next one.
        emailField.setError(null);
        passwordField.setError(null);
        showProgress(submitButton, true);
        request(signInSignUpService.signIn(emailField.getText().toString().trim(), passwordField.getText().toString()),
                this::onSignedIn, throwable -> {
                    showProgress(submitButton, false);
                    AppError error = AppError.from(throwable, this);
                    // An EMAIL error goes on the email field; any other code, PASSWORD included,
                    // goes on the password field.
                    showError(error, SignUpErrors.EMAIL.equals(error.getErrorCode()) ? emailField : passwordField,
                            SignUpErrors.EMAIL, SignUpErrors.PASSWORD);
                });
    }

    public void startSignUpActivity(View view) {
        Intent intent = new Intent(this, SignUpActivity.class);
        // Forwards the requested section and finishes, so sign-up replaces this screen instead of
        // stacking on it.
        intent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", fragmentIntent);
        finish();
        startActivity(intent);
    }

    public void startRecoverAccountActivity(View view) {
        Intent intent = new Intent(this, RecoverAccountActivity.class);
        intent.putExtra("EMAIL", emailField.getText().toString().trim());
        // Not finished, so back from recovery returns to this screen with its fields kept.
        startActivity(intent);
    }

    // Changed terms are shown for acceptance; declining leaves the user on this screen.
    private void onSignedIn(SignInResponse response) {
        // With re-acceptance off, the terms are not fetched at all.
        if (!BusinessHelper.StoreFrontConfigs.isTermsConditionsReAcceptEnabled(getApplicationContext())) {
            routeAfterSignIn(response);
            return;
        }
        // Progress stays on through this request and the dialog.
        request(consumerAccountService.getConsumerTerms(), terms -> {
            if (terms.isUpdatedToLatest()) {
                routeAfterSignIn(response);
            } else {
                // Accepting sends the update and routes on; declining only turns the progress off.
                AppPreferences.showTermsDialog(this, v -> acceptTerms(response), v -> showProgress(submitButton, false));
            }
        }, this::onTermsFailed);
    }

    private void acceptTerms(SignInResponse response) {
        // The terms returned by the update are not used; success alone moves on.
        request(consumerAccountService.updateConsumerTerms(AppPreferences.createConsumerTermsRequest()),
                terms -> routeAfterSignIn(response), this::onTermsFailed);
    }

    private void onTermsFailed(Throwable throwable) {
        showProgress(submitButton, false);
        showError(AppError.from(throwable, this));
    }

    private void routeAfterSignIn(SignInResponse response) {
        Intent intent;
        // Checks run in this order: temporary password, then email verification, then the store
        // list, and otherwise MainActivity. For example, a multi-store business with no requested
        // section goes to the store list.
        if (!TextUtils.isEmpty(AppPreferences.getTempPasswordWarning(this))) {
            intent = new Intent(this, RecoverAccountV2Activity.class);
        } else if (BusinessHelper.isEmailVerificationEnabled(getApplicationContext())
                && response.getAccount() != null && !response.getAccount().isEmailVerified()) {
            intent = new Intent(this, EmailVerificationActivity.class);
            intent.putExtra("EMAIL", response.getAccount().getUsername());
        } else if (AppPreferences.isMultiStoreBusiness(getApplicationContext()) && fragmentIntent == null) {
            intent = new Intent(this, BusinessStoresActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            // A null fragmentIntent puts a null extra, which MainActivity reads as home.
            intent.putExtra("MAIN_ACTIVITY_FRAG_INTENT", fragmentIntent);
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and delivers
            // this intent to its onNewIntent, so the section still changes.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Finished before the next screen starts so that back does not return to sign-in.
        finish();
        startActivity(intent);
    }
}
