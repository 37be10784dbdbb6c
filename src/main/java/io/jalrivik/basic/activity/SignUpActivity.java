/*
 * Runs the account sign-up screen. It binds the form views, then shows or hides the birthday,
 * dial-code, mobile-verification and rewards-consent parts according to business settings, and
 * sends the entered values to the sign-up service. Submitting requires the form to have been
 * scrolled to its end; otherwise the first tap only scrolls down. A successful sign-up is followed
 * by a consumer-terms update, after which routeAfterSignUp opens mobile verification, email
 * verification or the main or store screen. A failed sign-up is shown on the matching field by
 * handleSignUpError. Both Rx subscriptions go into one CompositeDisposable that onDestroy
 * disposes.
 */
package io.jalrivik.basic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.checkout.AppPreferences;
import app.checkout.ImageLoader;
import app.checkout.TermsDialog;

import app.di.AccountInjector;
import app.di.RecoverAccountInjector;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.errors.ErrorFactory;
import app.errors.AppError;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.domain.CountryData;
import io.jalrivik.basic.rest.response.ConsumerTermsResponse;
import io.jalrivik.basic.rest.response.SignUpResponse;
import io.jalrivik.basic.util.CustomScrollView;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.SingleObserver;

import io.reactivex.schedulers.Schedulers;

import app.services.ConsumerAccountService;
import app.services.SignInSignUpService;

public class SignUpActivity extends BaseActivity {

    ImageView backgroundImage;

    ProgressBar progressBar;

    //Formatting Items
    TextView headerText;
    TextView nameLabel;
    TextView emailLabel;
    TextView msisdnLabel;
    TextView mobileVerificationLabel;
    TextView passwordLabel;
    TextView birthdayLabel;

    TextView loginLinkText;

    LinearLayout signUpLayout;

    @Inject
    SignInSignUpService signUpService;

    /**
     * Holds the birthday being chosen. It starts at the current date, the date picker opens on its
     * current value, and onDateSet writes the picked date back, so reopening the picker starts at
     * the last chosen day.
     */
    final Calendar calendar = Calendar.getInstance();

    EditText nameField;
    EditText emailField;
    EditText passwordField;
    EditText msisdnField;
    EditText dialCodeField;
    EditText birthdayField;
    LinearLayout birthdayLayout;
    CheckBox emailPromotionsCheckBox;
    Button submitButton;
    TextView termsText;
    TextView emailPromotionsText;
    TextView mobileVerificationText;
    LinearLayout mobileVerificationLayout;
    ImageView showPasswordIcon;

    CustomScrollView scrollView;

    /**
     * Gates onRegistrationSubmit. It becomes true when the form fits without scrolling, when the
     * scroll view reports its end, or after the first submit tap has scrolled down.
     */
    private boolean bottomReached;

    Activity activity;

    /**
     * Collects the Disposable of the sign-up call and of the terms update, so onDestroy can cancel
     * both and neither result reaches a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private RecoverAccountInjector recoverAccountInjector;
    private AccountInjector accountInjector;


    //fivestars rewards variables
    CheckBox rewardsConsentCheckBox;
    LinearLayout rewardsConsentLayout;
    TextView rewardsConsentText;
    String fragmentIntent;
    /**
     * Sent with the sign-up request. Only the consent checkbox listeners change it, so it stays
     * false when the rewards section is hidden.
     */
    boolean rewardsAccepted = false;
    @Inject
    ConsumerAccountService termsService;

