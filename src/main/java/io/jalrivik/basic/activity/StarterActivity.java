/*
 * Runs the first screen of the app: it picks the UI language, loads the business's starter
 * configuration and sends the user on to email verification, account recovery, the store list, the
 * main screen or the number-verification flow. onCreate injects the services, sets the language
 * and chooses a layout. It then binds the views, starts a short background wait before Play
 * Services registration and starts the social login managers. onResume registers the connectivity
 * listener and a "registrationComplete" receiver, and both of these can call loadBusinessData.
 * StoreDataCallback then stores the loaded StarterModel in storeFrontConfig and hands over to
 * onStoreDataLoaded, which shows an update notice, checks terms and navigates, or reveals the
 * starter buttons. Every Rx subscription is collected in one CompositeDisposable that onDestroy
 * disposes.
 */
package io.jalrivik.basic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import javax.inject.Inject;

import app.checkout.AppPreferences;
import app.checkout.LocaleHelper;
import app.checkout.TermsDialog;

import app.di.AccountInjector;
import app.di.BusinessStoresInjector;

import app.services.BusinessStoreViewModel;
import app.services.BusinessStoreViewModel.StarterModel;
import app.services.ConsumerAccountService;

import com.annimon.stream.Optional;
import app.db.RealmProvider;
import drawable.DrawableHelper;
import app.errors.AppError;
import login.FacebookLoginManager;
import login.GoogleLoginManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleObserver;
import playservices.GooglePlayHelper;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import task.AutoAccountCreationTask;
import task.BusinessInfoFetchTask;
import task.NumberVerificationTask;
import theme.ThemeHelper;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.fcm.RegistrationIntentService;
import io.jalrivik.basic.rest.AppUpdateInfo;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.rest.request.NumberVerificationRequest;
import io.jalrivik.basic.rest.response.ConsumerTermsResponse;
import io.jalrivik.basic.util.broadcastReceiver.ConnectivityReceiver;
import io.jalrivik.basic.util.broadcastReceiver.RealmDbUpdateReceiver;
import io.jalrivik.basic.util.helper.BusinessCacheDateAccessHelper;
import io.jalrivik.basic.util.helper.BusinessCacheService;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.widget.RalewayTextView;
import io.realm.Realm;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The activity receives connectivity and Realm-update callbacks through the two listener
 * interfaces. onResume registers it with the application for both.
 */
@SuppressLint({"LongLogTag"})
public class StarterActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener, RealmDbUpdateReceiver.RealmDbUpdateListener {
    // Container of the starter actions. Loading, update and error states all hide or show it.
    private LinearLayout buttonSet;
    private LinearLayout buttonSetOfflineMode;
    private TextView updateAppMessageTextView;
    private TextView loadingViewText;
    private EditText mobileNumberEditText;
    private FacebookLoginManager facebookLoginManager;
    private GoogleLoginManager googleLoginManager;
    private RelativeLayout googleSignInView;
    private LinearLayout socialLoginView;
    private RalewayTextView welcomeTextView;
    private RalewayTextView welcomeLongTextView;
    private RelativeLayout facebookSignInView;
    private TextView termsAndConditionsView;
    private TextView termsConditionsTextView;
    private Button continueButton;
    private Button signUpButton;
    private Button signInButton;
    private Button mobileNumberSubmitButton;
    private LinearLayout serverSyncDataLoadingView;
    private Button serverSyncDataRetryButton;
    private LinearLayout updateAppView;
    private Button updateAppButton;
    private LinearLayout signInButtonArea;
    private CheckBox termsConditionsCheckbox;
    private LinearLayout termView;
    // Obtained in onCreate from RealmProvider and handed to every BusinessInfoFetchTask this
    // screen starts.
    private Realm realm;
    private ProgressBar progressCircle;
    private BusinessCacheDateAccessHelper cacheDateHelper;

    // Created in onCreate, registered for "registrationComplete" in onResume and unregistered in
    // onPause, so it only reacts while the screen is in the foreground.
    private BroadcastReceiver registrationReceiver;
    private ThemeHelper themeHelper;

    // Each Rx observer in this class adds its Disposable here in onSubscribe. Disposing it in
    // onDestroy cancels any request that is still pending.
    private final CompositeDisposable disposables = new CompositeDisposable();

    // Set to this right after super.onCreate and used as the Context by the helpers below. It is
    // null before that point.
    private Activity activity;

    // Read by the splash thread on each step. While it stays true, the thread keeps adding to its
    // waited count.
    protected boolean splashActive = true;
    // Total splash wait in milliseconds, counted in 100 ms steps.
    protected int splashTime = 500;

    // Device languages that applyLanguage accepts as the default. Any other device language falls
    // back to a stored choice or to "en".
    private List<String> supportedLanguages = Arrays.asList("en", "es", "de");

    private BusinessStoresInjector businessStoresInjector;
    private AccountInjector accountInjector;

