/*
 * Keeps the app's small persistent state in one private SharedPreferences file and gathers UI and
 * asset helpers used across the checkout screens. Stored values cover cache timestamps, currency,
 * the preferred store, language, verification flags, tokens, the account, promo codes, and the
 * retry-payment and delivery-location lists. Objects and lists are stored as Gson JSON strings,
 * and each getter parses them back. Plain and object getters usually fall back to an empty string
 * or null, and list getters to an empty list. List entries are changed by reading the whole list,
 * editing it in memory and writing it all back. The remaining static methods build dialogs and
 * toasts, read JSON files from the assets folder, check for emulator or root signs, and format
 * money, time offsets and weekly opening hours.
 */
package app.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.adapter.RewardsList;
import app.auth.AuthToken;
import com.annimon.stream.Stream;
import com.annimon.stream.Optional;
import agent.UserAgentProvider;
import network.IpAddressProvider;

import io.applova.standalone.app.R;
import io.jalrivik.basic.rest.domain.BusinessOpenHours;
import io.jalrivik.basic.rest.domain.Country;
import io.jalrivik.basic.rest.domain.CountryData;
import io.jalrivik.basic.rest.domain.CountryView;
import io.jalrivik.basic.rest.domain.DeliveryLocationCache;
import io.jalrivik.basic.rest.domain.MerchantConfiguration;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.rest.domain.State;
import io.jalrivik.basic.rest.request.UpdateConsumerTermsRequest;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.BusinessHoursCommonUtil;
import io.jalrivik.basic.util.helper.DayOfWeek;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.PromoCodeSaveItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static, so callers pass a Context or Activity on every call, and no instance is
 * ever needed.
 */
public class AppPreferences {

    /**
     * Name of the single preferences file that every accessor here opens in mode 0, the private
     * mode. Changing this value points all getters at a new, empty file, so every stored value
     * would read back as its default.
     */
    public static final String PREF_NAME = "APItizerPref"+ AppConstants.EMPTY +"_001";
    public static final String GCM_TOKEN_PREF = "GCM_TOKEN_PREF";
    public static final String AUTH_TOKEN_PREF = "AUTH_TOKEN_PREF";
    public static final String USER_ACCOUNT_DETAILS_PREF = "USER_ACCOUNT_DETAILS_PREF";
    public static final String NOTIFICATIONS_SYSTEM_USER_ID_PREF = "NOTIFICATIONS_SYSTEM_USER_ID_PREF";
    /**
     * The stored key strings, not the constant names, identify the saved data, so editing a string
     * value makes earlier saved values unreachable.
     */
    private static final String BUSINESS_LAST_CACHE_UPDATED_TIME = "BUSINESS_LAST_CACHE_UPDATED_TIME";
    private static final String BUSINESS_SEVICE_LAST_RUNNING_TIME = "BUSINESS_SEVICE_LAST_RUNNING_TIME";
    private static final String BUSINESS_CURRENCY_SYMBOL = "BUSINESS_CURRENCY_SYMBOL";
    private static final String BUSINESS_CURRENCY_CODE = "BUSINESS_CURRENCY_CODE";
    private static final String SAVE_BUSINESS_COUNTRY = "SAVE_BUSINESS_COUNTRY";
    private static final String SAVE_BUSINESS_PREFERRED_STORE = "SAVE_BUSINESS_PREFERRED_STORE";
    private static final String SAVE_BUSINESS_PREFERRED_STORE_NAME = "SAVE_BUSINESS_PREFERRED_STORE_NAME";
    private static final String SAVE_BUSINESS_PREFERRED_STORE_ADDRESS = "SAVE_BUSINESS_PREFERRED_STORE_ADDRESS";
    private static final String IS_MULTI_STORE_BUSINESS = "IS_MULTI_STORE_BUSINESS";
    private static final String ACTIVE_BUSINESS_COUNT = "ACTIVE_BUSINESS_COUNT";
    private static final String PAYPAL_USERNAME = "PAYPAL_USERNAME";
    private static final String IS_MOBILE_NUMBER_VERIFIED = "IS_MOBILE_NUMBER_VERIFIED";
    private static final String IS_EMAIL_VERIFIED = "IS_EMAIL_VERIFIED";
    /**
     * Public key constants can also be used directly by other classes that read or write the same
     * preferences file.
     */
    public static final String ReservedRewardsList = "ReservedRewardsList";
    public static final String USER_TOKEN_PREF = "USER_TOKEN_PREF";
    public static final String SAVE_PROMO_CODE_ITEM = "SAVE_PROMO_CODE_ITEM";
    public static final String TEMP_PASSWORD_WANING = "TEMP_PASSWORD_WANING";
    public static final String REALM_DB_UPDATE_STATUS = "REALM_DB_UPDATE_STATUS";
    public static final String RetryPaymentsList = "RetryPaymentsList";
    public static final String DeliveryLocationsList = "DeliveryLocationsList";
    public static final String ANNOUNCEMENT_PROMO_CODE = "ANNOUNCEMENT_PROMO_CODE";

    /**
     * The language setter and both getters read these non-final fields at call time, so
     * reassigning one changes which key all of them use from then on.
     */
    public static String languageCodeKey="LANGUAGE_CODE";
    public static String languageNameKey="LANGUAGE_NAME";
    /**
     * The names of these constants are passed around as strings, as getStoreFragment does with
     * HOME.toString().
     */
    public static enum HomeSection{
        HOME, CART, PURCHASE_HISTORY, MY_REWARDS, GROUP_ORDERING, REWARDS_V2;
    }
    /**
     * Process-wide mutable holders kept only in memory, not in preferences, so their contents are
     * lost when the process ends and are shared by every caller.
     */
    public static List<Object> pendingItems = new ArrayList<>();
    public static Map<String, Object> objectCache = new HashMap<>();

