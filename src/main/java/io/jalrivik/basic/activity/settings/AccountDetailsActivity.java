/*
 * Loads the user's record once when the screen opens, fills the fields and keeps the record in
 * userEntry as the baseline. Saving compares each field with that baseline and sends only the
 * differences as a JSON array of replace operations. The save response becomes the new baseline
 * through showDetails. Every load or save failure goes to onRequestFailed, which puts the message
 * on the field the error code points to.
 */
package io.jalrivik.basic.activity.settings;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.errors.SignUpErrors;
import app.services.ConsumerAccountService;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.activity.BaseActivity;
import io.jalrivik.basic.rest.domain.ConsumerUserEntry;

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

    /**
     * Null until the first load succeeds, and saving does nothing while it is null; each
     * successful save replaces it with the returned record.
     */
    private ConsumerUserEntry userEntry;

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
        // The birthday is set through a date picker instead of being typed.
        birthdayField.setOnClickListener(this::showDatePicker);

        // The progress state covers the details layout until showDetails ends it after the load.
        showProgress(detailsLayout, true);
        request(consumerAccountService.getConsumerUser(), this::showDetails, this::onRequestFailed);
    }

    private void showDetails(ConsumerUserEntry entry) {
        userEntry = entry;
        firstNameField.setText(entry.getFirstName());
        lastNameField.setText(entry.getLastName());
        // The email field shows the username but is never compared on save, so edits to it are not
        // sent.
        emailField.setText(entry.getUsername());
        msisdnField.setText(entry.getMsisdn());
        birthdayField.setText(entry.getBirthday());
        emailPromotionsCheckBox.setChecked(entry.isAgreedToEmailPromotions());
        showProgress(detailsLayout, false);
        saveButton.setVisibility(View.VISIBLE);
    }

    public void onSaveAccountDetails(View view) {
        // Ignores taps made before the record has loaded, because there is no baseline to compare
        // with yet.
        if (userEntry == null) {
            return;
        }
        JsonArray changes = new JsonArray();
        addChange(changes, "firstName", userEntry.getFirstName(), firstNameField);
        addChange(changes, "lastName", userEntry.getLastName(), lastNameField);
        addChange(changes, "msisdn", userEntry.getMsisdn(), msisdnField);
        addChange(changes, "birthday", userEntry.getBirthday(), birthdayField);
        // The checkbox is compared with the stored flag directly and sends a boolean value rather
        // than text.
        if (emailPromotionsCheckBox.isChecked() != userEntry.isAgreedToEmailPromotions()) {
            JsonObject change = new JsonObject();
            change.addProperty("op", "replace");
            change.addProperty("path", "/isAgreedToEmailPromotions");
            change.addProperty("value", emailPromotionsCheckBox.isChecked());
            changes.add(change);
        }
        // With nothing changed, the screen closes without a request.
        if (changes.size() == 0) {
            finish();
            return;
        }
        showProgress(saveButton, true);
        // The returned record refreshes the fields and the baseline, so a second save sends only
        // newer edits.
        request(consumerAccountService.updateConsumerFields(changes), entry -> {
            showDetails(entry);
            AppPreferences.showShortToast(getString(R.string.account_details_saved_message), this);
        }, this::onRequestFailed);
    }

    // An emptied field is sent as null.
    private void addChange(JsonArray changes, String path, String current, EditText field) {
        String value = field.getText().toString().trim();
        // A null or empty stored value counts as "", and the field text is trimmed. For example, a
        // blank field against a null value adds nothing, and " Ann" against "Ann" also adds
        // nothing.
        if (Objects.equals(TextUtils.isEmpty(current) ? "" : current, value)) {
            return;
        }
        JsonObject change = new JsonObject();
        change.addProperty("op", "replace");
        change.addProperty("path", "/" + path);
        // A field emptied by the user sends JSON null, for example
        // {"op":"replace","path":"/msisdn","value":null}.
        change.addProperty("value", value.isEmpty() ? null : value);
        changes.add(change);
    }

    private void showDatePicker(View view) {
        // The picker opens on today's date, not on the birthday already shown.
        Calendar calendar = Calendar.getInstance();
        // The month is raised by one because the picker's month is zero-based. The output is
        // zero-padded year-month-day, and Locale.US keeps the digits ASCII.
        new DatePickerDialog(this, (picker, year, month, day) ->
                birthdayField.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    private void onRequestFailed(Throwable throwable) {
        // The progress circle is hidden directly, and the save button comes back only if a record
        // was loaded, so a failed first load leaves it hidden.
        findViewById(R.id.progressCircle).setVisibility(View.GONE);
        if (userEntry != null) {
            saveButton.setVisibility(View.VISIBLE);
        }
        AppError error = AppError.from(throwable, this);
        String code = error.getErrorCode();
        // NAME points to the first-name field and MOBILE_NUMBER to the mobile field; any other
        // code falls to the birthday field. The three listed codes go to showError together with
        // that field.
        showError(error, SignUpErrors.NAME.equals(code) ? firstNameField
                        : SignUpErrors.MOBILE_NUMBER.equals(code) ? msisdnField : birthdayField,
                SignUpErrors.NAME, SignUpErrors.MOBILE_NUMBER, SignUpErrors.BIRTHDAY_FORMAT);
    }
}
