/*
 * Starts the launcher under Robolectric against the backend that ScreenTestBase runs for each
 * test, and checks where it leads: the welcome screen, routing by stored number status in MSISDN
 * mode, guest entry, the age gate, language choice and re-accepting reissued terms. Each test
 * seeds its state before the launcher starts, through AppPreferences or the server's store front
 * config. Two tests change the default Locale, so restoreLocale puts back the one captured when
 * the test instance was built.
 */
package io.jalrivik.basic.activity;

import static io.jalrivik.basic.activity.AppDriver.app;
import static io.jalrivik.basic.activity.AppDriver.dialogMessage;
import static io.jalrivik.basic.activity.AppDriver.follow;
import static io.jalrivik.basic.activity.AppDriver.isVisible;
import static io.jalrivik.basic.activity.AppDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.Gson;

import app.cart.CategoryListFragment;
import app.checkout.AppPreferences;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.util.helper.BusinessHelper;

public class StarterActivityTest extends ScreenTestBase {
    /**
     * JUnit builds a new instance for each test, so this holds the locale from before that test
     * ran.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void theWelcomeScreenShowsOnceTheStoresConfigurationIsLoaded() {
        StarterActivity starter = start();

        assertEquals("Welcome to Corner Bakery", ((TextView) starter.findViewById(R.id.welcomeTextView)).getText().toString());
        assertTrue(isVisible(starter, R.id.buttonSet));
        assertTrue(isVisible(starter, R.id.continueButton));
        assertTrue(isVisible(starter, R.id.signUpButton));
        // The business name and the multi-store flag come from the store configuration that the
        // launcher loaded.
        assertEquals("Corner Bakery", BusinessHelper.getBusinessInfo(app()).getBusinessName());
        assertTrue(AppPreferences.isMultiStoreBusiness(app()));
        AppDriver.click(starter, R.id.termsAndConditionsView);
        WebView terms = ShadowDialog.getLatestDialog().findViewById(R.id.urlWebView);
        // The terms page is served by the backend at its /terms path.
        assertEquals(System.getProperty("backend.url") + "/terms", shadowOf(terms).getLastLoadedUrl());
    }

    /** The launcher as built with start_with_msisdn_verification on. */
    public static class MsisdnStarterActivity extends StarterActivity {
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built once and cached, so every call returns the same Resources with
            // start_with_msisdn_verification forced to true.
            if (resources == null) {
                resources = AppDriver.resourcesWith(super.getResources(), R.bool.start_with_msisdn_verification, true);
            }
            return resources;
        }
    }

    @Test
    public void aVerifiedNumberStartsStraightOnInMsisdnMode() {
        NumberStatus number = new NumberStatus();
        number.setMobileNumber("94712345678");
        number.setStatus(NumberStatus.Status.VERIFIED);
        AppPreferences.setUserNumber(app(), new Gson().toJson(number));

        // Only create runs, so the verified number is routed to MainActivity from onCreate;
        // destroy then ends the launcher.
        ActivityController<MsisdnStarterActivity> launch = Robolectric.buildActivity(MsisdnStarterActivity.class).create();
        assertEquals(MainActivity.class.getName(), AppDriver.nextActivity().getComponent().getClassName());
        launch.destroy();
    }

    @Test
    public void aNumberWithoutAKnownStatusGoesToItsCodeInMsisdnMode() {
        NumberStatus number = new NumberStatus();
        number.setMobileNumber("94712345678");
        // No status is set, so the number's status is unknown to the launcher.
        AppPreferences.setUserNumber(app(), new Gson().toJson(number));

        ActivityController<MsisdnStarterActivity> launch = Robolectric.buildActivity(MsisdnStarterActivity.class).create();
        assertEquals(AccessVerificationActivity.class.getName(), AppDriver.nextActivity().getComponent().getClassName());
        launch.destroy();
    }

    @Test
    public void aPendingNumberReopensItsCodeThroughResumeInMsisdnMode() {
        NumberStatus number = new NumberStatus();
        number.setMobileNumber("94778889900");
        number.setStatus(NumberStatus.Status.PENDING_VERIFICATION);
        AppPreferences.setUserNumber(app(), new Gson().toJson(number));

        // Opened through AppDriver.open rather than create alone, because a pending number is
        // routed when the launcher resumes.
        AppDriver.open(MsisdnStarterActivity.class, null);
        assertEquals(AccessVerificationActivity.class.getName(), AppDriver.nextActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestChoosesAStoreAndReachesTheMainScreen() {
        MainActivity main = AppDriver.enterAsGuest();

        assertFalse(AppPreferences.getPreferredStore(app()).isEmpty());
        // The guest's main screen shows the category list in its content area.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_layout)
                instanceof CategoryListFragment);
    }

    @Test
    public void anEmptyStoredPasswordWarningLetsASignedInUserStraightOn() {
        AppDriver.signUp("tia@example.com");
        // An empty value read back from storage is a string of its own, not the literal "".
        AppPreferences.setTempPasswordWarning(app(), new String());

        // Starts with a signed-in user; the stored warning must not hold the launcher back from
        // MainActivity.
        start();
        assertEquals(MainActivity.class.getName(), AppDriver.nextActivity().getComponent().getClassName());
    }

    @Test
    public void theAgeGateTurnsAwayAUserWhoIsNotOfAge() {
        // Sets the message that the age gate dialog shows on start.
        server.setStoreFrontConfig("PurchaseRestrictedAge.Prompt.Message", "You must be 21 or older.");
        start();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("You must be 21 or older.", dialogMessage());

        gate.findViewById(R.id.confirmTemplateRejectBtn).performClick();

        // Rejecting hides the reject button and changes the dialog's message to the app's cancel
        // text.
        assertEquals(View.GONE, gate.findViewById(R.id.confirmTemplateRejectBtn).getVisibility());
        assertEquals(app().getString(R.string.age_confirmation_on_cancel_dislay_text), dialogMessage());
    }

    @Test
    public void aSupportedDeviceLanguageIsKept() {
        Locale.setDefault(Locale.GERMAN);
        start();

        assertEquals("de", AppPreferences.getLanguageCode(app()));
        // German is a supported language, so both its code and its name are stored.
        assertEquals("Deutsch", AppPreferences.getLanguageName(app()));
    }

    @Test
    public void anUnsupportedDeviceLanguageFallsBackToEnglish() {
        Locale.setDefault(Locale.FRENCH);
        start();

        // French is not supported, so the stored code falls back to en.
        assertEquals("en", AppPreferences.getLanguageCode(app()));
    }

    @Test
    public void aSignedInUserAcceptsReissuedTermsOnTheNextStart() {
        server.setStoreFrontConfig("TermsConditions.ReAccept.Enabled", "true");
        AppDriver.signUp("terms@example.com");
        // With re-accept enabled and the terms reissued after sign-up, the next start asks the
        // user to accept them again.
        server.reissueTerms();

        start();
        Dialog terms = ShadowDialog.getLatestDialog();
        ((CheckBox) terms.findViewById(R.id.termsConditionsCheckbox)).setChecked(true);
        // The agree button is pressed after the checkbox is ticked, and the launcher then has to
        // go on to MainActivity.
        terms.findViewById(R.id.termsAndConditionsAgreeBtn).performClick();

        follow(MainActivity.class);
    }
}