    // Injected by accountInjector in onCreate. It supplies the read and update calls for consumer
    // terms.
    @Inject
    ConsumerAccountService termsService;

    // Null until StoreDataCallback.onSuccess sets it. showStarterButtons and navigateNextScreen
    // read it, so they must run only after a successful load.
    StarterModel storeFrontConfig;

    // Injected by businessStoresInjector. Its loadStarterModel supplies the StarterModel that
    // drives this screen.
    @Inject
    BusinessStoreViewModel businessStoreViewModel;

    // Used for error code BIS-E-1003. It hides the loading view and every sign-in, sign-up and
    // continue action, and shows the update panel. buttonSet is hidden and then shown again, so it
    // ends up visible.
    private void showSuspendedView() {
        updateAppView.setVisibility(View.VISIBLE);
        buttonSet.setVisibility(View.GONE);
        signInButtonArea.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        signInButton.setVisibility(View.GONE);
        signUpButton.setVisibility(View.GONE);
        serverSyncDataLoadingView.setVisibility(View.GONE);
        buttonSet.setVisibility(View.VISIBLE);
    }

    // Replaces the loading text with the mapped error's display message and shows the retry
    // button. onRetryClk calls loadBusinessData again. Callers hide the spinner themselves.
    private void showRetryError(@NonNull AppError mapped) {
        loadingViewText.setText(mapped.getDisplayMessage());
        serverSyncDataRetryButton.setVisibility(View.VISIBLE);
    }

    // The only action is "OKAY", which routes to onExitClicked and finishes the activity. onResume
    // shows this instead of registering listeners or fetching data.
    private void showRootedDeviceDialog() {
        StarterActivity aty = StarterActivity.this;
        AppPreferences.showConfirmDialog(null, getResources().getString(R.string.rooted_device_detection_message),
                null, StarterActivity.this, AppPreferences.ConfirmStatus.FAILURE, "OKAY", null, view -> aty.onExitClicked(view));
    }

    // Starts from the loading state, then applies each config flag in turn. A later flag can
    // override an earlier one. For example, auto-creation plus disabled guest mode hides
    // continueButton and the sign-in area but still shows signInButton.
    private void showStarterButtons() {
        serverSyncDataLoadingView.setVisibility(View.GONE);
        buttonSet.setVisibility(View.VISIBLE);
        applyWelcomeAnchorGravity();
        // With auto-creation, the sign-up button becomes the single "continue" action.
        // setSignUpButtonText runs before this method, so this label replaces any configured one.
        if (storeFrontConfig.isAutoConsumerCreationEnabled()) {
            signInButtonArea.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            signUpButton.setText(activity.getString(R.string.standalone_starter_screen_continue_btn_text));
            termView.setVisibility(View.VISIBLE);
        }
        if (storeFrontConfig.isFacebookLoginEnabled()) {
            // Either social provider reveals the shared socialLoginView. Enabling both shows both
            // buttons inside it.
            facebookSignInView.setVisibility(View.VISIBLE);
            socialLoginView.setVisibility(View.VISIBLE);
        }
        if (storeFrontConfig.isGoogleLoginEnabled()) {
            googleSignInView.setVisibility(View.VISIBLE);
            socialLoginView.setVisibility(View.VISIBLE);
        }
        if (storeFrontConfig.isGuestModeDisabled()) {
            continueButton.setVisibility(View.GONE);
            signInButtonArea.setVisibility(View.GONE);
            signInButton.setVisibility(View.VISIBLE);
        }
        // When the name text is disabled, only the long welcome view is hidden here.
        // welcomeTextView keeps the visibility the layout or initWelcomeViews gave it.
        if (!storeFrontConfig.isWelcomeScreenBusinessNameTextDisabled()) {
            welcomeTextView.setVisibility(View.VISIBLE);
        } else {
            welcomeLongTextView.setVisibility(View.GONE);
        }
    }

    private void navigateNextScreen() {
        /* send the user to the email verification screen if the
         * business has enabled email verification and the
         * user has not yet confirmed their email address.
         */
        if (BusinessHelper.isEmailVerificationEnabled(getApplicationContext()) &&
                !storeFrontConfig.isEmailVerified()) {
            startEmailVerification();
        } else if (!TextUtils.isEmpty(AppPreferences.getUserToken(activity))) {
            // A pending temporary-password warning takes precedence over the plugin check and
            // sends the user to account recovery.
            if (!TextUtils.isEmpty(AppPreferences.getTempPasswordWarning(activity))) {
                Intent intent = new Intent(activity, RecoverAccountV2Activity.class);
                activity.finish();
                activity.startActivity(intent);
            } else if (storeFrontConfig.isOrderAheadPluginEnabled()) {
                startMainActivity();
            } else {
                Log.d("StarterActivity", "Order Ahead plugin is not activated for the business");
                startBusinessStoresActivity();
            }
        }
    }