    @Override
    protected boolean isNavigationDrawerEnabled() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both injectors fill the @Inject service fields here, before super.onCreate and before
        // any view or submit code can use them.
        recoverAccountInjector = ((JalrivikApp) getApplicationContext()).appComponent.recoverAccountFactory().create();
        recoverAccountInjector.injectSignUp(this);
        accountInjector = ((JalrivikApp) getApplicationContext()).appComponent.accountFactory().create();
        accountInjector.injectSignUp(this);
        activity = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_standalone_signup_screen);
        // Below API level O the screen is locked to portrait; from O on the orientation is left as
        // configured.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        nameField = (EditText) findViewById(R.id.nameEditText);
        emailField = (EditText) findViewById(R.id.emailEditText);
        passwordField = (EditText) findViewById(R.id.passwordEditText);
        msisdnField = (EditText) findViewById(R.id.msisdnEditText);
        dialCodeField = (EditText) findViewById(R.id.msisdnEditTextDialCode);
        birthdayField = (EditText) findViewById(R.id.birthdayEditText);
        progressBar = (ProgressBar) findViewById(R.id.progressCircle);
        submitButton = (Button) findViewById(R.id.registerSubmitBtn);
        termsText = (TextView) findViewById(R.id.termsAndConditionsText);
        emailPromotionsText = (TextView) findViewById(R.id.emailPromotionsConsentSelectionText);
        emailPromotionsCheckBox = (CheckBox) findViewById(R.id.emailPromotionsConsentSelectionCheckBox);
        mobileVerificationText = (TextView) findViewById(R.id.mobileNumberVerificationText);
        showPasswordIcon = (ImageView) findViewById(R.id.showPassword);
        mobileVerificationLayout = (LinearLayout) findViewById(R.id.mobileNumberVerificationLayout);
        birthdayLayout = (LinearLayout) findViewById(R.id.birthdayInputArea);

        // this fragment intent is passed to the main activity after successful registration
        fragmentIntent = getIntent().getStringExtra("SIGN_IN_ACTIVITY_FRAG_INTENT");

        rewardsConsentLayout = (LinearLayout) findViewById(R.id.rewardsConsentSelectionLayout);
        rewardsConsentText = (TextView) findViewById(R.id.rewardsConsentSelectionText);


        scrollView = (CustomScrollView) findViewById(R.id.signupScrollView);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Viewport height minus content height. For example, a viewport of 1800 px with
                // 1600 px of content gives 200, so the whole form is visible and submit need not
                // wait for a scroll.
                int diff = (scrollView.getMeasuredHeight() - scrollView.getChildAt(0).getHeight());
                if (diff >= 0) bottomReached = true;
            }
        });

        // Give focus to the touched view
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the scroll view still handle the touch as a scroll after
                // focus moves.
                v.requestFocusFromTouch();
                return false;
            }
        });
        // Registered during onCreate, before the first layout pass can set the flag. The listener
        // then marks the end as reached once the user scrolls to the bottom.
        if (!bottomReached) {
            scrollView.setOnBottomReachedListener(new CustomScrollView.OnBottomReachedListener() {
                @Override
                public void onBottomReached() {
                    bottomReached = true;
                }
            });
        }

        //Fivestars Rewards  - we display the agreement text with links to the terms and privacy pages
        if (BusinessHelper.isRewardsEnabledBusiness(getApplicationContext())
                && BusinessHelper.getRewardsProviderName(getApplicationContext()).isPresent()
                && BusinessHelper.getRewardsProviderName(getApplicationContext()).get().equalsIgnoreCase("fivestars")) {

            rewardsConsentLayout.setVisibility(View.VISIBLE);
            rewardsConsentCheckBox = (CheckBox) findViewById(R.id.rewardsConsentSelectionCheckBox);

            ClickableSpan termsSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showFivestarsTermDialog(view, "https://www.fivestars.com/legal/", getResources().getString(R.string.rewards_fivestars_term_dialog_title));

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link colour darkens while the consent text view is pressed, and the
                    // underline is removed so the link reads as coloured text only.
                    ds.setColor(rewardsConsentText.isPressed() ? getResources().getColor(R.color.theme_main_color_dark) : getResources().getColor(R.color.theme_main_color));
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showFivestarsTermDialog(view, "https://www.fivestars.com/privacy/", getResources().getString(R.string.rewards_fivestars_privacy_dialog_title));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(rewardsConsentText.isPressed() ? getResources().getColor(R.color.theme_main_color_dark) : getResources().getColor(R.color.theme_main_color));
                    ds.setUnderlineText(false);
                }
            };

            // The strings "Terms" and "Privacy Policy" must occur in the agreement resource text.
            // Spans attach to the first occurrence of each, in array order matching the two spans.
            makeLinksClickable(getString(R.string.signup_fivestars_rewards_agreement_display_text), rewardsConsentText, new String[]{"Terms", "Privacy Policy"}, new ClickableSpan[]{termsSpan, privacySpan});

            rewardsConsentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    rewardsAccepted = isChecked;
                }
            });
        } else {
            // Hides the consent row in every case that fails the check above, including rewards
            // being off. The next block may show it again for other providers.
            rewardsConsentLayout.setVisibility(View.GONE);
        }


        //Non-Fivestars Rewards  - we show the text as is
        if (BusinessHelper.isRewardsEnabledBusiness(getApplicationContext())
                && BusinessHelper.getRewardsProviderName(getApplicationContext()).isPresent()
                && !BusinessHelper.getRewardsProviderName(getApplicationContext()).get().equalsIgnoreCase("fivestars")) {
            rewardsConsentLayout.setVisibility(View.VISIBLE);
            rewardsConsentCheckBox = (CheckBox) findViewById(R.id.rewardsConsentSelectionCheckBox);

            // Each level of the enrollment text is checked before use: the optional value, its
            // text object and its English string. If any level is missing, the default agreement
            // string is shown instead.
            if (BusinessHelper.getSignUpModalRewardsEnrollementText(getApplicationContext()).isPresent()
                    && !BusinessHelper.getSignUpModalRewardsEnrollementText(getApplicationContext()).isEmpty()
                    && BusinessHelper.getSignUpModalRewardsEnrollementText(getApplicationContext()).get().getText() != null
                    && BusinessHelper.getSignUpModalRewardsEnrollementText(getApplicationContext()).get().getText().getEn() != null) {
                rewardsConsentText.setText(BusinessHelper.getSignUpModalRewardsEnrollementText(getApplicationContext()).get().getText().getEn());
            } else {
                rewardsConsentText.setText(R.string.signup_default_rewards_agreement_display_text);
            }

            rewardsConsentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    rewardsAccepted = isChecked;
                }
            });
        } //end of non-fivestars rewards section

        // With country codes disabled, the dial-code box is removed and the number field widened.
        // Otherwise the code is filled from the business country.
        if (BusinessHelper.StoreFrontConfigs.isCountryCodeDisabled(getApplicationContext())) {
            hideDialCodeField();
        } else {
            prefillDialCode();
        }

        // Runs after the rewards and dial-code setup but before the verification and terms texts
        // are set, because it recolours those text views for the light theme.
        setupViews();


        if (BusinessHelper.getBusinessInfo(getApplicationContext()).isConsumerMsisdnVerificationEnabled()) {
            mobileVerificationLayout.setVisibility(View.VISIBLE);
            // The verification text is HTML in the string resource, so it is converted to styled
            // text.
            mobileVerificationText.setText(Html.fromHtml(getString(R.string.signup_mobile_verification_text)));
        } else {
            mobileVerificationLayout.setVisibility(View.GONE);
        }


        // LinkMovementMethod makes links inside the HTML terms text respond to taps. The click
        // listener below also opens the terms dialog on a tap anywhere on the text.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(Html.fromHtml(getResources().getString(R.string.signup_terms_and_conditions_text)));
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsDialog.showTermsDialog(activity);
            }
        });

        // The promotions consent starts checked; its state at submit time is sent as
        // promotionsAccepted.
        emailPromotionsCheckBox.setChecked(true);


        nameField.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Each field's click clears its own server error, shown earlier by
                // handleSignUpError, as soon as the user returns to that field.
                nameField.setError(null);
            }
        });
        passwordField.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // The eye icon is hidden by a password error in handleSignUpError, so tapping the
                // field shows it again.
                showPasswordIcon.setVisibility(View.VISIBLE);
                passwordField.setError(null);
            }
        });
        emailField.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                emailField.setError(null);
            }
        });
        msisdnField.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                msisdnField.setError(null);
            }
        });

        // Adding ToggleButton switch OnClickListener for a ImageView
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            // Belongs to this listener instance: 0 means masked, 1 means visible, and each tap
            // flips it.
            int toggleState = 0;

            @Override
            public void onClick(View v) { //at start default state
                if (toggleState == 0) { //When user taps on ImageView for the first time, we want to show the password as string
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the entered text.
                    passwordField.setSelection(passwordField.getText().length());
                    showPasswordIcon.setImageResource(R.drawable.visible_passwords);
                    toggleState = 1;
                } else {
                    //When user taps on ImageView for the second time, set the state back to default
                    if (toggleState == 1) {
                        showPasswordIcon.setImageResource(R.drawable.visibility_off_passwords);
                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordField.setSelection(passwordField.getText().length());
                        toggleState = 0;
                    }
                }
            } // onClick(View v) end
        });

        // create an OnDateSetListener
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, like Calendar.MONTH, so it is stored as is.
                // For example, March arrives as 2.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateBirthdayText();
            }
        };

        // The birthday row is hidden when the setting is off. onRegistrationSubmit checks the same
        // setting and then sends an empty birthday.
        if (!BusinessHelper.StoreFrontConfigs.isSignUpBirthdayFieldEnabled(getApplicationContext())) {
            birthdayLayout.setVisibility(View.GONE);
        }


        birthdayField.setOnClickListener(v -> showDatePicker(dateSetListener, v));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Cancels any sign-up or terms request still running, so its observer never touches views
        // after destruction.
        disposables.dispose();
    }

    public void onRegistrationSubmit(View view) {


        // The first tap on an unscrolled form only scrolls to the bottom and sets the flag. The
        // user must tap again to actually submit.
        if (bottomReached) {
            // Hides the submit button to block repeat taps. showSubmitButton brings it back only
            // after a failure or after the terms step finishes.
            showProgress();
            String name = nameField.getText().toString().trim();
            String email = emailField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();

            String msisdn = (msisdnField.getText().toString().trim());

            // The request carries an empty surname; the form has only one name field.
            String surName = "";
            boolean promotionsAccepted = emailPromotionsCheckBox.isChecked();
            String birthday = "";
            SimpleDateFormat sdfyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdfMMddyyyy = new SimpleDateFormat("MM/dd/yyyy");
            // The field holds MM/dd/yyyy text from updateBirthdayText, and the request needs
            // yyyy-MM-dd. For example, "03/07/1990" becomes "1990-03-07".
            if (BusinessHelper.StoreFrontConfigs.isSignUpBirthdayFieldEnabled(getApplicationContext())) {

                try {
                    Date dateFormatted = sdfMMddyyyy.parse(birthdayField.getText().toString().trim());
                    birthday = sdfyyyyMMdd.format(dateFormatted);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            // The network call runs on the io scheduler, and results come back on the main thread
            // because SignUpObserver updates views.
            signUpService.signUp(
                    name,
                    surName,
                    email,
                    password,
                    msisdn,
                    birthday,
                    promotionsAccepted,
                    rewardsAccepted
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SignUpObserver());
        } else {
            hideKeyboard(activity);
            // The 200 ms delay lets hiding the keyboard resize the layout before scrolling, so
            // FOCUS_DOWN reaches the real bottom.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 200);
            bottomReached = true;
        }


    }


    /**
     * Closes this screen and opens sign-in without passing on the fragment intent.
     */
    public void startSignInActivity(View view) {
        Intent intent = new Intent(this, SignInActivity.class);
        finish();
        startActivity(intent);
    }

    public void termsAndConditionsPageView(View view) {
        // Shows nothing when the business has no terms URL. Otherwise it loads that URL in a
        // WebView inside a dialog closed by its own button.
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(SignUpActivity.this);

        if (businessInfo.getTermsAndConditionsUrl() != null) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SignUpActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.activity_signup_term_condions_dialog, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            final WebView urlWebView = (WebView) dialogView.findViewById(R.id.urlWebView);
            ImageView close = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            urlWebView.loadUrl(businessInfo.getTermsAndConditionsUrl());
            // Zero view spacing lets the inflated layout fill the dialog edge to edge.
            alertDialog.setView(dialogView, 0, 0, 0, 0);
            alertDialog.show();
        }
    }

    private void checkTermsUpToDate(SignUpResponse signUpResponse) {
        // Called only after a successful sign-up. Both outcomes of the terms update lead to the
        // same routing, so a failed terms call never blocks the new account.
        termsService.updateConsumerTerms(AppPreferences.createConsumerTermsRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ConsumerTermsResponse>() {
                    @Override
                    public void onSuccess(ConsumerTermsResponse consumerTermsResponse) {
                        // The account exists whatever the answer, so sign-up goes on; terms the
                        // server does not hold as current are asked for again at the next start
                        // when re-acceptance is on.
                        routeAfterSignUp(signUpResponse);
                        showSubmitButton();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("SignUpActivity", "An error occurred while completing the request", throwable);
                        // Logged only; routing continues exactly as on success.
                        routeAfterSignUp(signUpResponse);
                        showSubmitButton();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                });
    }


    /**
     * Renders the shared calendar in the same MM/dd/yyyy pattern that onRegistrationSubmit parses.
     */
    private void updateBirthdayText() {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        birthdayField.setText(sdf.format(calendar.getTime()));
    }


    /**
     * Receives the sign-up result on the main thread. Success hands off to checkTermsUpToDate and
     * keeps the progress bar showing; failure reports the error and restores the submit button.
     */
    private final class SignUpObserver implements SingleObserver<SignUpResponse> {

        @Override
        public void onSuccess(SignUpResponse response) {
            Log.d("SignUpActivity", "Sign In Complete >> " + response);
            checkTermsUpToDate(response);
        }

        @Override
        public void onError(Throwable throwable) {
            Log.e("SignUpActivity", "A signUp error has occurred", throwable);
            handleSignUpError(throwable);
            showSubmitButton();
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }
    }

    /**
     * Known field codes put the message on the matching field. Any other AppError code uses
     * showError, and a throwable that is not an AppError is replaced by a generic error from
     * ErrorFactory.
     */
    private void handleSignUpError(Throwable throwable) {
        AppError errorResponse;
        if (throwable instanceof AppError) {
            errorResponse = (AppError) throwable;
            switch (errorResponse.getErrorCode()) {
                case "SI-E-1001":
                    nameField.requestFocus();
                    nameField.setError(errorResponse.getDisplayMessage());
                    break;
                case "SI-E-1002":
                case "SI-E-1006":
                    emailField.requestFocus();
                    emailField.setError(errorResponse.getDisplayMessage());
                    break;
                case "SI-E-1003":

                case "SI-E-1004":
                    passwordField.requestFocus();
                    showPasswordIcon.setVisibility(View.GONE);
                    passwordField.setError(errorResponse.getDisplayMessage());
                    break;

                case "SI-E-1005":
                    msisdnField.requestFocus();
                    msisdnField.setError(errorResponse.getDisplayMessage());
                    break;
                case "SI-E-1012":
                case "SI-E-1013":
                    // showDatePicker made the birthday field non-focusable, so focus is turned
                    // back on here; otherwise requestFocus could not place the error on it.
                    birthdayField.setFocusableInTouchMode(true);
                    birthdayField.setFocusable(true);
                    birthdayField.requestFocus();
                    birthdayField.setError(errorResponse.getDisplayMessage());
                    break;


                default:
                    showError(errorResponse);
            }
        } else {
            // Non-AppError failures, such as network exceptions, get a generic error built with a
            // null cause.
            errorResponse = ErrorFactory.createError(SignUpActivity.this, null);
            showError(errorResponse);
        }

    }

    /**
     * Mobile verification takes precedence over email verification when both are on. Missing
     * business info falls through to the main screen.
     */
    private void routeAfterSignUp(SignUpResponse signUpResponse) {
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(SignUpActivity.this);
        if (businessInfo != null && businessInfo.isConsumerMsisdnVerificationEnabled()) {
            goToMobileVerification(signUpResponse);
        } else if (businessInfo != null && businessInfo.isConsumerEmailVerificationEnabled()) {
            goToEmailVerification(signUpResponse);
        } else {
            goToMainScreen();
        }
    }

    /**
     * Hiding the soft keyboard needs a window token; when nothing has focus, a fresh unattached
     * View is used to get one. The flag 0 passes no hide options.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Converts 35 dp to pixels for the number field's height. For example, at density 3.0 this
     * gives 105 px, and the zero left margin lets the field take the dial code's place.
     */
    private void hideDialCodeField() {
        dialCodeField.setVisibility(View.GONE);
        int heightInDp = 35;
        Resources r = getApplicationContext().getResources();
        int heightInPixels = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, r.getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightInPixels);
        params.leftMargin = 0;
        msisdnField.setLayoutParams(params);
    }

    /**
     * Clears any earlier error and makes the field non-focusable so taps open the picker rather
     * than the keyboard. The picker starts at the calendar's current date.
     */
    private void showDatePicker(DatePickerDialog.OnDateSetListener dateSetListener, View v) {

        birthdayField.setError(null);
        birthdayField.setFocusable(false);
        new DatePickerDialog(SignUpActivity.this, dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)).show();
    }


    private void setupViews() {
        backgroundImage = (ImageView) findViewById(R.id.sign_up_screen_background);

        headerText = (TextView) findViewById(R.id.registrationHeaderText);
        nameLabel = (TextView) findViewById(R.id.nameTextView);
        emailLabel = (TextView) findViewById(R.id.emailTextView);
        msisdnLabel = (TextView) findViewById(R.id.msisdnTextView);
        mobileVerificationLabel = (TextView) findViewById(R.id.mobileNumberVerificationText);
        passwordLabel = (TextView) findViewById(R.id.passwordTextView);
        birthdayLabel = (TextView) findViewById(R.id.birthdayTextView);
        loginLinkText = (TextView) findViewById(R.id.loginLinkText);
        signUpLayout = (LinearLayout) findViewById(R.id.sign_up_screen_layout);

        // The theme is chosen by comparing a string resource with "light". Only that branch
        // recolours labels and inputs and applies the input opacity integer; any other value just
        // loads the default background.
        if ((getResources().getString(R.string.starter_screen_background)).equals("light")) {
            signUpLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.sign_up_screen_background_color));
            headerText.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            nameLabel.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            emailLabel.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            msisdnLabel.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            mobileVerificationLabel.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            passwordLabel.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            birthdayLabel.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            loginLinkText.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            termsText.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            emailPromotionsText.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            mobileVerificationText.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            ImageLoader.load(this, R.drawable.starter_screen_bg_light, backgroundImage);
            nameField.getBackground().setAlpha(getResources().getInteger(R.integer.light_theme_input_opacity));
            nameField.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            emailField.getBackground().setAlpha(getResources().getInteger(R.integer.light_theme_input_opacity));
            emailField.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            passwordField.getBackground().setAlpha(getResources().getInteger(R.integer.light_theme_input_opacity));
            passwordField.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            msisdnField.getBackground().setAlpha(getResources().getInteger(R.integer.light_theme_input_opacity));
            msisdnField.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            dialCodeField.getBackground().setAlpha(getResources().getInteger(R.integer.light_theme_input_opacity));
            dialCodeField.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
            birthdayField.getBackground().setAlpha(getResources().getInteger(R.integer.light_theme_input_opacity));
            birthdayField.setTextColor(ContextCompat.getColor(this, R.color.light_theme_text_color));
        } else {
            ImageLoader.load(this, R.drawable.starter_screen_bg, backgroundImage);
        }
    }

    /**
     * Does nothing when the business has no country. It hides the dial-code box when the country
     * name is not in the known country list.
     */
    private void prefillDialCode() {
        String countryName = BusinessHelper.getBusinessInfo(getApplicationContext()).getCountry();
        if (countryName != null) {
            CountryData country = AppPreferences.findCountryByName(countryName, getApplicationContext());
            if (country != null) {
                dialCodeField.setText(country.getDialCode());
            } else {
                hideDialCodeField();
            }

        }

    }

    private void goToEmailVerification(SignUpResponse response) {
        Intent intent = new Intent(SignUpActivity.this, EmailVerificationActivity.class);
        // The verification screen receives the account username under the EMAIL key.
        intent.putExtra("EMAIL", response.getAccount().getUsername());
        finish();
        startActivity(intent);
    }

    private void goToMainScreen() {
        // A multi-store business with no pending fragment goes to the store list. Otherwise
        // MainActivity opens, with the fragment intent passed on even when it is null.
        boolean isMultiStore = AppPreferences.isMultiStoreBusiness(this.getApplicationContext());
        boolean noFragmentIntent = fragmentIntent == null;

        Intent intent;

        if (isMultiStore && noFragmentIntent) {
            intent = new Intent(SignUpActivity.this, BusinessStoresActivity.class); //instead of main activity
        } else {
            intent = new Intent(SignUpActivity.this, MainActivity.class);
            intent.putExtra("MAIN_ACTIVITY_FRAG_INTENT", fragmentIntent);
        }

        // finish is called before startActivity so this screen leaves the back stack; the new
        // activity still starts.
        finish();
        startActivity(intent);
    }

    private void goToMobileVerification(SignUpResponse response) {
        Intent intent = new Intent(SignUpActivity.this, MobileNumberVerificationActivity.class);
        intent.putExtra("MSISDN", response.getAccount().getMsisdn());


        finish();
        startActivity(intent);
    }


    private void showSubmitButton() {

        submitButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {

        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * The dialog keeps its content hidden behind a loading row until the WebView reports the page
     * finished, then swaps the two. The title comes from the caller.
     */
    public void showFivestarsTermDialog(View view, String url, String title) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.activity_fivestars_term_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        final WebView urlFiveStarsWebView = (WebView) dialogView.findViewById(R.id.urlFivestarsWebView);
        ImageView close = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
        dialogTitle.setText(title);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        //hide the view layout until the url loads
        final LinearLayout loadingLayout = (LinearLayout) dialogView.findViewById(R.id.fivestarsLoading);
        final LinearLayout webViewLayout = (LinearLayout) dialogView.findViewById(R.id.fivetstarWebView);
        loadingLayout.setVisibility(View.VISIBLE);
        TextView fivestarsLoadinText = (TextView) dialogView.findViewById(R.id.fivestarsLoadinText);
        fivestarsLoadinText.setTextColor(ContextCompat.getColor(activity, R.color.black));
        webViewLayout.setVisibility(View.GONE);

        urlFiveStarsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL keeps link taps inside this WebView rather
                // than handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("SignUpActivity", "Finished loading URL: " + url);
                loadingLayout.setVisibility(View.GONE);
                webViewLayout.setVisibility(View.VISIBLE);
            }
        });

        urlFiveStarsWebView.loadUrl(url);
        // to fill the entire alert dialog
        alertDialog.setView(dialogView, 0, 0, 0, 0);
        alertDialog.show();


    }

    /**
     * Pairs sequences[i] with clickableSpans[i], so both arrays must be the same length. Each span
     * covers the first occurrence of its sequence in text.
     */
    public void makeLinksClickable(String text, TextView textView, String[] sequences, ClickableSpan[] clickableSpans) {

        final SpannableString spannableString = new SpannableString(text);
        for (int i = 0; i < sequences.length; i++) {
            final ClickableSpan clickableSpan = clickableSpans[i];
            final String sequence = sequences[i];
            int startPos = text.indexOf(sequence);
            spannableString.setSpan(clickableSpan, startPos, startPos + sequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(getResources().getColor(R.color.theme_main_color));
        // The spans only receive taps with LinkMovementMethod, and the SPANNABLE buffer type keeps
        // them attached when the text is set.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

}
