/*
 * Runs the account screens end to end through AppDriver against the backend held in the inherited
 * server field. Each test signs up, signs in, recovers, verifies, edits or deletes an account,
 * then follows the activities the app starts. It checks where the app lands, the dialogs, field
 * errors or toasts it shows, and the tokens and flags AppPreferences keeps. Started activities
 * come one at a time from the application's queue, so each follow or assertNext consumes exactly
 * one, in the order the app started them.
 */
package io.jalrivik.basic.activity;

import static io.jalrivik.basic.activity.AppDriver.PASSWORD;
import static io.jalrivik.basic.activity.AppDriver.app;
import static io.jalrivik.basic.activity.AppDriver.click;
import static io.jalrivik.basic.activity.AppDriver.dialogMessage;
import static io.jalrivik.basic.activity.AppDriver.follow;
import static io.jalrivik.basic.activity.AppDriver.isVisible;
import static io.jalrivik.basic.activity.AppDriver.nextActivity;
import static io.jalrivik.basic.activity.AppDriver.open;
import static io.jalrivik.basic.activity.AppDriver.signIn;
import static io.jalrivik.basic.activity.AppDriver.signUp;
import static io.jalrivik.basic.activity.AppDriver.text;
import static io.jalrivik.basic.activity.AppDriver.type;
import static io.jalrivik.basic.activity.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.checkout.AppPreferences;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.settings.AccountDetailsActivity;
import io.jalrivik.basic.activity.settings.ChangePasswordActivity;
import io.jalrivik.basic.activity.settings.DeleteAccountActivity;
import io.jalrivik.basic.rest.response.ConsumerTermsResponse;

public class AccountScreensTest extends ScreenTestBase {

