/*
 * Confirms the mobile number saved in AppPreferences with the code the user types. onCreate reads
 * the saved NumberStatus once, and every later action uses it. The verify button starts
 * CodeVerificationTask, which posts the number and code off the main thread. On a VERIFIED answer
 * the task replaces the saved status with the new one as JSON and opens MainActivity. Resending
 * sends NumberVerificationTask a retry request for the same number, and changing the number clears
 * it and returns to StarterActivity.
 */
package io.jalrivik.basic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.RestClient;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.rest.request.NumberVerificationRequest;
import io.jalrivik.basic.rest.response.ErrorResponse;

import task.NumberVerificationTask;

/**
 * Gives access to the store once the mobile number entered on the welcome screen is confirmed with
 * the texted code.
 */
public class AccessVerificationActivity extends BaseActivity {

    EditText codeField;
    Button verifyButton;

    private NumberStatus numberStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_confirm);

        codeField = (EditText) findViewById(R.id.verificationCodeEditText);
        verifyButton = (Button) findViewById(R.id.verifyCodeBtn);
        // The saved status must already exist: a null here makes the next line throw, and resend
        // and verify both read its number later.
        numberStatus = AppPreferences.getUserNumber(this);
        ((TextView) findViewById(R.id.verificationTargetText)).setText(numberStatus.getMobileNumber());
        findViewById(R.id.changeNumberLinkText).setVisibility(View.VISIBLE);
    }

    public void onVerifyCode(View view) {
        // Surrounding spaces are trimmed, so a code of only spaces counts as empty and is refused
        // on the field without any request.
        String code = codeField.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            codeField.requestFocus();
            codeField.setError(getString(R.string.verification_code_empty_error));
            return;
        }
        SignUpActivity.hideKeyboard(this);
        // The task takes the code through its constructor; doInBackground ignores the string
        // passed to execute.
        new CodeVerificationTask(code).execute("");
    }

    public void onResendCode(View view) {
        NumberVerificationRequest request = new NumberVerificationRequest();
        request.setMobileNumber(numberStatus.getMobileNumber());
        // The request uses the same saved number with retry set, and the task receives this
        // activity as its context.
        request.setRetry(true);
        new NumberVerificationTask(request, this).execute("");
    }

    public void onChangeNumber(View view) {
        // The saved number is removed before leaving, and finish keeps the back button from
        // returning to this screen.
        AppPreferences.clearUserNumber(this);
        startActivity(new Intent(this, StarterActivity.class));
        finish();
    }

    private void onNumberVerified(NumberStatus verified) {
        // The old entry is cleared before the verified status, serialised with Gson, is stored, so
        // later reads get the VERIFIED status.
        AppPreferences.clearUserNumber(this);
        AppPreferences.setUserNumber(this, new Gson().toJson(verified));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Posts the number with the code; the answer is the number's status, VERIFIED when the code
     * matched.
     */
    private class CodeVerificationTask extends AsyncTask<String, Void, Object> {
        private final String code;

        CodeVerificationTask(String code) {
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            showProgress(verifyButton, true);
        }

        @Override
        protected Object doInBackground(String... strings) {
            NumberVerificationRequest request = new NumberVerificationRequest();
            request.setMobileNumber(numberStatus.getMobileNumber());
            try {
                // The code travels in the path and the number in the body; with code 123456 the
                // path ends in /msisdn/verify/123456 after the business id taken from
                // internal_app_id.
                String path = String.format("/business/%s/msisdn/verify/%s", getString(R.string.internal_app_id), code);
                return new RestClient(AccessVerificationActivity.this)
                        .postObjectWithAuthorization(path, null, request, NumberStatus.class);
            } catch (Exception e) {
                // Any failure in building, sending or reading the request is logged and becomes
                // null, which onPostExecute turns into the internal error dialog.
                Log.e("AccessVerification", "Failed to verify the code : " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // The progress circle is hidden before any branch, so the button comes back in every
            // outcome.
            showProgress(verifyButton, false);
            // Only a NumberStatus whose status is VERIFIED lets the user in; a NumberStatus with
            // any other status, like null, falls through to the internal error.
            if (result instanceof NumberStatus
                    && NumberStatus.Status.VERIFIED.equals(((NumberStatus) result).getStatus())) {
                onNumberVerified((NumberStatus) result);
            } else if (result instanceof ErrorResponse) {
                codeField.requestFocus();
                // The server's message is shown on the code field, which takes focus so the user
                // can retype.
                codeField.setError(((ErrorResponse) result).getMessage());
            } else {
                AppPreferences.showInternalError(AccessVerificationActivity.this);
            }
        }
    }
}
