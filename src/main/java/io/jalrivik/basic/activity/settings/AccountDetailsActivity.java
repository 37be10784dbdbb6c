package io.jalrivik.basic.activity.settings;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.errors.ErrorMapper2;
import app.services.ConsumerAccountService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.activity.BaseActivity;
import io.jalrivik.basic.rest.domain.ConsumerUserEntry;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows the signed-in user's account details and saves the ones the user changed.
 */
public class AccountDetailsActivity extends BaseActivity {

    @Inject
    ConsumerAccountService consumerAccountService;

    EditText firstNameField;
    EditText lastNameField;
    EditText emailField;
    EditText msisdnField;
    EditText birthdayField;
    CheckBox emailPromotionsCheckBox;
    LinearLayout detailsLayout;
    Button saveButton;
    ProgressBar progressBar;

    private ConsumerUserEntry userEntry;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((JalrivikApp) getApplicationContext()).appComponent.accountFactory().create().injectAccountDetails(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);

        firstNameField = (EditText) findViewById(R.id.firstNameEditText);
        lastNameField = (EditText) findViewById(R.id.lastNameEditText);
        emailField = (EditText) findViewById(R.id.emailEditText);
        msisdnField = (EditText) findViewById(R.id.msisdnEditText);
        birthdayField = (EditText) findViewById(R.id.birthdayEditText);
        emailPromotionsCheckBox = (CheckBox) findViewById(R.id.emailPromotionsConsentSelectionCheckBox);
        detailsLayout = (LinearLayout) findViewById(R.id.accountDetailsLayout);
        saveButton = (Button) findViewById(R.id.saveAccountDetailsBtn);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);
        birthdayField.setOnClickListener(this::showDatePicker);

        loadDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    private void loadDetails() {
        detailsLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        consumerAccountService.getConsumerUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserObserver() {
                    @Override
                    public void onSuccess(ConsumerUserEntry entry) {
                        showDetails(entry);
                    }
                });
    }

    private void showDetails(ConsumerUserEntry entry) {
        userEntry = entry;
        firstNameField.setText(entry.getFirstName());
        lastNameField.setText(entry.getLastName());
        emailField.setText(entry.getUsername());
        msisdnField.setText(entry.getMsisdn());
        birthdayField.setText(entry.getBirthday());
        emailPromotionsCheckBox.setChecked(entry.isAgreedToEmailPromotions());
        progressBar.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
    }

    public void onSaveAccountDetails(View view) {
        if (userEntry == null) {
            return;
        }
        JsonArray changes = new JsonArray();
        addChange(changes, "firstName", userEntry.getFirstName(), firstNameField);
        addChange(changes, "lastName", userEntry.getLastName(), lastNameField);
        addChange(changes, "msisdn", userEntry.getMsisdn(), msisdnField);
        addChange(changes, "birthday", userEntry.getBirthday(), birthdayField);
        if (emailPromotionsCheckBox.isChecked() != userEntry.isAgreedToEmailPromotions()) {
            JsonObject change = new JsonObject();
            change.addProperty("op", "replace");
            change.addProperty("path", "/isAgreedToEmailPromotions");
            change.addProperty("value", emailPromotionsCheckBox.isChecked());
            changes.add(change);
        }
        if (changes.size() == 0) {
            finish();
            return;
        }
        saveButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        consumerAccountService.updateConsumerFields(changes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserObserver() {
                    @Override
                    public void onSuccess(ConsumerUserEntry entry) {
                        showDetails(entry);
                        AppPreferences.showShortToast(getString(R.string.account_details_saved_message),
                                AccountDetailsActivity.this);
                    }
                });
    }

    // An emptied field is sent as null.
    private void addChange(JsonArray changes, String path, String current, EditText field) {
        String value = field.getText().toString().trim();
        if (Objects.equals(TextUtils.isEmpty(current) ? "" : current, value)) {
            return;
        }
        JsonObject change = new JsonObject();
        change.addProperty("op", "replace");
        change.addProperty("path", "/" + path);
        change.addProperty("value", value.isEmpty() ? null : value);
        changes.add(change);
    }

    private void showDatePicker(View view) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (picker, year, month, day) ->
                birthdayField.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    public void startChangePasswordActivity(View view) {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    public void startDeleteAccountActivity(View view) {
        startActivity(new Intent(this, DeleteAccountActivity.class));
    }

    private void handleError(Throwable throwable) {
        AppError error = AppError.from(throwable, this);
        switch (error.getErrorCode()) {
            case ErrorMapper2.NAME:
                firstNameField.requestFocus();
                firstNameField.setError(error.getDisplayMessage());
                break;
            case ErrorMapper2.MOBILE_NUMBER:
                msisdnField.requestFocus();
                msisdnField.setError(error.getDisplayMessage());
                break;
            case ErrorMapper2.BIRTHDAY_FORMAT:
                birthdayField.setError(error.getDisplayMessage());
                break;
            default:
                showError(error);
        }
    }

    private abstract class UserObserver implements SingleObserver<ConsumerUserEntry> {
        @Override
        public void onError(Throwable throwable) {
            Log.e("AccountDetailsActivity", "The account request failed", throwable);
            progressBar.setVisibility(View.GONE);
            if (userEntry != null) {
                saveButton.setVisibility(View.VISIBLE);
            }
            handleError(throwable);
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }
    }
}