    /**
     * Goes through AppDriver.open, so the screen is tracked and later taken to destroy by
     * closeAll.
     */
    private static <T extends Activity> T screen(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    /**
     * Waits for the next started activity and removes it from the queue, so a later call sees the
     * one after it.
     */
    private static void assertNext(Class<? extends Activity> expected) {
        assertEquals(expected.getName(), nextActivity().getComponent().getClassName());
    }

    /**
     * Clears only the stored tokens, so the device looks signed out while the account stays on the
     * backend.
     */
    private static void signOutLocally() {
        AppPreferences.clearUserToken(app());
        AppPreferences.clearAuthToken(app());
    }

    @Test
    public void signUpMarksTheWrongFieldsThenCreatesTheAccount() {
        click(AppDriver.start(), R.id.signUpButton);
        SignUpActivity signUp = follow(SignUpActivity.class);

        // The view argument is not needed to show the terms dialog, so null is passed.
        signUp.termsAndConditionsPageView(null);
        WebView terms = ShadowDialog.getLatestDialog().findViewById(R.id.urlWebView);
        assertEquals(System.getProperty("backend.url") + "/terms", shadowOf(terms).getLastLoadedUrl());

        // Each submit replaces the field values, so one error is checked at a time: first the
        // empty name, then the bad email.
        AppDriver.fillSignUp(signUp, "", "new@example.com");
        AppDriver.submitSignUp(signUp);
        assertEquals(app().getString(R.string.signup_error_empty_name), signUp.nameField.getError().toString());

        AppDriver.fillSignUp(signUp, "Ann", "not-an-email");
        AppDriver.submitSignUp(signUp);
        assertEquals(app().getString(R.string.signup_error_invalid_email), signUp.emailField.getError().toString());

        AppDriver.fillSignUp(signUp, "Ann", "new@example.com");
        AppDriver.submitSignUp(signUp);
        assertNext(BusinessStoresActivity.class);
        assertFalse(AppPreferences.getUserToken(app()).isEmpty());
    }

    /** The sign-up screen as built with the light starter background. */
    public static class LightSignUpActivity extends SignUpActivity {
        /**
         * Built lazily on the first call and reused, so every call returns the same overridden
         * Resources object.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                // Only the starter background string is replaced, with "light"; every other lookup
                // goes to the real resources.
                resources = AppDriver.resourcesWith(super.getResources(), R.string.starter_screen_background, "light");
            }
            return resources;
        }
    }

    @Test
    public void theLightBackgroundStaysOnTheSignUpScreen() {
        AppDriver.start();
        LightSignUpActivity signUp = screen(LightSignUpActivity.class);

        assertEquals(R.drawable.starter_screen_bg_light, shadowOf(signUp.backgroundImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNewAccountGoesOnWhenItsTermsAreNotRecorded() {
        String accept = "/business/order-ahead/{id}/term-condition/accept";
        server.answer("POST", accept, new ConsumerTermsResponse());
        // First the accept call answers with an empty response.
        assertEquals(BusinessStoresActivity.class.getName(), signUp("old@example.com").getComponent().getClassName());

        // Clearing the tokens lets the second sign-up start from the welcome screen again.
        signOutLocally();
        // Then it answers with null; sign-up must still reach the store list.
        server.answer("POST", accept, null);
        assertEquals(BusinessStoresActivity.class.getName(), signUp("err@example.com").getComponent().getClassName());
    }

    @Test
    public void signInRefusesAWrongPasswordAndAcceptsTheRightOne() {
        signUp("sam@example.com");
        signOutLocally();

        signIn("sam@example.com", "wrong1234");
        // The exact text comes from the backend's refusal; no token is stored.
        assertEquals("The email or password is incorrect.", dialogMessage());
        assertTrue(AppPreferences.getUserToken(app()).isEmpty());

        signIn("sam@example.com", PASSWORD);
        assertNext(BusinessStoresActivity.class);
        assertFalse(AppPreferences.getUserToken(app()).isEmpty());
    }

    @Test
    public void anAccountIsRecoveredWithTheCodeTheStoreSent() {
        signUp("rae@example.com");
        signOutLocally();
        SignInActivity signIn = screen(SignInActivity.class);
        // The email is typed before the forgot-password link is tapped, and the code is looked up
        // for that same address.
        type(signIn, R.id.signInEmailEditText, "rae@example.com");
        click(signIn, R.id.forgotPasswordLinkText);

        RecoverAccountActivity recover = follow(RecoverAccountActivity.class);
        type(recover, R.id.recoveryCodeEditText, server.recoveryCode("rae@example.com"));
        type(recover, R.id.passwordEditText, "newpass123");
        type(recover, R.id.rePasswordEditText, "newpass123");
        click(recover, R.id.recoverAccountSubmitBtn);

        assertNext(BusinessStoresActivity.class);
        assertFalse(AppPreferences.getUserToken(app()).isEmpty());
    }

    @Test
    public void aPasswordIsResetWithACodeAndTheNewOneSignsIn() {
        signUp("ray@example.com");
        // Opened while still signed in; a successful reset leads to the sign-in screen, not into
        // the store.
        RecoverAccountV2Activity reset = screen(RecoverAccountV2Activity.class);
        type(reset, R.id.resetCodeEditText, server.recoveryCode("ray@example.com"));
        type(reset, R.id.passwordEditText, "newpass123");
        type(reset, R.id.rePasswordEditText, "newpass123");
        click(reset, R.id.resetPasswordSubmitBtn);
        assertNext(SignInActivity.class);

        signIn("ray@example.com", "newpass123");
        assertNext(BusinessStoresActivity.class);
    }

    @Test
    public void anEmailIsVerifiedWithTheMailedCode() {
        // Set before sign-up so the account is created under email verification.
        server.setBusinessSetting("consumerEmailVerificationEnabled", true);
        signUp("eve@example.com");
        Intent intent = new Intent(app(), EmailVerificationActivity.class).putExtra("EMAIL", "eve@example.com");
        click(open(EmailVerificationActivity.class, intent), R.id.sendVerificationCodeBtn);

        EmailVerificationConfirmActivity confirm = follow(EmailVerificationConfirmActivity.class);
        type(confirm, R.id.verificationCodeEditText, server.lastVerificationCode());
        click(confirm, R.id.verifyCodeBtn);

        assertNext(BusinessStoresActivity.class);
        assertTrue(AppPreferences.getEmailVerifiedOptional(app()).get());

        // On a new device the verified user signs in, and the next start does not ask again.
        AppPreferences.setEmailVerified(app(), false);
        signOutLocally();
        signIn("eve@example.com", PASSWORD);
        // This consumes the store-list start, so the intent read after the next start is the one
        // that start produced.
        assertNext(BusinessStoresActivity.class);
        // A fresh start going straight to MainActivity shows that sign-in restored the verified
        // state.
        AppDriver.start();
        assertNext(MainActivity.class);
    }

    @Test
    public void aMobileNumberIsVerifiedWithTheTextedCode() {
        signUp("mia@example.com");
        click(screen(MobileNumberVerificationActivity.class), R.id.sendVerificationCodeBtn);

        MobileNumberVerificationConfirmActivity confirm = follow(MobileNumberVerificationConfirmActivity.class);
        type(confirm, R.id.verificationCodeEditText, server.lastVerificationCode());
        click(confirm, R.id.verifyCodeBtn);

        assertNext(BusinessStoresActivity.class);
        assertTrue(AppPreferences.isMobileNumberVerified(app()));
    }

    @Test
    public void signingOutEndsTheSessionAndReturnsToTheWelcomeScreen() {
        signUp("sol@example.com");

        // Opening the screen is enough to end the session; no tap is made.
        screen(SignOutActivity.class);

        assertNext(StarterActivity.class);
        assertTrue(AppPreferences.getUserToken(app()).isEmpty());
    }

    @Test
    public void accountDetailsAreShownAndAChangeIsSaved() {
        signUp("ada@example.com");
        AccountDetailsActivity details = screen(AccountDetailsActivity.class);
        // The form appears only once the account has loaded. "Ann" is the name AppDriver's sign-up
        // always enters.
        waitUntil(() -> isVisible(details, R.id.accountDetailsLayout));
        assertEquals("Ann", text(details, R.id.firstNameEditText));
        assertEquals("ada@example.com", text(details, R.id.emailEditText));

        type(details, R.id.firstNameEditText, "Ada");
        click(details, R.id.saveAccountDetailsBtn);
        // The save button is visible again once the request has finished.
        waitUntil(() -> isVisible(details, R.id.saveAccountDetailsBtn));

        assertEquals(app().getString(R.string.account_details_saved_message), ShadowToast.getTextOfLatestToast());
        assertEquals("Ada", text(details, R.id.firstNameEditText));
    }

    @Test
    public void thePasswordChangesOnlyWithTheCurrentOne() {
        signUp("cho@example.com");
        ChangePasswordActivity change = screen(ChangePasswordActivity.class);
        type(change, R.id.currentPasswordEditText, "wrong1234");
        type(change, R.id.passwordEditText, "newpass123");
        type(change, R.id.rePasswordEditText, "newpass123");
        click(change, R.id.changePasswordSubmitBtn);
        waitUntil(() -> isVisible(change, R.id.changePasswordSubmitBtn));
        // A wrong current password leaves an error on that field, and the screen stays open.
        assertNotNull(((EditText) change.findViewById(R.id.currentPasswordEditText)).getError());

        type(change, R.id.currentPasswordEditText, PASSWORD);
        click(change, R.id.changePasswordSubmitBtn);
        // With the right password the screen finishes; the new password is then proven by signing
        // in with it.
        waitUntil(change::isFinishing);

        signOutLocally();
        signIn("cho@example.com", "newpass123");
        assertNext(BusinessStoresActivity.class);
    }

    @Test
    public void aDeletedAccountIsSignedOutAndCannotSignInAgain() {
        signUp("del@example.com");
        click(screen(DeleteAccountActivity.class), R.id.deleteAccountBtn);
        // The delete tap opens a confirmation dialog; only its accept button deletes the account.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTemplateAcceptBtn).performClick();

        assertNext(StarterActivity.class);
        assertTrue(AppPreferences.getUserToken(app()).isEmpty());
        signIn("del@example.com", PASSWORD);
        // The deleted account is refused with the same message as a wrong password.
        assertEquals("The email or password is incorrect.", dialogMessage());
    }
}
