package io.jalrivik.basic.activity;

import static io.jalrivik.basic.activity.AppDriver.app;
import static io.jalrivik.basic.activity.AppDriver.dialogMessage;
import static io.jalrivik.basic.activity.AppDriver.follow;
import static io.jalrivik.basic.activity.AppDriver.isVisible;
import static io.jalrivik.basic.activity.AppDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.cart.CategoryListFragment;
import app.checkout.AppPreferences;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.util.helper.BusinessHelper;

public class StarterActivityTest extends ScreenTestBase {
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
        assertEquals("Corner Bakery", BusinessHelper.getBusinessInfo(app()).getBusinessName());
        assertTrue(AppPreferences.isMultiStoreBusiness(app()));
    }

    @Test
    public void aGuestChoosesAStoreAndReachesTheMainScreen() {
        MainActivity main = AppDriver.enterAsGuest();

        assertFalse(AppPreferences.getPreferredStore(app()).isEmpty());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_layout)
                instanceof CategoryListFragment);
    }

    @Test
    public void theAgeGateTurnsAwayAUserWhoIsNotOfAge() {
        server.setStoreFrontConfig("PurchaseRestrictedAge.Prompt.Message", "You must be 21 or older.");
        start();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("You must be 21 or older.", dialogMessage());

        gate.findViewById(R.id.confirmTemplateRejectBtn).performClick();

        assertEquals(View.GONE, gate.findViewById(R.id.confirmTemplateRejectBtn).getVisibility());
        assertEquals(app().getString(R.string.age_confirmation_on_cancel_dislay_text), dialogMessage());
    }

    @Test
    public void aSupportedDeviceLanguageIsKept() {
        Locale.setDefault(Locale.GERMAN);
        start();

        assertEquals("de", AppPreferences.getLanguageCode(app()));
        assertEquals("Deutsch", AppPreferences.getLanguageName(app()));
    }

    @Test
    public void anUnsupportedDeviceLanguageFallsBackToEnglish() {
        Locale.setDefault(Locale.FRENCH);
        start();

        assertEquals("en", AppPreferences.getLanguageCode(app()));
    }

    @Test
    public void aSignedInUserAcceptsReissuedTermsOnTheNextStart() {
        server.setStoreFrontConfig("TermsConditions.ReAccept.Enabled", "true");
        AppDriver.signUp("terms@example.com");
        server.reissueTerms();

        start();
        Dialog terms = ShadowDialog.getLatestDialog();
        ((CheckBox) terms.findViewById(R.id.termsConditionsCheckbox)).setChecked(true);
        terms.findViewById(R.id.termsAndConditionsAgreeBtn).performClick();

        follow(MainActivity.class);
    }
}
