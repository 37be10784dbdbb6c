/*
 * Two JSON blobs, stored under fixed keys in the AppPreferences file, hold the parent business and
 * the chosen store. Most queries read the parent blob again and parse it again on each call, while
 * the merchant language lookup reads the store blob. Plugin checks scan a plugin list for an exact
 * id match. Config lookups take the first entry whose name matches exactly, then either compare
 * its value with "true" or treat a non-empty value as text or as JSON to parse. When the info, a
 * list or an entry is absent, lookups give false, empty, null or a default instead.
 */
package io.jalrivik.basic.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.annimon.stream.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.checkout.AppPreferences;
import app.config.TipPromptDisplay;
import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.AppUpdateInfo;
import io.jalrivik.basic.rest.ProductGridStyle;
import io.jalrivik.basic.rest.domain.AdditionalInfo;
import io.jalrivik.basic.rest.domain.PluginSummary;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import lombok.Getter;
import lombok.Setter;

/**
 * Keeps the business info and the preferred store's info as JSON in the app preferences, and reads
 * the business's switches from them: plugins, order head configs and store front configs (name and
 * value pairs; a switch is on when its value is "true", ignoring case).
 */
public class BusinessHelper {

    /**
     * Preference keys for the two blobs; renaming them leaves values saved under the old keys
     * unread.
     */
    private static final String BUSINESS_INFO = "BUSINESS_INFO";
    private static final String PREFERRED_BUSINESS_INFO = "PREFERRED_BUSINESS_INFO";

    /**
     * Plugin ids are compared exactly, with case, against PluginSummary.getId().
     */
    private static final String PLUGIN_ORDER_AHEAD = "Jalrivik-Order-Ahead";
    private static final String PLUGIN_PRODUCT_RECOMMENDATION = "Jalrivik-Product-Recommendation";
    private static final String PLUGIN_FOOD_TRUCK = "Jalrivik-Food-Truck";
    private static final String PLUGIN_ANNOUNCEMENTS = "Jalrivik-Announcements";
    private static final String PLUGIN_REWARDS = "Jalrivik-Rewards";
    private static final String PLUGIN_STAMP_CARD = "Jalrivik-Stamp-Card";
    /**
     * Looked up in the activated add-ons list the caller passes, not in the saved configs.
     */
    private static final String FOOD_TRUCK_BANNER_URL = "FoodTruck.Banner.Url";

    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    /**
     * Parsed again on each call, so every caller gets a new object and changes made to it are not
     * saved.
     */
    public static BusinessInfo getBusinessInfo(Context context) {
        return read(context, BUSINESS_INFO);
    }

    /**
     * The chosen store's info, or null when no store has been chosen.
     */
    public static BusinessInfo getPreferredBusinessInfo(Context context) {
        return read(context, PREFERRED_BUSINESS_INFO);
    }

    /**
     * Saves the whole response as JSON; reading it back as BusinessInfo drops the extra fields. A
     * null response removes the key, because putString with null acts as a remove.
     */
    public static void saveBusinessInfo(Context context, BusinessInfoResponse response) {
        write(context, BUSINESS_INFO, response);
    }

    /**
     * Same as saveBusinessInfo but for the chosen store; saving null clears the choice, after
     * which getPreferredBusinessInfo returns null.
     */
    public static void savePreferredBusinessInfo(Context context, BusinessInfoResponse response) {
        write(context, PREFERRED_BUSINESS_INFO, response);
    }

    /**
     * The business info part of the response, as the starter's checks read it.
     */
    public static BusinessInfo saveBusinessInfo(BusinessInfoResponse response) {
        // Nothing is written; the same object is handed back typed as its BusinessInfo supertype.
        return response;
    }