    // Called on every onCreate, so the cache service is asked to start each time this screen is
    // created.
    private void startCacheService() {
        startService(new Intent(this, BusinessCacheService.class));
    }

    // The anchor resource maps to a gravity for buttonSet: "top" gives top and horizontally
    // centred, "default" gives vertically centred, and "space_between" gives bottom and
    // horizontally centred. An empty or unknown value keeps the layout's gravity. The
    // continue-button style is applied afterwards in every case.
    private void applyWelcomeAnchorGravity() {
        String anchorPosition = getResources().getString(R.string.welcome_screen_content_anchor);
        if (!TextUtils.isEmpty(anchorPosition)) {
            switch (anchorPosition) {
                case "top":
                    buttonSet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    break;
                case "default":
                    buttonSet.setGravity(Gravity.CENTER_VERTICAL);
                    break;
                case "space_between":
                    buttonSet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    break;
            }
        }
        applyContinueButtonStyle();
    }

    // Navigation happens only when the server reports the terms as up to date. On a stale response
    // the screen is left as it is; an error offers the retry, which checks the terms again.
    private void checkTermsAndProceed() {
        // Called after the user accepts the terms dialog. The request is built by AppPreferences
        // and runs on the io scheduler, and its result comes back on the main thread so the
        // observer can change views.
        termsService.updateConsumerTerms(AppPreferences.createConsumerTermsRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ConsumerTermsResponse>() {
                    @Override
                    public void onSuccess(@NonNull ConsumerTermsResponse response) {
                        if (response.isUpdatedToLatest()) {
                            navigateNextScreen();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e("StarterActivity", "An error occurred while completing the request", e);
                        showRetryError(AppError.from(e, StarterActivity.this));
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    // Used only for a logged-in user when terms re-acceptance is enabled. Terms that are already
    // current go straight to navigateNextScreen; otherwise the terms dialog decides. Accepting
    // leads to checkTermsAndProceed, and declining shows the starter buttons.
    private void checkTermsReAccept() {
        termsService.getConsumerTerms().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ConsumerTermsResponse>() {
                    @Override
                    public void onSuccess(@NonNull ConsumerTermsResponse response) {
                        if (response.isUpdatedToLatest()) {
                            navigateNextScreen();
                        } else {
                            AppPreferences.showTermsDialog(activity,
                                    this::onTermsAccepted,
                                    this::onTermsDeclined);
                        }
                    }

                    // The method references passed to showTermsDialog resolve to these private
                    // methods of the anonymous observer.
                    private void onTermsDeclined(View v) {
                        showStarterButtons();
                    }

                    private void onTermsAccepted(View v) {
                        checkTermsAndProceed();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e("StarterActivity", "An error occurred while completing the request", e);
                        showRetryError(AppError.from(e, StarterActivity.this));
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }
                });
    }
    // Uses the system display density and truncates toward zero. For example, 10 dp at density
    // 2.75 gives 27.5, which becomes 27 px.
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    // finish() only schedules the close, so startActivity still works from this context. Back from
    // the new screen does not return here. The other navigation helpers below follow the same
    // pattern.
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);
    }

    // Guests of a multi-store business pick a store first; everyone else goes straight to the main
    // screen.
    private void navigateGuestFlow() {
        if(AppPreferences.isMultiStoreBusiness(getApplicationContext())){
            startBusinessStoresActivity();
        }else{
            startMainActivity();
        }
    }

    private void startBusinessStoresActivity(){
        Intent intent = new Intent(this, BusinessStoresActivity.class);
        finish();
        startActivity(intent);
    }

    private void startEmailVerification(){
        Intent intent = new Intent(this, EmailVerificationActivity.class);
        // This extra tells the verification screen that it was opened from startup.
        intent.putExtra("EMAIL_VERIFICATION_TRIGGER_POINT", "EMAIL_VERIFICATION_FROM_STARTUP");
        finish();
        startActivity(intent);
    }

    // "BIS-E-1003" shows only the suspended view. "BIS-E-1001"/"BIS-E-1002" show only the retry
    // state. An unknown AppError code shows the retry state and then also goes to showError. A
    // non-AppError throwable is mapped and passed to showError without the retry button.
    private void handleStoreError(Throwable e) {
        AppError mapped;
        if (e instanceof AppError) {
            mapped = (AppError) e;
            switch (mapped.getErrorCode()) {
                case "BIS-E-1001":
                case "BIS-E-1002":
                    showRetryError(mapped);
                    return;
                case "BIS-E-1003":
                    showSuspendedView();
                    return;
                default:
                    showRetryError(mapped);
                    break;
            }
        } else {
            mapped = AppError.from(e, StarterActivity.this);
        }
        // mapped is assigned on both paths that reach this line: the unknown-code AppError and the
        // converted throwable.
        showError(mapped);
    }

    private void onStoreDataLoaded() {
        // Refreshes the cached business info in the background each time the store data loads.
        // onResume starts the same task.
        new BusinessInfoFetchTask(activity, cacheDateHelper, realm, null)
                .execute("");
        Optional<AppUpdateInfo> appUpdateInfoOptional = BusinessHelper.OrderHeadConfigs
                .isAppUpdateNotificationEnabled(getApplicationContext());
        // The update panel replaces every other action when an update notice is configured and its
        // version is above the value it is compared with.
        if (appUpdateInfoOptional.isPresent() && 297 < appUpdateInfoOptional.get().getAppVersion()) {
            AppUpdateInfo appUpdateInfo = BusinessHelper
                    .OrderHeadConfigs.isAppUpdateNotificationEnabled(getApplicationContext()).get();
            updateAppView.setVisibility(View.VISIBLE);
            // The English variant of the configured message is rendered as HTML. The button below
            // opens the notice's store URL through openUrl.
            updateAppMessageTextView.setText(Html.fromHtml(appUpdateInfo.getMessage().getEn()));
            buttonSet.setVisibility(View.GONE);
            signInButtonArea.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            if (signInButton != null)
                signInButton.setVisibility(View.GONE);
            signUpButton.setVisibility(View.GONE);
            serverSyncDataLoadingView.setVisibility(View.GONE);
            buttonSet.setVisibility(View.VISIBLE);
            updateAppButton.setText(activity.getResources().getString(R.string.app_inactive_button_text));
            updateAppButton.setOnClickListener((view) -> onUpdateAppClicked(appUpdateInfo, view));
        } else {
            // Logged-in users never see the starter buttons; they either pass the terms check or
            // go straight to navigateNextScreen.
            if (storeFrontConfig.isUserLoggedIn()) {
                if (BusinessHelper.StoreFrontConfigs.isTermsConditionsReAcceptEnabled(getApplicationContext())) {
                    checkTermsReAccept();
                } else {
                    navigateNextScreen();
                }
            } else {
                // For guests, a configured age prompt opens as a modal dialog over the buttons,
                // which are labelled from config and then revealed.
                Optional<String> purchaseRestrictedAgePrompt = BusinessHelper.StoreFrontConfigs.getDisplayTextFromConfig(getApplicationContext(), "PurchaseRestrictedAge.Prompt.Message");
                if (purchaseRestrictedAgePrompt.isPresent()) {
                    showAgeConfirmationDialog(purchaseRestrictedAgePrompt.get());
                }
                setSignUpButtonText(StarterActivity.this);
                setContinueButtonText(StarterActivity.this);
                showStarterButtons();
            }
        }
    }

    // Called at startup after registration, on any connectivity change and from the retry button.
    // The loading state hides all actions before the request starts.
    private void loadBusinessData() {
        showLoadingState();
        businessStoreViewModel.loadStarterModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StoreDataCallback());
    }

    // A stored number that is not VERIFIED goes on to its code, as NumberVerificationTask sends it.
    // With no stored number at all, the number input screen is built.
    private void checkMsisdnStatus() {
        NumberStatus numberStatus = AppPreferences.getUserNumber(this);
        Log.d("StarterActivity", "Received User Number - " + numberStatus);
        if (numberStatus != null) {
            Log.d("StarterActivity", "Received Number Status Details- " + numberStatus.toString());
            if (!NumberStatus.Status.VERIFIED.equals(numberStatus.getStatus())) {
                startAccessVerification();
            } else if (NumberStatus.Status.VERIFIED.equals(numberStatus.getStatus())) {
                navigateGuestFlow();
            }
        } else {
            // Builds the number-entry layout. onCreate then binds the shared views from this same
            // layout.
            setContentView(R.layout.activity_msisdn_input_screen);
            initWelcomeViews();
            termsConditionsCheckbox = (CheckBox) findViewById(R.id.termsConditionsCheckbox);
            termsConditionsTextView = (RalewayTextView) findViewById(R.id.termsConditionsTextview);
            termsConditionsTextView.setText(Html.fromHtml(getString(R.string.mobile_num_verify_screen_terms_conditions_msg)));
            termsConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mobileNumberEditText = (EditText) findViewById(R.id.mobileNumberEditText);
            // The edit text starts with the number prefix from resources, so the user types after
            // it.
            mobileNumberEditText.append(getResources().getString(R.string.mobile_num_verify_screen_msisdn_prefix));
            mobileNumberSubmitButton = (Button) findViewById(R.id.mobileNumbSubmitButton);
        }
    }

    // Null and empty lists both count as empty.
    private boolean isListEmpty(List<String> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    // openUrl shows a toast instead of failing when the URL can't be opened.
    private void onUpdateAppClicked(AppUpdateInfo appUpdateInfo, View v) {
        openUrl(appUpdateInfo.getPlayStoreUrl());
    }

    private void onTermsLinkClicked(View view) {
        new TermsDialog().showTermsLink(view, this);
    }

    private void onExitClicked(View view) {
        finish();
    }

    // Hides only the spinner. The loading text and the retry button are left as they are.
    private void hideProgress() {
        progressCircle.setVisibility(View.GONE);
    }

    // Resets the screen to its loading state. It hides both social sign-in views, and
    // showStarterButtons shows them again only for enabled providers.
    private void showLoadingState() {
        serverSyncDataLoadingView.setVisibility(View.VISIBLE);
        this.loadingViewText.setText(activity.getString(R.string.standalone_starter_screen_loading_business_data));
        this.progressCircle.setVisibility(View.VISIBLE);
        serverSyncDataRetryButton.setVisibility(View.GONE);
        buttonSet.setVisibility(View.GONE);
        buttonSetOfflineMode.setVisibility(View.GONE);
        socialLoginView.setVisibility(View.GONE);
        updateAppView.setVisibility(View.GONE);
        googleSignInView.setVisibility(View.GONE);
        facebookSignInView.setVisibility(View.GONE);
    }

    private void applyLanguage(String language, String defaultLanguage) {
        // Rules: a stored language equal to the device default, or kept over an unsupported device
        // default, is applied but not saved again. No stored language with an unsupported device
        // default falls back to "en" and saves it.
        // Every other case applies and saves the device default. For example, stored "de" on an
        // "en" device switches to "en".
        if (language != null) {
            if (language.equals(defaultLanguage) || !supportedLanguages.contains(defaultLanguage)) {
                LocaleHelper.setLocale(this, language);
                return;
            }
        } else {
            if (!supportedLanguages.contains(defaultLanguage)) {
                LocaleHelper.setLocale(this, "en");
                saveLanguagePreference(this, "en");
                return;
            }
        }
        // Reached when a stored language differs from a supported device default, or when nothing
        // is stored and the device default is supported. For example, nothing stored on an "es"
        // device applies and saves "es".
        LocaleHelper.setLocale(this, defaultLanguage);
        saveLanguagePreference(this, defaultLanguage);
    }

    // Locale.getDefault().getLanguage() gives a code such as "en". The rules in applyLanguage
    // apply only when neither the merchant nor the parent business lists languages. Otherwise, a
    // stored choice is applied as it is, and with nothing stored the locale is left untouched.
    private void setupLanguage() {
        String language = AppPreferences.getLanguageCode(this);
        List<String> merchantLanguages = BusinessHelper.getSupportedLanguagesOfMerchant(getApplicationContext());
        List<String> parentBusinessLanguages = BusinessHelper.getSupportedLanguagesOfParentBusiness(getApplicationContext());
        String defaultLanguage = Locale.getDefault().getLanguage();
        if (isListEmpty(merchantLanguages) && isListEmpty(parentBusinessLanguages)) {
            applyLanguage(language, defaultLanguage);
        } else {
            if (language != null) {
                LocaleHelper.setLocale(this, language);
            }
        }
    }

    // An app name shorter than the configured character count goes into the formatted welcome
    // line. A longer one switches to the long welcome text and puts the name in the second view.
    // For example, with a limit of 20 and a 25-character name, the long form is used. The second
    // view may be absent from a layout, hence the null checks.
    private void initWelcomeViews() {
        welcomeTextView = (RalewayTextView) findViewById(R.id.welcomeTextView);
        welcomeLongTextView = (RalewayTextView) findViewById(R.id.welcomeLongTextView);
        if (getString(R.string.app_name).length() < getResources().getInteger(R.integer.welcome_message_linebreak_char_count)) {
            welcomeTextView.setText(String.format(getString(R.string.mobile_num_verify_screen_welcome_msg), getString(R.string.app_name)));
            if (welcomeLongTextView != null) {
                welcomeLongTextView.setVisibility(View.GONE);
            }
        } else {
            welcomeTextView.setText(R.string.mobile_num_verify_screen_welcome_msg_long);
            // setTextSize gets pixels here, so the 10 dp size is converted first with dpToPx.
            welcomeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
            if (welcomeLongTextView != null) {
                welcomeLongTextView.setVisibility(View.VISIBLE);
                welcomeLongTextView.setText(getString(R.string.app_name));
            }
        }
    }

    // Only the "en" text from config is used. An absent or empty value keeps the layout's label.
    private void setContinueButtonText(Activity activity) {
        Optional<String> continueButtonTextAsOptional = BusinessHelper.OrderHeadConfigs
                .getWelcomeScreenButtonText(activity, "WELCOME_SCREEN_CONTINUE_AS_GUEST_BUTTON", "en");
        if (continueButtonTextAsOptional.isPresent() && !TextUtils.isEmpty(continueButtonTextAsOptional.get())) {
            continueButton.setText(continueButtonTextAsOptional.get());
        }

    }

    // "filled" uses the theme button drawable and "default" uses the sign-in style drawable. Any
    // other value keeps the layout's background.
    private void applyContinueButtonStyle() {
        String continueButtonStyle = getResources().getString(R.string.welcome_screen_continue_as_guest_button_style);
        if (!TextUtils.isEmpty(continueButtonStyle)) {
            switch (continueButtonStyle) {
                case "filled":
                    this.continueButton.setBackground(DrawableHelper.getDrawable(this, R.drawable.theme_button_wrapper));
                    break;
                case "default":
                    this.continueButton.setBackground(DrawableHelper.getDrawable(this, R.drawable.sign_in_and_continue_as_guest_button_wrapper));
                    break;
            }
        }
    }

    // A code without a listed title is stored with an empty title. The callers here only pass "en"
    // or a device default found in supportedLanguages, so a title is always found.
    private void saveLanguagePreference(Context context, String language) {
        Log.i("StarterActivity", "Setting language in shared prefs ");
        String language_title = "";
        switch (language) {
            case "en":
                language_title = "English";
                break;
            case "de":
                language_title = "Deutsch";
                break;
            case "es":
                language_title = "Español";
                break;
        }

        AppPreferences.setLanguage(context, language, language_title);
    }

    // Like setContinueButtonText, this keeps the layout's label when the "en" config text is
    // absent or empty.
    private void setSignUpButtonText(Activity activity) {
        Optional<String> signupButtonTextAsOptional = BusinessHelper.OrderHeadConfigs
                .getWelcomeScreenButtonText(activity, "WELCOME_SCREEN_SIGN_UP_BUTTON", "en");
        if (signupButtonTextAsOptional.isPresent() && !TextUtils.isEmpty(signupButtonTextAsOptional.get())) {
            signUpButton.setText(signupButtonTextAsOptional.get());
        }
    }

    // Used when a stored number is not yet VERIFIED.
    public void startAccessVerification() {
        Intent intent = new Intent(this, AccessVerificationActivity.class);
        finish();
        startActivity(intent);
    }

    @Override
    public void onNetworkUnavailable() {

    }

    @Override
    public void onNetworkAvailable() {

    }

    // Any change, connected or not, starts a fresh load. The listener is registered in onResume
    // only when the device is not rooted.
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        loadBusinessData();
    }

    @Override
    public void onRealmDbUpdateFinished() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Let the LoginManagers handle it first
        facebookLoginManager.handleActivityResult(requestCode, resultCode, data);
        // Every result goes to both managers, whatever its request code.
        googleLoginManager.handleActivityResult(requestCode, resultCode, data);
    }