    /**
     * Chooses the header icon of showConfirmDialog: a check icon for SUCCESS, an exclamation icon
     * for FAILURE, and no icon for NONE.
     */
    public static enum ConfirmStatus {
        SUCCESS, FAILURE, NONE;
    }

    /**
     * Builds and shows a confirm dialog from the template layout. A null title hides the header,
     * and a null negative label hides the reject button. The accept button runs the optional
     * listener and then dismisses. The reject button and the close area only dismiss.
     * dialogCurrentStatus must be non-null because switching on a null enum throws a
     * NullPointerException.
     */
    public static void showConfirmDialog(String title, String message, String secondaryMessage, final Activity activity,
                                         ConfirmStatus dialogCurrentStatus, String positiveButtonMsg,
                                         String negativeButtonMsg,
                                         final View.OnClickListener onClickListener) {

        // The layout is inflated with no parent because the dialog builder attaches it as its
        // content view.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity)
                .inflate(R.layout.template_confirm_dialog, null);
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        dialogBuilder.setView(viewGroup);

        LinearLayout confirmTemplateDialogClose = (LinearLayout) viewGroup.findViewById(R.id.confirmTemplateDialogClose);
        LinearLayout dialogBoxHeader = (LinearLayout) viewGroup.findViewById(R.id.dialogBoxHeader);
        TextView confirmTemplateDialogTitle = (TextView) viewGroup.findViewById(R.id.confirmTemplateDialogTitle);
        TextView confirmTemplateTextView = (TextView) viewGroup.findViewById(R.id.confirmTemplateMessage);
        TextView secondaryMessageView = (TextView) viewGroup.findViewById(R.id.secondaryText);
        ImageView confirmTemplateHeaderImage = (ImageView) viewGroup.findViewById(R.id.confirmTemplateHeaderImage);

        AppCompatButton confirmTemplateRejectBtn = (AppCompatButton) viewGroup.findViewById(R.id.confirmTemplateRejectBtn);
        AppCompatButton confirmTemplateAcceptBtn = (AppCompatButton) viewGroup.findViewById(R.id.confirmTemplateAcceptBtn);

        // The dialog is created before the listeners are wired because every click handler needs
        // this reference to dismiss it.
        final Dialog dialog = dialogBuilder.create();

        if (title != null) {
            dialogBoxHeader.setVisibility(View.VISIBLE);
            confirmTemplateDialogTitle.setText(title);
        } else {
            dialogBoxHeader.setVisibility(View.GONE);
        }

        // The reject button is only hidden here, so it still gets a click handler and the "Cancel"
        // fallback text below even when it is not shown.
        if (negativeButtonMsg == null) {
            confirmTemplateRejectBtn.setVisibility(View.GONE);
        }

        confirmTemplateRejectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Null labels fall back to fixed English texts: "Cancel" for reject and "DONE" for accept.
        confirmTemplateRejectBtn.setText(negativeButtonMsg != null ? negativeButtonMsg : "Cancel");

        confirmTemplateAcceptBtn.setText(positiveButtonMsg != null ? positiveButtonMsg : "DONE");

        confirmTemplateTextView.setText(message);

        // When secondaryMessage is null the view is left untouched, so its visibility is whatever
        // the layout sets.
        if (secondaryMessage != null) {
            secondaryMessageView.setVisibility(View.VISIBLE);
            secondaryMessageView.setText(secondaryMessage);
        }

        confirmTemplateHeaderImage.setVisibility(View.VISIBLE);

        // The image is first made visible, and only the NONE case hides it again. Any value
        // without a case keeps the layout's default drawable.
        switch (dialogCurrentStatus) {
            case SUCCESS: {
                confirmTemplateHeaderImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_check_circle));
                break;
            }
            case FAILURE: {
                confirmTemplateHeaderImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_exclamation_circle_thin));
                break;
            }
            case NONE: {
                confirmTemplateHeaderImage.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }

        // The caller's listener runs before the dismiss, so it can still read views of the dialog.
        // With a null listener, the button only closes the dialog.
        confirmTemplateAcceptBtn.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });

        confirmTemplateDialogClose.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        // Touches outside the dialog do not cancel it, so it closes only through one of its
        // buttons or the close area.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns the saved time string exactly as it was stored, or "" when nothing has been saved.
     * No parsing happens here, so callers agree on the format.
     */
    public static String getBusinessServiceLastRunningTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        return sharedPreferences.getString(BUSINESS_SEVICE_LAST_RUNNING_TIME, "");
    }

    /**
     * Written with commit, so the value is on disk before this returns. The setters that use apply
     * instead only queue the write.
     */
    public static void setBusinessServiceLastRunningTime(Context context, String lastRunningTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(BUSINESS_SEVICE_LAST_RUNNING_TIME, lastRunningTime);
        editor.commit();
    }

    /**
     * Same string round-trip as the service time: "" means no cache update has been recorded.
     */
    public static String getBusinessLastCacheUpdatedTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        return sharedPreferences.getString(BUSINESS_LAST_CACHE_UPDATED_TIME, "");
    }

    public static void setBusinessLastCacheUpdatedTime(Context context, String lastCacheUpdatedTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(BUSINESS_LAST_CACHE_UPDATED_TIME, lastCacheUpdatedTime);
        editor.commit();
    }

    /**
     * Serializes the Country to JSON with Gson. The stored value is replaced as a whole on each
     * call.
     */
    public static void setBusinessCountry(Context context, Country country) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(SAVE_BUSINESS_COUNTRY, new Gson().toJson(country));
        editor.commit();
    }

    /**
     * Returns null when nothing is stored (an empty string). Otherwise Gson rebuilds a new Country
     * from the JSON on each call, so changes to the returned object are not saved back.
     */
    public static Country getBusinessCountry(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        String businessCountryJson = sharedPreferences.getString(SAVE_BUSINESS_COUNTRY, "");
        if (!businessCountryJson.isEmpty()) {
            return new Gson().fromJson(businessCountryJson, new TypeToken<Country>() {
            }.getType());
        }
        return null;
    }

    /**
     * The store identifier, its name and its address are kept under three separate keys, so
     * callers set each one themselves.
     */
    public static void setPreferredStore(Context context, String preferredStore) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        Editor editor = sharedPreferences.edit();
        editor.putString(SAVE_BUSINESS_PREFERRED_STORE, preferredStore);
        editor.commit();
    }

    public static String getPreferredStore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        return sharedPreferences.getString(SAVE_BUSINESS_PREFERRED_STORE, "");
    }

    /**
     * Putting null for a key removes it in SharedPreferences, so getPreferredStore then returns
     * its "" default. The name and address keys are left untouched.
     */
    public static void clearPreferredStore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(SAVE_BUSINESS_PREFERRED_STORE, null);
        editor.commit();
    }

    /**
     * Returns "" when no store name has been saved.
     */
    public static String getPreferredStoreName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        return sharedPreferences.getString(SAVE_BUSINESS_PREFERRED_STORE_NAME, "");
    }

    public static void setPreferredStoreName(Context context, String preferredStoreName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        Editor editor = sharedPreferences.edit();
        editor.putString(SAVE_BUSINESS_PREFERRED_STORE_NAME, preferredStoreName);
        editor.commit();
    }

    /**
     * Returns "" when no store address has been saved.
     */
    public static String getPreferredStoreAddress(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        return sharedPreferences.getString(SAVE_BUSINESS_PREFERRED_STORE_ADDRESS, "");
    }

    /**
     * The home section the main screen opens at after the store is changed from a product list.
     */
    public static String getStoreFragment(Context context) {
        // The context is not used, and this always gives the name of HomeSection.HOME, whatever is
        // stored.
        return HomeSection.HOME.toString();
    }

    /**
     * Stored on its own key. Clearing the preferred store does not reset it.
     */
    public static void setPreferredStoreAddress(Context context, String preferredStoreAddress) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        Editor editor = sharedPreferences.edit();
        editor.putString(SAVE_BUSINESS_PREFERRED_STORE_ADDRESS, preferredStoreAddress);
        editor.commit();
    }

    /**
     * The symbol that formatCurrency inserts in place of {currency}. With nothing saved it is "",
     * so formatted prices then show no symbol.
     */
    public static String getBusinessCurrencySymbol(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        return sharedPreferences.getString(BUSINESS_CURRENCY_SYMBOL, "");
    }

    /**
     * Code and name go into one editor, so both are written in a single apply. apply returns at
     * once and writes to disk in the background.
     */
    public static void setLanguage(Context context, String languageCode, String languageName){
        SharedPreferences sharedPreferences=context.getSharedPreferences(
                PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(languageCodeKey, languageCode);
        editor.putString(languageNameKey, languageName);
        editor.apply();
    }

    /**
     * Returns null, not "", when no language has been set, so callers can tell that no language
     * was ever chosen.
     */
    public static String getLanguageCode(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences(
                PREF_NAME, 0);
        return sharedPreferences.getString(languageCodeKey, null);
    }

    public static String getLanguageName(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences(
                PREF_NAME, 0);
        return sharedPreferences.getString(languageNameKey, null);
    }

    public static void setBusinessCurrencySymbol(Context context, String currencySymbol) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        Editor editor = sharedPreferences.edit();
        editor.putString(BUSINESS_CURRENCY_SYMBOL, currencySymbol);
        editor.commit();
    }

    /**
     * Returns "" when no currency code has been saved.
     */
    public static String getBusinessCurrencyCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        return sharedPreferences.getString(BUSINESS_CURRENCY_CODE, "");
    }

    public static void setBusinessCurrencyCode(Context context, String currencyCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        Editor editor = sharedPreferences.edit();
        editor.putString(BUSINESS_CURRENCY_CODE, currencyCode);
        editor.commit();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean isMultiStoreBusiness(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        return sharedPreferences.getBoolean(IS_MULTI_STORE_BUSINESS, false);
    }

    public static void setMultiStoreBusiness(Context context, boolean isMultiStore) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_MULTI_STORE_BUSINESS, isMultiStore);
        editor.commit();
    }

    /**
     * Defaults to 0 when no count has been stored.
     */
    public static int getActiveBusinessCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        return sharedPreferences.getInt(ACTIVE_BUSINESS_COUNT, 0);
    }

    /**
     * Uses apply, so the in-memory value changes at once and the disk write happens later.
     */
    public static void setActiveBusinessCount(Context context, int activeBusinessCount) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        Editor editor = sharedPreferences.edit();
        editor.putInt(ACTIVE_BUSINESS_COUNT, activeBusinessCount);
        editor.apply();
    }

    /**
     * Returns "" both when nothing was saved and after clearPaypalUsername, which removes the key
     * by putting null.
     */
    public static String getPaypalUsername(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        return sharedPreferences.getString(PAYPAL_USERNAME, "");
    }

    public static void setPaypalUsername(Context context, String paypalUsername) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        Editor editor = sharedPreferences.edit();
        editor.putString(PAYPAL_USERNAME, paypalUsername);
        editor.commit();
    }

    public static void clearPaypalUsername(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        Editor editor = sharedPreferences.edit();
        editor.putString(PAYPAL_USERNAME, null);
        editor.commit();
    }

    /**
     * Defaults to false until setMobileNumberVerified writes a value.
     */
    public static boolean isMobileNumberVerified(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        return sharedPreferences.getBoolean(IS_MOBILE_NUMBER_VERIFIED, false);
    }

    public static void setMobileNumberVerified(Context context, boolean isMobileNumberVerified) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_MOBILE_NUMBER_VERIFIED, isMobileNumberVerified);
        editor.commit();
    }

    /**
     * The primitive result of getBoolean is autoboxed and never null, so the Optional returned
     * here is always present, holding false when nothing was stored.
     */
    public static Optional<Boolean> getEmailVerifiedOptional(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        Boolean isEmailVerified = sharedPreferences.getBoolean(IS_EMAIL_VERIFIED, false);
        return Optional.ofNullable(isEmailVerified);
    }

    public static void setEmailVerified(Context context, boolean isEmailVerified) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);

        Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_EMAIL_VERIFIED, isEmailVerified);
        editor.commit();
    }

    /**
     * Fills the currency_format string resource by plain text replacement of its {currency} and
     * {price} placeholders. For example, with symbol "$", amount "5.00" and a format of
     * "{currency}{price}", the result is "$5.00". The amount is inserted as given, so callers
     * format it first, for example with formatAmount.
     */
    public static String formatCurrency(Context context, String amount) {
        String businessCurrencySymbol = getBusinessCurrencySymbol(context);
        return context.getResources().getString(R.string.currency_format)
                .replace("{currency}", businessCurrencySymbol).replace("{price}", amount);
    }

    /**
     * Parses the text as a BigDecimal and rounds to two places, with halves rounded up. For
     * example, "12.345" gives "12.35", "12.344" gives "12.34", and "7" gives "7.00". Text that is
     * not a number throws NumberFormatException.
     */
    public static String formatAmount(String amount) {
        BigDecimal bigDecimal = new BigDecimal(amount);
        // toPlainString keeps large or small values out of exponent notation, so 1E+3 comes back
        // as "1000.00".
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static void setReservedRewardsList(Context context, RewardsList rewardsList){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(ReservedRewardsList, new Gson().toJson(rewardsList));
        editor.commit();
    }

    /**
     * Returns null when nothing is stored. clearReservedRewards removes the key, so the getter
     * then falls back to the empty string and returns null.
     */
    public static RewardsList getReservedRewardsList(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        String rewardsString = sharedPreferences.getString(ReservedRewardsList, "");
        if(!rewardsString.isEmpty()) {
            return new Gson().fromJson(rewardsString, new TypeToken<RewardsList>() {}.getType());
        }
        return null;
    }

    public static void clearReservedRewards(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.remove(ReservedRewardsList);
        editor.commit();
    }

    /**
     * The plain user token string is kept apart from the JSON auth token stored by setAuthToken.
     * Each has its own clear method.
     */
    public static void setUserToken(Context context, String userToken){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(USER_TOKEN_PREF, userToken);
        editor.commit();
    }

    public static String getUserToken(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        return sharedPreferences.getString(USER_TOKEN_PREF, "");
    }

    public static void clearUserToken(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.remove(USER_TOKEN_PREF);
        editor.commit();
    }

    /**
     * Stores the whole AuthToken as Gson JSON, replacing any earlier token.
     */
    public static void setAuthToken(Context context, AuthToken userAuth){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(AUTH_TOKEN_PREF, new Gson().toJson(userAuth));
        editor.commit();
    }

    /**
     * With no stored value the string is null, and Gson's fromJson returns null for null input, so
     * the Optional is empty. A stored token is parsed into a new object on each call.
     */
    public static Optional<AuthToken> getAuthToken(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        String authToken = sharedPreferences.getString(AUTH_TOKEN_PREF, null);
        return Optional.ofNullable(new Gson().fromJson(authToken, AuthToken.class));
    }

    public static void clearAuthToken(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.remove(AUTH_TOKEN_PREF);
        editor.commit();
    }

    /**
     * Stored as a plain string, and "" is returned when absent, so callers treat an empty string
     * as no warning.
     */
    public static void setTempPasswordWarning(Context context, String tmpPwdWarning){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(TEMP_PASSWORD_WANING, tmpPwdWarning);
        editor.commit();
    }

    public static String getTempPasswordWarning(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        return sharedPreferences.getString(TEMP_PASSWORD_WANING, "");
    }

    public static void clearTempPasswordWarning(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.remove(TEMP_PASSWORD_WANING);
        editor.commit();
    }

    /**
     * This class only writes this status. Whoever reads it must use the REALM_DB_UPDATE_STATUS key
     * directly.
     */
    public static void setRealmDbUpdateStatus(Context context, String realmDbUpdateStatus){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(REALM_DB_UPDATE_STATUS, realmDbUpdateStatus);
        editor.commit();
    }

     public static void setNotificationsSystemUserId(Context context, String userId){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(NOTIFICATIONS_SYSTEM_USER_ID_PREF, userId);
        editor.commit();
    }

    public static String getNotificationsSystemUserId(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        return sharedPreferences.getString(NOTIFICATIONS_SYSTEM_USER_ID_PREF, "");
    }

    /**
     * Serializes the SessionAccount to JSON. getUserAccountDetails returns null when nothing is
     * saved, and clearUserAccountDetails removes the key.
     */
    public static void setUserAccountDetails(Context context, SessionAccount userAccount){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(USER_ACCOUNT_DETAILS_PREF, new Gson().toJson(userAccount));
        editor.commit();
    }

    public static SessionAccount getUserAccountDetails(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        String userAccountDetails = sharedPreferences.getString(USER_ACCOUNT_DETAILS_PREF, "");
        if (!userAccountDetails.isEmpty()) {
            return new Gson().fromJson(userAccountDetails, new TypeToken<SessionAccount>() {
            }.getType());
        }
        return null;
    }

    public static void clearUserAccountDetails(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.remove(USER_ACCOUNT_DETAILS_PREF);
        editor.commit();
    }

    /**
     * Returns "" from getGcmToken until a token has been stored.
     */
    public static void setGcmToken(Context context, String gcmToken){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(GCM_TOKEN_PREF, gcmToken);
        editor.commit();
    }

    public static String getGcmToken(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        return sharedPreferences.getString(GCM_TOKEN_PREF, "");
    }

    /**
     * Stores the whole promo item as JSON. clearPromoCodeItem puts null, which removes the key,
     * and the getter then returns null.
     */
    public static void setPromoCodeItem(Context context, PromoCodeSaveItem promoCodeSaveItem){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(SAVE_PROMO_CODE_ITEM, new Gson().toJson(promoCodeSaveItem));
        editor.commit();
    }

    public static PromoCodeSaveItem getPromoCodeItem(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        String promoCodeItem = sharedPreferences.getString(SAVE_PROMO_CODE_ITEM, "");
        if(!promoCodeItem.isEmpty()) {
            return new Gson().fromJson(promoCodeItem, new TypeToken<PromoCodeSaveItem>() {}.getType());
        }
        return null;
    }

    public static void clearPromoCodeItem(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(SAVE_PROMO_CODE_ITEM, null);
        editor.commit();
    }

    /**
     * Written with apply, unlike most setters here, so a read right after sees the new value in
     * memory even before it reaches disk.
     */
    public static void setAnnouncementPromoCode(Context context, String promoCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(ANNOUNCEMENT_PROMO_CODE, promoCode);
        editor.apply();
    }

    public static String getAnnouncementPromoCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, 0);
        return sharedPreferences.getString(ANNOUNCEMENT_PROMO_CODE, "");
    }

    /**
     * Stores "" instead of removing the key. The getter returns "" in either case, so the two
     * states look the same to callers.
     */
    public static void clearAnnouncementPromoCode(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(ANNOUNCEMENT_PROMO_CODE, "");
        editor.commit();
    }

    /**
     * Reports root signs from three checks. A test-keys build tag and the su binary count only
     * when the device is not judged an emulator. The Superuser.apk file counts on every device.
     * Any one hit returns true.
     */
    public static boolean isDeviceRooted(Context context) {
        // The emulator result is computed once and reused, because two of the three checks are
        // skipped on emulators.
        boolean emulator = isEmulator(context);

        // check if build is a test build
        if (!emulator) {
            String buildTags = android.os.Build.TAGS;
            if (buildTags != null && buildTags.contains("test-keys")) {
                return true;
            }
        }

        // check if superuser was found
        File file = new File("/system/app/Superuser.apk");
        if (file.exists()) {
            return true;
        }

        // check if the su binary was found
        file = new File("/system/xbin/su");
        // The su file's existence is checked on every device, but the result counts only on a
        // non-emulator.
        if (!emulator && file.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Treats the device as an emulator when Build.PRODUCT is exactly "sdk" or "google_sdk", or
     * when the secure android_id setting is missing (null).
     */
    private static boolean isEmulator(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        String phoneModel = android.os.Build.PRODUCT;
        return "sdk".equals(phoneModel) || "google_sdk".equals(phoneModel) || null == androidId;
    }

    /**
     * Compiles the pattern on each call and needs the whole string to match, because matches() is
     * used rather than find(). A null argument throws.
     */
    public static boolean matchesPattern(String mobileNumber) {
        Pattern p = Pattern.compile(AppConstants.PHONE_NUMBER_PATTERN);
        Matcher m = p.matcher(mobileNumber);
        return m.matches();
    }


    /**
     * Parses the stored string as NumberStatus JSON and returns null when the key is absent. The
     * stored string must therefore be NumberStatus JSON for this to give an object.
     */
    public static NumberStatus getUserNumber(Context context){
        SharedPreferences sharedPreferences= context.getSharedPreferences(
                PREF_NAME, 0);
        String storedNumber=sharedPreferences.getString("userNumber", null);
        if(storedNumber!=null){
            return new Gson().fromJson(storedNumber, NumberStatus.class);
        }
        return null;
    }

    /**
     * Stores the given string unchanged under the literal key "userNumber" and logs it at debug
     * level. clearUserNumber removes the key by putting null.
     */
    public static void setUserNumber(Context context, String phoneNumber){
        Log.d("ContextHelper >>", "StoreUserNumber Value - "+phoneNumber);
        SharedPreferences sharedPreferences=context.getSharedPreferences(PREF_NAME, 0);
        Editor editor=sharedPreferences.edit();
        editor.putString("userNumber", phoneNumber);
        editor.commit();
    }

    public static void clearUserNumber(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences(PREF_NAME, 0);
        Editor editor=sharedPreferences.edit();
        editor.putString("userNumber", null);
        editor.commit();
    }

    /**
     * Reads the whole stored list, appends the item and writes the full list back as JSON. No
     * duplicate check is made, so adding the same item twice stores it twice.
     */
    public static void addRetryPayment(Context context, PaymentRetryItem paymentItem){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        List<PaymentRetryItem> paymentRetryItems = getRetryPayments(context);
        paymentRetryItems.add(paymentItem);
        editor.putString(RetryPaymentsList, new Gson().toJson(paymentRetryItems));
        editor.commit();
    }

    /**
     * Removes every stored entry whose payment type equals the given item's type, not only one
     * entry. For example, with stored types [A, B, A] and an item of type A, the list becomes [B].
     * The item's other fields are ignored.
     */
    public static void removeRetryPayment(Context context, PaymentRetryItem paymentItem){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        List<PaymentRetryItem> retryPayments = getRetryPayments(context);
        List<PaymentRetryItem> retryPaymentsToDeleteList = new ArrayList<>();
        // Matches are collected first and removed afterwards, because removing from the list while
        // iterating over it with for-each would throw ConcurrentModificationException.
        for(PaymentRetryItem item:retryPayments){
            if(paymentItem.getPaymentType().equals(item.getPaymentType())){
                retryPaymentsToDeleteList.add(item);
            }
        }
        retryPayments.removeAll(retryPaymentsToDeleteList);
        editor.putString(RetryPaymentsList, new Gson().toJson(retryPayments));
        editor.commit();
    }

    /**
     * Defaults to "[]" so that a missing key parses to an empty list rather than null. Each call
     * returns a new mutable list, and edits to it are not saved until they are written back.
     */
    public static ArrayList<PaymentRetryItem> getRetryPayments(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        String retryPaymentListJson = sharedPreferences.getString(RetryPaymentsList, "[]");
        ArrayList<PaymentRetryItem> retryPaymentItemList = new Gson().fromJson(retryPaymentListJson,
                new TypeToken<ArrayList<PaymentRetryItem>>(){}.getType());
        return retryPaymentItemList;
    }

    /**
     * Resets the key to "[]" rather than removing it. The getter then parses an empty list, as it
     * does for a missing key.
     */
    public static void clearRetryPayments(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        editor.putString(RetryPaymentsList, "[]");
        editor.commit();
    }

    /**
     * Same read, append and write-back as addRetryPayment. No check is made for an existing tag,
     * so tags can repeat.
     */
    public static void addDeliveryLocation(Context context, DeliveryLocationCache deliveryLocation){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        List<DeliveryLocationCache> deliveryLocations = getDeliveryLocations(context);
        deliveryLocations.add(deliveryLocation);
        editor.putString(DeliveryLocationsList, new Gson().toJson(deliveryLocations));
        editor.commit();
    }

    /**
     * Deletes every cached location whose tag equals the given one's tag, so repeated tags are all
     * removed together.
     */
    public static void removeDeliveryLocation(Context context, DeliveryLocationCache deliveryLocation){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        Editor editor = sharedPreferences.edit();
        List<DeliveryLocationCache> deliveryLocations = getDeliveryLocations(context);
        List<DeliveryLocationCache> deliveryLocationsToDelete = new ArrayList<>();
        for(DeliveryLocationCache deliveryLoc: deliveryLocations){
            if(deliveryLocation.getTag().equals(deliveryLoc.getTag())){
                deliveryLocationsToDelete.add(deliveryLoc);
            }
        }
        deliveryLocations.removeAll(deliveryLocationsToDelete);
        editor.putString(DeliveryLocationsList, new Gson().toJson(deliveryLocations));
        editor.commit();
    }

    /**
     * Defaults to "[]", so an empty cache gives an empty list rather than null.
     */
    public static ArrayList<DeliveryLocationCache> getDeliveryLocations(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        String deliveryLocations = sharedPreferences.getString(DeliveryLocationsList, "[]");
        ArrayList<DeliveryLocationCache> deliveryLocationsList = new Gson().fromJson(deliveryLocations,
                new TypeToken<ArrayList<DeliveryLocationCache>>(){}.getType());
        return deliveryLocationsList;
    }

    /**
     * The "Z" pattern gives the device's current offset as a sign and four digits, and this splits
     * it into hours and minutes. For example, "+0530" becomes "+05:30" and "-0800" becomes
     * "-08:00".
     */
    public static String getTimezoneOffset(){
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        String localTime = sdf.format(new Date());
        return localTime.substring(0, 3) + ":" + localTime.substring(3, 5);
    }

    /**
     * Builds a terms-update request marked as coming from the MOBILE channel, with newUser false,
     * no app version, and the current IP address and user agent from their providers.
     */
    public static UpdateConsumerTermsRequest createConsumerTermsRequest() {
        UpdateConsumerTermsRequest updateConsumerTermsRequest = new UpdateConsumerTermsRequest();
        updateConsumerTermsRequest.setAccountReceivedChannel(UpdateConsumerTermsRequest
                .Channel.MOBILE.name());
        updateConsumerTermsRequest.setAppVersion(null);
        updateConsumerTermsRequest.setIpAddress(IpAddressProvider.getIpAddress(true));
        updateConsumerTermsRequest.setUserAgent(UserAgentProvider.getUserAgent());
        updateConsumerTermsRequest.setNewUser(false);
        return updateConsumerTermsRequest;
    }

    /**
     * Reads merchant settings from the app's assets and returns an empty list when the file cannot
     * be opened, because the read and parse happen only when a stream was obtained.
     */
    public static List<MerchantConfiguration> loadMerchantConfigurations(Context context) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("merchant_configurations/merchant_settings.json");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        Gson gson = new Gson();
        Type collectionType = new TypeToken<Collection<MerchantConfiguration>>() {
        }.getType();

        List<MerchantConfiguration> merchantConfiguration = new ArrayList<>();
        if (inputStream != null) {
            String jsonObject = readStream(inputStream);
            merchantConfiguration = gson.fromJson(jsonObject, collectionType);
        }
        return merchantConfiguration;
    }

    /**
     * Parses the country list from assets. Unlike loadMerchantConfigurations, this does not check
     * for a failed open before reading the stream.
     */
    public static List<CountryView> loadCountries(Context context) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("delivery_configurations/countries.json");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        Type collectionType = new TypeToken<Collection<CountryView>>() {
        }.getType();
        String jsonInString = readStream(inputStream);
        List<CountryView> countries = gson.fromJson(jsonInString, collectionType);
        return countries;
    }

    public static List<Country> loadDeliveryCountries(Context context) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("delivery_configurations/country_delivery_ui.json");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Gson gson = new Gson();
        Type collectionType = new TypeToken<Collection<Country>>() {
        }.getType();
        String jsonInString = readStream(inputStream);
        List<Country> countries = gson.fromJson(jsonInString, collectionType);
        return countries;
    }

    /**
     * The country code is lowercased to build the asset path, so "US" reads
     * delivery_configurations/states/us.json. A code without its own file returns an empty list.
     */
    public static List<State> loadStates(Context context, String code) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("delivery_configurations/states/" + code.toLowerCase() + ".json");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Returning here keeps a failed open from reaching readStream with a null stream.
            return new ArrayList<>();
        }
        String jsonInSting = readStream(inputStream);
        Gson gson = new Gson();
        Type collectionType = new TypeToken<Collection<State>>() {
        }.getType();
        List<State> states = gson.fromJson(jsonInSting, collectionType);
        return states;
    }

    /**
     * Loads the country code list from assets with Jackson and returns the first entry whose name
     * matches ignoring case, or null. If reading fails the list stays empty, and the result is
     * null.
     */
    public static CountryData findCountryByName(String name, Context context) {
        com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
        List<CountryData> countries = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open("country_codes/country-codes.json");
            try {
                countries = mapper.readValue(inputStream,
                        mapper.getTypeFactory().constructCollectionType(List.class, CountryData.class));
            } catch(IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // findFirst keeps file order, so if two entries share a name, the earlier one wins.
        CountryData match = Stream.of(countries)
                .filter(cd-> AppPreferences.matchesCountryName(name, cd))
                .findFirst()
                .orElse(null);
        return match;
    }

    /**
     * Reads the stream as UTF-8 text in chunks of up to 1024 characters and always closes it in
     * finally. On a read error, it returns whatever text was read before the error.
     */
    private static String readStream(InputStream inputStream) {
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            // read returns -1 at end of stream. Each chunk's real length n is written, so a last
            // partial buffer adds no stale characters.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writer.toString();
    }

    /**
     * Compares the whole name ignoring case. Partial names do not match.
     */
    private static boolean matchesCountryName(String name, CountryData cd) {
        return(
                name.equalsIgnoreCase(cd.getName())
        );
    }

    /**
     * Turns opening-hour ranges into one row per weekday, with ranges of the same day joined by ",
     * ". From and to must be "hours:minutes" strings, and a value without a colon throws. Entries
     * whose day name matches no weekday are skipped.
     */
    public static List<OrderedItem> buildWeeklyHours(List<BusinessOpenHours> list) {
        List<OrderedItem> orderedItemList = new ArrayList<>();
        HashMap<DayOfWeek, OrderedItem> orderedItemMap = new HashMap<>();
        BusinessHoursCommonUtil util = new BusinessHoursCommonUtil();

        for (BusinessOpenHours openHours : list) {
            OrderedItem orderedItem = new OrderedItem();
            // "09:30" splits into hour "09" and minutes "30", and Integer.valueOf turns these into
            // 9 and 30 before getRowTimeFormat builds the row text.
            String open = openHours.getFrom().split(":")[0];
            String close = openHours.getTo().split(":")[0];
            String openMinutes = openHours.getFrom().split(":")[1];
            String closeMinutes = openHours.getTo().split(":")[1];
            String value = util.getRowTimeFormat(Integer.valueOf(open),
                    Integer.valueOf(openMinutes),Integer.valueOf(close), Integer.valueOf(closeMinutes));

            // Each day name is compared with the enum constant's name, so it must match exactly,
            // for example "MONDAY". The numbers 1 to 7 given here set sortOrder from Monday to
            // Sunday.
            if(openHours.getDayOfWeek().equals(DayOfWeek.MONDAY.name())){
                accumulateHours(orderedItemMap, orderedItem, value, DayOfWeek.MONDAY, "Monday", 1);
            }
            else if(openHours.getDayOfWeek().equals(DayOfWeek.TUESDAY.name())){
                accumulateHours(orderedItemMap, orderedItem, value, DayOfWeek.TUESDAY, "Tuesday", 2);
            }
            else if(openHours.getDayOfWeek().equals(DayOfWeek.WEDNESDAY.name())){
                accumulateHours(orderedItemMap, orderedItem, value, DayOfWeek.WEDNESDAY, "Wednesday", 3);
            }
            else if(openHours.getDayOfWeek().equals(DayOfWeek.THURSDAY.name())){
                accumulateHours(orderedItemMap, orderedItem, value, DayOfWeek.THURSDAY, "Thursday", 4);
            }
            else if(openHours.getDayOfWeek().equals(DayOfWeek.FRIDAY.name())){
                accumulateHours(orderedItemMap, orderedItem, value, DayOfWeek.FRIDAY, "Friday", 5);
            }
            else if(openHours.getDayOfWeek().equals(DayOfWeek.SATURDAY.name())){
                accumulateHours(orderedItemMap, orderedItem, value, DayOfWeek.SATURDAY, "Saturday", 6);
            }
            else if(openHours.getDayOfWeek().equals(DayOfWeek.SUNDAY.name())){
                accumulateHours(orderedItemMap, orderedItem, value, DayOfWeek.SUNDAY, "Sunday", 7);
            }
        }

        // HashMap values come back in no set order, so the sort below is what orders the rows.
        for(OrderedItem item : orderedItemMap.values()){
            orderedItemList.add(item);
        }

        // Uses OrderedItem's natural ordering, which each row's name and sortOrder were set up
        // for.
        Collections.sort(orderedItemList);
        return orderedItemList;
    }

    /**
     * Keeps the first OrderedItem seen for a day in the map and appends later ranges to its value.
     * The fresh item passed in gets its name and order either way, but it is kept only when the
     * day is new. For example, MONDAY ranges r1 then r2 give one row whose value is "r1, r2".
     */
    private static void accumulateHours(HashMap<DayOfWeek, OrderedItem> orderedItemMap,
                                        OrderedItem orderedItem, String value, DayOfWeek dayOfWeek,
                                        String name, int sortOrder) {
        OrderedItem orderedItemRef = orderedItemMap.get(dayOfWeek);
        orderedItem.setName(name);
        orderedItem.setSortOrder(sortOrder);
        if (orderedItemRef != null) {
            orderedItemRef.setValue(orderedItemRef.getValue() + ", " + value);
        } else {
            orderedItem.setValue(value);
            orderedItemMap.put(dayOfWeek, orderedItem);
        }
    }

    /**
     * Posts the toast through runOnUiThread, so this can be called from any thread. length is
     * passed straight to Toast.makeText.
     */
    public static void showToast(final String msg, Activity activity, final int length) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(activity, msg, length);
                toast.show();
            }
        });
    }

    public static void showShortToast(final String msg, Activity activity) {
        showToast(msg, activity, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(final String msg, Activity activity) {
        showToast(msg, activity, Toast.LENGTH_LONG);
    }

    /**
     * Logs the activity, then shows the internal_error string as a short toast on the UI thread.
     */
    public static void showInternalError(final Activity activity) {
        Log.d("ContextHelper", "Display Error Message for Activity : " + activity);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(activity,
                        activity.getString(R.string.internal_error), Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * The toast text is the caller's message, then ": ", then the internal_error string. A null
     * message is shown as the text "null" by string concatenation.
     */
    public static void showErrorWithMessage(final Activity activity, final String message) {
        Log.d("ContextHelper", "Display Error Message for Activity : " + activity + " :: " + message);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(activity, message +": "+
                        activity.getString(R.string.internal_error), Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Shows the terms dialog with the business's terms page in a WebView. The agree button acts
     * only while the checkbox is ticked. The close icon always dismisses and then calls its
     * optional listener. Outside touches do not close the dialog.
     */
    public static void showTermsDialog(Activity activity,
                                       final View.OnClickListener onAgreeButtonClickListener,
                                       final View.OnClickListener onCloseButtonClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.terms_and_conditions_dialog, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        ImageView dialogCloseImage = (ImageView) dialogView.findViewById(R.id.dialogCloseBtn);
        Button termsAcceptButton = (Button) dialogView.findViewById(R.id.termsAndConditionsAgreeBtn);
        final CheckBox termsAndConditionsCheckBox = (CheckBox) dialogView.findViewById(R.id.termsConditionsCheckbox);

        // Starts as "" so that, without business info, nothing is loaded. A null URL from the
        // terms details is handled by the check below.
        String tncUrl = "";
        BusinessInfo dbInfo = BusinessHelper.getBusinessInfo(activity);
        if(dbInfo != null){
            tncUrl = dbInfo.getBusinessTermConditionDetails().getTermAndConditionsUrl();
        }

        WebView termsAndConditionsWebView = (WebView) dialogView.findViewById(R.id.newTermsAndConditionsView);
        WebSettings webSettings = termsAndConditionsWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        termsAndConditionsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if(tncUrl != null && !tncUrl.isEmpty()) {
            termsAndConditionsWebView.loadUrl(tncUrl);
            // Returning true after loadUrl keeps links that are followed inside this WebView
            // instead of handing them to another app.
            termsAndConditionsWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }
            });
        }

        // When the agree listener is null, a checked press does nothing, not even dismissing the
        // dialog. When it is set, the dialog is dismissed before the listener runs.
        termsAcceptButton.setOnClickListener((view) -> {
            if (termsAndConditionsCheckBox.isChecked()) {
                if (onAgreeButtonClickListener != null) {
                    dialog.dismiss();
                    onAgreeButtonClickListener.onClick(view);
                }
            }
        });

        dialogCloseImage.setOnClickListener((view)->{
            dialog.dismiss();
            if (onCloseButtonClickListener != null) {
                onCloseButtonClickListener.onClick(view);
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends a broadcast whose intent carries only the action string, with no extras, data or
     * explicit target.
     */
    public static void sendBroadcastAction(Context context,String action){
        Intent intent =new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
}
