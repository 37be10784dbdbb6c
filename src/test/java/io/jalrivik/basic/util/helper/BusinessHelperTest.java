/*
 * Checks that business settings saved through SettingsStore are what BusinessHelper,
 * OrderHeadConfigChecker and SessionStore report afterwards. Each test builds a
 * BusinessInfoResponse with business(), which always turns on email verification and lists the
 * rewards and order-ahead plugins, and lets the test choose the order-head and store-front config
 * lists. The readers are given only the application context and read back whatever was last saved.
 * Where a test saves twice, its assertions show that the second save takes over.
 */
package io.jalrivik.basic.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.checkout.OrderHeadConfig;
import app.checkout.OrderHeadConfigChecker;
import app.data.SessionStore;
import app.data.SettingsStore;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;

@RunWith(RobolectricTestRunner.class)
public class BusinessHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both arguments are spliced into the JSON text unquoted, so each must itself be JSON array
     * text, at least "[]", or Gson cannot parse the whole string.
     */
    private static BusinessInfoResponse business(String orderHeadConfigs, String storeFrontConfigs) {
        return new Gson().fromJson("{\"consumerEmailVerificationEnabled\":true,"
                + "\"pluginSummary\":[{\"id\":\"Jalrivik-Rewards\"},{\"id\":\"Jalrivik-Order-Ahead\"}],"
                + "\"orderHeadConfigs\":" + orderHeadConfigs + ","
                + "\"storeFrontConfigurations\":{\"configs\":" + storeFrontConfigs + "}}", BusinessInfoResponse.class);
    }

    private void saveStoreFrontConfigs(String configs) {
        new SettingsStore(context).saveBusinessInfo(business("[]", configs));
    }

    @Test
    public void configFlagsAndPluginsAreReadFromTheSavedBusinessInfo() {
        new SettingsStore(context).saveBusinessInfo(business(
                "[{\"name\":\"GuestMode.Disabled\",\"value\":\"true\"}]",
                "[{\"name\":\"Checkout.BillSummary.Disabled\",\"value\":\"TRUE\"}]"));

        assertTrue(new OrderHeadConfigChecker().isConfigEnabled(OrderHeadConfig.GUEST_MODE_DISABLED, BusinessHelper.getBusinessInfo(context)));
        // The value was saved as "TRUE" in capitals and still counts as set.
        assertTrue(BusinessHelper.StoreFrontConfigs.isBillSummaryDisabled(context));
        assertFalse(BusinessHelper.StoreFrontConfigs.isCheckoutPaymentOptionsDisabled(context));
        // Rewards is on because pluginSummary lists the id "Jalrivik-Rewards"; no stamp-cart
        // plugin is listed, so the next check gives false.
        assertTrue(BusinessHelper.isRewardsEnabledBusiness(context));
        assertFalse(BusinessHelper.isStampCartEnabledBusiness(context));
        // SessionStore sees consumerEmailVerificationEnabled from the same save.
        assertTrue(new SessionStore(context).isEmailVerificationEnabled());
    }

    @Test
    public void purchasingIsAllowedUntilTheStoreFrontDisablesIt() {
        saveStoreFrontConfigs("[]");
        assertTrue(BusinessHelper.isPurchaseAllowed(context));

        saveStoreFrontConfigs("[{\"name\":\"Purchase.Disabled\",\"value\":\"true\"},"
                + "{\"name\":\"Purchase.Disabled.Message\",\"value\":\"Closed for stocktaking\"}]");
        assertFalse(BusinessHelper.isPurchaseAllowed(context));
        // orElse("") turns a missing message into a failed comparison instead of an exception.
        assertEquals("Closed for stocktaking",
                new BusinessHelper.StoreFrontConfigs().getPurchaseDisabledMessage(Robolectric.buildActivity(Activity.class).get()).orElse(""));
    }

    @Test
    public void emailAddressesAreLimitedToTheConfiguredDomains() {
        saveStoreFrontConfigs("[]");
        assertTrue(BusinessHelper.StoreFrontConfigs.isEmailAddressAllowed(context, "ann@anywhere.org"));

        // The two checks below show that entries are trimmed and compared without regard to case.
        // They also show that a domain which only begins with an allowed one, such as
        // cafe.com.evil.org, is refused.
        saveStoreFrontConfigs("[{\"name\":\"SignUp.Email.AllowedDomains\",\"value\":\"cafe.com, Staff.Cafe.com\"}]");
        assertTrue(BusinessHelper.StoreFrontConfigs.isEmailAddressAllowed(context, "ann@staff.cafe.com"));
        assertFalse(BusinessHelper.StoreFrontConfigs.isEmailAddressAllowed(context, "ann@cafe.com.evil.org"));
    }

    @Test
    public void tipPercentagesAndWelcomeTextsAreReadFromTheirConfigValues() {
        new SettingsStore(context).saveBusinessInfo(business(
                "[{\"name\":\"WELCOME_SCREEN_SIGN_UP_BUTTON\",\"value\":\"{\\\"en\\\":\\\"Join\\\",\\\"es\\\":\\\"Unirse\\\"}\"}]",
                "[{\"name\":\"Tip.Suggested.Percentages\",\"value\":\"10, 15,abc,20\"},"
                        + "{\"name\":\"Tip.AutoApply.Percentage\",\"value\":\"15\"}]"));

        // "10, 15,abc,20" gives [10.0, 15.0, 20.0]: spaces are ignored, "abc" is dropped and the
        // order is kept.
        assertEquals(Arrays.asList(10.0, 15.0, 20.0), BusinessHelper.StoreFrontConfigs.getSuggestedTipPercentages(context));
        assertEquals(Integer.valueOf(15), BusinessHelper.StoreFrontConfigs.getAutoApplyTipPercentages(context).get());
        // The config value is a JSON object from language code to text, escaped once for Java and
        // once inside the JSON string. "es" gives "Unirse"; "de" has no entry and gives an empty
        // Optional.
        assertEquals("Unirse", BusinessHelper.OrderHeadConfigs.getWelcomeScreenButtonText(context, "WELCOME_SCREEN_SIGN_UP_BUTTON", "es").get());
        assertFalse(BusinessHelper.OrderHeadConfigs.getWelcomeScreenButtonText(context, "WELCOME_SCREEN_SIGN_UP_BUTTON", "de").isPresent());
    }
}