    private final class StoreDataCallback implements SingleObserver<StarterModel> {
        @Override
        public void onSuccess(@NonNull StarterModel starterModel) {
            hideProgress();
            // Set before onStoreDataLoaded, because every path from there reads storeFrontConfig.
            storeFrontConfig = starterModel;
            onStoreDataLoaded();
        }

        @Override
        public void onError(@NonNull Throwable e) {
            Log.e("StarterActivity", "An error occurred while fetching store data", e);
            hideProgress();
            handleStoreError(e);
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            disposables.add(d);
        }
    }

    public void onJalrivikBrandClick(View view) {
        // Opens the brand link from resources in whatever app handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.jalrivik_web_link))));
    }

    public void onClickMobileNumber(View view) {
        // The terms checkbox must be ticked before the number is checked against the pattern.
        if (termsConditionsCheckbox.isChecked()) {
            String userEnteredNumber = mobileNumberEditText.getText().toString();
            Log.d("StarterActivity", "Received Mobile Number >> " + userEnteredNumber);
            if (AppPreferences.matchesPattern(userEnteredNumber)) {
                // When verification is skipped, a VERIFIED status is stored as Gson JSON.
                // checkMsisdnStatus reads that JSON on the next start and routes to the guest
                // flow.
                if (getResources().getBoolean(R.bool.skip_msisdn_verify)) {
                    NumberStatus numberStatus = new NumberStatus();
                    numberStatus.setMobileNumber(userEnteredNumber);
                    numberStatus.setStatus(NumberStatus.Status.VERIFIED);
                    Gson gson = new Gson();
                    String result = gson.toJson(numberStatus);
                    AppPreferences.clearUserNumber(StarterActivity.this);
                    AppPreferences.setUserNumber(StarterActivity.this, result);
                    startMainActivity();
                } else {
                    NumberVerificationRequest request = new NumberVerificationRequest();
                    request.setMobileNumber(userEnteredNumber);
                    request.setRetry(false);
                    // Otherwise the number is sent once, with retry set to false, through
                    // NumberVerificationTask.
                    new NumberVerificationTask(request, StarterActivity.this).execute("");
                }
            } else {
                AppPreferences.showShortToast(getResources().getString(R.string.invalid_mobile_number), StarterActivity.this);
            }
        } else {
            AppPreferences.showShortToast(getResources().getString(R.string.mobile_num_verify_screen_terms_unchecked), StarterActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both injections run before super.onCreate, so termsService and businessStoreViewModel are
        // set before anything in the base class's onCreate runs.
        accountInjector = ((JalrivikApp) getApplicationContext()).appComponent.accountFactory().create();
        accountInjector.injectStarter(this);
        businessStoresInjector = ((JalrivikApp) getApplicationContext()).appComponent.businessFactory().create();
        businessStoresInjector.injectStarter(this);

        super.onCreate(savedInstanceState);
        activity = StarterActivity.this;
        setupLanguage();
        startCacheService();
        realm = RealmProvider.getRealm(activity);
        cacheDateHelper = new BusinessCacheDateAccessHelper(activity);

        FacebookSdk.sdkInitialize(getApplicationContext());
        // Two boolean resources choose the starting layout. The number flow may already have
        // started another screen and finished this one.
        if (getResources().getBoolean(R.bool.start_with_msisdn_verification)) {
            checkMsisdnStatus();
            // Returning here skips view binding, the splash thread and login-manager setup.
            // onDestroy's null check covers the missing manager.
            if (isFinishing()) {
                return;
            }
        } else if (getResources().getBoolean(R.bool.start_with_account_creation)) {
            String categoryViewTheme = getResources().getString(R.string.category_view_theme);
            themeHelper = new ThemeHelper(categoryViewTheme, StarterActivity.this);
            setContentView(themeHelper.getView());
            themeHelper.attach(StarterActivity.this);
            initWelcomeViews();
        }
        // Views are looked up by id in whichever layout was set above.
        serverSyncDataLoadingView = (LinearLayout) findViewById(R.id.businessLoadingView);
        loadingViewText = (TextView) findViewById(R.id.loadingViewText);
        progressCircle = (ProgressBar) findViewById(R.id.progressCircle);
        serverSyncDataRetryButton = (Button) findViewById(R.id.starterScreenRetryBtn);
        buttonSet = (LinearLayout) findViewById(R.id.buttonSet);
        buttonSetOfflineMode = (LinearLayout) findViewById(R.id.buttonSetOfflineMode);
        socialLoginView = (LinearLayout) findViewById(R.id.social_login_view);
        updateAppView = (LinearLayout) findViewById(R.id.update_app_view);
        googleSignInView = (RelativeLayout) findViewById(R.id.googleSignIn);
        facebookSignInView = (RelativeLayout) findViewById(R.id.facebookLoginBtn);
        termsAndConditionsView = (TextView) findViewById(R.id.termsAndConditionsView);
        termsAndConditionsView.setText(Html.fromHtml(activity.getResources()
                .getString(R.string.auto_login_terms_and_conditions_text)));
        termsAndConditionsView.setOnClickListener(this::onTermsLinkClicked);
        signInButtonArea = (LinearLayout) findViewById(R.id.signInButtonArea);
        continueButton = (Button) findViewById(R.id.continueButton);
        signUpButton = (Button) findViewById(R.id.signUpButton);
        signInButton = (Button) findViewById(R.id.signInButton);
        updateAppButton = (Button) findViewById(R.id.updateAppButton);
        termView = (LinearLayout) findViewById(R.id.termView);
        updateAppMessageTextView = (TextView) findViewById(R.id.updateAppMessageTextView);
        updateAppMessageTextView.setText(String.format(getString(R.string.app_update_message), getString(R.string.app_name)));
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                // The sentTokenToServer flag in the default shared preferences decides the
                // outcome. When it is true, the first store load starts; otherwise the retry state
                // shows the E2001 message.
                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    loadBusinessData();
                } else {
                    progressCircle.setVisibility(View.GONE);
                    serverSyncDataRetryButton.setVisibility(View.VISIBLE);
                    StarterActivity.this.loadingViewText.setText(
                            StarterActivity.this.getString(R.string.business_info_E2001));
                }
            }
        };