    private static BusinessInfo read(Context context, String key) {
        // A missing key gives null, and an empty string is treated the same way, so both read as
        // no info.
        String json = preferences(context).getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        // Gson skips JSON fields that BusinessInfo lacks; a JsonSyntaxException from malformed
        // JSON propagates to the caller.
        return gson.fromJson(json, BusinessInfo.class);
    }

    private static void write(Context context, String key, BusinessInfoResponse response) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right afterwards already sees the new value.
        preferences(context).edit()
                .putString(key, response == null ? null : gson.toJson(response))
                .apply();
    }

    private static SharedPreferences preferences(Context context) {
        // Uses the AppPreferences file, so these keys sit beside that class's own entries and must
        // not collide with them.
        return context.getSharedPreferences(AppPreferences.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores with the order-ahead plugin are the active ones.
     */
    public static int getActiveBusinessCount(List<BusinessInfoResponse> businesses) {
        int count = 0;
        // A null list counts as zero, and null entries are skipped because
        // isOrderAheadPluginEnabled is false for them. E.g. three stores, two of them with the
        // order-ahead plugin, give 2.
        if (businesses != null) {
            for (BusinessInfoResponse business : businesses) {
                if (isOrderAheadPluginEnabled(business)) {
                    count++;
                }
            }
        }
        return count;
    }

    public static boolean isOrderAheadPluginEnabled(BusinessInfoResponse business) {
        // Reads the plugin list of the given business, not of the saved preferences.
        return business != null && hasPlugin(business.getPluginSummary(), PLUGIN_ORDER_AHEAD);
    }

    /**
     * The same check as isOrderAheadPluginEnabled, made on a plugin list the caller already holds.
     */
    public static boolean isOrderAheadAppsEnabled(List<PluginSummary> plugins) {
        return hasPlugin(plugins, PLUGIN_ORDER_AHEAD);
    }

    public static boolean isProductRecommendationEnabled(List<PluginSummary> plugins) {
        return hasPlugin(plugins, PLUGIN_PRODUCT_RECOMMENDATION);
    }

    public static boolean isFoodTruckBusiness(List<PluginSummary> plugins) {
        return hasPlugin(plugins, PLUGIN_FOOD_TRUCK);
    }

    public static boolean isAnnouncementsEnabled(List<PluginSummary> plugins) {
        return hasPlugin(plugins, PLUGIN_ANNOUNCEMENTS);
    }

    /**
     * Reads the saved parent business, not the preferred store; false when nothing is saved.
     */
    public static boolean isRewardsEnabledBusiness(Context context) {
        BusinessInfo info = getBusinessInfo(context);
        return info != null && hasPlugin(info.getPluginSummary(), PLUGIN_REWARDS);
    }

    /**
     * Like the rewards check, this reads the parent business's plugins and is false when nothing
     * is saved.
     */
    public static boolean isStampCartEnabledBusiness(Context context) {
        BusinessInfo info = getBusinessInfo(context);
        return info != null && hasPlugin(info.getPluginSummary(), PLUGIN_STAMP_CARD);
    }

    /**
     * A linear scan that returns true at the first equal id; a null list or null entries never
     * match.
     */
    private static boolean hasPlugin(List<PluginSummary> plugins, String pluginId) {
        if (plugins == null) {
            return false;
        }
        for (PluginSummary plugin : plugins) {
            if (plugin != null && pluginId.equals(plugin.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty when the add-on is missing, its value is null, or its value is the empty string.
     */
    public static Optional<String> getFoodTruckBannerUrl(List<AdditionalInfo> activatedAddOns) {
        return nonEmpty(value(activatedAddOns, FOOD_TRUCK_BANNER_URL));
    }

    /**
     * Both of these flags read the saved parent business and are false when nothing is saved.
     */
    public static boolean isEmailVerificationEnabled(Context context) {
        BusinessInfo info = getBusinessInfo(context);
        return info != null && info.isConsumerEmailVerificationEnabled();
    }

    public static boolean isBusinessTaxInclusive(Context context) {
        BusinessInfo info = getBusinessInfo(context);
        return info != null && info.isTaxInclusivePricing();
    }

    public static Optional<String> getBusinessDomain(Context context) {
        BusinessInfo info = getBusinessInfo(context);
        // Empty when nothing is saved, or when the domain is null or empty.
        return nonEmpty(info == null ? null : info.getBusinessDomain());
    }

    /**
     * Merchant here means the preferred store, while the parent version reads the saved business;
     * both give a new empty list when the info or its languages are missing.
     */
    public static List<String> getSupportedLanguagesOfMerchant(Context context) {
        return supportedLanguages(getPreferredBusinessInfo(context));
    }

    public static List<String> getSupportedLanguagesOfParentBusiness(Context context) {
        return supportedLanguages(getBusinessInfo(context));
    }

    private static List<String> supportedLanguages(BusinessInfo info) {
        if (info == null || info.getSupportedLanguages() == null) {
            return new ArrayList<>();
        }
        // Returns the list of a freshly parsed object, so changing it does not change what is
        // saved.
        return info.getSupportedLanguages();
    }

    public static boolean isGoogleAnalyticsEnabled(Context context) {
        // Store front switch: on only when the value is "true", ignoring case; an absent value or
        // any other text means off.
        return StoreFrontConfigs.isEnabled(context, "Analytics.Google.Enabled");
    }

    public static boolean isFacebookAnalyticsEnabled(Context context) {
        return StoreFrontConfigs.isEnabled(context, "Analytics.Facebook.Enabled");
    }

    /**
     * Purchasing is on unless the store front switches it off.
     */
    public static boolean isPurchaseAllowed(Context context) {
        return !StoreFrontConfigs.isEnabled(context, "Purchase.Disabled");
    }

    /**
     * The sense is inverted: true means the Ken Burns view is turned off.
     */
    public static boolean isKenBurnsViewDisabled(Context context) {
        return StoreFrontConfigs.isEnabled(context, "ProductDetailPage.KenBurnsView.Disabled");
    }

    public static boolean isDeliveryTimeDisabled(Context context) {
        return StoreFrontConfigs.isEnabled(context, "Delivery.Time.Disabled");
    }

    public static Optional<String> getRewardsProviderName(Context context) {
        // Empty when the store front config is absent or its value is empty.
        return StoreFrontConfigs.getDisplayTextFromConfig(context, "Rewards.Provider.Name");
    }

    /**
     * The enrolment text of the sign-up dialog, kept as JSON such as {"text":{"en":"..."}}.
     */
    public static Optional<RewardsEnrollmentText> getSignUpModalRewardsEnrollementText(Context context) {
        // Empty when the config is missing or its JSON does not parse; a JSON null also gives
        // empty, through ofNullable.
        return parse(StoreFrontConfigs.getDisplayTextFromConfig(context, "SignUp.Modal.Rewards.Enrollment.Text"),
                RewardsEnrollmentText.class);
    }

    /**
     * NONE unless the store front names one of the TipPromptDisplay values.
     */
    public static TipPromptDisplay getTipSelectionPromptDisplay(Context context) {
        // The config is read once, and each TipPromptDisplay constant is compared with it by name,
        // ignoring case; e.g. a value of "none" matches NONE itself.
        Optional<String> value = StoreFrontConfigs.getDisplayTextFromConfig(context, "Tip.Selection.Prompt.Display");
        for (TipPromptDisplay display : TipPromptDisplay.values()) {
            if (value.isPresent() && display.name().equalsIgnoreCase(value.get())) {
                return display;
            }
        }
        return TipPromptDisplay.NONE;
    }

    /**
     * "SINGLE_COLUMN_VIEW" or "DOUBLE_COLUMN_VIEW"; "" leaves the app's own theme.
     */
    public static String categoryPageDisplayMode(Context context) {
        return OrderHeadConfigs.text(context, "CategoryPage.Display.Mode").orElse("");
    }

    /**
     * "CATEGORY" (categories first, the default), "PRODUCT_BUNDLE", "ONLY_CATEGORY" or
     * "ONLY_PRODUCT_BUNDLE".
     */
    public static String categoryPageDisplayPriorityValue(Context context) {
        return OrderHeadConfigs.text(context, "CategoryPage.Display.Priority").orElse("CATEGORY");
    }

    /**
     * The configured home screen banner; null when the business sets none.
     */
    public static String changeHomeScreenBanner(Activity activity) {
        // This reads value() directly, not the text helpers, so an empty value comes back as ""
        // and a missing one as null.
        return value(orderHeadConfigs(getBusinessInfo(activity)), "HomePage.Banner");
    }

    /**
     * Null-safe bridge from a BusinessInfo to its config list; null means no configs, which
     * value() treats as absent.
     */
    private static List<AdditionalInfo> orderHeadConfigs(BusinessInfo info) {
        return info == null ? null : info.getOrderHeadConfigs();
    }

    private static List<AdditionalInfo> storeFrontConfigs(BusinessInfo info) {
        // Store front configs sit one level deeper, inside the storeFrontConfigurations object, so
        // both levels are checked for null.
        if (info == null || info.getStoreFrontConfigurations() == null) {
            return null;
        }
        return info.getStoreFrontConfigurations().getConfigs();
    }

    /**
     * The first match wins, so a name listed twice yields the earlier value; names are compared
     * exactly, with case.
     */
    private static String value(List<AdditionalInfo> configs, String name) {
        if (configs == null) {
            return null;
        }
        for (AdditionalInfo config : configs) {
            if (config != null && name.equals(config.getName())) {
                return config.getValue();
            }
        }
        return null;
    }

    private static Optional<String> nonEmpty(String value) {
        // Turns null and "" into empty, so callers need only one presence check; a string of only
        // whitespace stays present.
        return value == null || value.isEmpty() ? Optional.<String>empty() : Optional.of(value);
    }

    /**
     * Takes a Type rather than a Class so that generic targets such as Map<String, String> can be
     * parsed; the result is cast to T without a check.
     */
    private static <T> Optional<T> parse(Optional<String> json, Type type) {
        if (!json.isPresent()) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(gson.fromJson(json.get(), type));
        } catch (JsonParseException e) {
            return Optional.empty();
        }
    }

    /**
     * Switches and texts from the business info's order head configs.
     */
    public static class OrderHeadConfigs {

        /**
         * Private switch reader: "true" in any case turns the switch on, while an absent value or
         * other text such as "yes" leaves it off.
         */
        private static boolean isEnabled(Context context, String name) {
            return "true".equalsIgnoreCase(value(orderHeadConfigs(getBusinessInfo(context)), name));
        }

        /**
         * Empty for a missing or empty value; whitespace counts as text.
         */
        private static Optional<String> text(Context context, String name) {
            return nonEmpty(value(orderHeadConfigs(getBusinessInfo(context)), name));
        }

        public static boolean isWelcomeScreenBusinessNameTextDisabled(Context context) {
            return isEnabled(context, "WelcomeScreen.BusinessName.Text.Disabled");
        }

        public static boolean isHomePageBannerTextHidden(Context context) {
            return isEnabled(context, "HomePage.Banner.Text.Hidden");
        }

        public static Optional<String> getHomePageMessage(Context context) {
            return text(context, "HomePage.Message");
        }

        public static String getCartCheckoutButtonText(Context context) {
            // The fallback string resource is loaded even when a config text exists, since orElse
            // takes a value that is already computed.
            return text(context, "Cart.CheckoutButton.Text")
                    .orElse(context.getString(R.string.cart_screen_checkout_button_text));
        }

        public static String getDeliveryHeaderMessage(Context context) {
            // The same pattern as the checkout button: the configured text, or the delivery
            // instructions resource when none is set.
            return text(context, "Checkout.Delivery.Header.Message")
                    .orElse(context.getString(R.string.checkout_screen_instructions_delivery));
        }

        public static String getPickUpHeaderMessage(Context context) {
            // The configured pickup header, or the pickup instructions resource when none is set.
            return text(context, "Checkout.PickUp.Header.Message")
                    .orElse(context.getString(R.string.checkout_screen_instructions_pickup));
        }

        public static boolean isProductDetailPagePriceDisabled(Context context) {
            return isEnabled(context, "ProductDetailPage.Price.Disabled");
        }

        /**
         * "Theme1" puts the add button inline; any other value, or none, keeps the floating one.
         */
        public static String getProductDetailPageTheme(Context context) {
            return text(context, "ProductDetailPage.Theme").orElse("");
        }

        public static boolean isExpandAllProductsEnabled(Context context) {
            return isEnabled(context, "ProductsPage.ExpandAllProducts.Enabled");
        }

        public static boolean isExpandAllSubCategoriesEnabled(Context context) {
            return isEnabled(context, "ProductsPage.ExpandAllSubCategories.Enabled");
        }

        /**
         * Kept as JSON such as {"styleMode":"FLAT1"}.
         */
        public static Optional<ProductGridStyle> getProductGridStyle(Context context) {
            return parse(text(context, "ProductsPage.Grid.Style"), ProductGridStyle.class);
        }

        /**
         * Present when the business announces an app update, kept as JSON such as
         * {"appVersion":300,"message":{"en":"..."},"playStoreUrl":"..."}.
         */
        public static Optional<AppUpdateInfo> isAppUpdateNotificationEnabled(Context context) {
            // Returns the parsed info, not a boolean: empty when the config is unset or its JSON
            // fails to parse.
            return parse(text(context, "AppUpdate.Notification"), AppUpdateInfo.class);
        }

        /**
         * The config named by the key holds the texts by language, e.g. {"en":"Browse"}.
         */
        public static Optional<String> getWelcomeScreenButtonText(Context context, String key, String language) {
            // The anonymous TypeToken subclass keeps the Map<String, String> type available at
            // runtime, so Gson can build a map of texts.
            Optional<Map<String, String>> texts = parse(text(context, key), new TypeToken<Map<String, String>>() {}.getType());
            // Empty when the config is missing or unparseable; e.g. with {"en":"Browse"} and the
            // language "en", the result is Browse.
            return texts.map(t -> t.get(language));
        }
    }

    /**
     * Switches and texts from the business info's store front configurations.
     */
    public static class StoreFrontConfigs {

        private static boolean isEnabled(Context context, String name) {
            // The same switch rule as in OrderHeadConfigs, but over the store front configs; the
            // two lists are separate, so a name set in one is not seen by the other.
            return "true".equalsIgnoreCase(value(storeFrontConfigs(getBusinessInfo(context)), name));
        }

        /**
         * Public text reader, also used by BusinessHelper's own store front getters; empty for a
         * missing or empty value.
         */
        public static Optional<String> getDisplayTextFromConfig(Context context, String name) {
            return nonEmpty(value(storeFrontConfigs(getBusinessInfo(context)), name));
        }

        public static boolean isTermsConditionsReAcceptEnabled(Context context) {
            return isEnabled(context, "TermsConditions.ReAccept.Enabled");
        }

        public static boolean isCountryCodeDisabled(Context context) {
            return isEnabled(context, "SignUp.CountryCode.Disabled");
        }

        public static boolean isSignUpBirthdayFieldEnabled(Context context) {
            return isEnabled(context, "SignUp.Birthday.Enabled");
        }

        /**
         * With "SignUp.Email.AllowedDomains" set (comma separated), only addresses of those domains
         * are allowed, ignoring case; without it every address is.
         */
        public static boolean isEmailAddressAllowed(Context context, String email) {
            Optional<String> domains = getDisplayTextFromConfig(context, "SignUp.Email.AllowedDomains");
            if (!domains.isPresent()) {
                return true;
            }
            String domain = email == null ? "" : email.substring(email.lastIndexOf('@') + 1).trim();
            // split(",") drops trailing empty strings, and each entry is trimmed before the
            // case-insensitive comparison.
            for (String allowed : domains.get().split(",")) {
                if (allowed.trim().equalsIgnoreCase(domain)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The title shown above recommendations of the given type; "" when the business sets none.
         */
        public static String getRecommendationTitleConfig(BusinessInfo businessInfo, String recommendationType, Context context) {
            // The key is built from the type, e.g. a type FOO reads Recommendation.FOO.Title; this
            // reads the passed businessInfo, and context goes unused.
            String title = value(storeFrontConfigs(businessInfo), "Recommendation." + recommendationType + ".Title");
            // Both a missing value and an empty value come back as "", so callers never get null.
            return title == null ? "" : title;
        }

        public static boolean isBusinessItemNoteSupported(Context context) {
            return isEnabled(context, "ItemNote.Supported");
        }

        public static boolean isBillSummaryDisabled(Context context) {
            return isEnabled(context, "Checkout.BillSummary.Disabled");
        }

        /**
         * Comma-separated percentages, e.g. "10,15,20"; values that are not numbers are left out.
         */
        public static List<Double> getSuggestedTipPercentages(Context context) {
            List<Double> percentages = new ArrayList<>();
            Optional<String> value = getDisplayTextFromConfig(context, "Tip.Suggested.Percentages");
            if (value.isPresent()) {
                // E.g. "10, 15,abc,20" gives [10.0, 15.0, 20.0]; order is kept and duplicates are
                // not removed.
                for (String percentage : value.get().split(",")) {
                    try {
                        percentages.add(Double.parseDouble(percentage.trim()));
                    } catch (NumberFormatException e) {
                        // not a percentage
                    }
                }
            }
            return percentages;
        }

        public static Optional<Integer> getAutoApplyTipPercentages(Context context) {
            // Gson parses the text as a JSON number into an Integer: "15" gives 15, while "15.5"
            // or plain words fail to parse and yield empty.
            return parse(getDisplayTextFromConfig(context, "Tip.AutoApply.Percentage"), Integer.class);
        }

        public static boolean isScheduledPickUpDisabled(Context context) {
            return isEnabled(context, "PickUp.Scheduled.Disabled");
        }

        public static boolean isScheduledDeliveryDisabled(Context context) {
            return isEnabled(context, "Delivery.Scheduled.Disabled");
        }

        public static boolean isCheckoutPaymentOptionsDisabled(Context context) {
            return isEnabled(context, "Checkout.PaymentOptions.Disabled");
        }

        public static boolean isCurbsideContactStoreEnabled(Context context) {
            return isEnabled(context, "Curbside.ContactStore.Enabled");
        }

        /**
         * The Activity serves only as the Context for the lookup.
         */
        public static Optional<String> getRewardsTabName(Activity activity) {
            return getDisplayTextFromConfig(activity, "Rewards.Tab.Name");
        }

        /**
         * This is an instance method, unlike its neighbours, so calling it needs a
         * StoreFrontConfigs object; it is empty when no message is set.
         */
        public Optional<String> getPurchaseDisabledMessage(Activity activity) {
            return getDisplayTextFromConfig(activity, "Purchase.Disabled.Message");
        }
    }

    /**
     * Gson target for the enrolment JSON; text stays null when the JSON lacks it.
     */
    @Getter
    @Setter
    public static class RewardsEnrollmentText {
        private LocalizedText text;
    }

    /**
     * Only the English text is read; Gson ignores other language keys in the JSON.
     */
    @Getter
    @Setter
    public static class LocalizedText {
        private String en;
    }
}