        // Background wait before Play Services registration. With splashTime 500 and 100 ms steps
        // the loop runs five sleeps, about half a second. Clearing splashActive stops the counting
        // and ends the loop.
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                int waited = 0;
                try {
                    // Splash screen pause time
                    while (splashActive && (waited < splashTime)) {
                        sleep(100);
                        if (splashActive) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException ignored) {
                } finally {
                    // Do some work (Registrations goes from here).
                    activity.runOnUiThread(() -> {
                        if (GooglePlayHelper.isAvailable(activity)) {
                            Intent intent = new Intent(activity, RegistrationIntentService.class);
                            startService(intent);
                        } else {
                            Log.e("StarterActivity", "Google play Services Not Found");
                        }
                    });
                }
            }
        };
        splashThread.start();

        // Both login managers are created and started here. onResume replaces the Facebook manager
        // again.
        AppEventsLogger.activateApp(this);
        facebookLoginManager = FacebookLoginManager.create(this);
        googleLoginManager = GoogleLoginManager.create(this);
        facebookLoginManager.start();
        googleLoginManager.start();
    }

    public void onDestroy() {
        super.onDestroy();
        // Clean up Facebook manager (none was made when the start moved on from onCreate)
        if (facebookLoginManager != null) {
            facebookLoginManager.release();
        }
        // Cancels pending store and terms requests, so their callbacks can no longer update this
        // screen's views.
        disposables.dispose();
    }

    @Override
    protected void onPause() {
        // Mirrors the registration in onResume, so the receiver only runs while the screen is in
        // the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Checked on every resume, so a rooted device gets the exit dialog instead of listeners
        // and data fetching.
        if (AppPreferences.isDeviceRooted(StarterActivity.this)) {
            showRootedDeviceDialog();
        } else {
            JalrivikApp.getInstance().setConnectivityListener(this);
            // A new Facebook manager is created and started on every resume, replacing the one
            // before it, which is released first (none was made when the start moved on from
            // onCreate).
            if (facebookLoginManager != null) {
                facebookLoginManager.release();
            }
            facebookLoginManager = FacebookLoginManager.create(this);
            facebookLoginManager.start();
            JalrivikApp.getInstance().setRealmDbUpdateListener(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                    new IntentFilter("registrationComplete"));
            // Refreshes the cached business info on each non-rooted resume.
            new BusinessInfoFetchTask(activity, cacheDateHelper, realm, null).execute("");
        }
    }

    public void onRetryClk(View view) {
        loadBusinessData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Any exception while parsing or starting the view intent, such as no app handling the URL,
    // shows a short toast instead.
    public void openUrl(String url) {
        try {
            Intent myWebLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(myWebLink);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Business Details Not Found!",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // Builds a two-step confirmation from the shared confirm template, with the header bar hidden
    // and an exclamation icon shown.
    public void showAgeConfirmationDialog(String message) {
        // Set the dialog box layout file
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.template_confirm_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(viewGroup);
        // Get the custom alert builder components
        LinearLayout dialogBoxHeader = (LinearLayout) viewGroup.findViewById(R.id.dialogBoxHeader);
        TextView confirmTemplateMessage = (TextView) viewGroup.findViewById(R.id.confirmTemplateMessage);
        ImageView confirmTemplateHeaderImage = (ImageView) viewGroup.findViewById(R.id.confirmTemplateHeaderImage);
        Button confirmTemplateRejectBtn = (Button) viewGroup.findViewById(R.id.confirmTemplateRejectBtn);
        Button confirmTemplateAcceptBtn = (Button) viewGroup.findViewById(R.id.confirmTemplateAcceptBtn);

        final Dialog dialog = builder.create();
        // Now we are going to customize our modal dialog
        dialogBoxHeader.setVisibility(View.GONE);
        confirmTemplateAcceptBtn.setText(getApplicationContext().getResources().getString(R.string.age_confirmation_confirm_button_text));
        confirmTemplateRejectBtn.setText(getApplicationContext().getResources().getString(R.string.age_confirmation_reject_button_text));
        confirmTemplateMessage.setText(message);
        confirmTemplateHeaderImage.setVisibility(View.VISIBLE);
        Drawable dr = activity.getResources().getDrawable(R.drawable.ic_exclamation_circle_thin);
        confirmTemplateHeaderImage.setImageDrawable(dr);
        //---------Modifying Confirmation Button-------------
        confirmTemplateAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmTemplateRejectBtn.getVisibility() == View.VISIBLE) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    finish();
                    System.exit(0);
                }
            }
        });
        //---------Modifying Reject Button-------------
        confirmTemplateRejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmTemplateRejectBtn.setVisibility(View.GONE);
                confirmTemplateAcceptBtn.setText(getApplicationContext().getResources().getString(R.string.age_confirmation_on_cancel_button_text));
                confirmTemplateMessage.setText(getApplicationContext().getResources().getString(R.string.age_confirmation_on_cancel_dislay_text));
            }
        });

        // Neither touching outside nor Back may dismiss it, or the age check could be skipped that
        // way.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void startGuestLogin(View view) {
        navigateGuestFlow();
    }

    // Sign-in is started without finishing, so Back returns to this screen.
    public void startLoginActivity(View view) {
        Intent intent = new Intent(StarterActivity.this, SignInActivity.class);
        startActivity(intent);
    }

    // When the stored business info enables auto-creation, AutoAccountCreationTask runs instead of
    // opening the sign-up screen. The intent is built either way.
    public void startRegistrationActivity(View view) {
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(StarterActivity.this);
        Intent intent = new Intent(StarterActivity.this, SignUpActivity.class);
        if (businessInfo != null && businessInfo.isAutoConsumerAccountCreationEnabled()) {
            new AutoAccountCreationTask(StarterActivity.this).execute("");
        } else {
            startActivity(intent);
        }
    }

    // Tries the Play Store app's market URI first and falls back to the web URL when no app
    // handles the market scheme. Without business info, it only shows a toast.
    public void updateApp(View view) {
        if (BusinessHelper.getBusinessInfo(StarterActivity.this) != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.shop")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.shop")));
            }
        } else {

            Toast.makeText(getApplicationContext(), "Business Details Not Found!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
